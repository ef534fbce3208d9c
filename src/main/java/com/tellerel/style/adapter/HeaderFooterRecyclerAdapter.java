/*
 * Maps an optional header row, the subclass's basic items and an optional footer row onto
 * RecyclerView positions and view types. The header and footer use the reserved view types
 * Integer.MIN_VALUE and MIN_VALUE + 1. Every basic type is shifted up by 2 so it cannot equal
 * either of them. Creation and binding undo both the shift and the header offset before calling
 * the subclass, which supplies counts, types and holders through the abstract hooks.
 */
package com.tellerel.style.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 헤더와 푸터 뷰를 기본 아이템과 함께 관리하기 위해 사용
 */
public abstract class HeaderFooterRecyclerAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == Integer.MIN_VALUE){
            holder = createHeaderViewHolder(parent, viewType);
        }else if(viewType == Integer.MIN_VALUE + 1){
            holder = createFooterViewHolder(parent, viewType);
        }else{
            // Undo the +2 shift from getItemViewType so the subclass gets its own type back; basic
            // type 0 arrives here as 2.
            holder = createBasicViewHolder(parent, viewType - 2);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0 && holder.getItemViewType() == Integer.MIN_VALUE) {
            bindHeaderViewHolder(holder, position);
        } else if (hasHeader() && position > getBasicItemCount() && holder.getItemViewType() == Integer.MIN_VALUE + 1) {
            bindFooterViewHolder(holder, position);
        } else if (!hasHeader() && position >= getBasicItemCount() && holder.getItemViewType() == Integer.MIN_VALUE + 1) {
            bindFooterViewHolder(holder, position);
        } else {
            // Basic positions drop the header slot, so adapter position 1 becomes basic position 0
            // when a header exists.
            bindBasicViewHolder(holder, position - (hasHeader() ? 1 : 0));
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = getBasicItemCount();
        if (hasHeader()) {
            itemCount = itemCount + 1;
        }
        if (hasFooter()) {
            itemCount = itemCount + 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType;
        if (position == 0 && hasHeader()) {
            itemType = Integer.MIN_VALUE;
        } else if (hasHeader() && position > getBasicItemCount() && hasFooter()) {
            itemType = Integer.MIN_VALUE + 1;
        } else if (!hasHeader() && position >= getBasicItemCount() && hasFooter()) {
            itemType = Integer.MIN_VALUE + 1;
        } else {
            itemType = getBasicItemType(position - (hasHeader() ? 1 : 0));

            // Types from MAX_VALUE - 1 upward would overflow on the +2 shift; MAX_VALUE - 1 would
            // become MIN_VALUE, which is the header code.
            if (itemType >= Integer.MAX_VALUE - 2) {
                new IllegalStateException("HeaderRecyclerViewAdapter offsets your BasicItemType by 2.");
            }
            itemType = itemType + 2;  //offset BasicItemType if used by extended Adapter
        }

        return itemType;
    }

    public abstract int getBasicItemType(int position);

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract boolean hasHeader();

    public abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract boolean hasFooter();

    public abstract int getBasicItemCount();

    public abstract RecyclerView.ViewHolder createBasicViewHolder(ViewGroup parent, int viewType);

    public abstract void bindBasicViewHolder(RecyclerView.ViewHolder holder, int position);

}
