/*
 * Draws divider drawables between the cells of a RecyclerView grid and reserves space for them.
 * getItemOffsets reads the span count from a GridLayoutManager or StaggeredGridLayoutManager, uses
 * the column tests to split the divider width among a row's cells, and gives each cell the
 * divider's height below it. onDraw then paints one strip under, and one strip to the right of,
 * every attached child. The drawable is loaded once in the constructor and shared by all of these.
 */
package com.calmevio.zhiputianapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * ***************************************
 * 功 能:
 *	RecyclerView GridLayoutManager的分割线
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

	private Drawable divider;

	public GridDividerDecoration(Context context, int drawableId) {
		divider =  ContextCompat.getDrawable(context,drawableId);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// onDraw runs before the children draw, so the strips sit behind any item content that
		// overlaps them.
		drawHorizontalDividers(c, parent);
		drawVerticalDividers(c, parent);
	}

	private int getSpanCount2(RecyclerView parent) {
		// -1 marks a layout manager that is neither grid kind. getItemOffsets treats that value
		// the same as a single span and gives no offsets.
		int spanCount = -1;
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			spanCount = ((StaggeredGridLayoutManager) layoutManager)
					.getSpanCount();
		}
		return spanCount;
	}

	public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
		int childCount = parent.getChildCount();
		for (int childIndex = 0; childIndex < childCount; childIndex++) {
			View child = parent.getChildAt(childIndex);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			int left = child.getLeft() - params.leftMargin;
			// Adding the divider width makes this strip also cover the corner where it meets the
			// vertical strip to the right of the child.
			int right = child.getRight() + params.rightMargin
					+ divider.getIntrinsicWidth();
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	public void drawVerticalDividers(Canvas c, RecyclerView parent) {
		int childCount = parent.getChildCount();
		for (int childIndex = 0; childIndex < childCount; childIndex++) {
			View child = parent.getChildAt(childIndex);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The strip spans the child's full height, including its top and bottom margins.
			int top = child.getTop() - params.topMargin;
			int bottom = child.getBottom() + params.bottomMargin;
			int left = child.getRight() + params.rightMargin;
			int right = left + divider.getIntrinsicWidth();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	// determine whether the position is the first column
	private boolean isFirstColumn(RecyclerView parent, int pos, int spanCount,
			int childCount) {
		// For a GridLayoutManager or a vertical staggered grid, a position whose remainder modulo
		// the span count is 0 is in the first column. For example, span 3 gives positions 0, 3 and
		// 6. A horizontal staggered grid fills down each column first, so the first spanCount
		// positions form column one.
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			if (pos % spanCount == 0) {
				return true;
			}
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			int orientation = ((StaggeredGridLayoutManager) layoutManager)
					.getOrientation();
			if (orientation == StaggeredGridLayoutManager.VERTICAL) {
				if (pos % spanCount == 0)// 第一列
				{
					return true;
				}
			} else {
				if (pos < spanCount)// 第一列
				{
					return true;
				}
			}
		}
		return false;
	}

	// determine whether the position is the last column
	private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
			int childCount) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
			{
				return true;
			}
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			int orientation = ((StaggeredGridLayoutManager) layoutManager)
					.getOrientation();
			if (orientation == StaggeredGridLayoutManager.VERTICAL) {
				if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
				{
					return true;
				}
			} else {
				// This rounds the count down to a multiple of spanCount. For example, 7 items with
				// span 3 give 6, so position 6 counts as the last column.
				childCount = childCount - childCount % spanCount;
				if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
					return true;
			}
		}
		return false;
	}

	// determine whether the position is the last row
	private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
			int childCount) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			// This uses the same rounding: with 8 items and span 3 the count becomes 6, so
			// positions 6 and 7 are in the last row.
			childCount = childCount - childCount % spanCount;
			if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
				return true;
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			int orientation = ((StaggeredGridLayoutManager) layoutManager)
					.getOrientation();
			// StaggeredGridLayoutManager && 纵向滚动
			if (orientation == StaggeredGridLayoutManager.VERTICAL) {
				childCount = childCount - childCount % spanCount;
				// 如果是最后一行，则不需要绘制底部
				if (pos >= childCount)
					return true;
			} else // StaggeredGridLayoutManager && 横向滚动
			{
				// 如果是最后一行，则不需要绘制底部
				if ((pos + 1) % spanCount == 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition,
			RecyclerView parent) {
		int spanCount = getSpanCount2(parent);
		// A span of 1, or the -1 from an unsupported layout manager, leaves outRect untouched, so
		// no space is reserved.
		if (spanCount <= 1) {
			return;
		}
		int childCount = parent.getAdapter().getItemCount();
		// 计算图片的单侧的宽度
		int columnOffset = (this.divider.getIntrinsicWidth() * (spanCount - 1)) / (spanCount * 2);

		// The first-column test runs before the last-column test, so a cell that passes both gets
		// the first-column offsets.
		if (isFirstColumn(parent, itemPosition, spanCount, childCount))// 如果是第一列，则不需要绘制左边
		{
			// Every cell, including those in the bottom row, gets the divider height as its bottom
			// offset.
			outRect.set(0, 0, columnOffset * 2, this.divider.getIntrinsicHeight());
		}else if (isLastColumn(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
		{
			outRect.set(columnOffset * 2, 0, 0, this.divider.getIntrinsicHeight());
		} else {
			outRect.set(columnOffset, 0, columnOffset, this.divider.getIntrinsicHeight());
		}
	}
}
