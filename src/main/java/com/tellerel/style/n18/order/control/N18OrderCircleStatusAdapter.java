/*
 * Renders a fixed five-step order progress strip in a RecyclerView. makeModel builds nine entries
 * that alternate step items (view type 0) and dividers (view type 255), and each row's view type
 * is read straight from its model. setStreamSelection marks the steps up to a given step index as
 * selected, and ItemViewHolder.bind picks the selected or normal icon and colour from that flag.
 * Icon and divider drawable sizes, measured once in the constructor, set each step item's width
 * and the divider's top padding.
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
import com.tellerel.style.n18.order.model.N18ModelOrderCircleStatus;

import java.util.ArrayList;

public class N18OrderCircleStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Even indices hold steps and odd indices hold dividers, so step k sits at index 2k.
     */
    private ArrayList<N18ModelOrderCircleStatus> models = new ArrayList<>();
    private Context context;
    private int dividerTopPadding = 0;
    private int iconSize = 0;
    private int shippingType = 0;
    public static final int SHIPPING_DELIVERY = 1;       // 배송
    public static final int SHIPPING_RECEIVED_VISITS = 2; // 수령 or 방문

    public N18OrderCircleStatusAdapter(Context context, int shippingType){
        this.context = context;
        this.shippingType = shippingType;
        makeModel();

        Drawable drawable_icon = context.getResources().getDrawable(R.drawable.icon_accept_n);
        Drawable drawableDivider = context.getResources().getDrawable(R.drawable.icon_next);
        // Centres the divider vertically on the icon; with a 48px icon and a 16px divider, 24 - 8
        // gives 16px of top padding. Each half is truncated separately, so a 47px icon and a 15px
        // divider give 23 - 7 = 16.
        dividerTopPadding = drawable_icon.getIntrinsicHeight()/2 - drawableDivider.getIntrinsicHeight()/2;
        iconSize = drawable_icon.getIntrinsicHeight();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Only 0 and 255 occur in models; any other view type would return a null holder.
        switch(viewType){
            case 0: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_orderinfo, parent, false);
                vh = new N18OrderCircleStatusAdapter.ItemViewHolder(v);
                break;
            }
            case 255: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_orderinfo_divider, parent, false);
                vh = new N18OrderCircleStatusAdapter.DividerViewHolder(v);
                break;
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dividers have a static layout and need no binding.
        switch (getItemViewType(position)) {
            case 0:
                N18OrderCircleStatusAdapter.ItemViewHolder itemViewHolder = (N18OrderCircleStatusAdapter.ItemViewHolder)holder;
                itemViewHolder.bind(models.get(position));
                break;
            case 255:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        return models.get(position).type;
    }

    public void setStreamSelection(int position) {
        for(int i=0;i<models.size();i++){
            // Step index position covers model indices 0 to 2*position. For position 2, indices 0
            // to 4 become selected: three steps and the two dividers between them. A position of
            // -1 selects nothing. Only views bound after this call show the new flags.
            if(i <= position*2) {
                models.get(i).bSelected = true;
            } else {
                models.get(i).bSelected = false;
            }
        }
    }

    /**
     * The order of additions defines the step indices used by setStreamSelection; the step index
     * runs 0 to 4 and a divider separates each pair.
     */
    private void makeModel(){
        N18ModelOrderCircleStatus model = null;
        model = new N18ModelOrderCircleStatus(0, R.drawable.icon_accept_n, R.drawable.icon_accept_s, R.string.order_accept);
        models.add(model);
        model = new N18ModelOrderCircleStatus(255);
        models.add(model);
        model = new N18ModelOrderCircleStatus(0, R.drawable.icon_kor_n, R.drawable.icon_kor_s, R.string.china_order_status_kor);
        models.add(model);
        model = new N18ModelOrderCircleStatus(255);
        models.add(model);
        model = new N18ModelOrderCircleStatus(0, R.drawable.icon_air_n, R.drawable.icon_air_s, R.string.china_order_status_air);
        models.add(model);
        model = new N18ModelOrderCircleStatus(255);
        models.add(model);
        model = new N18ModelOrderCircleStatus(0, R.drawable.icon_cha_n, R.drawable.icon_cha_s, R.string.china_order_status_china);
        models.add(model);
        model = new N18ModelOrderCircleStatus(255);
        models.add(model);
        model = new N18ModelOrderCircleStatus(0, R.drawable.icon_finish_n, R.drawable.icon_finish_s, R.string.china_order_status_done);
        models.add(model);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.iv_icon) ImageView icon;
        @InjectView(R.id.tv_title) TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);

            // Width comes from the icon's intrinsic height, the same measure the divider padding
            // is derived from.
            itemView.getLayoutParams().width = iconSize;

            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        }

        public void bind(N18ModelOrderCircleStatus model){
            // The flag is read at bind time, so a rebind is what makes a selection change visible.
            if(model.bSelected){
                icon.setImageResource(model.resDrawable_s);
                title.setTextColor(context.getResources().getColor(R.color.accent));
            } else {
                icon.setImageResource(model.resDrawable_n);
                title.setTextColor(context.getResources().getColor(R.color.gray));
            }
            title.setText(model.title);
        }
    }

    public class DividerViewHolder extends RecyclerView.ViewHolder{
        public DividerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);

            // 카드 상단에서 아이콘의 반만큼 이동
            itemView.setPadding(itemView.getPaddingLeft(), dividerTopPadding, itemView.getPaddingRight(), itemView.getPaddingBottom());
        }
    }
}
