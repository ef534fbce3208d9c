/*
 * Builds a header bar by inflating a header layout into itself and then applying the XML header
 * attributes through the same public setters that callers use. Those setters fill the left, right,
 * left-of-right and center slots with images or text. Each setter toggles visibility on both the
 * slot container and its inner view. Taps on the containers and their buttons all go to onClick,
 * which routes them by view id to one of four optional listener interfaces. Key events that arrive
 * before the IME go to an optional OnImeKeyListener. The view also registers itself for global
 * layout callbacks, and it re-registers on attach and unregisters on detach.
 */
package com.skplanet.talkplus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;

public class ActionBar extends LinearLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private OnHeaderLeftClickListener leftClickListener;
    private OnHeaderRightClickListener rightClickListener;
    private OnHeaderCenterClickListener centerClickListener;
    private OnHeaderLeftOfRightClickListener leftOfRightClickListener;
    private OnImeKeyListener imeKeyListener;

	/**
	 * Slot containers and inner views are all looked up in init, which every constructor runs
	 * before any setter can be called.
	 */
	private android.widget.RelativeLayout rootLayout;
    private FrameLayout leftButtonLayout;
	private FrameLayout rightButtonLayout;
	private FrameLayout leftOfRightLayout;
    private FrameLayout centerButtonLayout;
	private FrameLayout leftTextLayout;
	private FrameLayout centerTextLayout;
	private FrameLayout leftSubTextLayout;

	private android.widget.ImageButton leftButton;
    private android.widget.ImageButton rightButton;
    private android.widget.Button leftOfRightButton;
    private android.widget.Button centerButton;
    private TextView centerText;
    private TextView leftText;
	private TextView rightText;
    private TextView leftSubText;
	
    /**
     * Exposes the center button so callers can change it beyond what setCenterButton offers.
     */
    public Button getCenterButton() {
    	return centerButton;
    }
    
	public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The layout is inflated with this view as its root, so the header views become children of
     * this LinearLayout. The views must be looked up before the attributes are read, because each
     * attribute branch calls a setter that uses these fields.
     */
    public void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(com.skplanet.talkplus.R.layout.partial_view_header, this);
        rootLayout = (RelativeLayout)findViewById(com.skplanet.talkplus.R.id.layout_root);
        leftButtonLayout = (FrameLayout)findViewById(com.skplanet.talkplus.R.id.layout_left_button);
        leftSubTextLayout = (FrameLayout)findViewById(com.skplanet.talkplus.R.id.layout_left_sub_text);
        leftSubText = (TextView)findViewById(com.skplanet.talkplus.R.id.text_sub_left);

        leftButton = (android.widget.ImageButton)findViewById(com.skplanet.talkplus.R.id.left_button);
        leftText = (TextView)findViewById(com.skplanet.talkplus.R.id.left_text);
        rightText = (TextView)findViewById(com.skplanet.talkplus.R.id.right_text);
        rightButton = (android.widget.ImageButton)findViewById(com.skplanet.talkplus.R.id.right_button);
        leftOfRightButton = (android.widget.Button)findViewById(com.skplanet.talkplus.R.id.leftOfRight_button);
        centerButton = (android.widget.Button)findViewById(com.skplanet.talkplus.R.id.centerButton);
        centerText = (TextView)findViewById(com.skplanet.talkplus.R.id.centerText);
        centerTextLayout = (FrameLayout)findViewById(R.id.centerTextLayout);
		rightButtonLayout = (FrameLayout)findViewById(com.skplanet.talkplus.R.id.rightLayout);
		leftOfRightLayout = (FrameLayout)findViewById(com.skplanet.talkplus.R.id.leftOfRightLayout);
        leftTextLayout = (FrameLayout)findViewById(com.skplanet.talkplus.R.id.layout_left_text);
        centerButtonLayout = (FrameLayout)findViewById(R.id.centerButtonLayout);

		// getIndexCount and getIndex visit only the attributes actually set in XML, so absent
		// attributes leave the inflated layout's defaults untouched.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.headerAttribute);
		final int N = typedArray.getIndexCount();
        for(int i=0; i<N; i++){
			int attr = typedArray.getIndex(i);
			// left_button sets the button background, while left_button_src below sets its
			// foreground image.
			if(attr == R.styleable.headerAttribute_left_button){
				int leftBtnRes = typedArray.getResourceId(R.styleable.headerAttribute_left_button, 0);
				if(leftBtnRes != 0){
					this.setLeftButton(leftBtnRes);
				}
			} if (attr == R.styleable.headerAttribute_left_button_src) {
            int leftBtnRes = typedArray.getResourceId(R.styleable.headerAttribute_left_button_src, 0);
            if (leftBtnRes != 0) {
                this.setLeftButtonSrc(leftBtnRes);
            }

        }else if (attr == R.styleable.headerAttribute_right_button){
				int rightBtnRes = typedArray.getResourceId(R.styleable.headerAttribute_right_button, 0);
				if(rightBtnRes != 0){
					this.setRightButton(rightBtnRes);
				}
			}else if(attr == R.styleable.headerAttribute_rightleft_button){
				int leftOfRight = typedArray.getResourceId(R.styleable.headerAttribute_rightleft_button, 0);
				if(leftOfRight != 0){
					this.setRightLeftButton(leftOfRight);
				}
			}else if(attr == R.styleable.headerAttribute_title_button){
				int centerBtnRes = typedArray.getResourceId(R.styleable.headerAttribute_title_button, 0);
				if(centerBtnRes != 0){
					this.setCenterButton(centerBtnRes);
				}
			}else if(attr == R.styleable.headerAttribute_title_text){
				String centerText = typedArray.getString(R.styleable.headerAttribute_title_text);
				if(!TextUtils.isEmpty(centerText)){
					this.setTitleText(centerText);
				}
			}else if(attr == R.styleable.headerAttribute_title_text_color) {
				int centerTextColor = typedArray.getColor(R.styleable.headerAttribute_title_text_color, 0);
				if(centerTextColor != 0){
					this.setTitleTextColor(centerTextColor);
				}
			}else if(attr == R.styleable.headerAttribute_left_text){
				String leftText = typedArray.getString(R.styleable.headerAttribute_left_text);
				if(!TextUtils.isEmpty(leftText)){
					this.setLeftText(leftText);
				}
			}else if(attr == R.styleable.headerAttribute_right_text){
				String rightText = typedArray.getString(R.styleable.headerAttribute_right_text);
                if(!TextUtils.isEmpty(rightText)) {
                    int rightButtonRes = typedArray.getResourceId(R.styleable.headerAttribute_right_button_src, -1);
                    int width = typedArray.getDimensionPixelSize(R.styleable.headerAttribute_right_width, -1);
                    int height = typedArray.getDimensionPixelSize(R.styleable.headerAttribute_right_height, -1);
                    this.setRightText(rightText, rightButtonRes, width, height);
                }
			}else if(attr == R.styleable.headerAttribute_right_button_src) {
				int rightBtnRes = typedArray.getResourceId(R.styleable.headerAttribute_right_button_src, 0);
                if(rightBtnRes !=0 ) {
                    String rightText = typedArray.getString(R.styleable.headerAttribute_right_text);
                    if(TextUtils.isEmpty(rightText)) {
                        this.setRightButtonSrc(rightBtnRes);
                    }
                }
            }else if(attr == R.styleable.headerAttribute_title_text_size){
				// TextView.setTextSize with a single number uses scaled pixels (sp), so a value of
				// 19 means 19sp.
				int centerTextSize = typedArray.getInt(R.styleable.headerAttribute_title_text_size, 19);
				this.setTextSize(centerTextSize);
			}
		}
		// The TypedArray is recycled only after the loop, since it must not be read once recycled.
		typedArray.recycle();
        
        // Both each container and its inner button get this listener, so a tap on the slot's
        // padding or on the button itself reaches onClick.
        leftButtonLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButtonLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftOfRightButton.setOnClickListener(this);
        centerTextLayout.setOnClickListener(this);
        centerButtonLayout.setOnClickListener(this);
        centerButton.setOnClickListener(this);
        // This first registration happens before attach, and onAttachedToWindow refreshes it once
        // the view is attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    /**
     * Changes the height of the inflated root layout rather than of this view, reusing the root's
     * existing layout params.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
        lp.height = height;
        rootLayout.setLayoutParams(lp);
    }
	public void setOnHeaderLeftClickListener(OnHeaderLeftClickListener listener){
		leftClickListener = listener;
	}
	
	public void setOnHeaderRightClickListener(OnHeaderRightClickListener listener){
		rightClickListener = listener;
	}
	
	public void setOnHeaderCenterClickListener(OnHeaderCenterClickListener listener)
	{
	    this.centerClickListener = listener;
	}

	public void setOnHeaderLeftOfRightClickListener(OnHeaderLeftOfRightClickListener listener) {
		this.leftOfRightClickListener = listener;
	}

    public void setOnImeKeyListener(OnImeKeyListener listener) {
        imeKeyListener = listener;
    }

	/**
	 * A resource id of 0 hides the left slot with INVISIBLE, which keeps its space in the row. The
	 * right-side setters use GONE instead, which releases that space.
	 */
	public void setLeftButton(int leftButtonRes) {
		if (leftButtonRes != 0) {
			leftButton.setBackgroundResource(leftButtonRes);
		}
		leftButtonLayout.setVisibility(leftButtonRes != 0 ? View.VISIBLE : View.INVISIBLE);
		leftButton.setVisibility(leftButtonRes != 0 ? View.VISIBLE : View.INVISIBLE);
	}

    public void setLeftButtonSrc(int res) {
        if (res != 0) {
            leftButton.setImageResource(res);
        }
        leftButtonLayout.setVisibility(res != 0 ? View.VISIBLE : View.INVISIBLE);
        leftButton.setVisibility(res != 0 ? View.VISIBLE : View.INVISIBLE);
    }
	/**
	 * Changes only the right container, so the inner text and button keep their own visibility for
	 * when the slot is shown again.
	 */
	public void setRightVisibility(int visibility){
		rightButtonLayout.setVisibility(visibility);
	}

	/**
	 * An empty text hides the text and hands the resource to setRightButtonSrc, which hides the
	 * whole right slot when the resource is 0. A non-empty text shows the text in place of the
	 * image button. The background is applied only when the source is not -1, and the size only
	 * when both width and height are above -1.
	 */
	public void setRightText(String text, int headerRightBottonSrc, int width, int height){
		if(rightText != null){
			rightButtonLayout.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(text)){
				rightText.setVisibility(View.GONE);
				setRightButtonSrc(headerRightBottonSrc);
			} else {
				if(headerRightBottonSrc != -1) {
					rightText.setBackgroundResource(headerRightBottonSrc);
					if(width > -1 && height > -1) {
						rightText.setWidth(width);
						rightText.setHeight(height);
					}
				}
				rightText.setVisibility(View.VISIBLE);
				rightText.setText(text);
				rightButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets the background, and hides both the container and the button with GONE when the id is 0.
	 */
	public void setRightButton(int rightBtnRes) {
		if(rightBtnRes != 0){
			rightButton.setBackgroundResource(rightBtnRes);
		}
		rightButtonLayout.setVisibility(rightBtnRes != 0 ? View.VISIBLE : View.GONE);
		rightButton.setVisibility(rightBtnRes != 0 ? View.VISIBLE : View.GONE);
	}

    /**
     * Sets the foreground image rather than the background, with the same GONE rule for a 0 id.
     */
    public void setRightButtonSrc(int rightBtnRes) {
        if(rightBtnRes != 0){
            rightButton.setImageResource(rightBtnRes);
        }
        rightButtonLayout.setVisibility(rightBtnRes != 0 ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(rightBtnRes != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Affects only the title text, in scaled pixels.
     */
    public void setTextSize(int textSize) {
		centerText.setTextSize(textSize);
	}
	
	/**
	 * The left-of-right button takes its resource as a background, and the slot is hidden with
	 * GONE when the id is 0.
	 */
	public void setRightLeftButton(int leftOfRightRes) {
		if (leftOfRightRes != 0) {
			leftOfRightButton.setBackgroundResource(leftOfRightRes);
		}
		leftOfRightLayout.setVisibility(leftOfRightRes != 0 ? View.VISIBLE : View.GONE);
		leftOfRightButton.setVisibility(leftOfRightRes != 0 ? View.VISIBLE : View.GONE);
	}
	
	public void setCenterButton(int centerBtnRes) {
	    if(centerBtnRes != 0) {
	        centerButton.setBackgroundResource(centerBtnRes);
	    }
        centerButtonLayout.setVisibility(centerBtnRes != 0 ? View.VISIBLE : View.GONE);
        centerButton.setVisibility(centerBtnRes != 0 ? View.VISIBLE : View.GONE);
    }
	
	/**
	 * Passing false hides the center button and detaches the container listeners. Passing true
	 * changes nothing, so the removed listeners are never put back by this method.
	 */
	public void setCenterEnabled(boolean enabled) {
		if(!enabled) {
			centerButton.setVisibility(View.GONE);
			centerButtonLayout.setOnClickListener(null);
			centerTextLayout.setOnClickListener(null);
		} 
	}

    /**
     * Null or empty text hides the sub text and its container with INVISIBLE and stores an empty
     * string.
     */
    public void setLeftSubText(String text) {
        if(leftText != null) {
            boolean empty = TextUtils.isEmpty(text);
            leftSubTextLayout.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
            leftSubText.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
            text = empty ? "" :text;
            leftSubText.setText(text);
        }
    }
	/**
	 * Non-empty text also makes the left button container visible. When the text is empty, the
	 * text container is set to GONE while the text view itself is only INVISIBLE.
	 */
	public void setLeftText(String text) {
		if(leftText != null) {

            boolean empty = TextUtils.isEmpty(text);
            leftButtonLayout.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
            leftText.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
            text = empty ? "" :text;
            leftText.setText(text);
            leftTextLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
	}
    /**
     * Resolves the string through AppContextHolder's resources. Unlike the String overload, an
     * empty string leaves the current title unchanged instead of hiding it.
     */
    public void setTitleText(int resId) {
    	String text= AppContextHolder.getResources().getString(resId);
        if(!TextUtils.isEmpty(text)) {
            setTitleText(text);
        }
    }
	/**
	 * Null or empty text hides the title and its container with INVISIBLE, keeping their space,
	 * and stores an empty string.
	 */
	public void setTitleText(String text) {
		if(centerText != null) {
            boolean empty = TextUtils.isEmpty(text);
            centerTextLayout.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
            centerText.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
            text = empty ? "" :text;
            centerText.setText(text);
        }
	}

	/**
	 * The view id picks the listener: left, right and left-of-right callbacks fire only when the
	 * tapped view is enabled, while the center callback fires without that check. A missing
	 * listener silently drops the tap.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == com.skplanet.talkplus.R.id.layout_left_button
				|| id == com.skplanet.talkplus.R.id.left_button
				|| id == com.skplanet.talkplus.R.id.layout_left_text) {
			if(leftClickListener != null && view.isEnabled()) {
			    leftClickListener.onLeftClick(view);
		    } 
		} else if (id == com.skplanet.talkplus.R.id.rightLayout
				|| id == com.skplanet.talkplus.R.id.right_button) {
			if(rightClickListener != null && view.isEnabled()) {
			    rightClickListener.onRightClick(view);
			}
		} else if (id == com.skplanet.talkplus.R.id.leftOfRightLayout
				|| id == com.skplanet.talkplus.R.id.leftOfRight_button) {
			if (leftOfRightClickListener != null && view.isEnabled()) {
				leftOfRightClickListener.onLeftOfRightClick(view);
			}
		} else if (id == com.skplanet.talkplus.R.id.centerTextLayout
				|| id == com.skplanet.talkplus.R.id.centerButtonLayout
				|| id == com.skplanet.talkplus.R.id.centerButton) {
			if(centerClickListener != null) {
			    centerClickListener.onCenterClick(view);
			}
		}
	}


    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    
    public void setTitleTextColor(int color) {
        centerText.setTextColor(color);
    }

    public void setVisibleRightBtn(int visibility){
        rightButton.setVisibility(visibility);
    }

    public void setVisibleLeftBtn(int visibility){
        leftButton.setVisibility(visibility);
    }

    /**
     * The listener sees every key event before the IME, such as a back press while the keyboard is
     * open. It cannot consume the event, because the event always continues to super.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if(imeKeyListener != null) {
            imeKeyListener.onKeyPreIme(event);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Removing the listener first keeps a single registration on the observer that is in effect
     * once the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Unregisters before detaching so no layout callbacks arrive after the view has left the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Runs on every global layout pass while the view is registered.
     */
    @Override
    public void onGlobalLayout() {
        final Rect boundsRect = new Rect();
        getWindowVisibleDisplayFrame(boundsRect);
    }

    /**
     * Receives taps on the left-of-right container or button, but only while the tapped view is
     * enabled.
     */
    public static interface OnHeaderLeftOfRightClickListener{
		public void onLeftOfRightClick(View v);
	}

    public static interface OnHeaderLeftClickListener{
        public void onLeftClick(View v);
    }
    
    public static interface OnHeaderRightClickListener{
        public void onRightClick(View v);
    }
    
     /**
      * Receives taps on the center text container, center button container or center button,
      * whether or not they are enabled.
      */
     public static interface OnHeaderCenterClickListener{
        public void onCenterClick(View v);
    }

    /**
     * Gets each key event before the IME; the event is passed on regardless of what the listener
     * does.
     */
    public static interface OnImeKeyListener{
        public void onKeyPreIme(KeyEvent event);
    }

}
