/*
 * Shows the recent search words, saved in SharedPreferences as a JSON array, with a header and a
 * delete-all bar placed by measuring the list. onCreateView follows a fixed order: read the saved
 * JSON, parse it into recentWords, create the adapter and header, place the bar, then ask
 * SearchActivity to show the keyboard. The host must be a SearchActivity, since both the keyboard
 * request and the delete-all click cast to it. showRecentWords can be called again later with a
 * new array, and once the adapter exists it is updated in place.
 */
package com.tellerel.style.fragment.sub;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.SearchActivity;
import com.tellerel.style.adapter.SearchRecentWordAdapter;
import com.tellerel.style.model.RecentWordList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecentWordFragment extends Fragment {
    @InjectView(R.id.listview_recent_word) ListView listview;
    @InjectView(R.id.container) RelativeLayout container;
    @InjectView(R.id.relativeLayout) RelativeLayout relativeLayout;
    @InjectView(R.id.delete_all) TextView deleteAll;
    public SearchRecentWordAdapter adapter;
    public JSONArray recentWordArray;
    /**
     * Found by the same id as listview, so both refer to one ListView. The header is added through
     * listview and the adapter is set through recentList.
     */
    public ListView recentList;
    /**
     * Rebuilt by every showRecentWords call; initViews passes it to the adapter.
     */
    ArrayList<RecentWordList> recentWords;
    private View headerView;
    /**
     * Raw JSON read from preferences, "[]" when nothing has been saved.
     */
    public String savedJson;

    public View rootView;

    public SearchRecentWordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before showRecentWords runs, because that method looks up the list through
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_search_recent_word, container, false);
        ButterKnife.inject(this, rootView);

        // Order matters: showRecentWords fills recentWords before initViews hands it to the
        // adapter. On first creation the adapter is still null, so no adapter update happens here.
        loadSavedWords();
        showRecentWords(recentWordArray, true);

        initViews(rootView);
        // Runs after the views are set up; getActivity must return a SearchActivity.
        notifySearchActivity();

        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity activity = (SearchActivity)getActivity();
                // updateDeleteButtonPosition then measures whatever the adapter holds after
                // resetSearch returns.
                activity.resetSearch();

                updateDeleteButtonPosition();
            }
        });
        return rootView;
    }

    public void loadSavedWords() {
        // Reads key searchWordList from the private "recentWord" preferences, and a missing key
        // gives "[]", an empty array. If the text is not valid JSON, the exception is printed and
        // recentWordArray keeps its previous value.
        SharedPreferences pref = getActivity().getSharedPreferences("recentWord", getActivity().MODE_PRIVATE);
        savedJson = pref.getString("searchWordList", "[]");
        try {
            recentWordArray = new JSONArray(savedJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showRecentWords(JSONArray wordArray, boolean isFromInit) {
        // Only the creation path schedules a jump to the first row, posted to the list 10 ms later
        // rather than run at once.
        if (rootView != null && isFromInit) {
            recentList = (ListView) rootView.findViewById(R.id.listview_recent_word);
            recentList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recentList.setSelection(0);
                }
            }, 10);
        }
        recentWords = new ArrayList<RecentWordList>();
        try {
            // Each element needs string fields "word" and "date". The first bad element ends the
            // loop and keeps the words parsed before it. Example:
            // [{"word":"a","date":"d"},{"word":"b"}] yields only "a".
            for (int i = 0; i < wordArray.length(); i++) {
                JSONObject jsonObject = wordArray.getJSONObject(i);
                RecentWordList recentWordList = new RecentWordList(jsonObject.getString("word"), jsonObject.getString("date"));
                recentWords.add(recentWordList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter exists only after initViews, so earlier calls only rebuild recentWords.
        if(adapter != null) {
            adapter.updateWords(recentWords);
            adapter.notifyDataSetChanged();
        }
    }

    public void initViews(View v) {
        adapter = new SearchRecentWordAdapter(getActivity(), recentWords);
        recentList = (ListView) v.findViewById(R.id.listview_recent_word);
        // Inflated without a parent and added through listview before setAdapter is called on the
        // same ListView, which older Android versions require for header views.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_recent_word_header, null, false);
        listview.addHeaderView(headerView);
        recentList.setAdapter(adapter);
        // Needs adapter and headerView, both set just above.
        updateDeleteButtonPosition();

    }

    private void notifySearchActivity() {
        SearchActivity activity = (SearchActivity)getActivity();
        activity.showKeyboard();
    }

    /**
     * Pins the bar to the bottom when list height plus 200 dp reaches the screen height; otherwise
     * puts it 25 dp below the list and hides it and the header when the list is empty. Example at
     * density 2.0: a 600 px list is 300 dp, and on a 640 dp screen 640 > 500, so the top margin is
     * 600 + 50 = 650 px.
     */
    public void updateDeleteButtonPosition() {

        // Both sides are in dp: the screen height, and the measured list height converted from
        // pixels.
        if (getScreenHeightDp() <= pxToDp(measureListHeight()) + 200) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayout.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            relativeLayout.setLayoutParams(lp);
        } else {
            int sizeOfList = (int)measureListHeight();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();
            // Margins are in pixels, so the list height is used as measured and only the 25 dp gap
            // goes through dpToPx.
            lp.setMargins(0, sizeOfList + dpToPx(25), 0, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if(sizeOfList == 0) {
                relativeLayout.setVisibility(View.INVISIBLE);
                headerView.setVisibility(View.INVISIBLE);
            }  else {
                relativeLayout.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
            }
            relativeLayout.setLayoutParams(lp);
        }

    }

    // Returns height in pixels
    public float measureListHeight() {
        // Builds each row with getView, with no view to reuse, and measures it unconstrained, then
        // sums the natural heights. Header, dividers and padding are not counted. Example: three
        // 120 px rows give 360.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listview);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    public float getScreenHeightDp() {


        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();


        // Example: a screen 1920 px high at density 3.0 gives 640 dp. The result is a float, so
        // fractions are kept.
        return metrics.heightPixels / metrics.density;

    }


    /**
     * Scales by density, as getScreenHeightDp does; at density 2.0, 600 px becomes 300 dp.
     */
    public int pxToDp(final float px) {
        return Math.round(px / getActivity().getResources().getDisplayMetrics().density);
    }

    /**
     * Same factor as pxToDp; at density 2.0, 25 dp becomes 50 px.
     */
    public int dpToPx(final int dp) {
        return Math.round(dp * getActivity().getResources().getDisplayMetrics().density);
    }

}
