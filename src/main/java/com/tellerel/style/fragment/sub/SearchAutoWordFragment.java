/*
 * Shows keyword suggestions from the autocomplete service in a list. The owner calls loadAutoWords
 * whenever the keyword changes. Each call raises latestRequest, and a reply is applied only if its
 * captured number still equals the counter. An applied reply replaces both documents and the
 * adapter.
 */
package com.tellerel.style.fragment.sub;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.SearchActivity;
import com.tellerel.style.adapter.SearchAutoWordAdapter;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.SearchAutoWord;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchAutoWordFragment extends Fragment {
    private static final String logTag = SearchActivity.class.getSimpleName();

    @InjectView(R.id.listview_auto_word) ListView listview;
    private List<SearchAutoWord.SearchAutoWordResponse.SearchAutoWordAc.SearchAutoWordDocuments> documents;
    public SearchAutoWordAdapter adapter;
    /**
     * Number of the newest request. It starts at 0, so the first call sends request 1.
     */
    private int latestRequest;


    public SearchAutoWordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_auto_word, container, false);
        ButterKnife.inject(this, v);

        return v;
    }

    /**
     * Failures are ignored and leave the current suggestions in place. Responses can arrive out of
     * order, and only the one for the most recent request is shown.
     */
    public void loadAutoWords(final String keyword) {
        // Example: three quick calls number requests 1, 2 and 3. If reply 2 arrives after request
        // 3 was sent, request is 2 and latestRequest is 3, so reply 2 is dropped.
        final int request = ++latestRequest;
        ApiManager.autoWordService.getAutoWord(keyword, "ch", 20, new Callback<SearchAutoWord>() {
            @Override
            public void success(SearchAutoWord searchAutoWords, Response response) {
                Activity activity = getActivity();
                // The activity and isAdded checks skip replies that arrive once the fragment has
                // left its activity.
                if(activity == null || activity.isFinishing() || !isAdded() || request != latestRequest) {
                    return;
                }
                documents = searchAutoWords.response.ac.documents;
                // A new adapter is built for each reply and set on the list. The public adapter
                // field is replaced, so a reference to the old one held elsewhere no longer
                // matches the list.
                adapter = new SearchAutoWordAdapter(getActivity(), keyword, documents);
                adapter.updateData(keyword, documents);
                listview.setAdapter(adapter);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
