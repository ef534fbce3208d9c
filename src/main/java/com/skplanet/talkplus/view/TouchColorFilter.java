/*
 * Overlays a fixed color filter on an ImageView while a finger is down, and clears it on release
 * or cancel.
 */
package com.skplanet.talkplus.view;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchColorFilter implements View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Attaching this listener to any view that is not an ImageView throws ClassCastException.
		ImageView view = (ImageView) v;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.setColorFilter(0x64D3D3D3, PorterDuff.Mode.SRC_OVER);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			view.clearColorFilter();
		}
		// The event is not consumed, so click handling still runs.
		return false;
	}
}
