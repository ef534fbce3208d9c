/*
 * Shows a read-only list of name and value pairs for a product's information notice. getView
 * inflates a row only when no convertView is passed and otherwise reuses the ViewHolder kept in
 * the tag, then writes the item's name and value. isEnabled returns false for every position, so
 * rows cannot be selected or clicked. The list is held by reference, setDetails only replaces it,
 * and a null list makes getCount throw.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.model.DetailItemList;

import java.util.List;

public class ProductInfoNoticeAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Read on every count and bind, and replaced without any notify call.
     */
    private List<DetailItemList> details;

    public ProductInfoNoticeAdapter(Activity activity, List<DetailItemList> details) {
        this.activity = activity;
        this.details = details;
    }

    public void setDetails(List<DetailItemList> details) {
        this.details = details;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    public DetailItemList getDetail(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This disables every row, so the ListView delivers no item clicks and draws the rows as
     * non-selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailItemList detail = getDetail(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_product_info_notice, parent, false);
            // The holder is made only for a newly inflated row and kept in its tag; reused rows
            // rely on the tag holding this adapter's ViewHolder.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(detail.name);
        holder.value.setText(detail.value);
        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.name)
        TextView name;
        @InjectView(R.id.value)
        TextView value;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
