/*
 * Lets the user pick up to MAX_SELECTED photos from a list of ImageAttachment. The selection flag
 * lives on each attachment. Checkbox clicks go through toggleSelection, which enforces the limit,
 * and then notifySelectionChanged both redraws and calls the CheckedChangeListener. selectUris
 * restores a selection from URIs, while getSelectedUris and countSelected read it back.
 * setListener must be called first, because notifySelectionChanged calls the listener without a
 * null check.
 */
package com.skplanet.talkplus.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.model.ImageAttachment;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.view.PhotoPanelView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends BaseAdapter {

	/**
	 * The cap is checked in toggleSelection.
	 */
	static final int MAX_SELECTED = 10;

	private Context context;
	/**
	 * The caller's list is held by reference, and addPhoto and clearPhotos modify it directly.
	 */
	private List<ImageAttachment> photos;
	private PhotoPanelView.CheckedChangeListener listener;

	public void setListener(PhotoPanelView.CheckedChangeListener listener) {
		this.listener = listener;
	}

	public PhotoPickerAdapter(Context context, List<ImageAttachment> photos) {
		this.context = context;
		this.photos = photos;
	}

	public int countSelected() {
		int selectedCount = 0;
		for (ImageAttachment photo : photos) {
			// getSelected returns a Boolean that is unboxed here, so it must not be null.
			if (photo.getSelected().booleanValue()) {
				selectedCount++;
			}
		}
		return selectedCount;
	}

	public List<Uri> getSelectedUris() {
		List<Uri> selectedUris = new ArrayList<Uri>();
		for (ImageAttachment photo : photos) {
			if (photo.getSelected()) {
				selectedUris.add(photo.getUri());
			}
		}
		return selectedUris;
	}

	public void selectUris(ArrayList<Uri> selectedUris) {
		for (ImageAttachment photo : photos) {
			// Every photo is set. A photo whose URI is absent from the list, compared with
			// Uri.equals, is deselected.
			if (selectedUris.contains(photo.getUri())) {
				photo.setSelected(Boolean.valueOf(true));
			} else {
				photo.setSelected(Boolean.valueOf(false));
			}
		}
		notifySelectionChanged();
	}

	public void toggleSelection(int position) {
		// The count is taken before the toggle. Example: with 10 selected, tapping an unselected
		// photo keeps it unselected and shows the limit toast, while tapping a selected photo
		// deselects it normally.
		int selectedCount = countSelected();
		ImageAttachment photo = (ImageAttachment) getItem(position);
		if (photo != null) {
			Boolean newSelected = !photo.getSelected();
			if (selectedCount >= MAX_SELECTED && newSelected.booleanValue()) {
				photo.setSelected(Boolean.valueOf(false));
				ToastDialogs.showResToast(R.string.tp_photo_limit_alert);
			} else {
				photo.setSelected(newSelected);
			}
			notifySelectionChanged();
		}
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty list returns null instead of throwing.
		if (photos.size() == 0) {
			return null;
		}
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating against the parent without attaching applies the parent's layout params to
			// the row.
			convertView = inflater.inflate(R.layout.tp_item_panel_photo, parent, false);

			PhotoViewHolder holder = new PhotoViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_item);
			holder.imageView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					// Returning false leaves the touch unconsumed, so the view's other handling
					// still runs.
					return false;
				}
			});
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_item);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read from the tag at click time rather than captured,
					// because a recycled checkbox can stand for a different photo.
					int position = ((Integer) ((CheckBox) v).getTag()).intValue();
					toggleSelection(position);
				}
			});
			convertView.setTag(holder);
		}

		bindView(convertView, position);
		return convertView;
	}

	public void notifySelectionChanged() {
		notifyDataSetChanged();
		listener.onCheckedChanged();
	}

	private static class PhotoViewHolder {

		public ImageView imageView;
		public CheckBox checkBox;

	}

	private void bindView(View convertView, int position) {
		final PhotoViewHolder holder = (PhotoViewHolder) convertView.getTag();

		ImageAttachment photo = (ImageAttachment) getItem(position);

		DisplayUtils.clearImage(holder.imageView);
		holder.imageView.setImageBitmap(photo.getBitmap());
		holder.imageView.setTag(Integer.valueOf(position));
		// The checked state is reset on every bind because recycled checkboxes keep their old
		// state. setChecked does not fire the OnClickListener, so this does not trigger a toggle.
		holder.checkBox.setChecked(photo.getSelected());
		holder.checkBox.setTag(Integer.valueOf(position));
	}

	public void addPhoto(ImageAttachment image) {
		photos.add(image);
		notifyDataSetChanged();
	}

	public void clearPhotos() {
		photos.clear();
		notifyDataSetChanged();
	}

}
