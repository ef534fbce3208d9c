/*
 * Backs an expandable list of sellers grouped under string keys, with groups shown in the order
 * they were first added because the map is a LinkedHashMap. Positions from the list are turned
 * into map entries by walking the keys in order, so each lookup is linear in the number of groups.
 * The SwipeBaseExpandableAdapter base inflates rows through newView and fills them through
 * bindView, which picks a GroupViewHolder or SellerViewHolder and caches it in the view's tag.
 * setSellers, addSeller, removeGroup and clearGroups do not notify the list, so callers must call
 * notifyDataSetChanged after changing data.
 */
package com.skplanet.talkplus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.model.Seller;
import com.skplanet.talkplus.view.RichTextView;
import com.skplanet.talkplus.view.profile.ProfileImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class StoreListAdapter extends SwipeBaseExpandableAdapter {
    private Context context;

	/**
	 * Declared as HashMap but built as LinkedHashMap; every positional lookup below depends on its
	 * insertion order.
	 */
	private HashMap<String, ArrayList<Seller>> sellersByGroup = new LinkedHashMap<String, ArrayList<Seller>>();
    private OnAddClickListener listener;

    public StoreListAdapter(Context context, int internalViewId) {
        this.context = context;
        // The base class requires every group and child row to contain a view with this id.
        this.internalViewId = internalViewId;
    }

    public int size(){ return sellersByGroup.size(); }

    public void setListener(OnAddClickListener listener){
        this.listener = listener;
    }

    /**
     * The iterator is never advanced, so for a non-empty map hasNext stays true and the loop
     * counts up to a non-negative groupPosition and returns it; an empty map returns 0.
     */
    private int groupIndexOf(int groupPosition){
        Iterator<String> iterator = sellersByGroup.keySet().iterator();
        int groupIndex = 0;
        while(iterator.hasNext()){
            if(groupPosition == groupIndex){
                return groupIndex;
            }
            groupIndex++;
        }
        return 0;
    }

    /**
     * Returns the seller list of the group at that position in key order, or null when the
     * position is past the last group. Example: groups "A","B" with position 1 return B's list.
     */
    private ArrayList getGroupSellers(int groupPosition){
        int groupIndex = groupIndexOf(groupPosition);
        int index = 0;
        ArrayList list = null;
        for(String group : sellersByGroup.keySet()){
            if(index == groupIndex){
                list = sellersByGroup.get(group);
                break;
            }
            index++;
        }
        return list;
    }

    public void clearGroups() {
		sellersByGroup.clear();
    }

	@Override
	public int getGroupCount() {
		return sellersByGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
        ArrayList list = getGroupSellers(groupPosition);
		// A missing group counts as zero children.
		count = list == null ? 0 : list.size();
        return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Walks keys in insertion order; a position past the end leaves group at the last key, and
		// an empty map returns "". Example: keys "A","B" with position 5 return "B".
		int groupIndex = 0;
        String group = "";
        for(String _group : sellersByGroup.keySet()){
            group = _group;
            if(groupPosition == groupIndex){
                break;
            }
            groupIndex++;
        }
		return group;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition){
        Object child = null;
        ArrayList list = getGroupSellers(groupPosition);
        // Only the upper bound is checked, so a child position past the end of its group gives
        // null.
        if(list != null && childPosition <= list.size() - 1)
            child = list.get(childPosition);
        return child;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
        Seller seller = (Seller) getChild(groupPosition, childPosition);
		// The id is the child position alone, so children in different groups share ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

	@Override
	public View newView(int position, ViewGroup parent, Boolean isGroup) {
		// Group and child rows come from different layouts, chosen only by isGroup.
		return LayoutInflater.from(context).inflate(isGroup ? R.layout.tp_item_store_group : R.layout.tp_item_store_child, null);
	}

    @Override
    public void bindView(int groupPosition, int childPosition, View view, Boolean isGroup) {
        Object item = null;
        if(isGroup){
            item = getGroup(groupPosition);
        }else{
            item = getChild(groupPosition, childPosition);
        }
        // A null item, such as a child past the end of its group, leaves the view as it was.
        if(item == null) return;
		ItemBinder holder = (ItemBinder) view.getTag();
    	// The holder type is chosen when a view is first bound and read back from the tag on later
    	// binds.
    	if(holder == null) {
            if(isGroup){
        		holder = new GroupViewHolder(view);
            }else{
        		holder = new SellerViewHolder(view);
            }
    		view.setTag(holder);
    	}
    	holder.bind(item);
    }

    public void setSellers(String group, List<Seller> sellers){
        // Replacing a group removes it first, so it is re-added at the end of the group order, and
        // an empty list leaves the group removed. Example: groups A,B,C after setSellers("A",
        // list) are ordered B,C,A.
        removeGroup(group);
        for(Seller seller : sellers){
            addSeller(group, seller);
        }
    }

    public void removeGroup(String group){
        if(sellersByGroup.containsKey(group)){
            sellersByGroup.remove(group);
        }
    }

    public void addSeller(String group, Seller seller){
        ArrayList<Seller> list;
        if(sellersByGroup.containsKey(group)){
            list = sellersByGroup.get(group);
        }else{
            list = new ArrayList<Seller>();
        }
        list.add(seller);
        // A new group is appended to the key order, while putting an existing key again keeps its
        // place.
        sellersByGroup.put(group, list);
    }

	class GroupViewHolder implements ItemBinder {
		public TextView titleView;

		public GroupViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.group_id);
		}

		@Override
		public void bind(Object argument) {
			// Only non-empty strings are shown; anything else leaves the previous title on the
			// view.
			if(argument instanceof String && !TextUtils.isEmpty((String)argument)){
                titleView.setText((String)argument);
			}
		}

	}

	private class SellerViewHolder implements ItemBinder {
		TextView titleView;
		RichTextView messageView;
		ProfileImageView profileView;
        RelativeLayout couponLayout;
        ImageView couponIcon;
        RelativeLayout addLayout;

		SellerViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.text_title);
			messageView = (RichTextView) view.findViewById(R.id.text_message);
			profileView = (ProfileImageView) view.findViewById(R.id.image_profile);
            couponLayout = (RelativeLayout) view.findViewById(R.id.layout_indicator_coupon);
            couponIcon = (ImageView) view.findViewById(R.id.image_indicator_coupon);
            addLayout = (RelativeLayout) view.findViewById(R.id.layout_indicator_add);
            // The listener field is read at click time, so setListener may be called after views
            // exist; the clicked view passed on is addLayout, whose tag bind sets to the current
            // seller.
            addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddClick(v);
                }
            });
		}

		@Override
		public void bind(Object argument) {
			if(argument instanceof Seller) {
				Seller seller = (Seller) argument;
				titleView.setText(seller.name);
                messageView.setText(seller.profileMessage);
				profileView.loadImage(seller.profileImage);
                final boolean isFavorite = seller.isFavorite();
                // Favorites hide the add button and show the coupon indicator only for a new
                // coupon; recommended-only sellers hide the coupon and show the add button; a
                // seller that is neither keeps both visibilities as the previous binding left
                // them.
                if(isFavorite){
                    addLayout.setVisibility(View.GONE);
                    final boolean isNewCoupon = seller.isNewCoupon();
                    if(isNewCoupon){
                        couponLayout.setVisibility(View.VISIBLE);
                        couponIcon.setImageResource(R.drawable.coupon_img);
                    }else{
                        couponLayout.setVisibility(View.GONE);
                    }
                }else if(seller.isRecommendedOnly()){
                    couponLayout.setVisibility(View.GONE);
                    addLayout.setVisibility(View.VISIBLE);
                }
                // Set for every seller, so a click on addLayout hands the listener a view carrying
                // the seller it was bound to.
                addLayout.setTag(seller);
			}
		}
	}

	public interface OnAddClickListener {
		void onAddClick(View view);
	}
}
