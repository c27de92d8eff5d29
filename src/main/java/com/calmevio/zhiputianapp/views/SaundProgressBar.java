/*
 * Draws a normal horizontal progress bar, then paints the caller's indicator drawable centered on
 * the point that matches the current progress, with the formatter's text in white at its middle.
 * The indicator and the formatter can be set in any order, and each setter triggers a redraw.
 * Drawing skips the block until an indicator is set and max is positive.
 */
package com.calmevio.zhiputianapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条，在当前进度处画一个指示块，块里写上 TextFormatter 给出的文字（如 "45.6%"）。
 */
public class SaundProgressBar extends ProgressBar {

	public interface TextFormatter {
		String format(int progress);
	}

	private Drawable indicator;
	private TextFormatter textFormatter;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SaundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** 指示块，须已设好大小（setBounds） */
	public void setProgressIndicator(Drawable indicator) {
		this.indicator = indicator;
		invalidate();
	}

	public void setTextFormatter(TextFormatter formatter) {
		this.textFormatter = formatter;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (indicator == null || getMax() <= 0) {
			return;
		}
		// copyBounds is used only for the indicator's width and height; its position on screen
		// comes from the translate below.
		Rect bounds = indicator.copyBounds();
		int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// The multiplication runs before the integer division. Example: width 220 with padding 10
		// on each side gives a 200 px track, so progress 30 of max 100 puts the center at 10 +
		// 200*30/100 = 70.
		int center = getPaddingLeft() + trackWidth * getProgress() / getMax();
		// Keeps the whole block inside the view, so it is not cut off at 0% or 100%.
		int left = Math.max(0, Math.min(center - bounds.width() / 2, getWidth() - bounds.width()));
		int top = (getHeight() - bounds.height()) / 2;
		canvas.save();
		canvas.translate(left, top);
		indicator.draw(canvas);
		if (textFormatter != null) {
			// Subtracting half of ascent plus descent centers the glyphs vertically in the block
			// instead of placing the baseline at its middle.
			float baseline = bounds.height() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
			canvas.drawText(textFormatter.format(getProgress()), bounds.width() / 2f, baseline, textPaint);
		}
		canvas.restore();
	}
}
