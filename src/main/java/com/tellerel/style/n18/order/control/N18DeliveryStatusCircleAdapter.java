/*
 * Feeds a RecyclerView a fixed delivery progress row of nine entries: five status items (view type
 * 0) with divider cells (type 255) between them. Each status item shows its normal or selected
 * icon and a grey or accent title, depending on the selected flag that updateProgress sets for a
 * given step. Sizes come from drawable dimensions measured once in the constructor. Every status
 * cell is as wide as the accept icon is tall. Dividers are padded down so that content the height
 * of icon_next sits vertically centred against the status icons.
 */
package com.tellerel.style.n18.order.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.n18.order.delivery.DeliveryStatusItem;

import java.util.ArrayList;

public class N18DeliveryStatusCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private ArrayList<DeliveryStatusItem> items = new ArrayList<>();

    /**
     * Top padding given to each divider cell; computed in the constructor before any holder is
     * created.
     */
    private int topPadding = 0;

    /**
     * Width forced onto every status cell's root view, in pixels.
     */
    private int itemWidth = 0;

    private int orderStatus = 0;

    public N18DeliveryStatusCircleAdapter(Context context, int status) {
        this.context = context;
        orderStatus = status;

        buildItems();

        Drawable iconAcceptN = context.getResources().getDrawable(R.drawable.icon_accept_n);
        Drawable nextIcon = context.getResources().getDrawable(R.drawable.icon_next);
        // Integer halves centre the smaller drawable on the larger: for example, a 61px accept
        // icon and a 20px next icon give 30 - 10 = 20px.
        topPadding = (iconAcceptN.getIntrinsicHeight() / 2) - (nextIcon.getIntrinsicHeight() / 2);

        itemWidth = iconAcceptN.getIntrinsicHeight();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 255; buildItems produces only those two
        // types.
        RecyclerView.ViewHolder viewHolder = null;

        // 0: status item, 255: divider between items
        switch(viewType) {
            case 0:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_orderinfo, parent, false);
                viewHolder = new ItemViewHolder(itemView);
                break;

            case 255:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_orderinfo_divider, parent, false);
                viewHolder = new DividerViewHolder(itemView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dividers carry no data, so only type 0 positions are bound.
        switch(getItemViewType(position)) {
            case 0:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                DeliveryStatusItem item = items.get(position);
                itemViewHolder.bindItem(item);
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type field is the view type, so even positions 0 to 8 are status items
        // and odd positions are dividers.
        return items.get(position).type;
    }

    /**
     * Selects every entry up to index step*2, which is the status item for that step plus
     * everything before it. For example, step 2 selects indices 0 to 4 and clears 5 to 8. A
     * negative step selects nothing, and step 4 or more selects all nine. Only the flags change
     * here; views show the new state only after the adapter is notified and rebinds.
     */
    public void updateProgress(int step) {
        for(int i=0; i < items.size(); i++) {
            if(i <= step*2)
                items.get(i).selected = true;
            else
                items.get(i).selected = false;
        }
    }

    /**
     * The order of these entries sets the step numbers used by updateProgress: step 0 is the
     * accept item, then kor, air, cha, and step 4 is the finish item.
     */
    private void buildItems() {
        DeliveryStatusItem i = new DeliveryStatusItem(0, R.drawable.icon_accept_n, R.drawable.icon_accept_s, R.string.order_accept);
        items.add(i);

        i = new DeliveryStatusItem(255);
        items.add(i);

        i = new DeliveryStatusItem(0, R.drawable.icon_kor_n, R.drawable.icon_kor_s, R.string.china_order_status_kor);
        items.add(i);

        i = new DeliveryStatusItem(255);
        items.add(i);

        i = new DeliveryStatusItem(0, R.drawable.icon_air_n, R.drawable.icon_air_s, R.string.china_order_status_air);
        items.add(i);

        i = new DeliveryStatusItem(255);
        items.add(i);

        i = new DeliveryStatusItem(0, R.drawable.icon_cha_n, R.drawable.icon_cha_s, R.string.china_order_status_china);
        items.add(i);

        i = new DeliveryStatusItem(255);
        items.add(i);

        i = new DeliveryStatusItem(0, R.drawable.icon_finish_n, R.drawable.icon_finish_s, R.string.china_order_status_done);
        items.add(i);
    }

    /**
     * Fixes the cell width and a 9dip title size once, at creation, so bindItem only has to swap
     * the icon, colour and text.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.iv_icon)
        ImageView icon;

        @InjectView(R.id.tv_title)
        TextView title;

        public ItemViewHolder(View v) {
            super(v);

            ButterKnife.inject(this, v);

            // Needs the root to already have layout params; inflating against the parent with
            // attachToRoot false in onCreateViewHolder supplies them.
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = itemWidth;

            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        }

        public void bindItem(DeliveryStatusItem item) {
            if(item.selected) {
                icon.setImageResource(item.selectedIconRes);

                title.setTextColor(N18DeliveryStatusCircleAdapter.this.context.getResources().getColor(R.color.accent));
            }
            else {
                icon.setImageResource(item.iconRes);

                title.setTextColor(N18DeliveryStatusCircleAdapter.this.context.getResources().getColor(R.color.gray));
            }

            title.setText(item.titleRes);
        }
    }

    public class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);

            // Changes only the top padding and keeps the layout's other paddings, so the divider's
            // content shifts down by topPadding.
            v.setPadding(v.getPaddingLeft(), topPadding, v.getPaddingRight(), v.getPaddingBottom());
        }
    }
}
