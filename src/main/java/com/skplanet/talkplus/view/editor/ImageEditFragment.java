/*
 * Shows one bitmap in an ImageView, lets the user turn it in 90-degree steps and pick a crop
 * rectangle on a CropOverlayView that is added to the activity's content, then writes the cropped,
 * rotated result as a JPEG. layoutImage computes where the scaled bitmap sits on screen (imageLeft
 * to imageBottom) and seeds the crop fields (cropLeft to cropBottom). fitImageToView advances the
 * rotation, refits the ImageView matrix and resets the crop to the whole image. onTouch edits the
 * crop fields, and the overlay redraws from them while also refreshing the handle hit rectangles
 * that the next touch tests against. cropImage asks computeCropBounds to express the crop in the
 * bitmap's unrotated axes, then scales it to bitmap pixels and saves it, so a bitmap and an
 * earlier layout pass are needed first.
 */
package com.skplanet.talkplus.view.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.ImageUtils;
import com.skplanet.talkplus.util.MediaFiles;
import com.skplanet.talkplus.view.PhotoViewer.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Acts as the touch listener of its own overlay only; onTouch ignores events from any other view.
 */
public class ImageEditFragment extends Fragment implements View.OnTouchListener {

	public static final int REQUEST_CODE			 = 33;

	/**
	 * Called from onViewCreated without a null check, so it must be set before the fragment's view
	 * is created.
	 */
	private ViewReadyCallback viewReadyListener;
	/**
	 * Receives onFileSaved after cropImage writes the JPEG; must be set before cropping.
	 */
	private EditCallback resultListener;
	/**
	 * Read from the arguments and handed back unchanged through onViewReady.
	 */
	private int position;

    // 축소 비축소 스케일 계수
	private Pair<Float,Float> imageScale;

    // View들
	private View rootView;
	private ImageView imageView;
	
	/**
	 * Bitmap currently shown by applyPreview; getPreviewBitmap falls back to the source bitmap
	 * while this is null.
	 */
	private Bitmap previewBitmap;
	Matrix matrix;
	/**
	 * Shared rotation and crop-mapping state: fitImageToView advances it, computeCropBounds fills
	 * sizes and offsets, cropImage reads them and then resets the rotation.
	 */
	private RotationState rotationState;

    // 핸들들의 사각형
	private Rect heightHandleRect;
	/**
	 * These hit rectangles are refreshed only in CropOverlayView.onDraw, so hit testing uses the
	 * handle positions of the last drawn frame.
	 */
	private Rect widthHandleRect;
	private Rect sideHandleRect;

    // Flag fields
    private boolean released;
    /**
     * Set once a fixed-ratio drag has grabbed the corner handle, so the drag continues even after
     * the finger leaves the handle's rectangle; cleared on ACTION_UP.
     */
    private boolean dragging;

    // Crop 되서 사각형으로 바뀐 이미지의 4개 좌표
    float cropLeft;
    float cropRight;
    float cropTop;
    float cropBottom;

    // Shrink 된 이미지의 4가지 좌표
    float imageLeft;
    float imageRight;
    float imageTop;
    float imageBottom;

    // 드래그 오프셋
    float dragLeftOffset;
    float dragRightOffset;
    float dragTopOffset;
    float dragBottomOffset;
    
	float bitmapWidth;
	float bitmapHeight;
	/**
	 * Shown image size; layoutImage ends by setting these to the span between imageLeft/imageRight
	 * and imageTop/imageBottom, and the drag clamps use imageTop + displayHeight as the bottom
	 * bound.
	 */
	float displayWidth;
	float displayHeight;	
	
	/**
	 * Top padding of the ImageView, subtracted twice from each view dimension in layoutImage.
	 */
	float padding;
	private Bitmap bitmap;
	/**
	 * Non-null once the overlay has been added to the activity, which keeps layoutImage from
	 * adding it a second time.
	 */
	RelativeLayout.LayoutParams layoutParams;
	CropOverlayView overlayView;

	/**
	 * HANDLE_WIDTH and HANDLE_HEIGHT share their values with CropOverlayView.WIDTH_HANDLE and
	 * HEIGHT_HANDLE, which is what lets setHandleState recognise them.
	 */
	public static final int HANDLE_WIDTH = 200;
	public static final int HANDLE_CORNER = 201;
	public static final int HANDLE_MOVE = 202;
	public static final int HANDLE_HEIGHT = 100;
	/**
	 * Edge values are single bits combined with |= into touchRegion, and applyEdgeDrag clears one
	 * bit per pass; REGION_MOVE is compared whole and means the rectangle moves without resizing.
	 */
	private final int EDGE_LEFT = 1;
	private final int EDGE_RIGHT = 2;
	private final int EDGE_TOP = 4;
	private final int EDGE_BOTTOM = 8;
	private final int REGION_MOVE = 16;

	protected int cropMode;
	/**
	 * MODE_PREVIEW makes layoutImage show the overlay; MODE_NONE only recomputes the layout.
	 */
	protected static final int MODE_PREVIEW = 1;
	protected static final int MODE_NONE = 0;

	protected static final int DEFAULT_HANDLE_SIZE = 100;
	/**
	 * Smallest crop side in screen pixels for edge drags and smallest height for fixed-ratio
	 * corner drags; layoutImage scales DEFAULT_HANDLE_SIZE by shown size over bitmap size.
	 */
	int handleSize;
	
	/**
	 * Crop height divided by crop width when keepRatio is set; for example 0.5 makes the crop half
	 * as tall as it is wide.
	 */
	float aspectRatio;
	
	/**
	 * Read from the "uewRatio" argument; switches onTouch to the fixed-ratio branch and stops
	 * onDraw from drawing the width and height handles.
	 */
	boolean keepRatio;
	
	String filePath;
	
	String fileName;
	private String originalFilePath;
	String cachePath;		
	/**
	 * When set, layoutImage sizes the overlay to the parent's height instead of the whole display,
	 * and fitImageToView also queues a preview layout pass.
	 */
	private boolean forcedCrop;
	private Context context;
	private FragmentActivity activity;
	
	String tempPath;
	
	long lastTouchTime;
	boolean touchMoved;
	
	public void setViewReadyListener(ViewReadyCallback viewReadyListener) {
		this.viewReadyListener = viewReadyListener;
	}

	public void setResultListener(EditCallback resultListener)
	{
		this.resultListener = resultListener;
	}
	
	public ImageEditFragment() {
		// Holds the four corners of a unit square as x,y pairs.
		cornerCoords = new float[]{
				0, 0, 
				0, 1, 
				1, 1, 
				1, 0};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own layout parameters are not applied
		// here.
		rootView = inflater.inflate(R.layout.fragment_image_viewer, null);
		imageView = (ImageView) rootView.findViewById(R.id.img_edit_main);
		
		imageView.post(new Runnable() {
			@Override
			public void run() {				
				
			}
		});
		
		imageScale = Pair.create(1f,1f);
		// Arguments must come from newInstance; without them getArguments is null and the first
		// read throws.
		Bundle args = getArguments();
		keepRatio = args.getBoolean("uewRatio");
		aspectRatio = args.getFloat("ratio");		
		position = args.getInt("position");
		forcedCrop = args.getBoolean("forcedCrop");

		originalFilePath = args.getString("filePathOriginal");
		activity = getActivity();

		// Used in onDraw to shift the width and height handle bitmaps from the rectangle's edge
		// midpoints.
		handleOffset = DisplayUtils.dpToPx(activity, 17);

		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.imageedit_paintboard_color));
		borderPaint.setStrokeWidth(DisplayUtils.dpToPx(getActivity(), 4));

		maskPaint = new Paint();
		maskPaint.setColor(ContextCompat.getColor(getContext(),  R.color.imageedit_paint_background));
		// The overlay starts hidden and is not part of this fragment's view tree; layoutImage adds
		// it to the activity's content later.
		overlayView = new CropOverlayView(activity);
		overlayView.setVisibility(View.GONE);

		cropRect = new Rect();
		sideHandleRect = new Rect();
		heightHandleRect = new Rect();
		widthHandleRect = new Rect();
		
		overlayView.setOnTouchListener(this);		
		
		rotationState = new RotationState();
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Hands the host the current source bitmap, which is null unless setBitmap or
		// setSourceBitmap was called earlier.
		viewReadyListener.onViewReady(view, bitmap, position);
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Stores every option in the arguments bundle; onCreateView reads the ratio flag, ratio,
	 * position, forcedCrop flag and original path back from it.
	 */
	public static ImageEditFragment newInstance(int position, String filePath, String resFileName, String originalFilePath, boolean ratio, float heightWidthRatio, boolean forcedCrop) {
		ImageEditFragment fragment = new ImageEditFragment();
		Bundle args = new Bundle();
		args.putBoolean("uewRatio", ratio);
		args.putFloat("ratio", heightWidthRatio);
		args.putString("filePath", filePath);
		args.putString("filePathOriginal", originalFilePath);
		args.putString("fileName", resFileName);
		
		args.putInt("position", position);
		args.putBoolean("forcedCrop", forcedCrop);
		fragment.setArguments(args);
		return fragment;
	}
	
	public RotationState getRotationState() {
		return rotationState;
	}
	
	/**
	 * Encodes at quality 100 into memory, so the whole JPEG is held in the returned array.
	 */
	public static byte[] bitmapToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
	}

	public Bitmap decodeBitmap(byte[] jpegBytes) {
		return BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
	}
	
	/**
	 * Only the callback is passed on; fitImageToView advances the rotation by 90 degrees on every
	 * run, so each call turns the shown image.
	 */
	public void loadImage(final String fileName, final String resFileName, final ResultCallback callback) {
		fitImageToView(imageView, null, null, callback);
	}	
	
	/**
	 * Does nothing for a null bitmap; otherwise the work is posted to rootView so view sizes are
	 * known when it runs. The argument only sets bitmapWidth and bitmapHeight, while the on-screen
	 * bounds use the bitmap field and imageScale.
	 */
	public void layoutImage(final Bitmap bitmap, final int cropMode) {
		if(bitmap != null) {
			rootView.post(new Runnable() {
	            @Override
	            public void run() {
						
						if(imageView != null) {
							try {
								
								if(bitmap != null) {
									bitmapWidth = bitmap.getWidth();
									bitmapHeight = bitmap.getHeight();
								}
								
								padding = imageView.getPaddingTop();
								
								// View sizes exclude padding on both sides, but only the top
								// padding is read.
								viewWidth = imageView.getWidth() - (int) (2 * padding);
								viewHeight = imageView.getHeight() - (int) (2 * padding);
								
								int[] location = new int[2];
								imageView.getLocationOnScreen(location);
								displayWidth = viewWidth;
								displayHeight = viewHeight;
									
								// The overlay is added at most once: the forced-crop size is the
								// display width by the parent's height, otherwise the whole
								// display.
								if (forcedCrop && layoutParams == null) {				
									layoutParams = new RelativeLayout.LayoutParams(((WindowManager)activity.getSystemService("window")).getDefaultDisplay().getWidth(), ((RelativeLayout)imageView.getParent()).getHeight());
									activity.addContentView(overlayView, layoutParams);
								}
								
								if(layoutParams == null) {
									layoutParams = new RelativeLayout.LayoutParams(((WindowManager)activity.getSystemService("window")).getDefaultDisplay().getWidth(), ((WindowManager)activity.getSystemService("window")).getDefaultDisplay().getHeight());
									activity.addContentView(overlayView, layoutParams);
								}
								
								if(bitmap == null) {
	
								}
								else if (bitmapHeight > viewHeight || bitmapWidth > viewWidth) {
									// Scales by the larger of the two ratios so the whole bitmap
									// fits. Example: bitmap 2000x1000 in a 1000x800 view gives
									// 1.25 against 2, so width fills: displayWidth 1000,
									// displayHeight 500.
									if ((bitmapHeight / viewHeight) >= (bitmapWidth / viewWidth)) {								
										displayWidth = bitmapWidth * (viewHeight / bitmapHeight);
										displayHeight = viewHeight;
									}
									else {
										displayHeight = bitmapHeight * (viewWidth / bitmapWidth);
										displayWidth = viewWidth;
									}
								}
								else if (bitmapHeight < viewHeight || bitmapWidth < viewWidth) {
									// A smaller bitmap is scaled up by the same rule until one
									// side meets the view edge.
									if ((bitmapHeight / viewHeight) >= (bitmapWidth / viewWidth)) {								
										displayWidth = bitmapWidth * (viewHeight / bitmapHeight);
										displayHeight = viewHeight;
									}
									else {
										displayHeight = bitmapHeight * (viewWidth / bitmapWidth);
										displayWidth = viewWidth;
									}
								}

								// Handle size follows the longer bitmap side; with the example
								// above, 1000 / 2000 * 100 rounds up to 50 pixels.
								if (bitmapWidth > bitmapHeight)
									handleSize = (int) Math.ceil((displayWidth / bitmapWidth) * DEFAULT_HANDLE_SIZE);
								else 
									handleSize = (int) Math.ceil((displayHeight / bitmapHeight) * DEFAULT_HANDLE_SIZE);
	
								// Clamped so the minimum crop size never exceeds the shown image.
								if (handleSize > displayHeight)
									handleSize = (int) displayHeight;
								
								if (handleSize > displayWidth)
									handleSize = (int) displayWidth;
								
								View parentView = ((View)imageView.getParent());
								
								// 이미지 영역은 파라미터가 아닌 현재 원본 비트맵 기준으로 계산
								if (rotationState.getRotation() == 90 ||
										rotationState.getRotation() == 270) {
									// For 90 and 270 degrees the bitmap's height spans the screen
									// width and its width the screen height, each scaled and
									// centred in the parent.
									imageLeft = (((RelativeLayout)imageView.getParent()).getWidth() - (imageScale.first) * ImageEditFragment.this.bitmap.getHeight()) / 2;
									imageRight = (((RelativeLayout)imageView.getParent()).getWidth() + (imageScale.first) * ImageEditFragment.this.bitmap.getHeight()) / 2;
									imageTop = (((RelativeLayout)imageView.getParent()).getHeight() - (imageScale.second) * ImageEditFragment.this.bitmap.getWidth()) / 2;
									imageBottom = (((RelativeLayout)imageView.getParent()).getHeight() + (imageScale.second) * ImageEditFragment.this.bitmap.getWidth()) / 2;									
								}
								else {
									imageLeft = (((RelativeLayout)imageView.getParent()).getWidth() - (imageScale.first) * ImageEditFragment.this.bitmap.getWidth()) / 2;
									imageRight = (((RelativeLayout)imageView.getParent()).getWidth() + (imageScale.first) * ImageEditFragment.this.bitmap.getWidth()) / 2;
									imageTop = (((RelativeLayout)imageView.getParent()).getHeight() - (imageScale.second) * ImageEditFragment.this.bitmap.getHeight()) / 2;
									imageBottom = (((RelativeLayout)imageView.getParent()).getHeight() + (imageScale.second) * ImageEditFragment.this.bitmap.getHeight()) / 2;
								}
								// Left, Top, Right, Bottom
								
								cropLeft = imageLeft;
								cropRight = imageRight;
								cropTop = imageTop;
								cropBottom = imageBottom;
	
								// These overwrite the earlier displayWidth/displayHeight, whose
								// values were used only to size the handles.
								displayWidth = (imageRight - imageLeft);
								displayHeight = (imageBottom - imageTop);								
								
								// With a fixed ratio the crop is centred and as large as fits.
								// Example: image 800x600 on screen with aspectRatio 1 gives 800 >=
								// 600, so the crop spans the full height, is 600 wide and sits 100
								// in from each side.
								if (keepRatio){
									if ((displayWidth * aspectRatio) >= displayHeight) {
										cropTop = (imageTop);
										cropBottom = (imageBottom);
										cropLeft = ((imageLeft + imageRight) / 2) - ((displayHeight) / (2 * aspectRatio));
										cropRight = ((imageLeft + imageRight) / 2) + ((displayHeight) / (2 * aspectRatio));
									}
									else {
										cropLeft = (imageLeft);
										cropRight = (imageRight);
										cropTop = ((imageTop + imageBottom) / 2) - (displayWidth * aspectRatio / 2);
										cropBottom = ((imageTop + imageBottom) / 2) + (displayWidth * aspectRatio / 2);
									}
								}
								// Only preview mode makes the overlay visible; other modes leave
								// its visibility as it was.
								if(overlayView != null && cropMode == MODE_PREVIEW) {
									overlayView.invalidate();
									overlayView.setVisibility(View.VISIBLE);
								}
								
							} catch (Exception e) {
								// Any failure, such as a parent that is not a RelativeLayout or a
								// null bitmap field, is printed and leaves the fields partly
								// updated.
								e.printStackTrace();
							}
						}			
					}
	        });
		}
	}
	
	/**
	 * Truncates the crop edges to ints; Rect.contains counts the left and top edges as inside and
	 * the right and bottom edges as outside.
	 */
	public boolean isInsideCrop(int x, int y) {
		cropRect.set((int) cropLeft, (int) cropTop, (int) cropRight, (int) cropBottom);
		return cropRect.contains(x, y);
	}
	
	/**
	 * Stores the context and path, then lays out the current bitmap in preview mode; the callback
	 * is not used.
	 */
	public void setupEditor(Context context, String filePath, final ResultCallback callback) {
		this.context = context;
		this.filePath = filePath;
		layoutImage(bitmap, MODE_PREVIEW);
	}
	
	/**
	 * Callback method from {@link View.OnTouchListener}
	 * <p/>
	 * This method allows the crop rectangle to be dragged around the screen.
	 *
	 * @param v the View that the touch event has occurred on
	 * @param event the MotionEvent object containing full information about
	 * the event
	 * @return true if the event was handled, false if the event should
	 * be handled by a different listener
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		
		// Only overlay events are handled; ACTION_CANCEL and any other action fall through to
		// false.
		if(v == overlayView) {
			if (action == MotionEvent.ACTION_DOWN) {				
					
				// The hit region is fixed at ACTION_DOWN and stays in touchRegion for the whole
				// gesture.
				touchRegion = hitTestRegion(x, y);
				if(touchRegion == REGION_MOVE) {
					// Offsets from the finger to each edge let the rectangle keep its size while
					// following the finger. Example: cropLeft 100 touched at x 150 stores -50, so
					// a move to x 300 puts cropLeft at 250.
					dragLeftOffset = cropLeft - x;
					dragRightOffset = cropRight - x;
					dragTopOffset = cropTop - y;
					dragBottomOffset = cropBottom - y;
				}
				return true;
			}
			else if (action == MotionEvent.ACTION_MOVE) {
				
				if (!keepRatio) {
					if (touchRegion == REGION_MOVE)
						dragCropRect(x, y);
					else {					
						// Grabbing the corner handle adds the top and right bits to touchRegion;
						// they persist until the next ACTION_DOWN, so later moves keep resizing
						// that corner.
						if (sideHandleRect.contains((int) x, (int) y) || dragging) {
							overlayView.setHandleState(CropOverlayView.HANDLE_SIDES, true);
							// The side handle moves the top and right edges
							touchRegion |= EDGE_TOP;
							touchRegion |= EDGE_RIGHT;
							
						}
						// With touchRegion 0 and no corner handle touched, applyEdgeDrag changes
						// nothing.
						applyEdgeDrag(x, y, touchRegion);
					}
				}
				else {
					// Fixed ratio: only whole-rectangle moves and the corner handle act; edge
					// regions from hitTestRegion are ignored in this branch.
					if (!sideHandleRect.contains((int) x, (int) y) && !dragging) {
						if (touchRegion == REGION_MOVE) {
							// Same clamping as dragCropRect, written out inline: the rectangle
							// keeps its size and stops at the image's edges.
							if ((dragRightOffset + x <= imageRight) && (dragLeftOffset + x >= imageLeft)){
								cropLeft = dragLeftOffset + x;
								cropRight = dragRightOffset + x;
							}
							else if (dragRightOffset + x > imageRight) {
								cropLeft = imageRight - dragRightOffset + dragLeftOffset;
								cropRight = imageRight;
							}
							else if (dragLeftOffset + x < imageLeft) {
								cropLeft = imageLeft;
								cropRight = imageLeft - dragLeftOffset + dragRightOffset;
							}
							if ((dragBottomOffset + y <= imageTop + displayHeight) && (dragTopOffset + y >= imageTop)){
								cropTop = dragTopOffset + y;
								cropBottom = dragBottomOffset + y;
							}
							else if (dragBottomOffset + y > imageTop + displayHeight) {
								cropTop = imageTop + displayHeight - dragBottomOffset + dragTopOffset;
								cropBottom = imageTop + displayHeight;
							}
							else if (dragTopOffset + y < imageTop) {
								cropTop = imageTop;
								cropBottom = imageTop - dragTopOffset + dragBottomOffset;
							}
						}
					}
					else {
						dragging = true;
						overlayView.setHandleState(CropOverlayView.HANDLE_SIDES, true);
							// The finger's y sets the top, the right follows as cropLeft + height
							// / aspectRatio, and the bottom-left corner stays fixed. Example:
							// cropLeft 100, cropBottom 500, aspectRatio 1 and y 200 give cropTop
							// 200 and cropRight 400 if that is within imageRight. The first case
							// needs the top at least handleSize above the bottom; past imageTop
							// the top pins there, and past imageRight the right pins there and the
							// top is recomputed from the width.
							if (y >= imageTop && y <= cropBottom - handleSize && imageRight >= cropLeft + ((cropBottom - y) / aspectRatio)) {
								cropTop = y;
								cropRight = cropLeft + ((cropBottom - cropTop) / aspectRatio);
							}
							else if (y < imageTop && imageRight >= cropLeft + ((cropBottom - y) / aspectRatio)){
								cropTop = imageTop;
								cropRight = cropLeft + ((cropBottom - cropTop) / aspectRatio);
							}
							else if (y >= imageTop && imageRight < cropLeft + ((cropBottom - y) / aspectRatio)) {
								cropRight = imageRight;
								cropTop =  cropBottom - ((cropRight - cropLeft) * aspectRatio);
							}
					}
					
				}
				
				// Each move redraws, which also refreshes the handle hit rectangles.
				overlayView.invalidate();
				return true;
			}
			else if (action == MotionEvent.ACTION_UP) {
				// Releasing resets all three handle images to their normal state and ends any
				// corner drag.
				dragging = false;				
				overlayView.setHandleState(HANDLE_HEIGHT, false);
				overlayView.setHandleState(HANDLE_WIDTH, false);
				overlayView.setHandleState(CropOverlayView.HANDLE_SIDES, false);
				overlayView.invalidate();
				return true;
			}	            
		}
		return false;
	}


	/**
	 * Method which decides the dragging mode to use based on the location
	 * of a touch event's x,y coordinates.
	 *
	 * @param x x-coordinate of the touch event
	 * @param y y-coordinate of the touch event
	 * @return a value indicating which part of the crop rectangle was hit:<br/>
	 * <li/>{@link #EDGE_BOTTOM} 8: height handle (bottom side)
	 * <li/>{@link #EDGE_LEFT} 1: width handle (left side)
	 * <li/>{@link #REGION_MOVE} 16: inside the crop rectangle
	 * <li/>0: nothing
	 */

	public int hitTestRegion(float x, float y) {
		
		// Order matters: the height handle wins over the width handle and both win over the inside
		// test, so touching a handle that overlaps the rectangle resizes instead of moving. The
		// inside test is strict, so a touch exactly on an edge returns 0.
		if (heightHandleRect.contains((int) x, (int)y)) {			
			overlayView.setHandleState(HANDLE_HEIGHT, true);
			return EDGE_BOTTOM;
		}
		else if (widthHandleRect.contains((int) x, (int) y)) {
			overlayView.setHandleState(HANDLE_WIDTH, true);
			return EDGE_LEFT;
		}
		else if (x < cropRight && x > cropLeft && y < cropBottom && y > cropTop)
			return REGION_MOVE;
		
		return 0;
	}

	
	/**
	 * True when left and right are less than 50 pixels apart and pixelValue lies within the crop's
	 * span widened by 50 on each side: top to bottom for the left and right edges, left to right
	 * for the top and bottom edges. Any other edge value leaves nearHeight false, so the result is
	 * false.
	 */
	public boolean isNearEdge(float edge, float left, float right, float pixelValue) {
		
		boolean nearWidth = ((Math.abs(left - right) < 50) ? true : false);
		boolean nearHeight = false;
		switch ((int) edge) {
		case EDGE_LEFT:
			nearHeight = ((pixelValue > (cropTop - 50)) && (pixelValue < (cropBottom + 50)) ? true : false);
			break;
		case EDGE_RIGHT:
			nearHeight = ((pixelValue > (cropTop - 50)) && (pixelValue < (cropBottom + 50)) ? true : false);
			break;
		case EDGE_TOP:
			nearHeight = ((pixelValue > (cropLeft - 50)) && (pixelValue < (cropRight + 50)) ? true : false);
			break;
		case EDGE_BOTTOM:
			nearHeight = ((pixelValue > (cropLeft - 50)) && (pixelValue < (cropRight + 50)) ? true : false);
			break;
		default:
			break;
		}		
		if (nearWidth && nearHeight)
			return true;
		
		return false;
	}
	
	/**
	 * Hit result from ACTION_DOWN, possibly with the top and right bits added during a corner
	 * drag.
	 */
	int touchRegion;

	/**
	 * Method which adjusts the crop window dimensions during dragging estimated
	 * x,y touch location.
	 *
	 * @param x x-coordinate of the move event
	 * @param y y-coordinate of the move event
	 */
	private void applyEdgeDrag(float x, float y, int edge) {

		float newValue = 0;
		float minimun = 0;
		float maximum = 0;
		
		// Each pass takes the first set bit in the order left, right, top, bottom, clamps the
		// finger position to that edge's limits and clears the bit, so the loop ends once edge is
		// 0. Example: edge 6 (top and right) moves the right edge first, then the top.
		while (edge != 0) {
			if ((edge & EDGE_LEFT) != 0) {
				newValue = x;
				minimun = imageLeft;
				// Limits keep at least handleSize between opposite edges and keep each edge on the
				// image. Example: cropLeft 100, handleSize 50 and x 120 put cropRight at 150.
				maximum = cropRight - handleSize;
			}
			else if ((edge & EDGE_RIGHT) != 0) {
				newValue = x;
				minimun = cropLeft + handleSize;
				maximum = imageRight;
			}
			else if ((edge & EDGE_TOP) != 0) {
				newValue = y;
				minimun = imageTop;
				maximum = cropBottom - handleSize;
			}
			else if ((edge & EDGE_BOTTOM) != 0) {
				newValue = y;
				minimun = cropTop + handleSize;
				maximum = imageTop + displayHeight;
			}
			
			if (newValue < minimun)
				newValue = minimun;
			else if (newValue > maximum)
				newValue = maximum;
			
			if ((edge & EDGE_LEFT) != 0) {
				cropLeft = newValue;
				edge &= ~EDGE_LEFT;
			} 
			else if ((edge & EDGE_RIGHT) != 0) {
				cropRight = newValue;
				edge &= ~EDGE_RIGHT;
			}
			else if ((edge & EDGE_TOP) != 0) {
				cropTop = newValue;
				edge &= ~EDGE_TOP;
			}
			else if ((edge & EDGE_BOTTOM) != 0) {
				cropBottom = newValue;
				edge &= ~EDGE_BOTTOM;
			}
		
		}
	}

	/**
	 * Moves all four edges by the stored finger offsets, then slides the rectangle back onto the
	 * image without changing its size. Example: imageRight 900, width 200 and a finger that puts
	 * cropRight at 950 give cropRight 900 and cropLeft 700.
	 */
	private void dragCropRect(float x, float y) {

		float left = cropLeft = dragLeftOffset + x;
		float right = cropRight = dragRightOffset + x;
		float top = cropTop = dragTopOffset + y;
		float bottom = cropBottom = dragBottomOffset + y;
		
		if (right > imageRight) {
			cropLeft = imageRight - dragRightOffset + dragLeftOffset;
			cropRight = imageRight;
		}
		else if (left < imageLeft) {
			cropLeft = imageLeft;
			cropRight = imageLeft - dragLeftOffset + dragRightOffset;
		}
		
		// The bottom limit imageTop + displayHeight equals imageBottom after layoutImage.
		if (bottom > imageTop + displayHeight) {
			cropTop = imageTop + displayHeight - dragBottomOffset + dragTopOffset;
			cropBottom = imageTop + displayHeight;
		}
		else if (top < imageTop) {
			cropTop = imageTop;
			cropBottom = imageTop - dragTopOffset + dragBottomOffset;
		}
	}

	/**
	 * INVISIBLE keeps the overlay's place in the layout; cropImage hides it with GONE instead.
	 */
	public void hideOverlay() {
		overlayView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Hides the overlay and posts the crop to the ImageView's queue. Needs bitmapWidth and
	 * bitmapHeight from an earlier layoutImage, plus fileName and both listeners; a null result
	 * from computeCropBounds ends the run without any callback.
	 */
	public void cropImage(final Context context, final ResultCallback callback, final boolean forClonedImage) {
		this.context = context;
		overlayView.setVisibility(View.GONE);

		imageView.post(new Runnable() {
			public void run() {
				
				RectF rect = computeCropBounds();
				if(rect != null) {
					
					// Screen distances are scaled to bitmap pixels by bitmap size over shown size.
					// Example: bitmapWidth 2000, shown width 1000 and a left 250 past offsetX give
					// x 500.
					int x = (int) (bitmapWidth * ((rect.left - rotationState.getOffsetX()) / rotationState.getImageWidth()));
					int y = (int) (bitmapHeight * ((rect.top - rotationState.getOffsetY()) / rotationState.getImageHeight()));
					int cropWidth = (int) (bitmapWidth * (Math.abs(rect.right - rect.left) / rotationState.getImageWidth()));
					int cropHeight = (int) (bitmapHeight * (Math.abs(rect.bottom - rect.top) / rotationState.getImageHeight()));
					
					// An overflowing size is widened to the full bitmap here and trimmed back in
					// computeCropRect. Example: x 500 with width 1600 becomes 2000, then 2000 -
					// 500 = 1500.
					if (x + cropWidth > bitmapWidth)
						cropWidth = (int) (bitmapWidth);
	            	
					if (y + cropHeight > bitmapHeight)
						cropHeight = (int) (bitmapHeight);
					
					try {						
		            	Matrix matrix = new Matrix();
		            	// The current rotation is applied to the cut region in the same
		            	// createBitmap call, with filtering.
		            	matrix.setRotate(rotationState.getRotation());
		            	
						Rect cropRect = computeCropRect(bitmapWidth, bitmapHeight, x, y, cropWidth, cropHeight);			
						
						// computeCropRect puts width and height in right and bottom, matching
						// createBitmap's x, y, width, height order.
						Bitmap result = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.right, cropRect.bottom, matrix, true);		            	
						
						// For a cloned image the old source is recycled and the ImageView
						// reference dropped; createBitmap can return the source itself, hence the
						// identity check.
						if (forClonedImage) {
							if (bitmap != result) {
								bitmap.recycle();
							}
							imageView = null;
						}
						bitmap = result;

						// The JPEG goes to the crop temp directory and onFileSaved gets that path;
						// the rotation is then reset because the new bitmap already carries it.
						ImageUtils.saveJpeg(bitmap, MediaFiles.getCropTempDir() + fileName);
						resultListener.onFileSaved(MediaFiles.getCropTempDir() + fileName, fileName);
						rotationState.resetRotation();
						// The caller's callback gets code 1 and a path built on the copy directory
						// with the same file name.
						callback.onResult(1, MediaFiles.getCropCopy2Dir() + fileName, null);
	
		            }	            
		            catch (OutOfMemoryError e) {
		            	// On OutOfMemoryError nothing is saved and the callback gets 0.
		            	callback.onResult(0, null, null);
		            	System.gc();		            	
		            }
		            
		            cropping = false;
				}
			}
        });	
	}

	// right/bottom 에는 잘라낼 너비/높이가 들어간다
	private Rect computeCropRect(float bitmapWidth2, float bitmapHeight2, int x, int y, int CropWidth, int cropHeight) {
		// Negative starts clamp to 0 and the size is trimmed to end at the bitmap edge. Example:
		// bitmap width 1000, x 800 and width 300 give left 800 and right 200.
		Rect rect = new Rect();

		if(x < 0) 						// Horizontal Crop
			rect.left = 0;
		else
			rect.left = x;
		if(x + CropWidth > (int)bitmapWidth2)
			rect.right = (int)bitmapWidth2 - rect.left;
		else
			rect.right = CropWidth;
	
		if(y < 0)						// Vertical Crop
			rect.top  = 0;
		else
			rect.top = y;
		if(y + cropHeight > (int)bitmapHeight2)
			rect.bottom = (int)bitmapHeight2 - rect.top;
		else
			rect.bottom = cropHeight;
		
		return rect;
	}

	/**
	 * Rebuilds the ImageView matrix for the current rotation without advancing it: fit the bitmap,
	 * with sides swapped at 90 and 270 degrees, into the view from the top-left, record the scale
	 * in imageScale, centre the unrotated bitmap, then rotate about the view's centre.
	 */
	private void updateImageMatrix() {
		
		Matrix matrix = new Matrix();

		int width = bitmap.getWidth();
        int height = bitmap.getHeight();    
        
        int to_width = imageView.getWidth();
        int to_height = imageView.getHeight();
        
        RectF toRect = new RectF(0, 0, to_width, to_height);
        RectF fromRect;
		
        if (rotationState.getRotation() == 90 ||
			rotationState.getRotation() == 270)
			// Calc by degree
			fromRect = new RectF(0, 0, height, width);
        else
        	fromRect = new RectF(0, 0, width, height);
        
        float fromRatio = (fromRect.right < toRect.right) ? (fromRect.right / toRect.right) : (toRect.right / fromRect.right);
        float toRatio = (fromRect.bottom < toRect.bottom) ? (fromRect.bottom / toRect.bottom) : (toRect.bottom / fromRect.bottom);

	    // ScaleToFit.START keeps the aspect ratio, so both scale entries read back below are
	    // equal.
	    matrix.setRectToRect(fromRect, toRect, Matrix.ScaleToFit.START);

        float[] f = new float[9];
        matrix.getValues(f);
        imageScale = Pair.create(f[Matrix.MSCALE_X], f[Matrix.MSCALE_Y]);
        
        // The translation uses the unrotated size so that rotating about the view centre keeps the
        // image centred. Example: view 1000x800, bitmap 2000x1000 at 0 degrees: scale 0.5, scaled
        // size 1000x500, translation (0, 150).
        matrix.postTranslate(imageView.getWidth() / 2 - imageScale.first * width / 2.0f, imageView.getHeight() / 2 - imageScale.second * height / 2.0f);
        matrix.postRotate(rotationState.getRotation(), imageView.getWidth() / 2, imageView.getHeight() / 2);
        imageView.setImageMatrix(matrix);
	}

	/**
	 * Returns null without an ImageView or bitmap. Records the shown image size in RotationState,
	 * swapped at 90 and 270 degrees so it lines up with the bitmap's own width and height, then
	 * expresses the crop in those unrotated axes.
	 */
	private RectF computeCropBounds() {
		RectF rectff = null;
		
		if(imageView != null && bitmap != null) {
			rectff = new RectF();

			if (rotationState.getRotation() == 90 ||
		    	rotationState.getRotation() == 270) {
					float imageLeft = (((RelativeLayout)imageView.getParent()).getWidth() - (imageScale.first) * bitmap.getHeight()) / 2;
					float imageRight = (((RelativeLayout)imageView.getParent()).getWidth() + (imageScale.first) * bitmap.getHeight()) / 2;
					float imageTop = (((RelativeLayout)imageView.getParent()).getHeight() - (imageScale.second) * bitmap.getWidth()) / 2;
					float imageBottom = (((RelativeLayout)imageView.getParent()).getHeight() + (imageScale.second) * bitmap.getWidth()) / 2;			
		
					// 회전된 상태에서는 가로/세로가 바뀐다
					rotationState.setImageWidth(imageBottom - imageTop);
					rotationState.setImageHeight(imageRight - imageLeft);
		
			}
			else {
				float imageLeft = (((RelativeLayout)imageView.getParent()).getWidth() - (imageScale.first) * bitmap.getWidth()) / 2;
				float imageRight = (((RelativeLayout)imageView.getParent()).getWidth() + (imageScale.first) * bitmap.getWidth()) / 2;
				float imageTop = (((RelativeLayout)imageView.getParent()).getHeight() - (imageScale.second) * bitmap.getHeight()) / 2;
				float imageBottom = (((RelativeLayout)imageView.getParent()).getHeight() + (imageScale.second) * bitmap.getHeight()) / 2;			
		
				rotationState.setImageWidth(imageRight - imageLeft);
				rotationState.setImageHeight(imageBottom - imageTop);
		
			}
		
			// The cases read the imageLeft/imageTop/imageRight/imageBottom fields from
			// layoutImage, since the locals above ended with their blocks. Each case mirrors the
			// crop against the image edges that the rotation moved and stores the mapped origin in
			// offsetX and offsetY for cropImage. Example at 180 degrees: imageRight 900 and
			// cropRight 800 give a left of 100 with zero offset.
			switch (rotationState.getRotation()) {
			case 0:
				rectff.set(cropLeft, cropTop, cropRight, cropBottom);
				rotationState.setOffsetX(imageLeft);
				rotationState.setOffsetY(imageTop);
				break;
			case 90:
				rectff.set(cropTop, imageRight - cropRight, cropBottom, imageRight - cropLeft);
				rotationState.setOffsetX(imageTop);
				rotationState.setOffsetY(0);
				break;
			case 180:
				rectff.set(imageRight - cropRight, imageBottom - cropBottom, imageRight - cropLeft, imageBottom - cropTop);
				rotationState.setOffsetX(0);
				rotationState.setOffsetY(0);
				break;
			case 270:
				rectff.set(imageBottom - cropBottom, cropLeft, imageBottom - cropTop, cropRight );								
				rotationState.setOffsetX(0);
				rotationState.setOffsetY(imageLeft);
				break;
			default:
				break;
			}
		}
		else
			rectff = null;
        
		return rectff;
	}
	
	/**
	 * Rotation changes only through rotateClockwise and resetRotation, stepping through 0, 90, 180
	 * and 270; the image size and offsets are screen values written by computeCropBounds.
	 */
	public class RotationState {
		private int rotation = 0;
		private boolean rotated = false;
		private float imageWidth = 0.0f;
		private float imageHeight = 0.0f;
		private float offsetX = 0.0f, offsetY = 0.0f;
		public int getRotation() {
			return rotation;
		}
		
		public void rotateClockwise() {
			rotation += 90;
			if (rotation == 360)
				rotation = 0;
			rotated = true;
		}
		
		public void resetRotation() {
			rotation = 0;
			rotated = false;
		}		
		public float getImageWidth() {
			return imageWidth;
		}
		public void setImageWidth(float imageWidth) {
			this.imageWidth = imageWidth;
		}
		
		public float getImageHeight() {
			return imageHeight;
		}
		
		public void setImageHeight(float imageHeight) {
			this.imageHeight = imageHeight;
		}
		public void setOffsetX(float offsetX) {
			this.offsetX = offsetX;
		}
		
		public void setOffsetY(float offsetY) {
			this.offsetY = offsetY;
		}
		
		public float getOffsetX() {
			return offsetX;
		}
		
		public float getOffsetY() {
			return offsetY;
		}
	}

	/**
	 * Frees both bitmaps and removes the overlay from the activity content it was added to, since
	 * it is not part of the fragment's own view.
	 */
	@Override
	public void onDestroy() {						
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		
		if (previewBitmap != null && !previewBitmap.isRecycled())
			previewBitmap.recycle();
		
		bitmap = null;
		previewBitmap = null;
		if (overlayView != null && overlayView.getParent() != null)
			((ViewGroup) overlayView.getParent()).removeView(overlayView);
		super.onDestroy();
	}
	
	int viewWidth;
	int viewHeight;
	
	Paint borderPaint;
	Paint maskPaint;
			
	private int handleOffset;
	float[] cornerCoords;
	private Rect cropRect;
	
	/**
	 * Draws the dimmed area, border and handles from the fragment's crop and image fields, and
	 * while drawing stores the handle hit rectangles that hitTestRegion and onTouch test.
	 */
	private class CropOverlayView extends View {

		private static final int WIDTH_HANDLE = 200;
		private static final int HEIGHT_HANDLE = 100;
		/**
		 * HANDLE_SIDES is the top-right corner handle; the other two values match the fragment's
		 * HANDLE_ constants.
		 */
		private static final int HANDLE_SIDES = 300;
		private Rect borderRect = new Rect();
		private BitmapFactory.Options options;
		private Bitmap heightHandleBitmap;
		private Bitmap widthHandleBitmap;
		private Bitmap sideHandleBitmap;
		
		public CropOverlayView(Context context) {
			super(context);
			
			setFocusable(true);
			setFocusableInTouchMode(true);
			
			options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			heightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_height_picture_n);
			widthHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_width_picture_n);
			sideHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_sides_picture_n);
			
		}

		/**
		 * Decodes a fresh pressed or normal bitmap on each call and ignores unknown handle values;
		 * the change shows on the next draw.
		 */
		public void setHandleState(int handle, boolean state) {
			if (handle == HEIGHT_HANDLE)
				heightHandleBitmap = BitmapFactory.decodeResource(getResources(), state ? R.drawable.btn_height_picture_p : R.drawable.btn_height_picture_n);
			else if (handle == WIDTH_HANDLE)
				widthHandleBitmap = BitmapFactory.decodeResource(getResources(), state ? R.drawable.btn_width_picture_p : R.drawable.btn_width_picture_n);
			else if (handle == HANDLE_SIDES)
				sideHandleBitmap = BitmapFactory.decodeResource(getResources(), state ? R.drawable.btn_sides_picture_p : R.drawable.btn_sides_picture_n);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// - Window border - //
			borderRect.set((int) cropLeft, (int) cropTop, (int) cropRight, (int) cropBottom);

			// Mask outside the crop rectangle
			canvas.drawRect(imageLeft, imageTop, cropLeft, imageBottom, maskPaint);
            // Left and right strips cover the full image height, top and bottom strips only lie
            // between the crop's sides, so no area is dimmed twice.
            canvas.drawRect(cropRight, imageTop, imageRight, imageBottom, maskPaint);
            canvas.drawRect(cropLeft, imageTop, cropRight, cropTop, maskPaint);
            canvas.drawRect(cropLeft, cropBottom, cropRight, imageBottom, maskPaint);
			
            canvas.drawRect(borderRect, borderPaint);
            // The corner handle is centred on the crop's top-right corner.
            canvas.drawBitmap(sideHandleBitmap, cropRight - sideHandleBitmap.getWidth() / 2, cropTop - sideHandleBitmap.getHeight() / 2, null);
            
            // Hit rectangles are the handle bitmap centred on the midpoint of the bottom and left
            // edges, grown by 5 pixels on every side.
            heightHandleRect.set((int)((cropLeft + cropRight) / 2) - heightHandleBitmap.getWidth() / 2 - 5, (int)cropBottom - heightHandleBitmap.getHeight() / 2 - 5, 
            		(int)((cropLeft + cropRight) / 2 + heightHandleBitmap.getWidth() / 2) + 5, (int)(cropBottom + heightHandleBitmap.getHeight() / 2) + 5);
            widthHandleRect.set((int)cropLeft - widthHandleBitmap.getWidth() / 2 - 5, (int)((cropTop + cropBottom) / 2) - widthHandleBitmap.getHeight() / 2 - 5, 
            		(int)(cropLeft + widthHandleBitmap.getWidth() / 2) + 5, (int)((cropTop + cropBottom) / 2) + widthHandleBitmap.getHeight() / 2 + 5);
            
            // With a fixed ratio the edge handles are not drawn, though their hit rectangles are
            // still updated above.
            if (!keepRatio) {            
            	canvas.drawBitmap(heightHandleBitmap, (cropRight + cropLeft) / 2 - handleOffset, cropBottom - (heightHandleBitmap.getHeight() / 2), null);
            	canvas.drawBitmap(widthHandleBitmap, cropLeft - (widthHandleBitmap.getWidth() / 2), (cropBottom + cropTop) / 2 - handleOffset, null);
            }
            
            int x = ((int) (cropRight - (sideHandleBitmap.getWidth() / 2)));
            int y = ((int) (cropTop - (sideHandleBitmap.getHeight() / 2)));
            int width = sideHandleBitmap.getWidth();
            int height = sideHandleBitmap.getHeight();
            // The corner hit rectangle equals the drawn bitmap's bounds, with no extra margin.
            sideHandleRect.set(x, y, x + width, y + height);
		}
		
	}
	
	boolean cropping = false;
	
	/**
	 * onFileSaved is the only method this class calls.
	 */
	public interface EditCallback {
		public void onEditResult(int result, Bitmap resultBitmap);
		public void onCancel();
		public void onFileSaved(String path, String fileName);
	}

	public interface ViewReadyCallback {
		public void onViewReady(View view, Bitmap bitmap, int position);
	}
	
	/**
	 * Looks up View.setLayerType by reflection and applies the type to each view with a null
	 * Paint; any exception is printed and stops the remaining views.
	 */
	public static void setViewLayerType(int type, View... views) {
		try {
			Method setLayerTypeMethod = View.class.getMethod("setLayerType", int.class, Paint.class);
			for (View v : views) {
				setLayerTypeMethod.invoke(v, type, null);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing for a null view. The posted run turns the rotation a further 90 degrees, refits
	 * the matrix as updateImageMatrix does, resets the crop to the whole rotated image and reports
	 * 1, or 0 on OutOfMemoryError.
	 */
	public void fitImageToView(final ImageView view, final String cloneFileName, final String originalFileName, final ResultCallback callback) {
		if(view != null) {
			view.post(new Runnable() {
				public void run() {
					
					try {
					Matrix matrix = new Matrix();
					
					rotationState.rotateClockwise();

					int width = bitmap.getWidth();
			        int height = bitmap.getHeight();    
			        
			        int to_width = view.getWidth();
			        int to_height = view.getHeight();
			        
			        RectF toRect = new RectF(0, 0, to_width, to_height);
			        RectF fromRect;
					
			        if (rotationState.getRotation() == 90 ||
						rotationState.getRotation() == 270)
						// Calc by degree
						fromRect = new RectF(0, 0, height, width);
			        else
			        	fromRect = new RectF(0, 0, width, height);
			        
			        float fromRatio = (fromRect.right < toRect.right) ? (fromRect.right / toRect.right) : (toRect.right / fromRect.right);
			        float toRatio = (fromRect.bottom < toRect.bottom) ? (fromRect.bottom / toRect.bottom) : (toRect.bottom / fromRect.bottom);
		            
		            matrix.setRectToRect(fromRect, toRect, Matrix.ScaleToFit.START);

			        float[] f = new float[9];
			        matrix.getValues(f);
			        imageScale = Pair.create(f[Matrix.MSCALE_X], f[Matrix.MSCALE_Y]);
			        
			        matrix.postTranslate(view.getWidth() / 2 - imageScale.first * width / 2.0f, view.getHeight() / 2 - imageScale.second * height / 2.0f);
			        matrix.postRotate(rotationState.getRotation(), view.getWidth() / 2, view.getHeight() / 2);
			        
			        view.setImageMatrix(matrix);
		            if (rotationState.getRotation() == 90 ||
							rotationState.getRotation() == 270) {
		            	cropLeft = (view.getWidth() - ((float)imageScale.first) * bitmap.getHeight()) / 2.0f;
		            	cropRight = cropLeft + ((float)imageScale.first) * bitmap.getHeight();
		            	// The top is found from the integer half of the view height, while the
		            	// left halves in float.
		            	cropTop = (view.getHeight() / 2) - ((float)imageScale.second) * bitmap.getWidth() / 2.0f;
						cropBottom = cropTop + ((float)imageScale.second) * bitmap.getWidth();
		            }
		            else {
		            	cropLeft = (view.getWidth() - ((float)imageScale.first) * bitmap.getWidth()) / 2.0f;
		            	cropRight = cropLeft + ((float)imageScale.first) * bitmap.getWidth();
		            	cropTop = (view.getHeight() / 2) - ((float)imageScale.second) * bitmap.getHeight() / 2.0f;
						cropBottom = cropTop + ((float)imageScale.second) * bitmap.getHeight();
		            }
					
					callback.onResult(1, null, null);
				} catch (OutOfMemoryError e) {	        	
					e.printStackTrace();
					System.gc();
					callback.onResult(0, null, null);
				}
				
					}
			});
	    	// In forced-crop mode a preview layout pass is also queued, so the overlay appears.
	    	if(forcedCrop) {
	    		layoutImage(bitmap, MODE_PREVIEW);
	    	}
		}				
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one. A null result shows the source bitmap instead.
	 */
	public void applyPreview(final Bitmap resultBitmap, final boolean hires) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (resultBitmap == null)
					previewBitmap = bitmap;
				else
					previewBitmap = resultBitmap;
				
				// The ImageView's tag remembers the last preview; it is recycled when replaced
				// unless it is the source bitmap.
				Bitmap oldBitmap = (Bitmap) imageView.getTag();
				
				if (oldBitmap != null && oldBitmap != bitmap)
					oldBitmap.recycle();

				imageView.setTag(previewBitmap);
				imageView.setImageBitmap(previewBitmap);
				updateImageMatrix();
			}
		});				
	}
	
	public void showBitmap(Bitmap bitmap) {
		layoutImage(bitmap, MODE_NONE);
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public void setPreviewOnly(Bitmap bitmap) {
		previewBitmap = bitmap;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Unlike setBitmap, also queues a layout pass without showing the overlay.
	 */
	public void setSourceBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		layoutImage(this.bitmap, MODE_NONE);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public Bitmap getPreviewBitmap() {
		return (previewBitmap == null ? bitmap : previewBitmap);
	}
	
	public ImageView getImageView() {
		return imageView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Sets the scale that layoutImage and computeCropBounds use for the image bounds, until the
	 * next matrix update replaces it.
	 */
	public void setImageScale(float f, float g) {
		imageScale = Pair.create(f,g);
	}

	/**
	 * Writes the preview, or the source when there is none, rotated by the current rotation as a
	 * JPEG. Returns false after release, for a recycled bitmap, or when the rotated copy cannot be
	 * made; locking on the bitmap object serializes callers saving the same bitmap.
	 */
	public boolean saveToFile(String resultFilePath) {

		Bitmap bitmapToSave = getPreviewBitmap();
		
		synchronized (bitmapToSave) {
			if(!released) {
				if (!bitmapToSave.isRecycled()) {
					Matrix matrix = new Matrix();
		        	matrix.setRotate(rotationState.getRotation());
		        	
					Bitmap result = null;
	
					try {
						result = Bitmap.createBitmap(bitmapToSave, 0, 0, getPreviewBitmap().getWidth(), getPreviewBitmap().getHeight(), matrix, true);
					} catch (OutOfMemoryError e) {
						System.gc();
						e.printStackTrace();
						return false;
					} catch (RuntimeException ex) {
						ex.printStackTrace();
						return false;
					}
	
					// The saved bitmap is recycled once a separate rotated copy exists, so after a
					// true return the fragment's preview or source bitmap may no longer be usable.
					if (bitmapToSave != result)
						bitmapToSave.recycle();

					ImageUtils.saveJpeg(result, resultFilePath);
					result.recycle();

					return true;
				}
				else
					return false;
			}
			else
				return false;
		}
	}

	/**
	 * After this, saveToFile always returns false.
	 */
	public void release() {
		released = true;		
	}
}
