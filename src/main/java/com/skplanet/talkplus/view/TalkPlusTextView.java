/*
 * TextView that takes its typeface and text style from its XML attributes through
 * TypefaceUtils.applyTextStyle. Each constructor that receives attributes applies them after super
 * and skips this step in the layout editor preview. The one-argument constructor passes null
 * attributes, so it keeps the default typeface.
 */
package com.skplanet.talkplus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.skplanet.talkplus.util.TypefaceUtils;

public class TalkPlusTextView extends TextView {

	public TalkPlusTextView(Context context) {
		super(context, null);
    }

	public TalkPlusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		if (!isInEditMode()) {
			TypefaceUtils.applyTextStyle(this, context, attrs);
		}
	}

	public TalkPlusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (!isInEditMode()) {
			TypefaceUtils.applyTextStyle(this, context, attrs);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TalkPlusTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		if (!isInEditMode()) {
			TypefaceUtils.applyTextStyle(this, context, attrs);
		}
	}

}
