/*
 * Base fragment that inflates a layout with a top area, a ListView, an empty-state layout and a
 * no-result image, and gives subclasses protected helpers to configure them. Item clicks, long
 * clicks and scroll callbacks are forwarded to the empty hooks onItemClicked, onItemLongClicked,
 * onScroll2 and onScrollStateChanged2, which subclasses override. An empty View is added as a
 * footer, so the list always has one row beyond the adapter's items. setAdapter always keeps the
 * adapter and attaches it only once the list view exists. The helpers without a null check need
 * onCreateView to have run.
 */
package com.skplanet.talkplus.fragment.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.skplanet.talkplus.R;

public class BaseListFragment extends Fragment {
    private ListView listView;
    private LinearLayout emptyViewLayout;
    private ImageView noResultImage;
    private BaseAdapter adapter;
    private LinearLayout topLayout;

    /**
     * The framework recreates fragments through a public no-argument constructor, so one must
     * exist.
     */
    public BaseListFragment() {
        // Required empty public constructor
    }

    public static BaseListFragment newInstance() {
        BaseListFragment fragment = new BaseListFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);

        topLayout = (LinearLayout) view.findViewById(R.id.top_layout);
        listView = (ListView) view.findViewById(R.id.listView);
        emptyViewLayout = (LinearLayout) view.findViewById(R.id.empty_view_layout);
        noResultImage = (ImageView) view.findViewById(R.id.no_result_image);

        // All three listeners are final fields built before this runs.
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
        // The footer is one more row: positions and counts passed to the hooks include it. Once a
        // footer is added, the list wraps the adapter, so getListView().getAdapter() returns a
        // wrapper, not the field below.
        View padding = new View(getContext());
        listView.addFooterView(padding);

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
    public ListView getListView() {
        return listView;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public LinearLayout getTopLayout() {
        return topLayout;
    }

    private final AdapterView.OnItemClickListener itemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The cast holds because this listener is only attached to the ListView above.
                    onItemClicked((ListView) adapterView, view, position, id);
                }
            };

    private final AdapterView.OnItemLongClickListener itemLongClickListener =
            new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    onItemLongClicked((ListView) adapterView, view, position, id);

                    // Returning true consumes the long press, so no context menu or click follows
                    // it.
                    return true;
                }

            };

    /**
     * setScrollListener replaces this listener, after which the scroll hooks stop being called.
     */
    private final AbsListView.OnScrollListener scrollListener =
            new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    onScrollStateChanged2(view, scrollState);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

            };


    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void onScrollStateChanged2(AbsListView view, int scrollState) {

    }

    public void onItemClicked(ListView listView, View itemView, int position, long id) {

    }

    public void onItemLongClicked(ListView listView, View itemView, int position, long id) {

    }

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
     * Changes only the divider's color drawable. Call setListDividerHeight afterward, for the same
     * reason as above.
     */
    protected void setListDividerDrawable(int color) {
        if(listView != null) {
            listView.setDivider(new PaintDrawable(color));
        }
    }

    protected void setListDividerHeight(int height) {
        if(listView != null) {
            listView.setDividerHeight(height);
        }
    }

    /**
     * The adapter is kept even when the view does not exist yet, so getAdapter can still return
     * it.
     */
    protected void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;

        if(listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Each header shifts item positions passed to the hooks by one.
     */
    protected void addHeader(View view) {
        listView.addHeaderView(view);
    }

    protected void setScrollListener(AbsListView.OnScrollListener listener) {
        listView.setOnScrollListener(listener);
    }

    protected void setItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }

    /**
     * Takes one of the View visibility constants.
     */
    protected void setEmptyViewVisibility(int visibility) {
        emptyViewLayout.setVisibility(visibility);
    }

    protected void setTitle(String title) {

    }

    protected void setSubtitle(String text) {

    }

    /**
     * Also makes the image visible, which the expandable-list base does not do.
     */
    protected void setNoResultImage(int resImageId) {
        noResultImage.setImageResource(resImageId);
        noResultImage.setVisibility(View.VISIBLE);
    }
}
