/*
 * Holds a list of Coupon objects and renders each one as a row of a swipeable list through
 * SwipeBaseAdapter's newView/bindView split. Mutators change the list, and most of them then call
 * notifyDataSetChanged so the list redraws. bindView attaches a ViewHolder to each inflated row
 * through the row's tag. The holder shows the coupon's name, a deadline label colored by expiry,
 * and the formatted end date. It wires the download icon to OnCouponSelectedListener only while
 * the coupon is not downloaded, so setListener must be called before such an icon is tapped.
 */
package com.skplanet.talkplus.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.model.Coupon;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CouponAdapter2 extends SwipeBaseAdapter {
	
	private Context context;
	/**
	 * setCoupons replaces this list with the caller's own list. Later changes the caller makes to
	 * that list appear after the next notifyDataSetChanged.
	 */
	private List<Coupon> coupons = new LinkedList<Coupon>();

	public interface OnCouponSelectedListener {
		public void onCouponSelected(Coupon coupon);
	}

	private OnCouponSelectedListener listener;

	public CouponAdapter2(Context context, int swipeLayoutId) {
		this.context = context;
		// swipeLayoutId is a field inherited from SwipeBaseAdapter.
		this.swipeLayoutId = swipeLayoutId;
	}

	public void setListener(OnCouponSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		// A negative position yields null instead of an exception. A position at or past the end
		// still throws from List.get.
		if (position < 0) {
			return null;
		} else {
			return coupons.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever rows are reordered, for example by
		// moveCouponToTop.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	public void setCoupons(List<Coupon> coupons) {
		// The given list is kept by reference, not copied.
		this.coupons = coupons;
		notifyDataSetChanged();
	}

	public void addCoupon(Coupon coupon) {
		// Coupons are deduplicated by couponId. If the incoming id already appears, the call
		// returns without adding or redrawing. equals is called on each stored coupon's couponId,
		// so those ids must be non-null.
		if (coupon != null) {
			for (Coupon c : coupons) {
				if (c.couponId.equals(coupon.couponId)) {
					return;
				}
			}
			coupons.add(coupon);
			notifyDataSetChanged();
		}
	}
	
	public void updateCoupon(int pos, String totalQty, String remainQty, String endDate, Coupon coupon) {
		if (coupon != null) {
			// Only remainQty and endDate are written into the passed coupon. That coupon then
			// replaces whatever sits at pos, and List.set throws if pos is out of range.
			coupon.remainQty = remainQty;
			coupon.endDate = endDate;
			
			coupons.set(pos, coupon);
			notifyDataSetChanged();
		}
	}
	
	public void replaceCoupon(int pos, Coupon coupon) {
		coupons.set(pos, coupon);
		notifyDataSetChanged();
	}
	
	public void findCouponById(Coupon coupon) {
		for (Coupon c : coupons) {
			if (c.couponId.equals(coupon.couponId)) {
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	public void moveCouponToTop(int pos) {
		try {
			// An out-of-range pos throws from get, is caught and printed, and leaves the list
			// unchanged. Example: [A,B,C] with pos 2 becomes [C,A,B].
			Coupon coupon = coupons.get(pos);
			if (coupon != null) {
				coupons.remove(pos);
				coupons.add(0, coupon);
				
				notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void removeCouponById(Coupon coupon) {
		if (coupon != null) {
			Iterator<Coupon> it = coupons.iterator();
			while(it.hasNext()) {
				Coupon c = it.next();
				// Matching is by couponId, and only the first match is removed.
				if (c.couponId.equals(coupon.couponId)) {
					it.remove();
					break;
				}
			}
			
			super.notifyDataSetChanged();
		}
	}
	
	public void removeCoupon(Coupon coupon) {
		// remove(Object) compares with Coupon.equals, unlike removeCouponById, which compares
		// couponId values.
		coupons.remove(coupon);
		notifyDataSetChanged();
	}

	public void clearCoupons() {
		// No redraw is requested here, so the visible rows change only after a later
		// notifyDataSetChanged.
		coupons.clear();
	}

	@Override
	public View newView(int position, ViewGroup parent) {
		// The row is inflated without a parent. SwipeBaseAdapter decides when newView runs and
		// when bindView runs.
		return LayoutInflater.from(context).inflate(R.layout.tp_item_coupon, null);
	}

	@Override
	public void bindView(int position, View convertView) {
		Coupon coupon = coupons.get(position);
		if (coupon != null) {
			// A recycled row already holds its holder in the tag, so findViewById runs only once
			// per inflated row.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder.bind(coupon);
		}
	}

	class ViewHolder {
		TextView titleView;
		TextView dayView;
		TextView timeView;
		ImageView downloadView;

		public ViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.text_title);
			dayView = (TextView) view.findViewById(R.id.text_day);
			timeView = (TextView) view.findViewById(R.id.text_time);
			downloadView = (ImageView) view.findViewById(R.id.image_download);
		}

		public void bind(Coupon coupon) {
			if (coupon != null) {
				titleView.setText(coupon.couponName);
				// Expired coupons get the tp_coupon_one_day color and all others get
				// tp_coupon_other_day. Both branches set a color, so a recycled row never keeps
				// the previous coupon's color.
				if (coupon.isExpired()) {
					dayView.setTextColor(ContextCompat.getColor(context, R.color.tp_coupon_one_day));
				} else {
					dayView.setTextColor(ContextCompat.getColor(context, R.color.tp_coupon_other_day));
				}
				dayView.setText(coupon.getDeadlineLabel());
				// The coupon's endDate is substituted into the tp_end_date_format string resource.
				timeView.setText(String.format(AppContextHolder.getResources().getString(R.string.tp_end_date_format), coupon.endDate));
				
				// The click handler reads the coupon from this tag, so it acts on the coupon
				// currently bound to the row.
				downloadView.setTag(coupon);
				if (coupon.isDownloaded()) {
					// The click listener is cleared because rows are recycled. A row that last
					// showed a not-downloaded coupon would otherwise keep its handler.
					// setBackground is only called on API 16 and up, where View.setBackground
					// exists.
					downloadView.setOnClickListener(null);
					downloadView.setImageResource(R.drawable.icon_down_complete_pink);
					if (Build.VERSION.SDK_INT >= 16){
						downloadView.setBackground(null);
					}					
				} else {
					downloadView.setImageResource(R.drawable.icon_down_pink);
					downloadView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Coupon currentCoupon = (Coupon) view.getTag();
							listener.onCouponSelected(currentCoupon);
						}
					});
				}
			}
		}
	}

}
