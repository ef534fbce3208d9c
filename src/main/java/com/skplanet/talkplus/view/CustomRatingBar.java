/*
 * Shows a rating as a row of star images and, unless set to display only, lets the user set the
 * rating by touch. Constructors read attributes before initStars, which creates maxStars equally
 * weighted star views, so the star count is fixed at construction. updateStars maps the rating to
 * on, half and off images. onTouchEvent turns the x position into a rating through getRatingAt,
 * enlarges the pressed star and reports each change to OnScoreChangedListener.
 * onInterceptTouchEvent claims every touch from the child stars so that the bar handles all input
 * itself.
 */
package com.skplanet.talkplus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.skplanet.talkplus.R;

public class CustomRatingBar extends LinearLayout {
	
	/**
	 * These field defaults apply when an attribute is absent; the star resource ids stay 0 unless
	 * set in XML.
	 */
	private int maxStars = 5;
	private float rating = 4f;
	private int starHalfRes;
	private int starOnRes;
	private int starOffRes;
	private float starPadding;
	private boolean onlyForDisplay;
	private boolean halfStars = false;

	private ImageView[] starViews;
	/**
	 * Index of the star currently enlarged; it is set to -1 after an up or cancel event.
	 */
	private int pressedIndex;
	/**
	 * The x position at touch down, used to tell a horizontal drag from a tap.
	 */
	private double touchDownX;
	
	private OnScoreChangedListener scoreListener ; 

	public OnScoreChangedListener getOnScoreChanged() {
		return scoreListener;
	}

	public void setOnScoreChanged(OnScoreChangedListener scoreChanged) {
		this.scoreListener = scoreChanged;
	}
	public CustomRatingBar(Context context) {
		super(context);
		initStars();
	}

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs, context);
		initStars();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs, context);
		initStars();
	}
	
	public float getRating() {
		return rating;
	}

	/**
	 * Rounds to the nearest half, e.g. 3.3 becomes 6.6, then 7, then 3.5. Without half stars,
	 * the rating is rounded to the nearest whole, e.g. 3.3 gives 3.
	 */
	public void setRating(float rating) {
		float halfRating = (float)(Math.round(2 * rating))/2; 
		this.rating = (halfStars) ? halfRating : Math.round(rating);
		updateStars();
	}

	/**
	 * Scroll-to-select is stored inverted, as the onlyForDisplay flag.
	 */
	public void setScrollToSelect(boolean scrollToSelect) {
		this.onlyForDisplay = !scrollToSelect;
	}

	/**
	 * The defaults passed to each getter are used only when a present attribute cannot be read. If
	 * starHalf cannot be read, it falls back to the platform's full star_on image.
	 */
	private void readAttributes(AttributeSet attrs, Context context) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar);
		final int N = typedArray.getIndexCount();
		for(int i = 0; i < N; i++) {
			int index = typedArray.getIndex(i);			
			if(index == R.styleable.CustomRatingBar_maxStars) {
				maxStars = typedArray.getInt(index, 5); 
			} else if(index == R.styleable.CustomRatingBar_stars) {
				rating = typedArray.getFloat(index, 2.5f);
			} else if(index == R.styleable.CustomRatingBar_starHalf) {
				starHalfRes = typedArray.getResourceId(index, android.R.drawable.star_on);
			} else if(index == R.styleable.CustomRatingBar_starOn) {
				starOnRes = typedArray.getResourceId(index, android.R.drawable.star_on);
			} else if(index == R.styleable.CustomRatingBar_starOff) {
				starOffRes = typedArray.getResourceId(index, android.R.drawable.star_off);
			} else if(index == R.styleable.CustomRatingBar_starPadding) {
				starPadding = typedArray.getDimension(index, 0);
			} else if(index == R.styleable.CustomRatingBar_onlyForDisplay) {
				onlyForDisplay = typedArray.getBoolean(index, false);
			} else if(index == R.styleable.CustomRatingBar_halfStars) {
				halfStars = typedArray.getBoolean(index, true);
			}
		}
		typedArray.recycle();
	}

	/**
	 * Must run after readAttributes, because the star array and views are sized once from maxStars
	 * and updateStars indexes into that array.
	 */
	void initStars() {
		starViews = new ImageView[maxStars];
		for(int i = 0; i < maxStars; i++) {
			ImageView imageView = createStarView();
			addView(imageView);
			starViews[i] = imageView;
		}
		updateStars();
	}
	
	/**
	 * Always returning true sends every touch to this view's onTouchEvent instead of to the star
	 * views.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}
	
	/**
	 * The position is measured in star widths and rounded to halves or wholes. With width 300 and
	 * 5 stars in half mode, x=150 gives 7.5/3*2=5, which rounds to 5, giving a rating of 2.5; x=10
	 * gives a rating of 0. In whole mode, x=130 gives 130/60=2.17, giving a rating of 2, and x=20
	 * rounds to 0, which is raised to 1.
	 */
	private float getRatingAt(float pressPosition) {
		float rtn;
		if(halfStars) {
			rtn = (Math.round(pressPosition /((float)getWidth()/ (maxStars*3))/3*2))/2f;
		} else {
			rtn = Math.round(pressPosition / ((float)getWidth() / maxStars));
			rtn = (rtn <= 0) ? 1 : rtn;
		}
		return rtn; 
	}

	/**
	 * Maps a rating to the star it ends on: 2.5 rounds to 3, giving index 2 (the half star), and a
	 * rating of 0 or less gives -1.
	 */
	private int getStarIndex(float rating) {
		return (rating > 0) ? Math.round(rating) - 1 : -1; 
	}

	private void updateStars() {
		// Whole numbers also pass the %0.5 test, but for them no star falls in the half-star
		// range. For example, with a rating of 3.5, stars 1 to 3 are on, star 4 is half because
		// 3.5<=3.5, and star 5 is off. A rating like 3.3 read from XML fails the test, so only
		// stars 1 to 3 light.
		boolean isHalfStars = rating != 0 && rating%0.5==0 && halfStars;
		
		for (int i = 1; i <= maxStars; i++) {
			if (i <= rating) {
				starViews[i - 1].setImageResource(starOnRes);
			} else if(isHalfStars && i-0.5<=rating) {
				starViews[i - 1].setImageResource(starHalfRes);
			} else {
				starViews[i - 1].setImageResource(starOffRes);
			}
		}
	}
	
	/**
	 * Giving every star weight 1 with the same layout params gives each one an equal share of the
	 * width. FIT_CENTER keeps each image's aspect ratio inside that share.
	 */
	private ImageView createStarView() {
		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		params.weight = 1.0f;
		imageView.setPadding((int)starPadding, 0, (int)starPadding, 0);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(params);
		imageView.setImageResource(starOffRes);		
		return imageView; 
	}

	/**
	 * Out-of-range indexes, such as -1 from a zero rating, return null, and the animate methods
	 * skip null.
	 */
	private ImageView getStarView(int index) {
		ImageView imageView = null;
		try {
			imageView = starViews[index];
		} catch(Exception e) {
		}
		return imageView;
	}

	/**
	 * Returns true even in display-only mode, so this view consumes all touches.
	 */
	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		if(!onlyForDisplay) {
			switch (event.getAction()) {
				 case MotionEvent.ACTION_DOWN:
		            {
		            	touchDownX = event.getX();
		            	float newRating = getRatingAt(event.getX());
		            	animateStarUp(getStarView(getStarIndex(newRating)));
		            	pressedIndex = getStarIndex(newRating);

		            	// The listener fires only when the touch actually changes the rating.
		            	if(rating != newRating) {
		            		rating = newRating;  
			            	updateStars();
			            	if(scoreListener != null) {
			            		scoreListener.onScoreChanged(rating);
			            	}
		            	}
		            	break;
		            }
				 case MotionEvent.ACTION_UP:
				 case MotionEvent.ACTION_CANCEL:
				        animateStarDown(getStarView(pressedIndex));
		            pressedIndex = -1;
		            break;
			 	case MotionEvent.ACTION_MOVE:
		            {
		            	// After a horizontal drag of more than 50 pixels from the touch-down
		            	// point, ancestors such as a scrolling parent are asked to stop
		            	// intercepting, so the drag keeps changing the rating.
		            	if(Math.abs(event.getX()-touchDownX)>50) {
		            		requestDisallowInterceptTouchEvent(true);
		            	} 
		            	float newRating = getRatingAt(event.getX());

		            	if(rating != newRating) {
			            	rating = newRating;
			            	// The previously enlarged star shrinks before the star under the new
			            	// rating grows, so only one star is enlarged at a time.
			            	animateStarDown(getStarView(pressedIndex));
			            	animateStarUp(getStarView(getStarIndex(rating)));
			            	pressedIndex = getStarIndex(rating);
			            	updateStars();
			            	if(scoreListener != null) {
			            		scoreListener.onScoreChanged(rating);
			            	}
		            	}
		            	break;
	            }
			}
		}

		return true;
	}

	private void animateStarUp(ImageView image) {
		if(image != null) {
            // Enlarges the star to 1.2 times its size over 100 ms; animateStarDown returns it to
            // full size over the same time.
            ViewCompat.animate(image).scaleX(1.2f).scaleY(1.2f).setDuration(100).start();
		}
	}

	private void animateStarDown(ImageView image) {
		if(image != null) {
            ViewCompat.animate(image).scaleX(1f).scaleY(1f).setDuration(100).start();
		}
	}
	
	public boolean isHalfStars() {
		return halfStars;
	}

	/**
	 * Changing this does not re-round or redraw the current rating; the change takes effect on the
	 * next setRating or touch.
	 */
	public void setHalfStars(boolean halfStars) {
		this.halfStars = halfStars;
	}

	public interface OnScoreChangedListener {
		void onScoreChanged(float rating);
	}
}
