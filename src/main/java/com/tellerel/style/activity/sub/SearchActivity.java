/*
 * Runs a search screen that swaps three fragments in one container. It shows recent words while
 * the input is empty, suggested words while the user types, and results after a search. Recent
 * searches are stored as a JSON array string in the "recentWord" preferences under
 * "searchWordList". The in-memory recentWords array and the searchWordJson string mirror that
 * stored value and are rewritten together on each save and remove. Public methods let other code
 * edit the list, refresh the recent-word fragment and control keyboard focus.
 */
package com.tellerel.style.activity.sub;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.fragment.sub.SearchAutoWordFragment;
import com.tellerel.style.fragment.sub.SearchRecentWordFragment;
import com.tellerel.style.fragment.sub.SearchResultFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    /**
     * searchWordJson is the serialized form of recentWords. searchWord holds the last text read
     * from the input and is what gets passed to the result fragment.
     */
    public String searchWordJson;
    public JSONArray recentWords;
    public String searchWord;

    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.search_edittext) EditText editText;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private SearchRecentWordFragment recentWordFragment;
    private SearchAutoWordFragment autoWordFragment;
    private SearchResultFragment searchResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide-in here is reversed by the slide-out in onBackPressed.
        overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
        setContentView(R.layout.activity_search);
        ButterKnife.inject(this);

        setupFragments();
        setupListeners();
        // Must run before any save, because saveRecentWord inserts into recentWords.
        loadRecentWords();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
    }

    @OnClick(R.id.search_btn)
    public void onClickSearchBtn() {
        searchWord = editText.getText().toString();
        // Trimming before the byte-length check ignores input that is only whitespace, but the
        // untrimmed text is what gets saved and searched.
        if (searchWord.trim().getBytes().length > 0) {
            saveRecentWord(searchWord);
            search(searchWord);
        }
    }

    @OnClick(R.id.back_button)
    public void onClickBack() {
        onBackPressed();
    }

    private void setupFragments() {

        // On first creation the field is null, so the getter builds an instance that is not yet
        // added. A fresh instance then replaces the container's content.
        recentWordFragment = getRecentWordFragment();
        if (!recentWordFragment.isAdded()) {
            recentWordFragment = new SearchRecentWordFragment();
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, recentWordFragment);
            fragmentTransaction.commit();
        }

        // The suggestion fragment made here is the one showAutoWords later reuses through its
        // getter. search replaces the result fragment with a new instance each time.
        autoWordFragment = new SearchAutoWordFragment();
        searchResultFragment = new SearchResultFragment();
    }

    private void setupListeners() {
        // Any editor action, such as the keyboard's enter or search key, runs the same search as
        // the button; returning true consumes the event.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                onClickSearchBtn();
                return true;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every text change; the isAdded checks in the show methods keep repeated
                // keystrokes from re-replacing a fragment that is already shown.
                if (TextUtils.isEmpty(charSequence)) {
                    showRecentWords();
                } else {
                    showAutoWords();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void loadRecentWords() {
        String defaultJsonArray = "[]";
        // Mode 0 is MODE_PRIVATE; the "[]" default makes a missing list parse as an empty array.
        SharedPreferences pref = getSharedPreferences("recentWord", 0);
        searchWordJson = pref.getString("searchWordList", defaultJsonArray);

        // If parsing fails, recentWords keeps its previous value.
        try {
            recentWords = new JSONArray(searchWordJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveRecentWord(String word) {

        JSONObject json = new JSONObject();

        // Each entry stores the word with the day it was searched, formatted as year.month.day.
        SimpleDateFormat date = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
        String today = date.format(new Date());

        try {
            json.put("word", word);
            json.put("date", today);

            // Inserting at index 0 keeps the newest search first.
            insertRecentWord(0, json, recentWords);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is capped at 20 entries: after an insert makes 21, the entry at index 20, the
        // oldest, is dropped.
        if (recentWords.length() > 20) {
            recentWords = removeAt(20, recentWords);
        }
        searchWordJson = recentWords.toString();
        // commit writes synchronously, so the stored list matches recentWords before this method
        // returns.
        SharedPreferences.Editor editor = getSharedPreferences("recentWord", 0).edit();
        editor.putString("searchWordList", searchWordJson);
        editor.commit();
    }

    public void clearRecentWords() {
        SharedPreferences.Editor editor = getSharedPreferences("recentWord", 0).edit();
        editor.remove("searchWordList");
        editor.commit();
        // With the key removed, loading falls back to "[]", so recentWords becomes an empty array.
        loadRecentWords();
    }

    public void removeRecentWord(int position) {
        // The position indexes the list of object entries. An index outside that list makes
        // ArrayList.remove throw IndexOutOfBoundsException.
        recentWords = removeAt(position, recentWords);
        searchWordJson = recentWords.toString();
        SharedPreferences.Editor editor = getSharedPreferences("recentWord", 0).edit();
        editor.putString("searchWordList", searchWordJson);
        editor.commit();
    }

    public void refreshRecentWords(boolean isAdded) {
        recentWordFragment.showRecentWords(recentWords, isAdded);

    }

    public void clearRecentWordFragment() {
        recentWordFragment.updateDeleteButtonPosition();
    }

    public void insertRecentWord(int index, JSONObject object, JSONArray jsonArray) {
        // Shifts each entry from index onward up by one, starting from the end; for example,
        // inserting x at 0 into [a,b] does put(2,b) and put(1,a), then put(0,x), giving [x,a,b].
        for (int i = jsonArray.length(); i > index; i--) {
            try {
                jsonArray.put(i, jsonArray.get(i - 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonArray.put(index, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showKeyboard() {
        // Runs on the UI thread 100 ms later. It turns touch focus back on, which disableEditFocus
        // turns off, shows the soft keyboard and moves the cursor to the end of the text.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                editText.setSelection(editText.getText().length());
            }
        }, 100);
    }

    public void disableEditFocus() {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    /**
     * fragment controller
     */

    public void showRecentWords() {
        // Reuses the existing instance and replaces the container only if that instance is not
        // already added. It then reloads from preferences so the fragment gets the stored list.
        recentWordFragment = getRecentWordFragment();
        if (!recentWordFragment.isAdded()) {
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, recentWordFragment);
            fragmentTransaction.commit();
        }
        loadRecentWords();
        refreshRecentWords(true);
    }

    public void showAutoWords() {
        autoWordFragment = getAutoWordFragment();
        if (!autoWordFragment.isAdded()) {
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, autoWordFragment);
            fragmentTransaction.commit();
        }

        // Passes the current input text, which is not empty when called from the text watcher, to
        // the fragment for suggestions.
        searchWord = editText.getText().toString();
        autoWordFragment.loadAutoWords(searchWord);
    }

    public void search(String word) {
        // A new instance is never added yet, so the isAdded check below always passes and the
        // replace always runs.
        searchResultFragment = new SearchResultFragment();
        // setText fires the text watcher. For a non-empty word this shows the suggestion fragment
        // first, and the result fragment then replaces it.
        editText.setText(word);
        disableEditFocus();
        Bundle bundle = new Bundle();
        bundle.clear();
        // Passes the searchWord field rather than the word parameter; they match when called from
        // onClickSearchBtn.
        bundle.putString("searchWord", searchWord);

        searchResultFragment.setArguments(bundle);

        if (!searchResultFragment.isAdded()) {
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, searchResultFragment);
            fragmentTransaction.commit();
        }
    }

    public void resetSearch() {
        // Clears the stored list and then pushes the now-empty array to the recent-word fragment.
        clearRecentWords();
        refreshRecentWords(true);
    }

    /**
     * json controller
     */

    public static JSONArray removeAt(int index, JSONArray jsonArray) {
        // Entries that are not JSON objects are dropped during conversion, so the result holds
        // only objects and index refers to that filtered list.
        List<JSONObject> objects = toJsonObjectList(jsonArray);
        objects.remove(index);

        JSONArray afterJsonArray = new JSONArray();
        for (JSONObject json : objects) {
            afterJsonArray.put(json);
        }

        return afterJsonArray;
    }

    public static List<JSONObject> toJsonObjectList(JSONArray array) {
        int length = array.length();
        ArrayList<JSONObject> objectList = new ArrayList<JSONObject>(length);
        for (int i = 0; i < length; i = i + 1) {
            // optJSONObject returns null for an entry that is not an object, and such entries are
            // skipped.
            JSONObject o = array.optJSONObject(i);
            if (o != null)
                objectList.add(o);
        }
        return objectList;
    }

    public String getSearchWord() {
        return searchWord;
    }

    /**
     * fragment init
     */

    private SearchRecentWordFragment getRecentWordFragment() {
        // Each getter creates its fragment lazily and returns the same instance until the field is
        // reassigned.
        if (recentWordFragment == null) {
            recentWordFragment = new SearchRecentWordFragment();
        }
        return recentWordFragment;
    }

    private SearchAutoWordFragment getAutoWordFragment() {
        if (autoWordFragment == null) {
            autoWordFragment = new SearchAutoWordFragment();
        }
        return autoWordFragment;
    }

    private SearchResultFragment getSearchResultFragment() {
        if (searchResultFragment == null) {
            searchResultFragment = new SearchResultFragment();
        }
        return searchResultFragment;
    }

}
