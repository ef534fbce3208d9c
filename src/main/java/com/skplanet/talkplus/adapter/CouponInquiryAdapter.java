/*
 * Shows Coupon entries in a list, inflating each row from tp_item_coupon_inquiry and filling it
 * through a CouponViewHolder. getView inflates a row once, creates its holder and stores it in the
 * row's tag, then rebinds that holder whenever the row is reused. The listener is handed to a
 * holder only when its row is created, so setListener must be called before rows are first built.
 */
package com.skplanet.talkplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.model.Coupon;
import com.skplanet.talkplus.viewholder.item.CouponViewHolder;

import java.util.ArrayList;

public class CouponInquiryAdapter extends BaseAdapter {
	
	public interface OnItemClickListener {
		public void onItemClick(View view);
	}
	
	Context context;
	OnItemClickListener listener;
	ArrayList<Coupon> coupons = new ArrayList<Coupon>();

	public CouponInquiryAdapter(Context context) {
		this.context = context;
	}
	
	public void addCoupon(Coupon order) {
		// notifyDataSetChanged is not called, so the new entry appears only after the caller
		// notifies or the list otherwise refreshes.
		coupons.add(order);
	}
	
	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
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
		Coupon coupon = coupons.get(position);
		CouponViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.tp_item_coupon_inquiry, null);
			if (convertView != null) {
				viewHolder = new CouponViewHolder(convertView);
				// The listener is captured at creation time, so a recycled row keeps whatever
				// listener was set when it was inflated.
				viewHolder.setClickListener(listener);
				convertView.setTag(viewHolder);
			}
		} else {
			viewHolder = (CouponViewHolder) convertView.getTag();
		}

		viewHolder.bind(coupon);
		
		return convertView;
	}

}
