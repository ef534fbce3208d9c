/*
 * Pages through a room's chat images. onCreate reads the room id, file path and selected message
 * id first; only after read-storage permission is granted does it bind the views and build the
 * pager over a ChatListDataSource that shares the messages list. LoadTask clears messages on the
 * main thread, fetches a cursor in the background, installs it on the data source and then jumps
 * to the selected message or to the remembered position. The action bar's right button downloads
 * the current image with BitmapLoader. Leaving by back, or because the source has become empty,
 * sets RESULT_DONE with deleteList.
 */
package com.skplanet.talkplus.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.adapter.PhotoPagerAdapter;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.util.DateUtil;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.PermissionCallback;
import com.skplanet.talkplus.util.PermissionHelper;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.view.ActionBar;
import com.skplanet.talkplus.view.PhotoViewer.ChatDataSource;
import com.skplanet.talkplus.view.PhotoViewer.ChatListDataSource;
import com.skplanet.talkplus.view.PhotoViewer.ResultCallback;
import com.skplanet.talkplus.view.media.MediaFile;

import java.util.ArrayList;
import java.util.LinkedList;

public class PhotoViewerActivity extends FragmentActivity implements View.OnClickListener {
	public static final int RESULT_DONE = 200;
	public static final int RESULT_FAILED = 400;
	private ViewPager viewPager;
	private PhotoPagerAdapter pagerAdapter;
	String roomUuid;
	String filePath;
	private ImageView imageView;
	private Long selectedMessageId;
	private ImageButton button;
	private ChatDataSource viewerAdapter;
	private PermissionHelper permissionHelper;
	private int currentPosition=-1;
	private LinkedList<Chat> messages=new LinkedList<>();
	AsyncTask loadTask =null;
	private Integer roomId=-1;

	@Override
	public void onClick(View v) {
	}

	private void loadMore(boolean forced) {
		// Runs when forced, or near the end. With 20 pages, items 16 to 19 qualify because the
		// current item must exceed 20 - 5 = 15.
		if(forced||viewPager.getCurrentItem()>pagerAdapter.getCount()-5) {
			// A task starts only when the source reports hasMore false and isReady true. Otherwise
			// the remembered position is reset to -1 so moveToSelected will not restore it.
			if(!viewerAdapter.hasMore()&&viewerAdapter.isReady()) {
				if (loadTask != null) {
					// cancel(false) lets a running fetch finish, but its cursor then goes to
					// onCancelled, which closes it, instead of being installed.
					loadTask.cancel(false);
					loadTask = null;
				}
				// Remembers the page so that moveToSelected can return to it after the reload.
				currentPosition=viewPager.getCurrentItem();
				loadTask= new LoadTask(forced).execute();
			} else {
				currentPosition=-1;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	void requestStoragePermission(PermissionCallback callback) {
		String[] requiredPermissions = new String[]{
				Manifest.permission.READ_EXTERNAL_STORAGE,
		};
		permissionHelper = PermissionHelper.create(this);
		permissionHelper.requestPermissions(requiredPermissions, callback);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_viewer);

		readIntent();

		// The pager and adapters exist only after the grant, which is why onDestroy and
		// moveToSelected check them for null.
		requestStoragePermission(new PermissionCallback() {
			@Override
			public void onPermissionsGranted(@NonNull String[] permissions) {
				initViews();
				setupPager();
			}
		});

	}

	private void readIntent() {
		Intent intent = getIntent();
		filePath = intent.getStringExtra("filepath");
		roomUuid = intent.getStringExtra("uuid");
		roomId = intent.getIntExtra("room", -1);
		// Defaults to 0, and moveToSelected treats only positive ids as a request to jump.
		selectedMessageId = intent.getLongExtra("selectedMessageId", 0L);
	}

	private void setupPager() {
		viewerAdapter = createViewerAdapter();
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), viewerAdapter);
		viewPager.setAdapter(pagerAdapter);

		// The first load is forced so that it runs whatever the current position is.
		loadMore(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here routes an unfinished task's cursor to onCancelled, which closes it.
		if(loadTask !=null){
			loadTask.cancel(false);
			loadTask =null;
		}
		if (pagerAdapter != null) {
			pagerAdapter.detach();
		}
		if (viewerAdapter != null) {
			viewerAdapter.refresh();
		}

		DisplayUtils.releaseView(viewPager);
	}

	private ChatDataSource createViewerAdapter() {
		return new ChatListDataSource(roomId, messages);
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {
			@Override
			public void onLeftClick(View view) {
				onBackPressed();
			}
		});
		actionBar.setOnHeaderRightClickListener(new ActionBar.OnHeaderRightClickListener() {
			@Override
			public void onRightClick(View view) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.tp_photoviewer_image_downloding), Toast.LENGTH_SHORT).show();
				BitmapLoader.Callback2 cb = new BitmapLoader.Callback2() {
					@Override
					public void onComplete(boolean ok, Bitmap bitmap) {
						if (ok) {
							try {
								// An IllegalStateException from refreshing the pager is ignored,
								// so the completion toast still shows.
								pagerAdapter.notifyDataSetChanged();
							} catch (IllegalStateException ex) {
							}
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.tp_photoviewer_image_download_complete), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.tp_photoviewer_image_download_fail), Toast.LENGTH_SHORT).show();
						}
					}
				};
				// With no item for the current page nothing is downloaded, even though the
				// "downloading" toast has already been shown. The file is named from a timestamp
				// plus ".jpg".
				MediaFile mediaItem = viewerAdapter.getItem(viewPager.getCurrentItem());
				if (mediaItem != null) {
					BitmapLoader.with(getApplicationContext())
							.setUrl(mediaItem.getFolder())
							.setFileName(DateUtil.getTimestamp() + ".jpg")
							.setCallback(cb)
							.build()
							.load();
				}
			}
		});
	}


	private void moveToSelected() {
		if (viewerAdapter != null) {
			// The selected message is honored once and then reset to 0, so later reloads restore
			// currentPosition instead. An indexOfId result of -1 means the id was not found, and
			// the page stays where it is.
			if(selectedMessageId>0) {
				int pos = viewerAdapter.indexOfId(selectedMessageId);
				if (-1 != pos) {
					viewPager.setCurrentItem(pos, false);
				}
				selectedMessageId = 0L;
			}else if(viewerAdapter.getCount()>0&&currentPosition!=-1){
				viewPager.setCurrentItem(currentPosition, false);
			}
			finishIfEmpty();
		}
	}

	private void finishIfEmpty() {
		if(viewerAdapter!=null) {
			if (viewerAdapter.getCount() != 0) {
				viewerAdapter.getItem(viewPager.getCurrentItem());
			} else {
				Toast.makeText(this, getResources().getString(R.string.tp_photoviewer_image_all_deleted), Toast.LENGTH_SHORT).show();

				// With "deleteMain" set, RESULT_DONE is also set on the parent activity when this
				// one is embedded; this activity's own result is then replaced by the intent
				// carrying deleteList.
				if (getIntent().getBooleanExtra("deleteMain", false)) {
					if (getParent() == null) {
						setResult(RESULT_DONE);
					} else {
						getParent().setResult(RESULT_DONE);
					}
				}

				final Intent i = new Intent();
				i.putStringArrayListExtra("deleteList", deleteList);
				setResult(RESULT_DONE, i);
				finish();
			}
		}
	}

	ArrayList<String> deleteList = new ArrayList<>();

	@Override
	public void onBackPressed() {
		DisplayUtils.suspendView(viewPager);

		// Sets RESULT_DONE with deleteList before the default handling finishes the activity.
		final Intent i = new Intent();
		i.putStringArrayListExtra("deleteList", deleteList);
		setResult(RESULT_DONE, i);

		super.onBackPressed();
	}


	/**
	 * Clears messages on the main thread and fetches a new cursor off it. A cancelled task never reaches
	 * onPostExecute, so its cursor is never installed.
	 */
	private class LoadTask extends AsyncTask<Void, Void, Boolean> {
		private Object cursor;
		private boolean reload;

		public LoadTask(boolean reload) {
			this.reload = reload;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread, so the pager drops the old pages before the background
			// fetch starts.
			messages.clear();
			if(pagerAdapter!=null) {
				pagerAdapter.notifyDataSetChanged();
			}
		}
		@Override
		protected Boolean doInBackground(Void... voids) {
			try {
				// An exception is only printed and the result stays true, so onPostExecute may
				// install a null cursor.
				cursor= viewerAdapter.getExtra((ResultCallback) null);
				if(isCancelled()){
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			((ChatListDataSource) viewerAdapter).setCursor((Cursor) cursor);
			pagerAdapter.notifyDataSetChanged();
			// Only forced loads jump to the selected message or the remembered page; other loads
			// leave the pager where it is.
			if(result&&reload) {
				moveToSelected();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Closes the cursor that a cancelled task fetched, because it will never be handed to
			// the data source.
			if (cursor instanceof Cursor) {
				((Cursor) cursor).close();
			}
		}
	}
}
