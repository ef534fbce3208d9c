/*
 * Supplies emoticon image views to an adapter view, one per BitmapSource in the item list. getView
 * inflates tp_item_emoticon once per row and attaches the shared touch listener at that moment.
 * bindView runs on every call: it draws the item's bitmap, stores the BitmapSource in the view's
 * tag and re-attaches the shared click listener. Because of that tag, the touch and click handlers
 * can tell which emoticon a view currently shows.
 */
package com.skplanet.talkplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.view.BitmapSource;
import com.skplanet.talkplus.view.EmoticonPanelView;

import java.util.List;

/**
 * Represents emoji array.
 *
 */
public class EmoticonAdapter extends BaseAdapter {

	private Context context;
	private List<BitmapSource> items;
	protected EmoticonPanelView.OnEmoticonListener listener;

	private View.OnClickListener clickListener;
	private View.OnTouchListener touchListener;

	public EmoticonAdapter(Context context, List<BitmapSource> items, View.OnClickListener clickListener, View.OnTouchListener touchListener) {
		this.context = context;
		this.items = items;
		this.clickListener = clickListener;
		this.touchListener = touchListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.tp_item_emoticon, null);
			// The touch listener is set only on creation, because the same listener serves every
			// row and stays attached through recycling.
			convertView.setOnTouchListener(touchListener);
		}

		bindView(convertView, position);
		return convertView;
	}

	private void bindView(View view, int position) {
		BitmapSource item = items.get(position);
		// The tag lets the shared listeners find the emoticon behind the touched view.
		view.setTag(item);

		Bitmap bitmap = item.getBitmap(context);
		// The cast requires the root of tp_item_emoticon to be an ImageView.
		ImageView imageView = (ImageView) view;
		imageView.setImageBitmap(bitmap);
		view.setOnClickListener(clickListener);
	}

	public void setItems(List<BitmapSource> items) {
		// The old list is cleared before the swap, so passing the list already held leaves the
		// adapter empty. No redraw is requested here.
		if (this.items != null) {
			this.items.clear();
		}
		this.items = items;
	}

}
