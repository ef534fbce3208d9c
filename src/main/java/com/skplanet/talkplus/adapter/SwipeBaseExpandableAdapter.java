/*
 * Expandable-list counterpart of SwipeBaseAdapter: group and child rows are reused or created
 * through the subclass's newView, tagged with their group and child positions on the view whose id
 * is internalViewId, and then filled by bindView. Subclasses must set internalViewId before rows
 * are requested.
 */
package com.skplanet.talkplus.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

public abstract class SwipeBaseExpandableAdapter extends BaseExpandableListAdapter {
    protected ExpandableSwipeHelper swipeHelper = new ExpandableSwipeHelper();
    protected int internalViewId;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if(convertView == null){
            view = newView(groupPosition, parent, true);
        }
        // Group rows carry -1 as their child position, both in the tag and in the bindView call.
        swipeHelper.tagPositions(view, groupPosition, -1);
        bindView(groupPosition, -1, view, true);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if(convertView == null){
            // newView receives only the child position here; the group position reaches the
            // subclass later through bindView.
            view = newView(childPosition, parent, false);
        }
        swipeHelper.tagPositions(view, groupPosition, childPosition);
        bindView(groupPosition, childPosition, view, false);
        return view;
    }

    public abstract View newView(int position, ViewGroup parent, Boolean isGroup);
    public abstract void bindView(int groupPosition, int childPosition, View view, Boolean isGroup);

    public class ExpandableSwipeHelper {
        public void tagPositions(View view, int groupPosition, int childPosition) {
            View swipe = view.findViewById(internalViewId);
            // Every group and child layout must contain the internal view, or the row cannot be
            // built.
            if(swipe == null) throw new IllegalStateException("can not find internal view in target view");
            ExpandableSwipeTag tag = (ExpandableSwipeTag) swipe.getTag();
            // The tag is created once per internal view and overwritten on each bind, so a
            // recycled row reports the positions it now shows.
            if(tag == null) {
                swipe.setTag(new ExpandableSwipeTag(groupPosition, childPosition));
            } else {
                tag.groupPosition = groupPosition;
                tag.childPosition = childPosition;
            }
        }

        class ExpandableSwipeTag {
            int groupPosition;
            int childPosition;
            ExpandableSwipeTag(int groupPosition, int childPosition){
                this.groupPosition = groupPosition;
                this.childPosition = childPosition;
            }
        }
    }
}
