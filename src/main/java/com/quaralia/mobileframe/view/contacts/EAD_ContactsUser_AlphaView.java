/*
 * Draws a vertical strip of the letters A to Z plus # and, on touch, maps the finger's y position
 * to one slot and reports that letter to the listener. onDraw and onTouchEvent both divide the
 * view height evenly by the same 27 entries, so what is drawn and what is hit agree.
 */
package com.quaralia.mobileframe.view.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条：按下或滑过某个字母时通知监听者
 */
public class EAD_ContactsUser_AlphaView extends View {

	public interface OnAlphaChangedListener {
		void OnAlphaChanged(String s, int index);
	}

	private static final String[] ALPHAS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnAlphaChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Holds the slot that was last reported, or -1 when there is none. It stops repeat callbacks
	 * while the finger stays in one slot, and it is cleared when the finger lifts.
	 */
	private int choose = -1;

	public EAD_ContactsUser_AlphaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
	}

	public void setOnAlphaChangedListener(OnAlphaChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each slot is one 27th of the height, and the text size is 80% of a slot. Each letter is
		// centred horizontally, with its baseline at 0.8 of its slot.
		float h = getHeight() / (float) ALPHAS.length;
		paint.setTextSize(h * 0.8f);
		for (int i = 0; i < ALPHAS.length; i++) {
			canvas.drawText(ALPHAS[i], (getWidth() - paint.measureText(ALPHAS[i])) / 2, h * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The slot comes from y. On a 540-pixel strip, y = 110 gives 110 / 540 * 27 = 5.5, which
		// truncates to 5, the letter F. Indexes outside 0 to 26 are ignored below.
		int i = (int) (event.getY() / getHeight() * ALPHAS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else if (i != choose && i >= 0 && i < ALPHAS.length && listener != null) {
			choose = i;
			listener.OnAlphaChanged(ALPHAS[i], i);
		}
		// The view always consumes the event, so it keeps getting the move and up events of the
		// same gesture.
		return true;
	}
}
