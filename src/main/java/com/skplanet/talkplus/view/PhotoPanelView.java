/*
 * Shows up to 20 of the newest device photos in a horizontal list and lets the user pick several.
 * LoadImagesTask queries MediaStore in the background, decodes each file to a bitmap of about
 * 250x250, and publishes each one to PhotoPickerAdapter on the UI thread as it finishes. Tapping a
 * photo toggles its selection. The floating button hands the selected URIs to floatingListener as
 * a newline-joined string in the clicked view's tag. The adapter exists only after init runs from
 * onFinishInflate, so the selection getters, setOnCheckedChangeListener, setCheck and reload all
 * depend on the view having been inflated from XML.
 */
package com.skplanet.talkplus.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.adapter.PhotoPickerAdapter;
import com.skplanet.talkplus.model.ImageAttachment;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.MediaFiles;

import java.util.ArrayList;
import java.util.List;

//Recent Photo 선택 패널 뷰
public class PhotoPanelView extends RelativeLayout {
  private HorizontalListView list;
  private PhotoPickerAdapter adapter;
  private LoadImagesTask loadTask;
  private Context context;

  private OnClickListener floatingListener;
  private VisibilityListener visibilityListener;

  public int getCheckedCount() {
    return adapter.countSelected();
  }

  public List<Uri> getCheckedItems() {
    return adapter.getSelectedUris();
  }

  /**
   * Each URI is followed by a newline, including the last. For example, two picks a and b give
   * "a\nb\n", and no picks give an empty string.
   */
  public String getCheckedString() {
    StringBuilder buf = new StringBuilder();
    for (Uri uri : adapter.getSelectedUris()) {
      buf.append(uri.toString());
      buf.append('\n');
    }

    return buf.toString();
  }

  /**
   * A raw AsyncTask. The background result is a count that is never set, so onResult always
   * receives null, and the photos reach the UI only through progress updates.
   */
  public class LoadImagesTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
      return loadImages(params);
    }

    @Override
    protected void onPostExecute(Object result) {
      onResult((Integer) result);
    }

    @Override
    public void onProgressUpdate(Object[] values) {
      // Runs on the UI thread for each publishProgress call, so the adapter is only changed from
      // the main thread.
      this.publishItems((ImageAttachment[]) values);
    }

    protected Integer loadImages(Object... params) {
      try {
        // Index 0 is the DATA column, the file path, which is both decoded and turned into the
        // item's URI.
        String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_TAKEN };

        // Appending LIMIT to the sort order caps the rows at 20, newest by DATE_TAKEN first.
        Cursor photos = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection, null, null,
            MediaStore.Images.Media.DATE_TAKEN + " DESC LIMIT 20");

        if (photos != null) {
          try {
          int imageUrlIndex = photos.getColumnIndex(projection[0]);
          if (photos.moveToFirst()) {
            do {
              // Checked before each decode so that reset's cancel stops the loop at the next row
              // instead of decoding all 20.
              if (isCancelled() || photos.isClosed())
                break;
              String imageUrl = photos.getString(imageUrlIndex);
              // Decoding is the slow step and happens here, off the UI thread. A file that cannot
              // be decoded gives null and is left out of the list.
              Bitmap bitmap = MediaFiles.decodeScaledBitmap(imageUrl, 250, 250);
              if (bitmap != null) {
                publishProgress(new ImageAttachment[] { new ImageAttachment(bitmap, Uri.parse(imageUrl)) });
              }
            } while (photos.moveToNext());
          }
          } finally {
            // The finally block closes the cursor even when decoding throws, before the outer
            // catch swallows the RuntimeException and the task ends with null.
            photos.close();
          }
        }
      } catch (RuntimeException e) {
      }
      return null;
    }

    @Override
    protected void onCancelled() {
      super.onCancelled();
      // Cancellation drops any photos already published, so a stopped load leaves an empty list,
      // not a partial one.
      adapter.clearPhotos();
    }

    @Override
    protected void onPreExecute() {
      // Runs on the UI thread before the background query starts, so a new load starts from an
      // empty list.
      adapter.clearPhotos();
      super.onPreExecute();
    }

    public void publishItems(ImageAttachment... values) {
      for (ImageAttachment item : values) {
        adapter.addPhoto(item);
      }
    }

    protected void onResult(Integer result) {

    }
  }

  public static interface CheckedChangeListener {
    public void onCheckedChanged();
  }

  public static interface VisibilityListener {
    public void onPanelVisibilityChanged(int visibility);
  }

  public void setVisibilityListener(VisibilityListener visibilityListener) {
    this.visibilityListener = visibilityListener;
  }

  public void setOnFloatingActionListener(OnClickListener listener) {
    this.floatingListener = listener;
  }

  public void setOnCheckedChangeListener(final CheckedChangeListener listener) {
    adapter.setListener(listener);
  }

  public PhotoPanelView(Context context) {
    this(context, null);
    // This constructor does not itself set up the list or adapter; that happens only in
    // onFinishInflate.
    this.context = context;
  }

  public PhotoPanelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Init waits until inflation finishes. It then inflates partial_photos_panel into this view
    // and creates the adapter last, so the list's click handler and the public methods that use
    // the adapter only work after this point.
    init();
  }

  private void init() {
    // 리스트 설정
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.partial_photos_panel, this);
    list = (HorizontalListView) findViewById(R.id.list_photos);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.toggleSelection(position);//선택/해제
				Logger2.log((Object) "itemclick");
			}
		});

    list.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Logger2.log((Object) "click");
      }
    });
    // 버튼 설정
    ImageButton imageBtn = (ImageButton) findViewById(R.id.btn_floating);
    imageBtn.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setTag(getCheckedString());
            // The tag is set just before the callback so the listener can read the current
            // selection from v. floatingListener must already be set, because it is called without
            // a null check.
            floatingListener.onClick(v);
        }
    });

    adapter = new PhotoPickerAdapter(getContext(), new ArrayList<ImageAttachment>());
    list.setAdapter(adapter);
  }

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    if (visibilityListener != null) {
      // Passes on every visibility change seen by this view, including changes to its ancestors
      // that the framework reports here.
      visibilityListener.onPanelVisibilityChanged(visibility);
    }
  }

  /**
   * Clears the old list and stops any running load before a fresh task starts. Calling it again
   * restarts loading from scratch.
   */
  public void reload() {
    reset();
    loadTask = new LoadImagesTask();
    loadTask.execute();
  }

  public void reset() {
    if (list != null) {
      DisplayUtils.recycleView(list);
    }
    // Only a task in the RUNNING state is cancelled; cancel(true) also interrupts the background
    // thread mid-query.
    if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
      loadTask.cancel(true);
    }
    if (adapter != null) {
      adapter.clearPhotos();
      adapter.notifySelectionChanged();
    }
  }

  public void setCheck(ArrayList<Uri> resultList) {
    adapter.selectUris(resultList);
  }

}
