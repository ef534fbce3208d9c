/*
 * Lets the user pick up to MAX_SELECTION photos from the device's images and returns the chosen
 * URIs to the caller. The starting selection comes either from the newline-separated "items" extra
 * or, after recreation, from the "save" list written in onSaveInstanceState. LoadImagesTask
 * queries MediaStore in the background, newest first, and decodes a thumbnail for each image. It
 * publishes each one to addPhotos on the main thread, which marks it selected if its Uri is in
 * selectedUris and appends it to PhotoAdapter. Each toggle or refresh updates the count label and
 * the right header button. onBackPressed returns the selected URIs under "images" with
 * RESULT_CONFIRM or RESULT_CANCEL.
 */
package com.skplanet.talkplus.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.model.ImageAttachment;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.MediaFiles;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.view.ActionBar;
import com.skplanet.talkplus.view.HeaderGridView;
import com.skplanet.talkplus.view.PhotoPanelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class GalleryActivity extends Activity {

    public static final int RESULT_CONFIRM = 200;
    public static final int RESULT_CANCEL = 201;
    /**
     * Shared by the "n/10" count label and the limit enforced in toggleItem.
     */
    final static int MAX_SELECTION = 10;
    private Context context;
    private PhotoAdapter adapter;
    private HeaderGridView gridView;
    private ActionBar actionBar;
    private TextView selectedCountView;
    /**
     * Only the header buttons change this value, so a hardware back press reports RESULT_CANCEL.
     */
    private int resultCode = RESULT_CANCEL;
    /**
     * Holds only the starting selection used to pre-check loaded photos. Later toggles change the
     * flags on the adapter's items, not this list.
     */
    private List<Uri> selectedUris = new ArrayList<Uri>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getBaseContext();

        if (savedInstanceState == null) {

            Bundle extras = getIntent().getExtras();
            String items = extras.getString("items");
            // Each line becomes one Uri; for example "a\nb" gives two entries. They match a loaded
            // photo only if the string equals that photo's DATA path, since loaded URIs are parsed
            // from those paths.
            StringTokenizer tokenizer = new StringTokenizer(items, "\n");
            while (tokenizer.hasMoreTokens()) {
                String str = tokenizer.nextToken();
                selectedUris.add(Uri.parse(str));
            }
        } else {
            // The value is the ArrayList written in onSaveInstanceState.
            selectedUris = savedInstanceState.getParcelableArrayList("save");
            if (selectedUris == null) {
                selectedUris = new ArrayList<Uri>();
            }
        }

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_gallery);

        initViews();

        startLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the URIs currently checked in the adapter are saved, so after recreation addPhotos
        // marks those photos again as they reload.
        ArrayList<Uri> selected = new ArrayList<Uri>();
        if (adapter != null) {
            for (ImageAttachment image : adapter.getItems()) {
                if (image.getSelected()) {
                    Uri uri = image.getUri();
                    selected.add(uri);
                }
            }
        }

        outState.putParcelableArrayList("save", selected);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancelling makes the background loop stop at its next isCancelled check and runs
            // onCancelled, which empties the adapter.
            loadTask.cancel(true); //cancel loading when activity destroy.
        }

        DisplayUtils.releaseView(gridView);
        gridView = null;

    }

    private void initViews() {

        actionBar = (ActionBar) findViewById(R.id.actionbar);

        actionBar.setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                resultCode = RESULT_CANCEL;
                onBackPressed();
            }
        });

        actionBar.setOnHeaderRightClickListener(new ActionBar.OnHeaderRightClickListener() {
            @Override
            public void onRightClick(View v) {
                resultCode = RESULT_CONFIRM;
                onBackPressed();
            }
        });

        ViewStub contentStub = (ViewStub) findViewById(R.id.gallery_layout_stub);
        View content = contentStub.inflate();
        gridView = (HeaderGridView) content.findViewById(R.id.album_grid);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridView.addHeaderView(inflater.inflate(R.layout.partial_photo_padding_view, null));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.toggleItem(position);
            }
        });

        adapter = new PhotoAdapter(getBaseContext(), new ArrayList<ImageAttachment>());
        // refresh calls this listener every time, so the count label and confirm button follow
        // each toggle, clear and batch of loaded photos.
        adapter.setListener(new PhotoPanelView.CheckedChangeListener() {
            @Override
            public void onCheckedChanged() {
                updateSelectionCount();
            }
        });
        gridView.setAdapter(adapter);

        selectedCountView = (TextView) findViewById(R.id.text_selected_count);
    }

    private LoadImagesTask loadTask;

    private void startLoading() {
        loadTask = new LoadImagesTask();
        loadTask.execute();
    }

    @Override
    public void onBackPressed() {

        // The selected list is added to the intent that launched this activity and returned as the
        // result. That intent's original extras, including "items", travel back with it.
        List<Uri> selected = new ArrayList<Uri>();
        if (adapter != null) {
            for (ImageAttachment image : adapter.getItems()) {
                if (image.getSelected()) {
                    selected.add(image.getUri());
                }
            }
            getIntent().putExtra("images", (Serializable) selected);
        }

        setResult(resultCode, getIntent());

        super.onBackPressed();
    }


    /**
     * For example, three checked photos show "3/10". With zero checked the right header button is
     * invisible, so confirming needs at least one selection.
     */
    private void updateSelectionCount() {
        int count = adapter.getSelectedCount();
        String str = count + "/" + MAX_SELECTION;
        selectedCountView.setText(str);

        actionBar.setRightVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * loadImages runs on a worker thread and hands over one attachment per publishProgress.
     * onPreExecute empties the adapter before loading starts, and onResult does nothing with the
     * null result.
     */
    public class LoadImagesTask extends AsyncTask<Object, ImageAttachment, Integer> {

        @Override
        protected Integer doInBackground(Object... params) {
            return loadImages(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onResult(result);
        }

        @Override
        public void onProgressUpdate(ImageAttachment... images) {
            addPhotos(images);
        }


        protected Integer loadImages(Object... params) {

            // Rows are sorted by DATE_TAKEN descending, so the newest photos appear first. Column
            // 0 (DATA) supplies the file path used both to decode the thumbnail and as the photo's
            // Uri.
            String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_TAKEN};

            ContentResolver resolver = context.getContentResolver();
            Cursor imagecursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

            if (imagecursor != null) {
                int columnIndex = imagecursor.getColumnIndex(projection[0]);
                if (imagecursor.moveToFirst()) {
                    do {
                        // Checked before each decode, so a cancel from onDestroy stops the loop at
                        // the next row.
                        if (isCancelled()) {
                            break;
                        }

                        if (imagecursor.isClosed()) {
                            break;
                        }
                        String imagePath = imagecursor.getString(columnIndex);
                        Bitmap thumb = MediaFiles.decodeScaledBitmap(imagePath, 250, 250);

                        // An image whose thumbnail decodes to null is skipped and never listed.
                        if (thumb == null) {
                            continue;
                        }

                        ImageAttachment element = new ImageAttachment(thumb, Uri.parse(imagePath));
                        publishProgress(element);
                    } while (imagecursor.moveToNext());
                }

                // Reached after a normal end or a break, so the cursor is closed in both cases.
                imagecursor.close();
            }

            return null;
        }

        protected void onResult(Integer result) {

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            adapter.clearItems();
        }

        @Override
        protected void onPreExecute() {
            // Clearing before loading keeps a restarted load from duplicating photos. It also
            // calls refresh, which needs the listener that initViews sets before startLoading.
            adapter.clearItems();
            super.onPreExecute();
        }

        public void addPhotos(ImageAttachment... images) {
            for (ImageAttachment image : images) {
                if (selectedUris.contains(image.getUri())) {
                    image.setSelected(true);
                }
                adapter.addItem(image);
            }

            // One refresh per published batch redraws the grid and updates the selection count.
            adapter.refresh();
        }
    }

    /**
     * Adapts the list passed to the constructor and changes it in place. Each photo's selection
     * state is kept on its ImageAttachment, not in the adapter.
     */
    public class PhotoAdapter extends BaseAdapter {
        private List<ImageAttachment> items;
        private Context context;
        private PhotoPanelView.CheckedChangeListener listener;

        public void setListener(PhotoPanelView.CheckedChangeListener listener) {
            this.listener = listener;
        }

        public PhotoAdapter(Context context, List<ImageAttachment> list) {
            this.context = context;
            this.items = list;
        }

        /**
         * Scans every item on each call, so the cost grows with the number of loaded photos.
         */
        public int getSelectedCount() {
            int selected = 0;
            for (ImageAttachment image : items) {
                selected = image.getSelected() ? selected + 1 : selected;
            }

            return selected;
        }

        public List<ImageAttachment> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null only for an empty list, which toggleItem treats as nothing to toggle.
            return items.size() == 0 ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A ViewHolder is made only for newly inflated views; recycled views keep theirs, and
            // bindView rebinds them to the new position.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.tp_item_album, parent, false);
                ViewHolder viewHolder = new ViewHolder();

                viewHolder.image = (ImageView) view.findViewById(R.id.image_item);
                viewHolder.image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning false leaves the touch unconsumed by this listener.
                        return false;
                    }
                });

                viewHolder.check = (CheckBox) view.findViewById(R.id.check_item);
                viewHolder.check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag holds the position written in bindView, so a recycled checkbox
                        // toggles the item it currently shows.
                        int position = (Integer) ((CheckBox) view).getTag();
                        toggleItem(position);
                    }
                });

                view.setTag(viewHolder);
            }

            bindView(view, position);

            return view;
        }

        public void refresh() {
            notifyDataSetChanged();
            listener.onCheckedChanged();
        }

        private void bindView(View convertView, int position) {

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            ImageAttachment image = (ImageAttachment) getItem(position);

            viewHolder.image.setImageBitmap(image.getBitmap());
            viewHolder.image.setTag(position);
            viewHolder.check.setChecked(image.getSelected());
            viewHolder.check.setTag(position);

        }

        public void addItem(ImageAttachment item) {
            items.add(item);
        }

        public void clearItems() {
            items.clear();
            refresh();
        }

        /**
         * For example, with 10 already checked, checking an 11th leaves it unchecked and shows the
         * limit toast, while unchecking still works. refresh then rebinds the checkbox to the
         * stored state, undoing its own visual toggle.
         */
        public void toggleItem(int position) {

            int selection = getSelectedCount();

            ImageAttachment item = (ImageAttachment) getItem(position);
            if (item != null) {
                Boolean selected = !item.getSelected();

                if (selection >= MAX_SELECTION && selected) {
                    item.setSelected(false);
                    ToastDialogs.showResToast(R.string.tp_photo_limit_alert);
                } else {
                    item.setSelected(selected);
                }

                this.refresh();
            }
        }

        private class ViewHolder {
            public ImageView image;
            public CheckBox check;
        }
    }
}
