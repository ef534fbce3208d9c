/*
 * Builds an inflated search bar that the caller adds to its own layout through getView, since this
 * class is not a View itself. The bar starts collapsed. Tapping the collapsed button shows the
 * input row and opens the keyboard. While the user types, a text watcher shows or hides the delete
 * button. The search button and the keyboard's search action both report the query to the
 * listener, the delete button reports an empty query, and reset collapses the bar again.
 */
package com.skplanet.talkplus.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.util.UiUtils;

public class SearchView implements View.OnClickListener {
	/**
	 * Called without a null check, so setListener must run before the user can click or submit.
	 */
	private SearchListener listener;
	/**
	 * Tells the listener whether a search was submitted or the text was cleared. The cleared case
	 * always comes with an empty query.
	 */
	public enum SearchAction {
		e_search,
		e_delete_edit
	}

	public interface SearchListener {
		public void onSearch(SearchAction action, String query);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_btn) {
			String searchString = searchEdit.getText().toString();
			listener.onSearch(SearchAction.e_search, searchString);
		} else if (v.getId() == R.id.delete_search_btn) {
			// Clearing the text fires onTextChanged, which hides the delete button before the
			// listener is told.
			searchEdit.setText("");
			listener.onSearch(SearchAction.e_delete_edit, "");
		}
	}

	public String getQuery() {
		return searchEdit.getText().toString();
	}

	private View rootView;
	private Context context;
	private ImageView deleteButton;
	private EditText searchEdit;
	private TextView searchHintView;
	private LinearLayout searchOnButtonLayout;
	private LinearLayout searchOnButton;
	private LinearLayout searchOnLayout;
	private LinearLayout searchButton;

	public SearchView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.partial_search_view, null);
		initViews();
	}

	/**
	 * The constructor calls this. Every view field is null until it has run.
	 */
	public void initViews() {
		searchOnButtonLayout = (LinearLayout) rootView.findViewById(R.id.search_on_btn_layout);
		searchOnButton = (LinearLayout) rootView.findViewById(R.id.search_on_btn);
		searchOnLayout = (LinearLayout) rootView.findViewById(R.id.search_on_layout);
		deleteButton = (ImageView) rootView.findViewById(R.id.delete_search_btn);
		searchEdit = (EditText) rootView.findViewById(R.id.search_edit);
		searchHintView = (TextView) rootView.findViewById(R.id.search_edit_over);
		searchButton = (LinearLayout) rootView.findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any other editor action returns false, so the keyboard keeps its default
				// handling.
				boolean ret = false;
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						listener.onSearch(SearchAction.e_search, searchEdit.getText().toString());
						hideKeyboard();
						ret = true;
						break;
				}
				return ret;
			}
		});

		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The delete button is visible only while the field holds at least one character.
				if (s.length() > 0) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		searchOnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the collapsed button for the input row and focuses the keyboard on the
				// field.
				searchOnButtonLayout.setVisibility(View.GONE);
				searchOnLayout.setVisibility(View.VISIBLE);
				UiUtils.showKeyboard(searchEdit, context);
			}
		});
	}

	public void setListener(SearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the bar to its collapsed state. Emptying the text also hides the delete button
	 * through the text watcher.
	 */
	public void reset() {
		searchOnButtonLayout.setVisibility(View.VISIBLE);
		searchOnLayout.setVisibility(View.GONE);
		searchEdit.setText("");
		hideKeyboard();
	}

	public void setHintText(int strId) {
		// Sets the text of the separate overlay view, not the EditText's own hint.
		searchHintView.setText(strId);
	}

	public void hideKeyboard() {
		UiUtils.hideKeyboard(searchEdit, context.getApplicationContext());
	}

	/**
	 * The root was inflated without a parent, so the caller must attach it and supply its layout
	 * params.
	 */
	public View getView() {
		return rootView;
	}
}
