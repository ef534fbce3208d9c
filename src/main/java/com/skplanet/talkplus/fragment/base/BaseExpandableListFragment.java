/*
 * Base fragment that inflates a layout holding an ExpandableListView, an empty-state layout and a
 * no-result image, and gives subclasses protected helpers to configure them. Child clicks and long
 * clicks on the list are forwarded to onChildClicked and onItemLongClicked, which are empty hooks
 * for subclasses to override. setAdapter always keeps the adapter and attaches it only when the
 * list view exists. Several helpers use listView or the other views without a null check, so they
 * need onCreateView to have run.
 */
package com.skplanet.talkplus.fragment.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.skplanet.talkplus.R;

public class BaseExpandableListFragment extends Fragment {
    private ExpandableListView listView;
    private LinearLayout emptyViewLayout;
    private ImageView noResultImage;
    private BaseExpandableListAdapter adapter;
    private LinearLayout rootLayout;

    public static BaseExpandableListFragment newInstance() {
        BaseExpandableListFragment fragment = new BaseExpandableListFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_base_expandable_list, container, false);

        // The layout must define these ids, or the listener calls below fail on a null view.
        listView = (ExpandableListView) view.findViewById(R.id.expandable_listview);
        emptyViewLayout = (LinearLayout) view.findViewById(R.id.empty_view_layout);
        noResultImage = (ImageView) view.findViewById(R.id.no_result_image);
        rootLayout = (LinearLayout) view.findViewById(R.id.layout_root);

        // Both listeners are field initializers, so they already exist when this runs.
        listView.setOnChildClickListener(childClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public BaseExpandableListAdapter getAdapter() {
        return adapter;
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Needs setAdapter to have been called first, since adapter starts out null.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Returning true consumes the click, so a group using this listener would not expand or
     * collapse when tapped.
     */
    final ExpandableListView.OnGroupClickListener groupClickListener =
            new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                    return true;
                }
            };

	protected void setListBackground(int drawableRes) {
        if(listView != null) {
            listView.setBackgroundResource(drawableRes);
        }
    }

    protected void setListDivider(int color, int height) {
        if(listView != null) {
            listView.setDivider(new ColorDrawable(color));
			// Set after setDivider, because setting a divider resets the height from the drawable.
			listView.setDividerHeight(height);

        }
    }

    /**
     * The adapter is kept even when the view does not exist yet, so getAdapter and refresh can
     * still reach it.
     */
    protected void setAdapter(BaseExpandableListAdapter adapter) {
        this.adapter = adapter;

        if(listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * On platform versions before API 19, headers must be added before setAdapter.
     */
    protected void addHeader(View view) {
        listView.addHeaderView(view);
    }

    /**
     * Replaces any earlier scroll listener, since a list holds only one.
     */
    protected void setScrollListener(AbsListView.OnScrollListener listener) {
        listView.setOnScrollListener(listener);
    }

    final AdapterView.OnItemLongClickListener itemLongClickListener =
            new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    onItemLongClicked(adapterView, view, position, id);

                    // Returning true consumes the long press, so no context menu or click follows
                    // it.
                    return true;
                }
            };
    final ExpandableListView.OnChildClickListener childClickListener =
            new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                    onChildClicked(expandableListView, view, groupPosition, childPosition, id);

                    // Returning false leaves the list's default child-click handling in place
                    // after the hook runs.
                    return false;
                }
            };

    /**
     * Replaces the forwarding listener, so onItemLongClicked is no longer called afterward.
     */
    protected void setItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }

    protected void setWillNotCacheDrawing(boolean willNotCacheDrawing) {
        listView.setWillNotCacheDrawing(willNotCacheDrawing);
    }

    public void onChildClicked(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
    }

    public void onItemLongClicked(AdapterView<?> adapterView, View view, int position, long id) {
    }

    /**
     * Positions count groups only, not headers.
     */
    protected void expandGroup(int groupPosition) {
        listView.expandGroup(groupPosition);
    }

    protected void setNoResultText(int resTextId) {

    }

    protected void setNoResultImage(int resImageId) {
        noResultImage.setImageResource(resImageId);
    }

    /**
     * Takes one of the View visibility constants.
     */
    protected void setEmptyViewVisibility(int visibility) {
        emptyViewLayout.setVisibility(visibility);
    }

    protected void setTitle(String title) {

    }

    protected void setSubtitleRes(int resId) {

    }

    protected void setSubtitle(String text) {

    }
}
