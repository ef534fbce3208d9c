/*
 * Hosts an image-cropping screen. Nothing is set up until storage permission is granted; then it
 * reads the launching intent, creates the lists and views, and, when passReqCode is
 * REQUEST_PICK_IMAGE, opens the system picker. Each picker result reaches onActivityResult, which
 * adds one entry to the name and path lists and builds a new EditImagePagerAdapter over them, so
 * the pager shows ImageEditFragment pages. The fragments report back through the EditListener and
 * EditCallback methods, which update or trim the lists at the pager's current index. Confirming
 * crops the current page, and in forced-crop mode it also sends the resulting paths and names back
 * to the caller from a background thread.
 */
package com.skplanet.talkplus.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.ImageUtils;
import com.skplanet.talkplus.util.MediaFiles;
import com.skplanet.talkplus.util.PermissionCallback;
import com.skplanet.talkplus.util.PermissionHelper;
import com.skplanet.talkplus.util.VersionUtils;
import com.skplanet.talkplus.view.PhotoViewer.ElapsedClock;
import com.skplanet.talkplus.view.PhotoViewer.ResultCallback;
import com.skplanet.talkplus.view.cache.ImageRef;
import com.skplanet.talkplus.view.editor.EditImagePagerAdapter;
import com.skplanet.talkplus.view.editor.ImageEditFragment;

import java.util.ArrayList;

public class ImageEditActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener,
		EditImagePagerAdapter.EditListener, ImageEditFragment.EditCallback {
	/**
	 * Values for EditItem.mode. An item gets MODE_EDITED only when fillFileInfo writes that value
	 * into ref.orientation; otherwise it gets MODE_ONE.
	 */
	public static final int MODE_ONE = 1;
	public static final int MODE_EDITED = 4;

	public static final String EXTRA_PATHS = "paths";
	public static final String EXTRA_SERVER_NAME = "servername";
	public static final String EXTRA_ORIGINAL_NAME = "originalname";
	public static final String EXTRA_PASS_REQ_CODE = "passReqCode";
	public static final String EXTRA_USE_RATIO = "uewRatio";
	public static final String EXTRA_RATIO = "ratio";
	public static final String EXTRA_FORCED_CROP = "forcedCrop";

	public static final int NO_VALUE = -1;
	public static final int REQUEST_PICK_IMAGE = 200;
	public static final int REQUEST_CAMERA = 201;
	public static final int REQUEST_CROP = 202;
	public static final int DIALOG_PROGRESS = 100;
	public static final String TEMP_PICASA_SUFFIX = "tempPicasa";
	private static final int STATE_ON = 1, STATE_OFF = 0;

	private ViewPager pager;

	private ArrayList<EditItem> editItems;

	/**
	 * nameList, filePathList and originalNameList grow together in onActivityResult and shrink
	 * together in onCancel, so the same index in each refers to the same pager page.
	 */
	private ArrayList<String> nameList;
	private ArrayList<String> filePathList;
	private String[] originalNames;
	private EditImagePagerAdapter editAdapter;
	private String[] pathArray;
	private String[] serverNameArray;
	private ArrayList<String> originalNameList;
	private int state = 0;
    private boolean forcedCrop;
	private Object lock;
	private PermissionHelper permissionHelper;
    float ratio;
    String from;
	private Button reselectButton;
	private Button confirmButton;
	private Uri selectedUri;
	private int passReqCode;
	boolean useRatio = false;
	boolean destroyed = false;
	/**
	 * Holds the output path chosen in onActivityResult. sendImages returns it under "fileNames",
	 * and onCancel removes from it by page index.
	 */
	ArrayList<String> savedPaths = new ArrayList<String>();

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwards the system's answer to the helper made in requestStoragePermission, which holds
		// the callback given to it. If that method has not run, permissionHelper is still null
		// here.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	void requestStoragePermission(PermissionCallback callback) {
		String[] requiredPermissions = new String[]{
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
		};
		permissionHelper = PermissionHelper.create(this);
		permissionHelper.requestPermissions(requiredPermissions, callback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_edit);

		// initialize is called only from this callback, so without the grant the pager and adapter
		// stay null, and currentEditor returns null.
		requestStoragePermission(new PermissionCallback() {
			@Override
			public void onPermissionsGranted(@NonNull String[] permissions) {
				start2();
			}
		});
	}

	private void start2() {
		initialize();

		// Sets the default result to OK. Leaving through the non-forced back path keeps it, while
		// error paths and forced-crop back overwrite it with RESULT_CANCELED.
		setResult(Activity.RESULT_OK);
	}

	private void initialize() {
		// readIntent may already start the picker, but its result is delivered later, after
		// setupViews has created the pager that onActivityResult uses.
		readIntent();
		initLists();
		setupViews();
		bindListeners();
	}

	private void setupViews() {
		setTitle(getString(R.string.tp_edit_picture_title));

		confirmButton = (Button) findViewById(R.id.confirm);
		reselectButton = (Button) findViewById(R.id.reselect);

		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side of the current page alive. onDestroy still walks every page
		// through getOrCreateFragment.
		pager.setOffscreenPageLimit(1);
	}

	private void initLists() {
		lock=new Object();
		editItems = new ArrayList<EditItem>();
		nameList = new ArrayList<>();
		filePathList = new ArrayList<String>();
		originalNameList = new ArrayList<String>();
	}

	private void readIntent() {
		from=getIntent().getStringExtra("from");
		pathArray = getIntent().getStringArrayExtra(EXTRA_PATHS);
		serverNameArray = getIntent().getStringArrayExtra(EXTRA_SERVER_NAME);
		originalNames = getIntent().getStringArrayExtra(EXTRA_ORIGINAL_NAME);
        forcedCrop = getIntent().getBooleanExtra(EXTRA_FORCED_CROP, false);
        useRatio = getIntent().getBooleanExtra(EXTRA_USE_RATIO, false);
        // ratio is read only when useRatio is set, with a default of 1f. Otherwise it stays 0f,
        // but it is still passed to the adapter.
        if (useRatio) {
            ratio = getIntent().getFloatExtra(EXTRA_RATIO, 1f);
        }

		passReqCode = getIntent().getIntExtra(EXTRA_PASS_REQ_CODE, 0);
		if (passReqCode != 0) {
			// Only REQUEST_PICK_IMAGE starts anything. With any other code no picker opens, so no
			// page is ever created.
			switch (passReqCode) {
                case REQUEST_PICK_IMAGE:
                    final Intent intent;
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_PICK_IMAGE);
                    break;
            }
		}
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		reselectButton.setOnClickListener(this);

		if (VersionUtils.isAtLeastApi11()) {
		}
	}

	/**
	 * Runs for every request code, including a cancelled pick. An EditItem is appended unless the
	 * picked file's info cannot be read, but only REQUEST_PICK_IMAGE fills ref.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ImageRef ref=new ImageRef();
		// Seeds the orientation with MODE_ONE so that the mode computed below stays MODE_ONE
		// unless fillFileInfo replaces it.
		ref.orientation=MODE_ONE;
		switch (requestCode) {
			case REQUEST_PICK_IMAGE:
				try {
					if (data != null) {
						if (data.getData() != null) {
							selectedUri = data.getData();
                            ImageUtils.fillFileInfo(this, selectedUri, ref);
						}
					}
					setResult(Activity.RESULT_OK);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure to read the picked file's info cancels and finishes without adding
					// a page.
					setResult(Activity.RESULT_CANCELED);
					finish();
					return;
				}
				break;
		}
		String filePath2 = null;
		// For "install" the output path is a bare name built from the elapsed time; for example,
		// an elapsed time of 12345 gives "12345_tempPicasa". Every other source uses
		// MediaFiles.getPhotoPath().
		if (!from.equals("install")) {
			filePath2 = MediaFiles.getPhotoPath();
		} else {
			filePath2 = ElapsedClock.getElapsedTime() + "_" + TEMP_PICASA_SUFFIX;
		}
		// Cleared first, so savedPaths holds only this result's path even when earlier picks left
		// entries in the other lists.
		savedPaths.clear();
		pathArray = new String[]{ref.name};
		originalNames = new String[]{ref.path};
		savedPaths.add(filePath2);
		EditItem editItem=new EditItem();
		editItem.mode = ref.orientation == MODE_EDITED ? ref.orientation : MODE_ONE;
		// Falls back to an empty original name, and to filePath2 as the item name, when
		// fillFileInfo leaves those ref fields null.
		editItem.originalName = ref.name != null ? ref.name : "";
		editItem.name = ref.path != null ? ref.path : filePath2;
		// Joins the directory and the name by plain concatenation; no separator is added here.
		editItem.serverName = MediaFiles.getCropCopyDir() + editItem.name;
		editItem.fullPath = MediaFiles.getCropTempDir() + editItem.name;
		editItem.path = filePath2;
		editItem.uri=selectedUri;
		editItems.add(editItem);
		// The picked file is the page's source, its name the crop's file name.
		filePathList.add(editItem.originalName);
		originalNameList.add(editItem.name);
		nameList.add(editItem.originalName);
		// A fresh adapter is built on every result over the shared lists, which keep growing
		// across results.
		editAdapter = new EditImagePagerAdapter(this, getSupportFragmentManager(), filePathList, originalNameList, nameList, useRatio, ratio, forcedCrop, this, this);
		pager.setAdapter(editAdapter);
		passReqCode=-1;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting destroyed makes currentEditor return null, so a crop callback or send thread
		// that finishes later finds no editor.
		state = STATE_ON;
		destroyed = true;

		DisplayUtils.releaseView(findViewById(R.id.image_cut_layout));
		if (editAdapter != null) {
			for (int i = 0; i < editAdapter.getCount(); i++) {
				// getOrCreateFragment may build fragments for pages that were never shown, just so
				// their bitmaps can be recycled.
				ImageEditFragment f = editAdapter.getOrCreateFragment(i);
				if (f != null) {
					Bitmap b = f.getBitmap();
					Bitmap b2 = f.getPreviewBitmap();
					if (b2 != null) {
						// Recycling both bitmaps while holding the preview bitmap's monitor
						// serializes this with any other code that locks the same preview.
						synchronized (b2) {
							if (b != null && !b.isRecycled()) {
								b.recycle();
							}
							if (b2 != null && !b2.isRecycled()) {
								b2.recycle();
							}
						}
					} else {
						// Exceptions and Errors from recycling are swallowed so that one bad page
						// does not stop the loop over the remaining pages.
						try {
							if (b != null && !b.isRecycled()) {
								b.recycle();
							}
						} catch (Exception e) {
						} catch (Error e) {
						}
					}
				}
			}
		}

		System.gc();
	}

	@Override
	public void onClick(View v) {
		// Any exception from a button is printed and dropped, including one thrown when
		// currentEditor() is still null, so a tap cannot crash the activity.
		try {
			onButtonClicked(v);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void onButtonClicked(View v) {
		int id = v.getId();
		if (id == R.id.confirm) {
			currentEditor().cropImage(this, new ResultCallback() {
				@Override
				public void onResult(int code, Object result, Object extra) {
                    // The result is sent only in forced-crop mode. Without it, confirm only crops
                    // the page in place.
                    if (forcedCrop) {
                        try {
                            sendImages();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
				}
			}, forcedCrop);
		} else if (id == R.id.reselect) {
		}
	}

	private void sendImages() {
		// Runs on its own thread named "samplingCapturedImage", so a slow saveToFile does not
		// block the UI.
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {

				for (int i = 0; i < originalNameList.size(); i++) {
					// Each pass starts from the launch extras plus send=true, so the caller
					// receives its own extras back.
					Bundle extras = getIntent().getExtras();
					extras.putBoolean("send", true);
					final Intent intent = new Intent();
					intent.putExtras(extras);

					ImageEditFragment editor = currentEditor();
					// Stops once the activity is destroyed or no editor exists, because
					// currentEditor then returns null.
					if (editor == null) {
						break;
					}

					String[] titles = savedPaths.toArray(new String[savedPaths.size()]);
					String[] names = originalNameList.toArray(new String[originalNameList.size()]);
					ArrayList<String> fileArray = new ArrayList<String>();
					for (int j = 0; j < filePathList.size(); j++) {
						fileArray.add(filePathList.get(j));
						// Without forced crop, each path is written through the current editor
						// before it is returned. The first failed save cancels the result and ends
						// the thread.
						if (!forcedCrop && currentEditor() != null) {
                            if (!editor.saveToFile(filePathList.get(j))) {
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                                return;
                            }
						}
					}

					// The result carries three arrays: filePaths from filePathList, fileNames from
					// savedPaths, and ofn from originalNameList.
					intent.putExtra("filePaths", fileArray.toArray(new String[fileArray.size()]));
					intent.putExtra("fileNames", titles);
					intent.putExtra("ofn", names);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		},"samplingCapturedImage");
		thread.start();
	}

	@Override
	public void onBackPressed() {
		// In forced-crop mode back always cancels. Otherwise the default handling keeps the OK
		// result set in start2.
		if (forcedCrop) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}else{
			super.onBackPressed();
		}
	}

	public void onSkipped() {
	}

	/**
	 * Overwrites the entry at the current page, or appends it when the lists don't reach that index.
	 */
	@Override
	public void onFileSaved(String filePath,String originalName) {
		final int index=pager.getCurrentItem();
		// For example, on page 0 with one entry the entry is replaced. With empty lists the values
		// are appended instead.
		if (index < filePathList.size()) {
			filePathList.set(index, filePath);
			originalNameList.set(index,originalName);
		} else {
			filePathList.add(filePath);
			originalNameList.add(originalName);
		}
		// Pushes the updated lists back so that the adapter's page paths and titles match the
		// saved file.
		editAdapter.setPaths(filePathList);
		editAdapter.setTitles(originalNameList);
	}

	@Override
	public void onBitmapReady(Bitmap bitmap,int index) {
	}

	@Override
	public void onInitialLoaded() {
		onSkipped();
	}

	@Override
	public void onEditResult(int code,Bitmap bitmap) {
		removeDialog(DIALOG_PROGRESS);
	}

	@Override
	public void onError(String message) {
		// The toast appears only for a non-empty message, but any error cancels the result and
		// finishes.
		if(!TextUtils.isEmpty(message)) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
		setResult(Activity.RESULT_CANCELED);
		finish();
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onCancel() {
		// Removes the current page from all four lists, then picks the next page. With 3 pages,
		// cancelling index 2 leaves 2 pages, so index 2 is past the end and the pager moves to
		// index 1. With 1 page, cancelling index 0 leaves none and the activity finishes with
		// RESULT_CANCELED.
		int index=pager.getCurrentItem();
		originalNameList.remove(index);
		filePathList.remove(index);
		nameList.remove(index);
		savedPaths.remove(index);

		editAdapter.setPaths(filePathList);
		editAdapter.setTitles(originalNameList);
		editAdapter.notifyDataSetChanged();
		if (index<=filePathList.size()-1) {
			pager.setCurrentItem(index);
		}else if (index>0) {
			pager.setCurrentItem(index-1);
		}
		else{
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Null before a picked image sets up the pager or after onDestroy.
	 */
	public ImageEditFragment currentEditor() {
		if(editAdapter==null||pager==null||destroyed) return null;
		return editAdapter.getFragment(pager.getCurrentItem());
	}
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ImageEditFragment fragment=currentEditor();
		// With no editor yet, the event is consumed and nothing else happens.
		if (fragment==null) return true;
		switch (item.getItemId()) {
			case android.R.id.home:
                // Home cancels in forced-crop mode. Otherwise it hides the editor overlay and then
                // falls through to the default handling.
                if (forcedCrop) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return true;
                }else{
                    fragment.hideOverlay();
                }
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Per-pick record built in onActivityResult and kept in editItems. The outer class sets its
	 * private fields directly, and only name and uri have accessors.
	 */
	class EditItem {
		private int mode;
		private String name;
		private String path;
		private String serverName;
		private String originalName;
		private String fullPath;
		private Uri uri;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Uri getUri() {
			return uri;
		}

		public void setUri(Uri uri) {
			this.uri = uri;
		}
	}
}
