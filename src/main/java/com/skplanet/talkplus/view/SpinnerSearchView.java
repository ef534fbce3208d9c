/*
 * Builds a search bar from partial_product_search_view, with a spinner to choose between product
 * name and product number, a hint row, and an edit row. The layout is inflated without a parent
 * and never added to this View, so the caller must place getView() in its own hierarchy. Tapping
 * the hint swaps in the edit row and opens the keyboard. Picking a spinner option or calling
 * showHint returns to the hint and clears the text. The search button, the keyboard's search
 * action and the clear icon all report to the SearchListener, which must be set first.
 */
package com.skplanet.talkplus.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.util.UiUtils;
import com.skplanet.talkplus.view.spinner.SearchSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpinnerSearchView extends View implements View.OnClickListener {
  /**
   * NAME matches spinner position 0 and CODE matches every other position.
   */
  public enum SearchField {NAME, CODE}

  public enum SearchAction {SEARCH, DELETE} ;

  private View rootView;
  private ImageView clearButton;
  private EditText searchEdit;
  private TextView hintText;
  private LinearLayout hintLayout;
  private LinearLayout editLayout;
  private SearchSpinnerAdapter adapter;
  private SearchListener searchListener;

  public static interface SearchListener {
    public void onSearch(SearchAction action, SearchField field, String term);
  }

  @Override
  public void onClick(View v) {
    if(v.getId() == R.id.button_search) {
      String keyword = searchEdit.getText().toString();
      // Position 0, the first option added in setupViews, maps to NAME; any other position maps to
      // CODE.
      searchListener.onSearch(SearchAction.SEARCH, adapter.getSelectedPosition() == 0 ? SearchField.NAME : SearchField.CODE, keyword);
    } else if(v.getId() == R.id.image_clear) {
      searchEdit.setText("");
      // A clear reports DELETE with a null field and an empty term, after the edit text is
      // emptied.
      searchListener.onSearch(SearchAction.DELETE, null, "");
    }
  }

  public String getKeyword() {
    return searchEdit.getText().toString();
  }

  public SpinnerSearchView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public SpinnerSearchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public SpinnerSearchView(Context context) {
    super(context);
    init();
  }

  private void init() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With a null parent, the returned view is the layout's own root and is attached to nothing.
    rootView = inflater.inflate(R.layout.partial_product_search_view, null);

    setupViews();
  }

  private void setupViews() {
    List<String> data = new ArrayList<String>();
    // The order matters: position 0 must be the name option for the NAME or CODE mapping in
    // onClick and the editor action to hold.
    data.add("상품명");
    data.add("상품번호");
    adapter = new SearchSpinnerAdapter(getContext(), data);
    Spinner spinner = (Spinner) rootView.findViewById(R.id.spinner_option);
    spinner.setAdapter(adapter);
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The choice is stored in the adapter, because the search handlers read it back from
        // there. Every selection also resets the bar to its hint state.
        adapter.setSelection(position);
        showHint();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    hintLayout = (LinearLayout) rootView.findViewById(R.id.layout_hint);
    hintLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // editLayout is assigned further down this method, but this handler reads it only when
        // tapped, after setupViews has finished.
        hintLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        UiUtils.showKeyboard(searchEdit, getContext());
      }
    });

    editLayout = (LinearLayout) rootView.findViewById(R.id.layout_edit);

    clearButton = (ImageView) rootView.findViewById(R.id.image_clear);

    searchEdit = (EditText) rootView.findViewById(R.id.search_edit);

    hintText = (TextView) rootView.findViewById(R.id.text_hint);

    Button searchButton = (Button)rootView.findViewById(R.id.button_search);
    searchButton.setOnClickListener(this);
    clearButton.setOnClickListener(this);

    searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        switch (actionId) {
          case EditorInfo.IME_ACTION_SEARCH:
            // Only the IME search action is handled, and it uses the same field mapping as the
            // button. Other actions return false, so the keyboard's default handling applies.
            searchListener.onSearch(SearchAction.SEARCH, adapter.getSelectedPosition() == 0 ? SearchField.NAME : SearchField.CODE, searchEdit.getText().toString());
            handled = true;
            hideKeyboard();
            break;
        }
        return handled;
      }
    });

    searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
      }
    });

    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon shows only while there is text; setting the text to empty in showHint or
        // on clear hides it again.
        if(s.length() > 0) {
          clearButton.setVisibility(View.VISIBLE);
        } else {
          clearButton.setVisibility(View.GONE);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  public void setSearchBtnClickListener(SearchListener searchListener) {
    this.searchListener = searchListener;
  }

  public void showHint() {
    hintLayout.setVisibility(View.VISIBLE);
    editLayout.setVisibility(View.GONE);
    // Clearing the text also hides the clear icon through the text watcher.
    searchEdit.setText("");
    hideKeyboard();
  }

  public void setText(int resId) {
    hintText.setText(resId);
  }

  public void hideKeyboard() {
    // The application context is passed so the helper does not hold on to the hosting activity.
    UiUtils.hideKeyboard(searchEdit, getContext().getApplicationContext());
  }

  public View getView() {
    return rootView;
  }

}
