/*
 * Pages through a list of image paths, creating one ImageEditFragment per position on demand and
 * keeping it in a position-keyed map. When a fragment reports its view is ready, the adapter
 * starts an ImageLoadTask. The task loads a rotated bitmap from the file in the background, or
 * takes the fragment's own bitmap for empty or content: paths. On the main thread it fits the
 * bitmap into the page's ImageView with the fragment's rotation and pushes scale, bitmap and file
 * name back into that fragment. It fires onInitialLoaded after the first such load. It then hands
 * the bitmap to the EditCallback, including a null one after a failed load.
 */
package com.skplanet.talkplus.view.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.ImageUtils;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.ToastDialogs;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class EditImagePagerAdapter extends FragmentStatePagerAdapter implements ImageEditFragment.ViewReadyCallback {

	private boolean autoRotate;
	private float scale;
    private int pageCount;
	private ImageEditFragment.EditCallback callback;
	private EditListener listener;
	private Context context;
	private ArrayList<String> paths;
	private ArrayList<String> subtitles;

	private ArrayList<String> titles;
	
	/**
	 * Keyed by page position; entries are added in getOrCreateFragment and are never removed here,
	 * so a position keeps its fragment even after setPaths.
	 */
	HashMap<Integer, ImageEditFragment> fragments;
	
	private int margin;

	private int currentPage;
	/**
	 * Stays true until the first bitmap is placed in an ImageView, so onInitialLoaded fires once
	 * per adapter.
	 */
	private boolean initialLoad;
	private int savedPosition;

	/**
	 * Receives results from the loading task: onBitmapReady only from tasks built without an
	 * ImageView, onError when no bitmap was produced.
	 */
	public interface EditListener {
		public void onInitialLoaded();
		public void onBitmapReady(Bitmap b, int page);
		public void onError(String errMsg);
	}
	
	public EditImagePagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public EditImagePagerAdapter(Context ctx, FragmentManager fm, ArrayList<String> paths, ArrayList<String> titles, ArrayList<String> subtitles, boolean autoRotate, float scale, boolean initialLoad, ImageEditFragment.EditCallback callback, EditListener listener) {
		super(fm);
		this.autoRotate = autoRotate;
		this.scale = scale;
		this.callback = callback;
		this.listener = listener;
		this.fragments = new HashMap<Integer, ImageEditFragment>();
		this.initialLoad = initialLoad;
		this.paths = paths;
		this.titles = titles;
		this.subtitles = subtitles;
		this.margin = DisplayUtils.dpToPx(ctx, 53);
		this.margin = DisplayUtils.dpToPx(ctx, 52);
		this.context = ctx;
		// Cached count that getCount returns; setPaths keeps it equal to the size of the current
		// list.
		pageCount = paths.size();
	}

	public ImageEditFragment getFragment(int key) {
		return fragments.get(key);
	}

	public void onPageSelected(int page) {
		
	}

    public void setCurrentPage(int position) {
        currentPage = position;
    }

    @Override
	public Fragment getItem(int i) {
		return getOrCreateFragment(i);
	}

	/**
	 * Stretches the bitmap to exactly width x height, even if that changes its aspect ratio; note
	 * that height comes before width in the parameters.
	 */
	private Bitmap scaleBitmap(Bitmap bmp, int height, int width) {
		int bmpHeight = bmp.getHeight();
        int bmpWidth = bmp.getWidth();
         
        Matrix matrix = new Matrix();
        
        int scalewidth = width;// 設定縮放後的高、寬
        int scaleheight = height;
        matrix.postScale((float) scalewidth / bmpWidth, (float) scaleheight/ bmpHeight);
        
        int inSampleSize = 8;

		BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
		sizeOptions.inSampleSize = inSampleSize;

		sizeOptions.inJustDecodeBounds = false;
		sizeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap resizedbitmap =
            Bitmap.createBitmap(bmp, 0, 0, bmpWidth,bmpHeight, matrix, true);
		
		return resizedbitmap;
	}
	
	/**
	 * Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of
	 * keeping the current ones.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * 프래그먼트를 리턴한다.
	 * 	- 캐시되어 있으면 캐시된 걸 리턴하고,
	 * 	- 캐시가 없으면 새로 생성한다.
	 */
	public ImageEditFragment getOrCreateFragment(int position) {
		ImageEditFragment eachFragment = null;
		// A position mapped to null also counts as missing, so a new fragment is created and
		// stored in its place.
		if (fragments.containsKey(position) && fragments.get(position) != null) {
            eachFragment = fragments.get(position);
		} else {
			eachFragment = ImageEditFragment.newInstance(position, paths.get(position), titles.get(position), subtitles.get(position), autoRotate, scale, initialLoad);
			eachFragment.setViewReadyListener(this);
			eachFragment.setResultListener(callback);
			fragments.put(position, eachFragment);
		}
		return eachFragment;
	}

	@Override
	public int getCount() {
		return paths == null ? 0 :pageCount;
	}

	/**
	 * Weak references let loaded bitmaps be garbage collected while this map still holds an entry
	 * for their position.
	 */
	private HashMap<Integer, WeakReference<Bitmap>> bitmapCache = new HashMap<Integer, WeakReference<Bitmap>>();

	/**
	 * Pages are rebuilt only when the size changes; a list of the same length swaps the paths, but
	 * fragments that already exist keep their old images.
	 */
	public void setPaths(ArrayList<String> paths) {
		boolean notify = (paths.size() != this.paths.size());
		this.paths = paths;
		pageCount = this.paths.size();
		if (notify) {
			notifyDataSetChanged();
		}
	}
	
	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}

	/**
	 * Calls View.setLayerType(int, Paint) through reflection with a null Paint. Any failure is
	 * logged, and views after the failing one in the array are skipped.
	 */
	public static void setLayerTypeForViews(int layerType, View ...views) {
		try {
			Method m = View.class.getMethod("setLayerType", new Class[] {int.class, Paint.class});
			
			for (View view : views) {
				m.invoke(view, layerType, null);
			}
		} catch (SecurityException e) {
			Logger2.error(e);
		} catch (NoSuchMethodException e) {
			Logger2.error(e);
		} catch (InvocationTargetException e) {
			Logger2.error(e);
		} catch (IllegalAccessException e) {
			Logger2.error(e);
		} catch (IllegalArgumentException e) {
			Logger2.error(e);
		}
	}

	/**
	 * Expects the page view to be a RelativeLayout whose first child is the ImageView. Any cast or
	 * lookup failure shows a load-failure toast. The title at this position is passed as the
	 * task's subtitle and later becomes the fragment's file name.
	 */
	@Override
	public void onViewReady(View v, Bitmap b, int position) {
		try {
			RelativeLayout rl = (RelativeLayout)v;
			ImageView iv = (ImageView)rl.getChildAt(0);
				new ImageLoadTask(iv, b, paths.get(position), titles.get(position), position).execute();
		} catch (Exception e) {
			ToastDialogs.showResToast(R.string.tp_adaptereditimage_load_fail);
		} 
	}

	private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
		private Bitmap b;
		private WeakReference<Bitmap> wb;
		private String errorString;
		
		private ImageView iv = null;
		private String path = null;
		private int position;
		private int page = -1;
		private EditListener listener;
		private String subtitle = null;

		/**
		 * Tasks built with these first two constructors have no ImageView, so onPostExecute hands
		 * a copy to their listener instead of placing it.
		 */
		public ImageLoadTask(int position, int page, EditListener listener) {
			this.position = position;
			this.page = page;
			this.listener = listener;
		}

		public ImageLoadTask(int position, int page, String path, EditListener listener) {
			this.position = position;
			this.page = page;
			this.listener = listener;
			this.path = path;
		}

		/**
		 * The bitmap argument is not stored; the bitmap comes only from doInBackground.
		 */
		public ImageLoadTask(ImageView iv, Bitmap b, String path, String subtitle, int position) {
			this.iv = iv;
			this.path = path;
			this.position = position;
			this.subtitle = subtitle;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Empty paths and content: URIs are not read from storage; the task asks the fragment
			// for its bitmap instead.
			if (path != null && !path.equals("") && !path.startsWith("content:")) {
				if (path != null) {
					try {
						b = ImageUtils.loadRotatedBitmap(path, context);
					} catch (Exception e) {
						Logger2.error(e);
					} catch (OutOfMemoryError e) {
						System.gc();
						Logger2.error(e);
						// The message is kept for onPostExecute, which passes it to onError
						// because no bitmap was produced.
						errorString = context.getString(R.string.tp_outofmemory);
					}
				}
			} else {
				b = getFragment(position).getBitmap();
			}

			return b;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			try {
				if (b != null) {
					// The copy is a mutable ARGB_8888 bitmap, so the listener gets its own
					// editable pixels rather than the loaded bitmap.
					if (iv == null) {
						try {
							Bitmap b2 = b.copy(Bitmap.Config.ARGB_8888, true);

							listener.onBitmapReady(b2, page);
						} catch (OutOfMemoryError e) {
							System.gc();
							errorString = context.getString(R.string.tp_outofmemory);
							listener.onError(errorString);
							Logger2.error(e);
						}
						return;
					}
					bitmapCache.remove(position);
					bitmapCache.put(position, new WeakReference<Bitmap>(b));
					iv.setImageBitmap(b);
					Matrix matrix = new Matrix();

					RelativeLayout rl = (RelativeLayout)iv.getParent();
					int origBWidth = b.getWidth();
					int origBHeight = b.getHeight();

					int scaledBWidth = origBWidth;
					int scaledBHeight = origBHeight;

					int fitWidth = iv.getWidth();
					int fitHeight = iv.getHeight();
					
					RectF fitReact;
					RectF scaledRect;

					fitReact = new RectF(0, 0, fitWidth, fitHeight);
					// At 90 or 270 degrees the bitmap's sides are swapped before fitting, so the
					// rotated image is what has to fit the view.
					if (getFragment(position).getRotationState().getRotation() == 90 || getFragment(position).getRotationState().getRotation() == 270) {
						scaledRect = new RectF(0, 0, scaledBHeight, scaledBWidth);
					} else {
						scaledRect = new RectF(0, 0, scaledBWidth, scaledBHeight);
					}

					matrix.setRectToRect(scaledRect, fitReact, Matrix.ScaleToFit.START);
					float[] m = new float[9];
					matrix.getValues(m);

					// Centres the unrotated image; m[0] and m[4] are the X and Y scale. For a
					// 1000x800 view and a 2000x1000 bitmap at 90 degrees the scale is 0.4, the
					// image is shown at 800x400 and the translation is (100, 200).
					matrix.postTranslate(iv.getWidth() / 2 - b.getWidth() * m[0] / 2, iv.getHeight() / 2 - b.getHeight() * m[4] / 2);
					// Rotating about the view centre keeps the centred image centred, so the
					// example turns into a 400x800 region in the middle.
					matrix.postRotate(getFragment(position).getRotationState().getRotation(), iv.getWidth() / 2, iv.getHeight() / 2);
					iv.setImageMatrix(matrix);
					
					fragments.get(position).setImageScale(m[0], m[4]);
					fragments.get(position).setSourceBitmap(b);
					fragments.get(position).setFileName(subtitle);
					
					if (initialLoad) {
						if (EditImagePagerAdapter.this.listener != null) {
							EditImagePagerAdapter.this.listener.onInitialLoaded();
						}
						initialLoad = false;
					}
				} else {
					if (TextUtils.isEmpty(errorString)) {
						
					}
					// Reached whenever the load produced nothing; errorString is still null if no
					// OutOfMemoryError was caught.
					EditImagePagerAdapter.this.listener.onError(errorString);
				}
			} catch (Exception e) {
				Logger2.error(e);
			} 

			// Runs after the try block on every path except an Error thrown inside it, and passes
			// b even when it is null.
			callback.onEditResult(position, b);
		}

	}
	
	/**
	 * Walks the view tree depth-first, clearing backgrounds and ImageView drawables and detaching
	 * children so that their bitmaps can be released.
	 */
	public static void releaseView(View v) {
		if (v == null) return;
		
		v.setBackgroundDrawable(null);
		if (v instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) v;
			for (int i = 0, len = vp.getChildCount(); i < len; i++) {
				releaseView(vp.getChildAt(i));
			}
			
			// AdapterView does not support removeAllViews, so its children are only cleared, not
			// detached.
			if (!(v instanceof AdapterView<?>))
				vp.removeAllViews();
		}
		if (v instanceof ImageView) {
			ImageView iv = (ImageView) v;
			iv.setImageDrawable(null);
		}
	}
}
