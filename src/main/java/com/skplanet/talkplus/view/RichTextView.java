/*
 * A TextView for chat text. When not in edit mode, each constructor that receives XML attributes
 * applies the text style they declare through TypefaceUtils. setRichText shows text in one of two
 * ways. If it finds the font-color tag prefix, it renders the text as HTML. Otherwise it wraps the
 * plain text with small emoticon spans from EmoticonManager.
 */
package com.skplanet.talkplus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.skplanet.talkplus.chat.EmoticonManager;
import com.skplanet.talkplus.util.TextHelper;
import com.skplanet.talkplus.util.TypefaceUtils;

//EMOJI 처리를 위한 커스텀 텍스트뷰
public class RichTextView extends TextView {
	public RichTextView(Context context) {
		super(context);
	}
	
	public RichTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(!isInEditMode()) {
			//XML 속성에 지정된 스타일 적용
			TypefaceUtils.applyTextStyle(this, context, attrs);
		}
	}

	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode()) {
			//XML 속성에 지정된 스타일 적용
			TypefaceUtils.applyTextStyle(this, context, attrs);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RichTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		if(!isInEditMode()) {
			//XML 속성에 지정된 스타일 적용
			TypefaceUtils.applyTextStyle(this, context, attrs);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	public void setRichText(String text) {
	  // Null or empty text returns without calling setText, so the view keeps whatever it showed
	  // before.
	  if(!TextUtils.isEmpty(text)) {
	    // Font tag가 들어오는 경우는 위젯 내에서 재가공을 하지 않는다. 
	    if(TextHelper.indexOfChosung(text, "<font color =\"#", false) >= 0) {
	      // Text with a font color tag is rendered as HTML, and no emoticon replacement is done on
	      // it.
	      super.setText(Html.fromHtml(text));
	    } else {
  	    // Wrapped in a SpannableString so EmoticonManager can attach spans to the plain text.
  	    SpannableString spanned = new SpannableString(text) ;
        super.setText(EmoticonManager.getInstance().applySmallEmoticons(spanned)) ;
	    }
    }
	}
}
