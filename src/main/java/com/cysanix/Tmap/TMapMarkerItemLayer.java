/*
 * Draws map markers and a single info callout onto the map canvas, and turns screen taps into
 * marker hits. initLayer must run first: it captures the view and display metrics and builds the
 * callout views and tail drawable that draw and drawCallout reuse. Each draw pass records every
 * drawn marker's screen rectangle on the item. onClickEvent, onLongPressEvent and onSingleTapUp
 * hit-test against those rectangles, so hits reflect the last frame. onSingleTapUp picks the
 * pinned marker through bShowCallot and showcallot_id, which the next draw reads to place the
 * callout and, once per selection, call view.moveTo so it fits. With clustering enabled,
 * onClusterDraw replaces the plain pass and rebuilds mClusterItem for the tap handlers.
 */
package com.cysanix.Tmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TMapMarkerItemLayer implements TMapLayer {

	
	/**
	 * Insertion order is draw order, so later markers paint over earlier ones; that is why the
	 * non-clustering hit tests walk the keys backwards to find the topmost marker first.
	 */
	public Map<String, TMapMarkerItem> mMarkerItems = new LinkedHashMap<String, TMapMarkerItem>();
	/**
	 * Keyed by marker ID and rebuilt by onClusterDraw with only the markers it actually painted;
	 * the tap handlers look up a hit marker's ID here to find its drawn position.
	 */
	public Map<String, TMapMarkerItem> mClusterItem = new LinkedHashMap<String, TMapMarkerItem>();
	private TMapView view = null;
	private DisplayMetrics dm = null;
	/**
	 * Display width in pixels; drawCallout caps callout width at half of it and compares the
	 * callout's edges against it when deciding how far to shift the map.
	 */
	private int mDisplayWidth = 0;
	/**
	 * When true, markers are counter-rotated against the map rotation, and draw shows callouts
	 * only in that case.
	 */
	private boolean isRotate = true;
	/**
	 * Shared result list for onClickEvent and onLongPressEvent; each call clears and refills this
	 * same instance, so a caller holding an earlier result sees it change.
	 */
	private ArrayList<TMapMarkerItem> clickMarkeritem = new ArrayList<TMapMarkerItem>();
	private Drawable info_box_tail = null;
	private LinearLayout popupLayout = null;
	private ImageView leftImage = null;
	private TextView textTitle = null;
	private TextView textSubTitle = null;
	private ImageView rightImage = null;
	/**
	 * Together with showcallot_id, marks the one marker whose callout is pinned open; set in
	 * onSingleTapUp and cleared by a missed tap, removeCallot or setInitCalloutitem.
	 */
	public boolean bShowCallot = false;
	public String showcallot_id = ""; 	
	
	/**
	 * Callout box position and size in screen pixels from the last drawCallout; only hCallout is
	 * fixed, once, in initLayer.
	 */
	private int xCallout = 0;
	private int yCallout = 0;
	private int wCallout = 0;
	private int hCallout = 0;
	private int nInfo_box_tail_width = 0;
	private int nInfo_box_tail_height = 0;
	private int fontTitleHeight = 0;
	private int fontSubTitleHeight = 0;
	
	private Context mContext = null;
	/**
	 * Stays 0 until initLayer sets it, and draw skips every callout while it is 0.
	 */
	private int layoutResId = 0;
	/**
	 * One-shot request set by a marker tap; the next drawCallout consumes it and shifts the map if
	 * the callout falls outside the screen.
	 */
	private boolean mMoveMap = false;
	/**
	 * True after initLayer so markers flagged for automatic callouts show them; any single tap
	 * turns it off until initLayer runs again.
	 */
	private boolean bAutoVisible = false;
	
	
	public TMapMarkerItemLayer(Context context) {
		super();
		mContext = context;
	}
	
	@Override
	public void initLayer(TMapView mapView) {		
		view = mapView;
		
		dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		mDisplayWidth = wm.getDefaultDisplay().getWidth();
				
		// The tail image is scaled through dp2px, while the info_box background loaded below skips
		// that scaling.
		Bitmap bitmap = makeBitmap("info_box_tail_bottom", true);
		info_box_tail = new BitmapDrawable(bitmap);		
		info_box_tail.setBounds(0, 0, info_box_tail.getMinimumWidth(), info_box_tail.getMinimumHeight());
		
		// Tail size is cached because drawCallout offsets both the tail and the box by it on every
		// draw.
		nInfo_box_tail_width = info_box_tail.getMinimumWidth();
		nInfo_box_tail_height = info_box_tail.getMinimumHeight();
		
		this.popupLayout= new LinearLayout(mContext);
		
		layoutResId = 100;
		bitmap = makeBitmap("info_box", false);
		
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT 
				);		
		this.popupLayout.setLayoutParams(layoutParam);
		this.popupLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.popupLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));

		leftImage = new ImageView(mContext); 
		RelativeLayout.LayoutParams paramsBitmap = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT 
				);
		
		leftImage.setLayoutParams(paramsBitmap);
		this.popupLayout.addView(leftImage);
		
		textTitle = new TextView(mapView.getContext());
		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT 
				);

		textTitle.setLayoutParams(paramsText);		
		textTitle.setTextColor(Color.WHITE);
		textTitle.setTextSize(14);
		textTitle.setSingleLine(true);
		textTitle.setEllipsize(TextUtils.TruncateAt.END);
		
		// Line height is |top| + |bottom| rounded up, e.g. top -15.2 and bottom 3.9 give 20 px;
		// these heights size the callout and position its two text rows.
		Paint.FontMetrics fm = textTitle.getPaint().getFontMetrics();
		float fontHeight = Math.abs(fm.bottom)+Math.abs(fm.top);
		this.fontTitleHeight = (int)Math.ceil(fontHeight);

		textSubTitle = new TextView(mapView.getContext());
		paramsText = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT 
				);
		textSubTitle.setLayoutParams(paramsText);		
		textSubTitle.setTextColor(Color.WHITE);
		textSubTitle.setTextSize(12);
		textSubTitle.setSingleLine(true);
		textSubTitle.setEllipsize(TextUtils.TruncateAt.END);
		
		fm = textSubTitle.getPaint().getFontMetrics();
		fontHeight = Math.abs(fm.bottom)+Math.abs(fm.top);
		this.fontSubTitleHeight = (int)Math.ceil(fontHeight);
		
		this.popupLayout.addView(textTitle);
		this.popupLayout.addView(textSubTitle);
		
		this.rightImage = new ImageView(mContext);
		RelativeLayout.LayoutParams paramsBitmap2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT 
				);
		
		rightImage.setLayoutParams(paramsBitmap2);
		this.popupLayout.addView(rightImage);
		
		// Callout height fits both text rows plus 10 dp of padding and is shared by every callout
		// drawn afterwards.
		hCallout = this.fontTitleHeight + this.fontSubTitleHeight + dp2px(10);
		
		bAutoVisible = true;
		
	}
	
	/**
	 * Loads "<name>.png" from the app assets. With bScale, each side is passed through dp2px, so a
	 * 20x30 image becomes 40x60 at density 2. Any exception while loading is swallowed, leaving
	 * the bitmap null.
	 */
	public Bitmap makeBitmap(String szFullPathFileName, boolean bScale)
	{
	
		Bitmap bitmap = null;
		AssetManager assetManager = mContext.getResources().getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(szFullPathFileName + ".png", AssetManager.ACCESS_BUFFER);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {

		}
		if (bScale == true)
		{
			final int nDestWidth = dp2px(bitmap.getWidth());
			final int nDestHeight = dp2px(bitmap.getHeight());
			Bitmap resizeBMP = Bitmap.createScaledBitmap(bitmap, nDestWidth, nDestHeight, true);
				
			bitmap = resizeBMP;
		}
		return bitmap;		
	}	
	/**
	 * Multiplies by display density and truncates, treating densities below 1.5 as 1: 10 dp gives
	 * 10 px at density 1.3, 20 px at 2.0 and 27 px at 2.75. Metrics are fetched through view here
	 * as well when dm is still null.
	 */
	public int dp2px(float dimValue) 
    {
		if (dm == null)
		{
			dm = new DisplayMetrics();
			WindowManager wm = (WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);
			
			mDisplayWidth = wm.getDefaultDisplay().getWidth();			
		}
		
		float density = dm.density;
		if (density < 1.5)
			density = 1;
		
		return (int) (dimValue * density);
    }
	
	
	
	/**
	 * Paints every marker whose visibility value equals 2 and records its screen rect on the item;
	 * with clustering on, the whole pass goes to onClusterDraw instead.
	 */
	@Override
	public void draw(Canvas canvas, RectF rect, boolean b) {			
		if (view.getEnableClustering() == true) {
			onClusterDraw(canvas);
		} else {
		
			try {
	
						
				// Locks the map only while snapshotting its keys and looping over them. Runtime
				// exceptions propagate, while other exceptions for one marker are dropped and
				// drawing continues.
				synchronized (mMarkerItems) {
					ArrayList<String> keys =new ArrayList<String>(mMarkerItems.keySet());
					for (int i = 0; i < keys.size(); i++) {
						try {
							if (mMarkerItems.get(keys.get(i)).getVisible() == 2) {
								Bitmap icon = mMarkerItems.get(keys.get(i)).getIcon() ;
								// A marker without its own icon uses the view's default icon for
								// both drawing and its hit rect.
								if (null == icon)
									{
										icon = view.getDefaultIcon();
									}
								if (isRotate == true)
								{
									int locationX = view.getRotatedMapXForPoint(mMarkerItems.get(keys.get(i)).latitude,mMarkerItems.get(keys.get(i)).longitude);
									int locationY = view.getRotatedMapYForPoint(mMarkerItems.get(keys.get(i)).latitude,mMarkerItems.get(keys.get(i)).longitude);				
									
									
							
									// Anchor fractions scale the icon size into an offset; e.g. a
									// 40x60 icon with 0.5 and 1.0 gives (20, 60), putting the
									// icon's bottom centre on the point. A zero result, including
									// a fraction of 0, falls back to the icon centre.
									float px = mMarkerItems.get(keys.get(i)).getPositionX( );
									float py = mMarkerItems.get(keys.get(i)).getPositionY( );		
									
									int w = icon.getWidth();
									int h = icon.getHeight();
									int rpx = (int)(px * w);
									int rpy = (int)(py * h);
									if (rpx == 0)
										rpx = w/2;
									if (rpy == 0)
										rpy = h/2;

									
									canvas.save();
									// Rotating by the negative of the view's rotation about its
									// centre, then translating to the anchored corner, draws the
									// icon upright at its rotated map position.
									canvas.rotate(-view.getRotateData(), view.getCenterPointX(), view.getCenterPointY()) ;
									canvas.translate((float)locationX-rpx, (float)locationY-rpy);
									
									canvas.drawBitmap(icon, 0, 0, null);
							
									// Stored on the item so the tap handlers can hit-test this
									// marker on later events without recomputing positions.
									Rect rectMarker = new Rect();
									rectMarker.left = locationX - rpx;
									rectMarker.top = locationY - rpy;
									rectMarker.right = rectMarker.left + icon.getWidth();
									rectMarker.bottom = rectMarker.top + icon.getHeight();
									mMarkerItems.get(keys.get(i)).setRect(rectMarker);
									canvas.restore();	
									
									// Auto-callout markers show a callout when nothing is pinned
									// and bAutoVisible holds; otherwise only the pinned marker
									// with getCanShowCallout true gets one. The callout is
									// anchored at the icon's top edge, locationY minus rpy.
									if (layoutResId != 0)
									{
										if(mMarkerItems.get(keys.get(i)).getAutoCalloutVisible() ==  true)
										{
											if( bShowCallot == true )
											{
												if( mMarkerItems.get(keys.get(i)).getID().equals( showcallot_id ) && mMarkerItems.get(keys.get(i)).getCanShowCallout() == true)				
													this.drawCallout(canvas, mMarkerItems.get(keys.get(i)), locationX, locationY-rpy);							
											}
											else
											{
											
												if( bAutoVisible == true )
												{
													this.drawCallout(canvas, mMarkerItems.get(keys.get(i)), locationX, locationY-rpy);
												}
											}
										}
										
										else
										{
											if(bShowCallot == true)
											{
												if( mMarkerItems.get(keys.get(i)).getID().equals( showcallot_id ) && mMarkerItems.get(keys.get(i)).getCanShowCallout() == true)				
													this.drawCallout(canvas, mMarkerItems.get(keys.get(i)), locationX, locationY-rpy);
												
											}
								
										}
									}									
									
									
									
								}
								else
								{
									// Without rotation, plain map coordinates are used and the
									// icon is drawn directly at its anchored corner; this branch
									// never draws a callout.
									int locationX = view.getMapXForPoint(mMarkerItems.get(keys.get(i)).longitude,mMarkerItems.get(keys.get(i)).latitude);
									int locationY = view.getMapYForPoint(mMarkerItems.get(keys.get(i)).longitude,mMarkerItems.get(keys.get(i)).latitude);				
									
									
							
									float px = mMarkerItems.get(keys.get(i)).getPositionX( );
									float py = mMarkerItems.get(keys.get(i)).getPositionY( );		
									
									int w = icon.getWidth();
									int h = icon.getHeight();
									int rpx = (int)(px * w);
									int rpy = (int)(py * h);
									if (rpx == 0)
										rpx = w/2;
									if (rpy == 0)
										rpy = h/2;

									
											
									canvas.drawBitmap(icon, locationX-rpx, locationY-rpy, null);
									Rect rectMarker = new Rect();
									rectMarker.left = locationX - rpx;
									rectMarker.top = locationY - rpy;
									rectMarker.right = rectMarker.left + icon.getWidth();
									rectMarker.bottom = rectMarker.top + icon.getHeight();
									mMarkerItems.get(keys.get(i)).setRect(rectMarker);		
									
								}
											
							}
						} catch (RuntimeException e) {
							throw e;
						}catch (Exception e) {
	
						}
					}
					
										
				}
			} catch (RuntimeException e) {
				throw e;
			}catch (Exception e) {
	
			}	
		}
	}

	/**
	 * Draws the tail just above (x, y), then lays out and draws the shared popup views above the
	 * tail, and stores the callout and right-button rects on the item for onSingleTapUp. The views
	 * are reused for every marker, so their text and images are reset on each call.
	 */
	public void drawCallout(Canvas canvas, TMapMarkerItem item, int x, int y)
	{
		
		
		canvas.save();
		canvas.rotate(-view.getRotateData(), view.getCenterPointX(), view.getCenterPointY()) ;
		// The tail is centred on x and its bottom sits 2 dp above y.
		int xtail = x-nInfo_box_tail_width/2;
		int ytail = y-this.nInfo_box_tail_height  -dp2px(2);
		canvas.translate((float)xtail, (float)ytail);
		info_box_tail.draw(canvas);
				

		Bitmap bitmapImage = item.getCalloutLeftImage();
		Bitmap bitmapRight = item.getCalloutRightButtonImage();
		String sText = item.getCalloutTitle();
		String sSubText = item.getCalloutSubTitle();

		this.textTitle.setText(sText);
		this.textSubTitle.setText(sSubText);
		Paint p = this.textTitle.getPaint();
		float fDrawSubText=0.0f;
		// Content width is the wider of the title and subtitle as measured by their own paints; a
		// null subtitle counts as 0.
		float fDrawText = p.measureText(sText);
		if (sSubText != null)
		{
			p = this.textSubTitle.getPaint();
			fDrawSubText = p.measureText(sSubText);
			
		}
		int nMaxWidth =0;
		if (fDrawText > fDrawSubText)
			nMaxWidth = (int)fDrawText;
		else
			nMaxWidth = (int)fDrawSubText;
		
		
		int nLeftImageWidth = 0; 
		int nLeftImageHeight = 0; 
		
		int nRightImageWidth = 0; 
		int nRightImageHeight = 0; 
		
		// With no left image the padding is a 7 dp border plus a 10 dp image border; a left image
		// switches these to 3 dp and 14 dp.
		int nBordersize = dp2px(7);
		int nImageBorder = dp2px(10);
		int nRightImageBorder = dp2px(7);
		int nRightTextBorder = 0;

		this.leftImage.setImageBitmap(bitmapImage);
		if (bitmapImage != null)
		{		
			nLeftImageWidth = bitmapImage.getWidth(); 
			nLeftImageHeight = bitmapImage.getHeight();

			nBordersize = dp2px(3);
			nImageBorder = dp2px(14);
		}	
		
		this.rightImage.setImageBitmap(bitmapRight);
		if (bitmapRight != null)
		{		
			nRightImageWidth = bitmapRight.getWidth(); 
			nRightImageHeight = bitmapRight.getHeight();
			nRightTextBorder = dp2px(3);
		}
			
		// E.g. no images and a 100 px title at density 1 give 10 + 7 + 100 = 117 px; the sum is
		// capped at half the display width, and the single-line texts ellipsize when cut.
		int nWidth = nImageBorder+nBordersize+nLeftImageWidth+nMaxWidth+nRightTextBorder+nRightImageWidth;

		
		if (nWidth > mDisplayWidth/2)
			nWidth = mDisplayWidth/2;
		
		wCallout = nWidth;
		int nLeftImageX = dp2px(7);
		int nLeftImageY = this.hCallout/2-nLeftImageHeight/2;
		int nRightImageX = nWidth-nRightImageWidth-nRightImageBorder;
		int nRightImageY = this.hCallout/2-nRightImageHeight/2;
		
		// Combined with xtail below, this gives x minus wCallout/2, centring the box on the
		// marker; x 300 and width 120 put its left edge at 240.
		xCallout = -(this.wCallout /2)+(info_box_tail.getMinimumWidth()/2);
		
		// Likewise the box bottom lands 4 dp below the tail's top, so box and tail overlap and
		// read as one shape.
		yCallout = -this.hCallout+dp2px(4);
		
		
		this.xCallout += xtail;
		this.yCallout +=  ytail;
		
		// the canvas is already translated to the tail, so move by the offset relative to it
		canvas.translate((float)(xCallout-xtail), (float)(yCallout-ytail));

		// Children are placed with explicit layout calls instead of a measure pass before the
		// popup is drawn straight onto the canvas.
		this.popupLayout.layout(0, 0, this.wCallout, this.hCallout);

		if (bitmapImage != null)
		{
		
			leftImage.layout(nLeftImageX, nLeftImageY, nLeftImageX+nLeftImageWidth, nLeftImageY+nLeftImageHeight);
			
		}
		
		if (bitmapRight != null)
		{
			rightImage.layout(nRightImageX, nRightImageY, nRightImageX+nRightImageWidth, nRightImageY+nRightImageHeight);					
		}
		
		int nTextRight = nWidth-nRightImageWidth-nRightTextBorder-nRightImageBorder;
		// A subtitle narrower than 1 px, including none, centres the title alone vertically;
		// otherwise the two rows are centred as a block.
		if (fDrawSubText < 1.0)
		{					
			this.textTitle.layout(nBordersize+nLeftImageWidth, this.hCallout/2-this.fontTitleHeight/2, nTextRight, this.hCallout) ; 				
		}
		else
		{						
			this.textTitle.layout(nBordersize+nLeftImageWidth, this.hCallout/2-(this.fontTitleHeight+this.fontSubTitleHeight)/2, nTextRight, this.hCallout);	
			this.textSubTitle.layout(nLeftImageX+nLeftImageWidth, this.fontTitleHeight+dp2px(2), nTextRight, this.hCallout);
		
		}
		
		this.popupLayout.draw(canvas);
		canvas.restore();

		int nMapMovePixelX = 0;
		int nMapMovePixelY = 0;
		// Runs once per marker tap. The shift is the overshoot plus 10 dp: xCallout -30 moves by
		// -40, and xCallout 700 with width 120 on a 720 px display moves by 120 - 20 + 10 = 110.
		// Vertically only the top edge is checked.
		if (mMoveMap == true )
		{
			mMoveMap = false;
			
			
			if ( xCallout < 0)
				nMapMovePixelX = xCallout-dp2px(10);
			else if( xCallout+wCallout > mDisplayWidth )
				nMapMovePixelX = (wCallout -(mDisplayWidth-xCallout)) +dp2px(10);
			if (yCallout < 0)
				nMapMovePixelY = yCallout-dp2px(10);
			
			if (nMapMovePixelX !=0 || nMapMovePixelY !=0)
				view.moveTo(nMapMovePixelX, nMapMovePixelY);
			
			
		}

		// Stored rects include the pending shift so they match where the callout will sit after
		// the map moves.
		Rect rectCallout = new Rect();
		rectCallout.left = xCallout+nMapMovePixelX ;
		rectCallout.top = yCallout + nMapMovePixelY;
		rectCallout.right = rectCallout.left + wCallout;
		rectCallout.bottom = rectCallout.top + hCallout;
		item.setCalloutRect(rectCallout);		
		if (bitmapRight != null)
		{
			// The button hit area spans from 14 dp left of the image to the callout's right edge,
			// over the full callout height.
			Rect rectRightButton = new Rect();
			rectRightButton.left = xCallout+wCallout-nRightImageWidth-dp2px(14)+ nMapMovePixelX ;
			rectRightButton.top = yCallout + nMapMovePixelY;
			rectRightButton.right = rectRightButton.left + nRightImageWidth+dp2px(14);
			rectRightButton.bottom = rectRightButton.top + hCallout;
			item.setCalloutRightRect(rectRightButton);
		}
	}
	public void setRotate( boolean isRotate){
		this.isRotate = isRotate;
	
	}
	
	/**
	 * Returns markers under a tap using the rects recorded by the last draw. Without clustering,
	 * only the topmost hit is returned. With clustering, every marker whose rect contains the tap
	 * is added, then the last hit's drawn position is looked up in mClusterItem and every other
	 * marker within 15 px of it on both axes joins the list.
	 */
	public ArrayList<TMapMarkerItem> onClickEvent(PointF captured) {
		
		clickMarkeritem.clear();
		
		if (mMarkerItems.size() > 0) {
						
			int tapX = (int)captured.x;
			int tapY = (int)captured.y;
			int clusterX = 0;
			int clusterY = 0;
			int clusterKey = -1;
			
			ArrayList<String> keys =new ArrayList<String>(mMarkerItems.keySet());
						
			if (view.getEnableClustering() == false) {			
					
			
				for (int i = keys.size()-1; i > -1; i--) {
					if (mMarkerItems.get(keys.get(i)).getRect() != null) {
					
						if (mMarkerItems.get(keys.get(i)).getRect().contains(tapX, tapY)) {
							
							clickMarkeritem.add(mMarkerItems.get(keys.get(i)));										
																	
							break;
						}
					}	
				}
				
			} else {
				
				for (int i = 0; i < keys.size(); i++) {
					if (mMarkerItems.get(keys.get(i)).getRect() != null) {
										
						if (mMarkerItems.get(keys.get(i)).getRect().contains(tapX, tapY)) {									
							
							clickMarkeritem.add(mMarkerItems.get(keys.get(i)));	
							clusterKey = i;
							
						}
					}
				}
				
				// also collect the markers lying within 15px of the tapped cluster
				if (clusterKey !=-1){
					String id = mMarkerItems.get(keys.get(clusterKey)).getID();
					
					ArrayList<String> keys2 =new ArrayList<String>(mClusterItem.keySet());
					
					// Entries' IDs are their map keys, so at most one matches; if none does, the
					// reference point stays at (0, 0).
					for (int k = 0; k < keys2.size(); k++) {
						
						if (mClusterItem.get(keys2.get(k)).getID().equals(id)){							
							clusterX = view.getRotatedMapXForPoint(mClusterItem.get(keys2.get(k)).latitude,mClusterItem.get(keys2.get(k)).longitude);
							clusterY = view.getRotatedMapYForPoint(mClusterItem.get(keys2.get(k)).latitude,mClusterItem.get(keys2.get(k)).longitude);	
						}
					}
					
					for (int c = 0; c < keys.size(); c++) {
					
						if (!mMarkerItems.get(keys.get(c)).getID().equals(id)){							
							int mapX = view.getRotatedMapXForPoint(mMarkerItems.get(keys.get(c)).latitude,mMarkerItems.get(keys.get(c)).longitude);
							int mapY = view.getRotatedMapYForPoint(mMarkerItems.get(keys.get(c)).latitude,mMarkerItems.get(keys.get(c)).longitude);	
							
							// The window is a square: a marker at (100, 200) collects a cluster
							// point at (110, 190) but not one at (116, 200).
							if ((clusterX>=(mapX-15) && clusterX <=(mapX+15)) && (clusterY>=(mapY-15) && clusterY <=(mapY+15))){
								clickMarkeritem.add(mMarkerItems.get(keys.get(c)));
							}
						}
					}
					
				}
				
			}
		}
		
			
			
		
		return clickMarkeritem;
	}
	
	@Override
	public void destroyTMapLayer() {
		
	}
	
	@Override
	public boolean onTouchEvent(PointF captured) {
		return false;
	}
	
	/**
	 * Returns false without hit testing; long-press marker lookup is done by the two-argument
	 * overload below.
	 */
	@Override
	public boolean onLongPressEvent(PointF captured) {
		return false;
	}
	
	/**
	 * Same hit logic as onClickEvent, including the 15 px cluster window, and it fills the same
	 * shared list.
	 */
	public ArrayList<TMapMarkerItem> onLongPressEvent(PointF captured, Object obj) {
		
		clickMarkeritem.clear();
		
		if (mMarkerItems.size() > 0) {
						
			int tapX = (int)captured.x;
			int tapY = (int)captured.y;
			int clusterX = 0;
			int clusterY = 0;
			int clusterKey = -1;
			
			ArrayList<String> keys =new ArrayList<String>(mMarkerItems.keySet());
						
			if (view.getEnableClustering() == false) {
					
			
				for (int i = keys.size()-1; i > -1; i--) {
					if (mMarkerItems.get(keys.get(i)).getRect() != null) {
					
						if (mMarkerItems.get(keys.get(i)).getRect().contains(tapX, tapY)) {
							
							clickMarkeritem.add(mMarkerItems.get(keys.get(i)));
							break;
						}
					}	
				}
				
			} else {
				
				for (int i = 0; i < keys.size(); i++) {
					if (mMarkerItems.get(keys.get(i)).getRect() != null) {
										
						if (mMarkerItems.get(keys.get(i)).getRect().contains(tapX, tapY)) {									
							
							clickMarkeritem.add(mMarkerItems.get(keys.get(i)));	
							clusterKey = i;
						}
					}
				}
				
				if (clusterKey !=-1){
					String id = mMarkerItems.get(keys.get(clusterKey)).getID();
					
					ArrayList<String> keys2 =new ArrayList<String>(mClusterItem.keySet());
					
					for (int k = 0; k < keys2.size(); k++) {
						
						if (mClusterItem.get(keys2.get(k)).getID().equals(id)){							
							clusterX = view.getRotatedMapXForPoint(mClusterItem.get(keys2.get(k)).latitude,mClusterItem.get(keys2.get(k)).longitude);
							clusterY = view.getRotatedMapYForPoint(mClusterItem.get(keys2.get(k)).latitude,mClusterItem.get(keys2.get(k)).longitude);	
						}
					}
					
					for (int c = 0; c < keys.size(); c++) {
					
						if (!mMarkerItems.get(keys.get(c)).getID().equals(id)){							
							int mapX = view.getRotatedMapXForPoint(mMarkerItems.get(keys.get(c)).latitude,mMarkerItems.get(keys.get(c)).longitude);
							int mapY = view.getRotatedMapYForPoint(mMarkerItems.get(keys.get(c)).latitude,mMarkerItems.get(keys.get(c)).longitude);	
							
							if ((clusterX>=(mapX-15) && clusterX <=(mapX+15)) && (clusterY>=(mapY-15) && clusterY <=(mapY+15))){
								clickMarkeritem.add(mMarkerItems.get(keys.get(c)));
							}
						}
					}
					
				}
				
			}
		}
		
			
		
		return clickMarkeritem;
	}

	@Override
	public boolean drawInScreenPixels() {		
		return false;
	}
	
	/**
	 * Unpins the callout only when the given marker is the pinned one; afterwards showcallot_id is
	 * null, which onSingleTapUp treats as nothing pinned.
	 */
	public void removeCallot(TMapMarkerItem item)
	{
		
		if (item.getID().equals(showcallot_id))			
		{
			this.showcallot_id = null;			
			this.bShowCallot = false;			
		}
		
	}
	
	
	/**
	 * Returns true when the tap lands on the pinned callout or on a marker, consuming it; a miss
	 * unpins any callout, refreshes the map and returns false. Every tap first ends automatic
	 * callouts and cancels a pending map shift.
	 */
	public boolean onSingleTapUp(PointF captured) {
		
		mMoveMap = false;
		bAutoVisible = false;
		if (mMarkerItems.size() > 0) {
						
			int tapX = (int)captured.x;
			int tapY = (int)captured.y;
			String markerCalloutItemID = null;
			ArrayList<String> keys =new ArrayList<String>(mMarkerItems.keySet());
			
			
			// The pinned callout is tested before markers because it is drawn above them; a tap
			// inside keeps it open, and the right-button listener fires only when the tap is also
			// inside the button rect.
			if (bShowCallot == true){
				if (showcallot_id!=null){
					TMapMarkerItem calloutitem = null;
					calloutitem = view.getMarkerItemFromID(showcallot_id);
					
					if (calloutitem.getCalloutRect() != null) {
						if (calloutitem.getCalloutRect().contains(tapX, tapY)) {
							
							if (calloutitem.getCalloutRightRect() != null)
							{							
								if (view.onCalloutRightButtonListener != null)
								{
									if (calloutitem.getCalloutRightRect().contains(tapX, tapY))
									{
										view.onCalloutRightButtonListener.onCalloutRightButton(calloutitem);
									}
								}
							}
							
							return true;
						}
						
					}
				}
			}
			
			// Walks keys from last to first so the marker painted on top wins.
			for (int i = keys.size()-1; i > -1; i--) {
				
				if (mMarkerItems.get(keys.get(i)).getRect() != null) {
					
					if (mMarkerItems.get(keys.get(i)).getRect().contains(tapX, tapY)) {
						markerCalloutItemID = mMarkerItems.get(keys.get(i)).getID();
						break;
					}
				}
				
			}
			

			// Every marker selection requests the one-shot map shift, but only a newly selected
			// marker is brought to front.
			if (markerCalloutItemID != null) {		
				
				bShowCallot = true;
				mMoveMap = true;
				
				if (showcallot_id == null || !showcallot_id.equals(markerCalloutItemID)) 
				{
					showcallot_id = markerCalloutItemID;
					TMapMarkerItem item =  view.getMarkerItemFromID(showcallot_id);
					view.bringMarkerToFront(item);
				}		
				
				return true;				
			}
			else
			{
				if (bShowCallot == true)
				{
					bShowCallot = false;
					showcallot_id = null;
					view.refreshMap();
					return false;
				}
			}
		
		}
		else
		{
			if (bShowCallot == true)
			{
				bShowCallot = false;
				showcallot_id = null;
				view.refreshMap();				
			}
		}
				
		return false;
	}
	/**
	 * Hides the pinned callout and redraws, but leaves showcallot_id set, so tapping that same
	 * marker again pins it without bringing it to front.
	 */
	public void setInitCalloutitem (){

		bShowCallot = false;    
		view.refreshMap();
		
	}
	
	/**
	 * For each visible clustering-enabled marker, later markers are scanned; if one lies within
	 * iPixcel, this marker is skipped and the later index is recorded so that marker is drawn with
	 * the view's clustering icon. Other visible markers are drawn normally, and no callouts are
	 * drawn here.
	 */
	public void onClusterDraw(Canvas canvas){
		Bitmap icon;
		
		try {
			int locationX = 0;
			int locationY = 0;
			boolean clusterFlag =false;
			
			ArrayList<String> keys =new ArrayList<String>(mMarkerItems.keySet());
			int clusterKey = -1;
			// mClusterItem is rebuilt on every cluster draw and holds only the markers actually
			// drawn. Marker rects are set here for drawn markers and cleared for the rest.
			mClusterItem.clear();
			
			for (int i = 0; i < keys.size(); i++) {
				
				if (mMarkerItems.get(keys.get(i)).getVisible() == 2) {
					mMarkerItems.get(keys.get(i)).setRect(null);
					int centerLocationX = view.getRotatedMapXForPoint(mMarkerItems.get(keys.get(i)).latitude,mMarkerItems.get(keys.get(i)).longitude);
					int centerLocationY = view.getRotatedMapYForPoint(mMarkerItems.get(keys.get(i)).latitude,mMarkerItems.get(keys.get(i)).longitude);			
					
					icon = mMarkerItems.get(keys.get(i)).getIcon();
					if (icon == null)
						icon = view.getDefaultIcon();
					
					
					if (mMarkerItems.get(keys.get(i)).getEnableClustering()){
					
						// a marker overlapping a later one is skipped; the later one is drawn with the clustering icon
						for (int c = (i+1); c < (keys.size()); c++){
							int clusterCenterLocationX = view.getRotatedMapXForPoint(mMarkerItems.get(keys.get(c)).latitude,mMarkerItems.get(keys.get(c)).longitude);
							int clusterCenterLocationY = view.getRotatedMapYForPoint(mMarkerItems.get(keys.get(c)).latitude,mMarkerItems.get(keys.get(c)).longitude);					
							
							// The overlap half-width grows with density as 10 * (mDensity + 1),
							// e.g. 30 px at density 2; a later marker with a negative screen
							// coordinate is never merged into.
							int iPixcel = (int)(10.0f * (view.mDensity+1.0f));
							if (clusterCenterLocationX >= 0 && clusterCenterLocationY >= 0){
								if ((centerLocationX >= (clusterCenterLocationX-iPixcel) && centerLocationX <= (clusterCenterLocationX+iPixcel)) 
										&& (centerLocationY >= (clusterCenterLocationY-iPixcel) && centerLocationY <= (clusterCenterLocationY+iPixcel))){
									// clusterKey keeps only the most recent target, so if another
									// overlap is found before index c is reached, marker c is
									// drawn with its own icon.
									clusterKey = c;
									clusterFlag = true;
									break;				
								}
							}
		
						}
						
						if (clusterFlag == false){
							mClusterItem.put(mMarkerItems.get(keys.get(i)).getID(), mMarkerItems.get(keys.get(i)));							
							locationX = view.getRotatedMapXForPoint(mMarkerItems.get(keys.get(i)).latitude,mMarkerItems.get(keys.get(i)).longitude);
							locationY = view.getRotatedMapYForPoint(mMarkerItems.get(keys.get(i)).latitude,mMarkerItems.get(keys.get(i)).longitude);				
							
							
							float px = mMarkerItems.get(keys.get(i)).getPositionX( );
							float py = mMarkerItems.get(keys.get(i)).getPositionY( );		
							
							int w = icon.getWidth();
							int h = icon.getHeight();
							int rpx = (int)(px * w);
							int rpy = (int)(py * h);
							if (rpx == 0)
								rpx = w/2;
							if (rpy == 0)
								rpy = h/2;
							
							canvas.save();
							canvas.rotate(-view.getRotateData(), view.getCenterPointX(), view.getCenterPointY()) ;
							canvas.translate((float)locationX-rpx, (float)locationY-rpy);			
							if (clusterKey == i){									
								canvas.drawBitmap(view.getClusteringeIcon(), 0, 0, null);
							}else{
									canvas.drawBitmap(icon, 0, 0, null);
							}
							canvas.restore();
							Rect rectMarker = new Rect();
							rectMarker.left = locationX - rpx;
							rectMarker.top = locationY - rpy;
							rectMarker.right = rectMarker.left + w;
							rectMarker.bottom = rectMarker.top + h;
							mMarkerItems.get(keys.get(i)).setRect(rectMarker);
						}
					}else{
						// Non-clustering markers are drawn unrotated when rotation is off and
						// counter-rotated otherwise.
						if (!isRotate)
						{
						
							locationX = view.getMapXForPoint(mMarkerItems.get(keys.get(i)).longitude, mMarkerItems.get(keys.get(i)).latitude);
							locationY = view.getMapYForPoint(mMarkerItems.get(keys.get(i)).longitude, mMarkerItems.get(keys.get(i)).latitude);
					
							float px = mMarkerItems.get(keys.get(i)).getPositionX();
							float py = mMarkerItems.get(keys.get(i)).getPositionY();
							
							int w = icon.getWidth();
							int h = icon.getHeight();
							int rpx = (int)(px * w);
							int rpy = (int)(py * h);
							if (rpx == 0)
								rpx = w/2;
							if (rpy == 0)
								rpy = h/2;
							
							canvas.drawBitmap(icon, locationX-rpx, locationY-rpy, null);
							Rect rectMarker = new Rect();
							rectMarker.left = locationX - rpx;
							rectMarker.top = locationY - rpy;
							rectMarker.right = rectMarker.left + w;
							rectMarker.bottom = rectMarker.top + h;
							mMarkerItems.get(keys.get(i)).setRect(rectMarker);
										
						}
						else
						{
							locationX = view.getRotatedMapXForPoint(mMarkerItems.get(keys.get(i)).latitude,mMarkerItems.get(keys.get(i)).longitude);
							locationY = view.getRotatedMapYForPoint(mMarkerItems.get(keys.get(i)).latitude,mMarkerItems.get(keys.get(i)).longitude);
							
							float px = mMarkerItems.get(keys.get(i)).getPositionX();
							float py = mMarkerItems.get(keys.get(i)).getPositionY();
							
							int w = icon.getWidth();
							int h = icon.getHeight();
							int rpx = (int)(px * w);
							int rpy = (int)(py * h);
							if (rpx == 0)
								rpx = w/2;
							if (rpy == 0)
								rpy = h/2;
							
							canvas.save();
							canvas.rotate(-view.getRotateData(), view.getCenterPointX(), view.getCenterPointY()) ;
							canvas.translate((float)locationX-rpx, (float)locationY-rpy);
							canvas.drawBitmap(icon, 0, 0, null);
							canvas.restore();
							Rect rectMarker = new Rect();
							rectMarker.left = locationX - rpx;
							rectMarker.top = locationY - rpy;
							rectMarker.right = rectMarker.left + w;
							rectMarker.bottom = rectMarker.top + h;
							mMarkerItems.get(keys.get(i)).setRect(rectMarker);
						}
					}
				}
				// Reset per marker so one skip decision does not carry into the next marker.
				clusterFlag = false;
			}
		}catch (RuntimeException e)
		{
			throw e;
		}catch (Exception e) {
		}
	}

	
	
	
}
