/*
 * Lists search suggestions, highlighting the typed keyword inside each one. Rows are inflated once
 * and reused through a ViewHolder kept in the view's tag. Tapping either the text or the cursor
 * icon saves the suggestion as a recent word and runs a search on the owning SearchActivity. Only
 * text taps are also tracked with AnalyticsTracker. updateData only replaces the keyword and the
 * list, and redrawing is left to the caller.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.SearchActivity;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.model.SearchAutoWord.SearchAutoWordResponse.SearchAutoWordAc.SearchAutoWordDocuments;

import java.util.List;

public class SearchAutoWordAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * The substring highlighted in each suggestion; replaced along with the list by updateData.
     */
    private String keyword;
    private List<SearchAutoWordDocuments> documents;

    public SearchAutoWordAdapter(Activity activity, String keyword, List<SearchAutoWordDocuments> documents) {
        this.activity = activity;
        this.keyword = keyword;
        this.documents = documents;
    }

    public void updateData(String keyword, List<SearchAutoWordDocuments> documents) {
        this.keyword = keyword;
        this.documents = documents;
    }

    @Override
    public int getCount() {
        return documents.size();
    }

    public SearchAutoWordDocuments getDocument(int position) {
        return documents.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getDocument(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are never selectable as list items, so a choice can be made only through the
        // listeners on kwd and cursor.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SearchAutoWordDocuments doc = getDocument(position);

        final View view;
        final ViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_search_auto_word, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Every occurrence is wrapped, and Html.fromHtml renders it colored. For example, keyword
        // "coat" and suggestion "long coat" become "long <font color='#fb246f'>coat</font>".
        String word = doc.kwd.replace(keyword, "<font color='#fb246f'>" + keyword + "</font>");
        holder.kwd.setText(Html.fromHtml(word));
        // Listeners are set again on every bind, so a recycled row acts on its current position.
        // The word is read from documents at click time, so after updateData it comes from the new
        // list at that index.
        holder.kwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String kwd = documents.get(position).kwd;
                AnalyticsTracker.trackEventWithLabel(activity, "검색어 선택", "자동완성 선택", kwd);
                ((SearchActivity) activity).saveRecentWord(kwd);
                ((SearchActivity) activity).search(kwd);
            }
        });
        // Does the same as a text tap but sends no analytics event. Both handlers require the
        // activity to be a SearchActivity for the casts.
        holder.cursor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String kwd = documents.get(position).kwd;
                ((SearchActivity) activity).saveRecentWord(kwd);
                ((SearchActivity) activity).search(kwd);
            }
        });

        return view;
    }

    static class ViewHolder {
        @InjectView(R.id.kwd)
        TextView kwd;
        @InjectView(R.id.cursor)
        ImageView cursor;
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
