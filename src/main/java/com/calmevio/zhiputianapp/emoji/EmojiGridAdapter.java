/*
 * Builds one page of the emoji panel as square text cells. Each page holds up to 20 emoji from
 * EmojiTable, followed by one delete cell.
 */
package com.calmevio.zhiputianapp.emoji;

import android.content.Context;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;

/**
 * 表情面板的一页（7 列）：第 page 页的表情，最后一格是删除键。
 * 前两页 20 个表情加删除键（位置 20），第三页 9 个表情加删除键（位置 9）。
 */
public class EmojiGridAdapter extends BaseAdapter {
	private static final int PAGE_SIZE = 20;
	private static final int COLUMNS = 7;
	private final Context context;
	private final int page;
	private final int cellSize;

	public EmojiGridAdapter(Context context, int page, int screenWidth) {
		this.context = context;
		this.page = page;
		// Seven columns share the screen width, so 1080 pixels gives 154-pixel cells.
		this.cellSize = screenWidth / COLUMNS;
	}

	@Override
	public int getCount() {
		// With 49 codes, pages 0 and 1 have 21 cells each and page 2 has 10.
		return Math.min(PAGE_SIZE, EmojiTable.emojiCodes.length - page * PAGE_SIZE) + 1;
	}

	@Override
	public Object getItem(int position) {
		// The last cell returns null, which marks the delete key.
		return position == getCount() - 1 ? null : EmojiTable.emojiCodes[page * PAGE_SIZE + position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView != null ? (TextView) convertView : new TextView(context);
		// Size, text and background are all set each time, because a reused cell may have shown
		// the other kind of cell.
		cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
		cell.setGravity(Gravity.CENTER);
		if (position == getCount() - 1) {
			cell.setText(R.string.emoji_delete);
			cell.setBackgroundDrawable(null);
		} else {
			cell.setText("");
			// An inset of one fifth of the cell on each side: a 154-pixel cell gives 30.
			int inset = cellSize / 5;
			cell.setBackgroundDrawable(new InsetDrawable(context.getResources().getDrawable(
					EmojiTable.imageOf(page * PAGE_SIZE + position)), inset));
		}
		return cell;
	}
}
