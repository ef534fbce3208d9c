/*
 * Backs a grid of products: each cell is inflated from one layout, with a ProductViewHolder cached
 * in the view's tag so recycled views skip the findViewById lookups. The product list is held by
 * reference. addProduct, replaceProducts and setSelectedProduct change state without calling
 * notifyDataSetChanged, so callers must do that themselves. The selected product only changes the
 * view type reported to the list, not how a cell is bound.
 */
package com.skplanet.talkplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.model.Product2;

import java.util.ArrayList;

public class ProductGridAdapter extends BaseAdapter {
	ArrayList<Product2> products;
	Context context;
	
	
	public ProductGridAdapter(Context c, ArrayList<Product2> products) {
		super();
		this.context = c;
		this.products = products;
	}
	/**
	 * Compared with list items by id in getItemViewType; while null, every position reports type
	 * 0.
	 */
	Product2 selectedProduct = null;
	public void setSelectedProduct(Product2 product){
		this.selectedProduct = product;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is replaced or reordered.
		return position;
	}
	
	public void addProduct(Product2 product) {
		products.add(product);
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        Product2 product = products.get(position);
        ProductViewHolder viewHolder = null;
        
        // The holder is created once per inflated view and read back from the tag when the view is
        // recycled.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.tp_item_product_grid, null);
            viewHolder = new ProductViewHolder();
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ProductViewHolder) convertView.getTag();
        }
        
        viewHolder.bindProduct(product);
        
        return convertView;
	}
    
    @Override
    public int getViewTypeCount() {
    	// Two types keep the selected product's cell recycled apart from the others, although both
    	// types use the same layout and binding.
    	return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
    	if(selectedProduct == null) return 0;
    	Product2 p = products.get(position);
    	return p.getId().equals(selectedProduct.getId())? 1 : 0;
    }
    
    public void replaceProducts(ArrayList<Product2> newProducts) {
    	// Clearing empties the old list object itself, so a list the caller still holds from the
    	// constructor or an earlier call is emptied too; the adapter then keeps the new list by
    	// reference.
    	products.clear();
    	products = null;
    	products = newProducts;
	}
    
    public class ProductViewHolder {
        private ImageView thumbView;
        private TextView nameView;
        private TextView priceView;

        public void bindViews(View view){
            thumbView = (ImageView) view.findViewById(R.id.product_thumb);
            nameView = (TextView) view.findViewById(R.id.product_name);
            priceView = (TextView) view.findViewById(R.id.product_price);
        }

        public void bindProduct(Product2 product) {
        	
        	nameView.setText(product.getName());
			// The formatted price must be a plain integer string: "1234567" parses to 1234567 and
			// is shown as "1,234,567" with the default locale's grouping separator, while a value
			// holding commas or decimals throws NumberFormatException.
			int fPrice = Integer.parseInt(product.getFormattedPrice());
			final String formatted = String.format("%,d", fPrice);
			priceView.setText(formatted);
			
			String thumbUrl = product.getThumb();
			// The loader is built with AppContextHolder.context rather than the adapter's context
			// and loads the thumbnail URL into thumbView.
			BitmapLoader.with(AppContextHolder.context).setUrl(thumbUrl).setTarget(thumbView).build().load();
        }
    }
}
