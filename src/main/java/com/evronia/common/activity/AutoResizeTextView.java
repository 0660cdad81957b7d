/*
 * Before each measure pass, shrinks the text one pixel at a time from its first-seen size until it
 * fits the width left after compound padding. Sizing then goes back to the normal TextView measure
 * with the new size.
 */
package com.evronia.common.activity;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that makes its text smaller, down to 8sp, until the text fits its width on one line.
 */
public class AutoResizeTextView extends TextView {

	/**
	 * Text size seen at the first measure, in pixels. Every later fit starts again from it, so
	 * text can grow back up to it.
	 */
	private float maxTextSize;

	public AutoResizeTextView(Context context) {
		super(context);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxTextSize == 0) {
			maxTextSize = getTextSize();
		}
		int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// An unspecified width mode or a non-positive width gives nothing to fit against, so the
		// size is left alone.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
			float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
			TextPaint paint = new TextPaint(getPaint());
			String text = getText().toString();
			float size = maxTextSize;
			paint.setTextSize(size);
			// Example: a 40px start size that measures 300px wide against a 250px width drops by
			// 1px steps until it fits or reaches the 8sp floor.
			while (size > minTextSize && paint.measureText(text) > width) {
				size--;
				paint.setTextSize(size);
			}
			// Sets the size only when it changed, since setTextSize asks for a new layout.
			if (size != getTextSize()) {
				setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
