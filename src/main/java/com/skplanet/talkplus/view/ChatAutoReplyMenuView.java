/*
 * Hosts a three-page ViewPager of reply lists together with a page indicator. Constructors only
 * call super, so nothing is inflated until init runs, and setFragmentManager must be called before
 * init because init builds the pager adapter from that manager. Each page is a ReplyFragment whose
 * list holds three fixed entries and reports the tapped row's position to a listener set with
 * setListener. ReplyAdapter draws each ReplyItem's text into a recycled button row using a view
 * holder.
 */
package com.skplanet.talkplus.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.skplanet.talkplus.R;

import java.util.ArrayList;

public class ChatAutoReplyMenuView extends FrameLayout{

    ReplyPagerAdapter pagerAdapter;
    private ViewPager pager;
    FragmentManager fragmentManager;
    /**
     * Each instance has its own indicator, set by init, and page changes in this pager update it.
     */
    ViewPagerIndicator indicator;
    
    public ChatAutoReplyMenuView(Context context) {
        super(context);
    }
    
    public ChatAutoReplyMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatAutoReplyMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before init, since init passes this manager to the pager adapter.
     */
    public void setFragmentManager(FragmentManager fm) {
        fragmentManager = fm;
    }
    /**
     * The indicator is looked up before the page listener is added, because onPageSelected uses
     * it. The indicator's count is set from the adapter once the pager has that adapter.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.partial_auto_reply_view2, this);
        indicator = (ViewPagerIndicator) findViewById(R.id.indicator);

        pagerAdapter = new ReplyPagerAdapter(fragmentManager);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Only onPageSelected does any work; scroll offsets and scroll state are ignored.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicator.setCount(pagerAdapter.getCount());
    }

    /**
     * FragmentPagerAdapter calls getItem only when the manager holds no fragment for a position.
     * Page positions start at 0, while section numbers start at 1, so position 0 becomes section
     * 1.
     */
    private class ReplyPagerAdapter extends FragmentPagerAdapter {
        public ReplyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ReplyFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Fixed at three pages, and init copies this count into the indicator.
            return 3;
        }
    }

    /**
     * The position passed is the row within one page's list, not the page number.
     */
    public static interface OnReplySelectedListener {
        public void onReplySelected(int position);
    }
    
   public static class ReplyFragment extends Fragment {
        private static final String SECTION_NUMBER_KEY = "section_number";
        ReplyAdapter adapter;
        ListView listView;
        OnReplySelectedListener listener;

        /**
         * The section number is stored in the arguments bundle, which the framework keeps when it
         * recreates the fragment.
         */
        public static ReplyFragment newInstance(int sectionNumber) {
            ReplyFragment fragment = new ReplyFragment();
            Bundle args = new Bundle();
            args.putInt(SECTION_NUMBER_KEY, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public void setListener(OnReplySelectedListener listener) {
            this.listener = listener;
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the ViewPager attaches the page view itself.
            View rootView = inflater.inflate(R.layout.partial_auto_reply_view, container, false);
            adapter = new ReplyAdapter(inflater.getContext());
            listView = (ListView)rootView.findViewById(R.id.chat_attach_list);
            listView.setAdapter(adapter);
            
            // Each page gets the same three entries, and notifyDataSetChanged makes the list draw
            // them.
            adapter.addReplyItem(new ReplyItem("11"));
            adapter.addReplyItem(new ReplyItem("22"));
            adapter.addReplyItem(new ReplyItem("33"));
            adapter.notifyDataSetChanged();
            
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks are ignored until setListener has been called.
                    if (listener != null) {
                        listener.onReplySelected(position);
                    }
                }
            });
            // The switch has only a default branch, so every section number returns the same root
            // view.
            switch (getArguments().getInt(SECTION_NUMBER_KEY)) {
            default:
                return rootView;
            }
        }

    }
    
    /**
     * Item ids are simply positions, so an id changes if the items before it change.
     */
    static class ReplyAdapter extends BaseAdapter {
        Context context;
        ArrayList<ReplyItem> replyItems = new ArrayList<ReplyItem>();

        public ReplyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return replyItems.size();
        }

        @Override
        public Object getItem(int position) {
            return replyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A row is inflated only when no recycled view is offered. The new row's Button is cached
         * in a holder stored as the view's tag, so a recycled row is reused by just updating its
         * text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReplyViewHolder viewHolder = null;
            ReplyItem item = replyItems.get(position);
            if (convertView == null) {
                LayoutInflater convertInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = convertInflater.inflate(R.layout.tp_item_auto_reply, null);
                viewHolder = new ReplyViewHolder();
                viewHolder.textView = (Button)convertView.findViewById(R.id.reply_item_textView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ReplyViewHolder)convertView.getTag();
            }

            viewHolder.textView.setText(item.getText());
            return convertView;
        }

        class ReplyViewHolder {
            public Button textView;
        }

        public void addReplyItem(ReplyItem item) {
            replyItems.add(item);
        }
    }

    /**
     * Holds a reply's text; a change made through setText appears only after the adapter redraws.
     */
    static class ReplyItem {
        private String text;

        public ReplyItem(String text) {
            this.text = text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return this.text;
        }

    }

}
