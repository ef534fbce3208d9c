/*
 * Shows the recent search words with their dates, reusing inflated rows through a ViewHolder
 * stored as the view's tag. Tapping a word removes it at its position, saves it again and searches
 * it through SearchActivity. Tapping close removes the word, then asks the activity to refresh its
 * words and clear its recent-word fragment. updateWords only swaps the backing list reference.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.SearchActivity;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.model.RecentWordList;

import java.util.ArrayList;

public class SearchRecentWordAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Package-private and replaced by updateWords; getCount, getItem and the click handlers all
     * read whichever list is current.
     */
    ArrayList<RecentWordList> recentWords;

    public SearchRecentWordAdapter(Activity activity, ArrayList<RecentWordList>recentWords) {
        this.activity = activity;
        this.recentWords = recentWords;
    }

    public void updateWords(ArrayList<RecentWordList> recentWords) {
        this.recentWords = recentWords;
    }

    @Override
    public int getCount() {
        return recentWords.size();
    }

    @Override
    public Object getItem(int i) {
        return recentWords.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_search_recent_word, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Text is set on every bind because the row may be a recycled one showing another entry.
        holder.word.setText(recentWords.get(position).word);
        holder.date.setText(recentWords.get(position).date);
        holder.word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The word is read before removeRecentWord runs, so it is still available for the
                // save and the search. The removal uses the index the row had when it was bound.
                String word = recentWords.get(position).word;
                AnalyticsTracker.trackEventWithLabel(activity, "검색어 선택", "최근검색어 선택", word);
                ((SearchActivity)activity).removeRecentWord(position);
                ((SearchActivity)activity).saveRecentWord(word);
                ((SearchActivity)activity).search(word);
            }
        });
        // Removal comes first, then the refresh with false, then the fragment clear, all on the
        // same SearchActivity.
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchActivity)activity).removeRecentWord(position);
                ((SearchActivity)activity).refreshRecentWords(false);
                ((SearchActivity)activity).clearRecentWordFragment();
            }
        });

        return view;
    }

    static class ViewHolder {
        @InjectView(R.id.word)
        TextView word;
        @InjectView(R.id.date)
        TextView date;
        @InjectView(R.id.close)
        RelativeLayout close;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
