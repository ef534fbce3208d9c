/*
 * Base adapter for rows that hold a swipe layout: getView reuses the recycled row or creates one
 * through the subclass's newView, records the row's current position in a tag on the view whose id
 * is swipeLayoutId, then lets bindView fill it. Subclasses must set swipeLayoutId before the first
 * getView.
 */
package com.skplanet.talkplus.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SwipeBaseAdapter extends BaseAdapter {
    protected SwipeHelper swipeHelper = new SwipeHelper();
    protected int swipeLayoutId;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(convertView == null){
            view = newView(position, parent);
        }
        swipeHelper.tagPosition(view, position);
        bindView(position, view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public abstract View newView(int position, ViewGroup parent);
    public abstract void bindView(int position, View view);

    public class SwipeHelper {
        public void tagPosition(View view, int position) {
            View swipe = view.findViewById(swipeLayoutId);
            // Every row must contain the swipe layout, otherwise getView fails for that row.
            if(swipe == null) throw new IllegalStateException("can not find SwipeLayout in target view");
            SwipeTag tag = (SwipeTag) swipe.getTag();
            // One SwipeTag per swipe view is created and then updated, so after recycling it holds
            // the position of the row now shown.
            if(tag == null) {
                swipe.setTag(new SwipeTag(position));
            } else {
                tag.position = position;
            }
        }

        class SwipeTag {
            int position;
            SwipeTag(int position){
                this.position = position;
            }
        }
    }
}
