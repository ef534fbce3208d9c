/*
 * Shows Order entries in a list, inflating each row from tp_item_order_inquiry and filling it
 * through an OrderViewHolder. On first inflation the holder is built with the context, finds its
 * views, receives the listener and is stored in the row's tag. Reused rows take their holder from
 * the tag and are only rebound.
 */
package com.skplanet.talkplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.model.Order;
import com.skplanet.talkplus.viewholder.item.OrderViewHolder;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
	
	public interface OnItemClickListener {
		public void onItemClick(View view);
	}
	
	Context context;
	OnItemClickListener listener;
	ArrayList<Order> orders = new ArrayList<Order>();

	public OrderAdapter(Context context) {
		this.context = context;
	}
	
	public void addOrder(Order order) {
		// notifyDataSetChanged is not called, so the caller must refresh the list to show the new
		// order.
		orders.add(order);
	}
	
	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Defers to BaseAdapter's defaults: one view type, with every row of type 0.
		return super.getViewTypeCount();
	}
	
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Order order = orders.get(position);
		OrderViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.tp_item_order_inquiry, null);
			if (convertView != null) {
				viewHolder = new OrderViewHolder(context);
				// findViews must run before bind, because this is where the holder gets its views.
				viewHolder.findViews(convertView);
				// The listener is captured at creation, so setListener must be called before rows
				// are first built.
				viewHolder.setListener(listener);
				convertView.setTag(viewHolder);
			}
		} else {
			viewHolder = (OrderViewHolder) convertView.getTag();
		}

		viewHolder.bind(order);
		
		return convertView;
	}

}
