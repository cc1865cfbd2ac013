/*
 * Draws its own text while scrolling, moving it STEP pixels left per frame and asking for the next
 * frame 20 ms later, and hands drawing back to TextView once stopped. init must run before
 * startScroll, since screenWidth is both the starting x and the point the text restarts from.
 */
package com.obdevan.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 滚动字幕：文字从屏幕右侧移到左侧，循环
 */
public class AutoScrollTextView extends TextView {

	private static final float STEP = 2.0f;
	private int screenWidth = 0;
	private float offset = 0.0f;
	private float textWidth = 0.0f;
	private boolean scrolling = false;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(WindowManager windowManager) {
		screenWidth = windowManager.getDefaultDisplay().getWidth();
	}

	public void startScroll() {
		// The width is measured once here; the wrap test below keeps using it until the next
		// startScroll.
		textWidth = getPaint().measureText(getText().toString());
		offset = screenWidth;
		scrolling = true;
		invalidate();
	}

	public void stopScroll() {
		scrolling = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!scrolling) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		int baseline = getBaseline();
		// getBaseline returns -1 before a layout exists, so the text size is used as the y
		// position then.
		canvas.drawText(getText().toString(), offset, baseline > 0 ? baseline : getTextSize(), paint);
		offset -= STEP;
		// The text restarts only after its right end has left the screen: with screenWidth 1280
		// and textWidth 400, one pass is (1280 + 400) / 2 = 840 frames, about 17 s at 20 ms each.
		if (offset < -textWidth)
			offset = screenWidth;
		postInvalidateDelayed(20);
	}
}
