/*
 * Draws an on/off switch from two bitmaps and lets the user toggle it by dragging or tapping.
 * onTouch stores the finger's x in dragX. On release or cancel it sets the checked state from
 * which half of the bitmap width the finger is in, then calls invalidate so onDraw repaints.
 * onDraw picks the open or closed bitmap from dragX and the checked flag. A one-shot forcedChecked
 * flag set by setCheck makes the next draw use the open bitmap.
 */
package com.calmevio.zhiputianapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calmevio.zhiputianapp.R;

/**
 * 自定义滑动按钮
 * 
 */
public class ShowPutianSlipButton extends View implements View.OnTouchListener {

	public Bitmap closeBitmap;
	public Bitmap openBitmap;
	private Rect startRect, endRect;
	private boolean checked = false; /* 初始状态为关 */
	private boolean dragging = false; /* 默认设置不为拖动状态 */
	private boolean hasListener = false; /* 默认不设置监听事件 */
	private float dragX, touchDownX;
	// 给控件注册事件监听，监听状态改变
	private OnCheckedChangeListener listener;
	/**
	 * Set by setCheck and cleared by onDraw right after it draws the open bitmap once.
	 */
	private boolean forcedChecked;

	public interface OnCheckedChangeListener { /* 自定义事件及其方法 */
		public abstract void onCheckedChanged(boolean CheckState);
	}

	public ShowPutianSlipButton(Context context) {
		super(context);
		// Every constructor loads the bitmaps, because onDraw and onTouch read their widths
		// without null checks.
		initBitmaps();
	}

	public ShowPutianSlipButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initBitmaps();
	}

	public ShowPutianSlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps();
	}

	/**
	 * startRect and endRect have zero height, and only their left edges are read. startRect.left is 0 and
	 * endRect.left equals the close bitmap width.
	 */
	private void initBitmaps() {
		openBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_open); /* 开状态背景图片 */
		closeBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_close); /* 关状态背景图片 */
		startRect = new Rect(0, 0, 0 , 0); 
		endRect = new Rect(closeBitmap.getWidth() - 0, 0, closeBitmap.getWidth() , 0);// 右边滑块

		this.setOnTouchListener(this);
	}

	@Override
	protected void/* 把组件画在画布上 */onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();

		float x;
		// 画背景
		if (dragX < (openBitmap.getWidth() / 2)) {// 在前半段
			x = dragX - openBitmap.getWidth() / 2;
			canvas.drawBitmap(closeBitmap, matrix, paint);
		} else {
			x = dragX - openBitmap.getWidth() / 2;
			canvas.drawBitmap(openBitmap, matrix, paint);
		}

		/* onTouch事件或onTouch与onClick事件冲突，需要设置拖动状态 */
		if (dragging) { /* 拖动按钮所处的不同状态 */
			if (dragX >= openBitmap.getWidth()) { /* 拖动超出右边界 */
				x = openBitmap.getWidth();
			} else if (dragX < 0) { // 超出左边界
				x = 0;
			} else {
				x = dragX;
			}
		} else {// 没有拖动
			if (checked) { /* 在开的状态 */
				x = endRect.left;
				canvas.drawBitmap(openBitmap, matrix, paint);
			} else { /* 在关的状态 */
				x = startRect.left;

			}
		}

		if (forcedChecked == true) {
			canvas.drawBitmap(openBitmap, matrix, paint);
			x = endRect.left;
			forcedChecked = !forcedChecked;
		}

		if (x < 0) { /* 左边边界 */
			x = 0;
		} else if (x > openBitmap.getWidth()) { /* 右边边界 */
			x = openBitmap.getWidth();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: /* 按下 */
			// A press to the right of or below the bitmap returns false, so the gesture is not
			// consumed and no redraw is requested.
			if ((event.getX() > openBitmap.getWidth())
					|| (event.getY() > openBitmap.getHeight())) {
				return false;
			}
			dragging = true;
			touchDownX = event.getX();
			dragX = touchDownX;
			break;
		case MotionEvent.ACTION_MOVE: /* 移动 */
			dragX = event.getX();
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			boolean lastChecked = checked;
			// A cancel carries no trusted final position, so the last x from a down or move event
			// decides the state.
			if (dragX >= (openBitmap.getWidth() / 2)) { // 在右半边
				dragX = openBitmap.getWidth();
				checked = true;
			} else {
				dragX -= 0;
				checked = false;
			}
			if (hasListener) {
				// The listener runs only when the state flipped, so dropping the thumb back on its
				// own side stays silent.
				if (lastChecked != checked) {
					listener.onCheckedChanged(checked);
				}
			}
			break;
		case MotionEvent.ACTION_UP: /* 松开时分两种情况，没过半边为关，过半边为开 */
			dragging = false;
			boolean lastChecked2 = checked;
			// The release point decides. With a 100-pixel bitmap, letting go at x=50 turns the
			// switch on and moves dragX to 100. Letting go at x=49 turns it off, and dragX keeps
			// 49, which still draws the closed image.
			if (event.getX() >= (openBitmap.getWidth() / 2)) {/*
															 * 过半边时放开，变打开状态
															 */
				dragX = openBitmap.getWidth();
				checked = true;
			} else {
				dragX -= 0;
				checked = false;
			}
			if (hasListener) {
				if (lastChecked2 != checked) {
					listener.onCheckedChanged(checked);
				}
			}

			break;
		}
		invalidate();/* 刷新View */
		return true;
	}
 

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		hasListener = true;
		this.listener = listener;
	}

	public void setCheck(boolean forceCheck) {
		this.forcedChecked = forceCheck; /* 强制位置改变 */
		this.checked = forceCheck; /* 开关状态改变 */
		// dragX moves to the matching end so that the half-width test in onDraw agrees with the
		// new state. No redraw is requested here, so the change appears on the next invalidate.
		this.dragX = forceCheck ? openBitmap.getWidth() : 0;
	}
}
