/*
 * Displays Product2 entries as thumbnail rows in a swipeable list through SwipeBaseAdapter's
 * newView/bindView split. List mutators change the product list and then redraw; addProduct skips
 * duplicate ids and removeProduct matches by name. Each inflated row gets one ProductViewHolder,
 * kept in its tag. On bind, the holder stores the product in the image's tag, clears the old image
 * and asks BitmapLoader to load the product's thumb URL into the view. Taps on the image hand the
 * view to OnProductClickListener, which can read the product back from the tag.
 */
package com.skplanet.talkplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.model.Coupon;
import com.skplanet.talkplus.model.Product2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ProductAdapter extends SwipeBaseAdapter {
	
	private Context context;
	private List<Product2> products = new LinkedList<Product2>();

	public interface OnProductClickListener {
		public void onItemClick(View view);
	}

	private OnProductClickListener listener;

	public ProductAdapter(Context context, int swipeLayoutId) {
		this.context = context;
		this.swipeLayoutId = swipeLayoutId;
	}

	public void setListener(OnProductClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		// A negative position yields null. A position past the end still throws from List.get.
		if (position < 0) {
			return null;
		} else {
			return products.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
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

	@Override
	public boolean isEmpty() {
		// Emptiness is read straight from the product list's size.
		return products.size() == 0;
	}

	public void setProducts(List<Product2> products) {
		// The caller's list is kept by reference, not copied.
		this.products = products;
		notifyDataSetChanged();
	}

	public void addProduct(Product2 product) {
		if (product != null) {
			for (Product2 p : products) {
				// Products are deduplicated by id. A product whose id is already present is
				// ignored, with no redraw.
				if (p.id.equals(product.id)) {
					return;
				}
			}
			products.add(product);
			notifyDataSetChanged();
		}
	}
	
	public void replaceProduct(int pos, Product2 Product) {
		products.set(pos, Product);
		notifyDataSetChanged();
	}
	
	public void moveProductToTop(int pos) {
		try {
			// Example: [A,B,C] with pos 1 becomes [B,A,C]. An out-of-range pos throws from get, is
			// caught and printed, and leaves the list unchanged.
			Product2 Product = products.get(pos);
			if (Product != null) {
				products.remove(pos);
				products.add(0, Product);
				
				notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void removeProduct(Product2 product) {
		if (product != null) {
			Iterator<Product2> it = products.iterator();
			while(it.hasNext()) {
				Product2 p = it.next();
				// Matching is by name rather than id, and only the first match is removed.
				if (p.name.equals(product.name)) {
					it.remove();
					break;
				}
			}
			
			super.notifyDataSetChanged();
		}
	}
	
	public void removeCoupon(Coupon coupon) {
		products.remove(coupon);
		notifyDataSetChanged();
	}

	public void clearProducts() {
		// No redraw is requested here, so the visible rows change only after a later notify.
		products.clear();
	}

	@Override
	public View newView(int position, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.tp_item_product, null);
	}

	@Override
	public void bindView(int position, View convertView) {
		Product2 product= products.get(position);
		if (product != null) {
			// The holder is created on a row's first bind and reused from the tag afterwards.
			ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ProductViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder.bind(product);
		}
	}

	class ProductViewHolder {
		ImageView imageView;

		public ProductViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.image_product);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The null check means taps made before setListener are ignored.
					if(listener != null)
						listener.onItemClick(v);
				}
			});
		}

		public void bind(final Product2 product) {
			if (product != null) {
				// The click handler receives this view, so the listener can recover the product
				// from the tag.
				imageView.setTag(product);
				
				Drawable previousDrawable = imageView.getDrawable();
				if(previousDrawable != null && previousDrawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) previousDrawable).getBitmap();
					if(bitmap.isRecycled())
						bitmap.recycle();
				}
				// The image is emptied first, so a recycled row shows no picture until
				// BitmapLoader sets the new one.
				imageView.setImageBitmap(null);
				imageView.setImageDrawable(null);
				
				BitmapLoader.with(AppContextHolder.context)
							.setUrl(product.thumb)
							.setTarget(imageView)
							.build().load();
				
			}
		}
	}

}
