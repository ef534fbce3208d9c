/*
 * Lets the user search addresses by keyword and returns the chosen road address and zip code to
 * the caller with RESULT_OK. A search resets paging to page 1 and calls loadPage. loadPage clears
 * the list and asks ApiManager for 40 rows of that page. Each successful response recomputes
 * totalPages, merges the rows into the shared addresses list and advances currentPage. Scrolling
 * near the end of the list calls loadPage for the next page until currentPage passes totalPages.
 * showResultState switches the screen between the result table and the not-found message.
 */
package com.tellerel.style.activity.sub;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.ListHelper;
import com.tellerel.style.helper.MapBuilder;
import com.tellerel.style.model.AddressList;
import com.tellerel.style.model.AddressListResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ZipCodeActivity extends BaseActivity {
    // 결과 표시 상태
    private static final int ZIPCODE_RESULT_SUCCESS = 1;
    /**
     * These two values are the only states showResultState handles; any other value leaves both
     * views as they are.
     */
    private static final int ZIPCODE_FIND_ERROR = 2;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.frame)
    FrameLayout frame;

    @InjectView(R.id.zipcode_notify)
    TextView zipcodeNotify;
    @InjectView(R.id.table_layout)
    RelativeLayout tableLayout;
    // Layout
    @InjectView(R.id.listview)
    ListView listview;
    @InjectView(R.id.search)
    TextView search;
    @InjectView(R.id.editbox)
    EditText editBox;
    @InjectView(R.id.search_clear_btn)
    ImageView searchClearBtn;
    //페이징 관련
    private int currentPage = 1;
    /**
     * currentPage is the next page to request; totalPages starts at 1 so page 1 passes loadPage's
     * check before any response has reported a count.
     */
    private int totalPages = 1;
    // 리스트뷰 헤더 및 푸터
    private View headerLine;
    /**
     * The header line and footer stay hidden until the first non-empty page arrives.
     */
    private View footerLine;
    // 주소 어댑터
    private AddressAdapter adapter;
    // Model
    private String searchKeyword;
    /**
     * After the first successful page, setItems hands this same list to the adapter, so
     * adapter.clear() then empties it too.
     */
    private List<AddressList> addresses = new ArrayList<AddressList>();
    private InputMethodManager inputMethodManager;

    private TextView exampleLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_zipcode);
        ButterKnife.inject(this);
        setupListView();
        setupToolbar();
        initAdapter();
        editBox.requestFocus();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus and the soft keyboard are forced up on open so the user can type the keyword at
        // once.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        editBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank text, including whitespace only, hides the clear button, matching how
                // search trims the keyword.
                if (editBox.getText().toString().trim().isEmpty()) {
                    searchClearBtn.setVisibility(View.INVISIBLE);
                } else {
                    searchClearBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false leaves the editor's default handling of the action in place
                // after the search starts.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the default back handling, which finishes this activity.
        hideKeyboard(editBox);
    }

    private void setupListView() {
        // One dp converted to pixels gives the height of both the divider and the footer line.
        int pixels = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        ColorDrawable dividerColor = new ColorDrawable(getResources().getColor(R.color.ee));
        listview.setDivider(dividerColor);
        listview.setDividerHeight(pixels);
        // 리스트 푸터 만들기
        footerLine = new View(this);
        footerLine.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pixels));
        footerLine.setBackgroundResource(R.color.address_line);
        footerLine.setVisibility(View.INVISIBLE);
        // 리스트 뷰 헤더 만들기
        View headerView = getLayoutInflater().inflate(R.layout.item_zipcode_header, listview, false);
        exampleLabel = (TextView) headerView.findViewById(R.id.label_zipcode_example);
        headerLine = headerView.findViewById(R.id.header_line);
        // Header and footer are added here, before initAdapter calls setAdapter, so onCreate must
        // keep setupListView ahead of initAdapter.
        listview.addFooterView(footerLine);
        listview.addHeaderView(headerView);
        listview.setFooterDividersEnabled(false);
        listview.setHeaderDividersEnabled(false);
    }

    private void initAdapter() {
        adapter = new AddressAdapter();
        exampleLabel.setText(Html.fromHtml(getResources().getString(R.string.zipcode_road_example)));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItemAtPosition maps the tapped position past the header, so a tap on the
                // header or footer gives null and returns nothing.
                AddressList item = (AddressList)adapterView.getItemAtPosition(i);
                Intent returnIntent = new Intent();
                if (item != null) {
                    // The caller receives the trimmed road address under "address" and the trimmed
                    // zip number under "zipcode".
                    returnIntent.putExtra("address", item.roadAddr.trim());
                    returnIntent.putExtra("zipcode", item.zipNo.trim());
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: after one 40-row page plus header and footer, totalItemCount is 42;
                // with firstVisibleItem 20 and 8 visible rows, 20 + 8 + 15 = 43 > 42, so the next
                // page loads. A list scrolled to the top never triggers loading.
                if(5 < totalItemCount) {
                    if (firstVisibleItem + visibleItemCount + 15 > totalItemCount && firstVisibleItem != 0) {
                        loadPage(currentPage);
                    }
                }
            }
        });
        listview.setAdapter(adapter);
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);
    }

    // Events
    @OnClick(R.id.close_btn)
    public void onClickCloseButton() {
        onBackPressed();
    }

    @OnClick(R.id.search)
    public void onClickPreviousSearchBtn() {
        search();
    }

    @OnClick(R.id.search_clear_btn)
    public void onClickSearchClearBtn() {
        editBox.setText("");
    }

    // 주소 정보 검색
    private void loadPage(int page) {
        // Page 1 starts a new search, so earlier rows and pending requests are dropped before the
        // request goes out.
        if (page == 1) {
            adapter.clear();
        }
        // Once currentPage passes totalPages, nothing is requested and no loading dialog appears.
        if (page <= totalPages) {
            showLoading();
            // Page numbers are 1-based and the page size here must match the countPerPage used in
            // handleSuccess.
            ApiManager.requestAddressList(MapBuilder.build("keyword", searchKeyword
                    , "currentPage", String.valueOf(page)
                    , "countPerPage", String.valueOf(40))
                    , new Callback<AddressListResponse>() {
                @Override
                public void success(AddressListResponse response, Response api_response) {
                    handleSuccess(response, api_response);
                }

                public void handleSuccess(AddressListResponse response, Response api_response) {
                    hideLoading();
                    // When the response URL carries a query string, that URL is passed to
                    // ApiManager.cancelRequest.
                    String url = api_response.getUrl();
                    if (url.contains("?")) {
                        ApiManager.cancelRequest(url);
                    }
                    int countPerPage = 40;
                    // A totalCount of 0 still yields one page because of the max below.
                    int totalCount = response.common.totalCount;
                    // Example: totalCount 85 gives (85 + 39) / 40, which is 3 pages.
                    totalPages = Math.max(1, (totalCount + countPerPage - 1) / countPerPage);
                    List<AddressList> addressList = response.juso;
                    // A null or empty page shows the not-found message when no rows are loaded yet.
                    // currentPage still advances below.
                    if (addressList == null || addressList.size() == 0) {
                        if (adapter.getCount() == 0) {
                            showResultState(ZIPCODE_FIND_ERROR);
                            zipcodeNotify.setText(Html.fromHtml(getResources().getString(R.string.zipcode_find_error)));
                        }
                    } else {
                        // Rows arrived, so the list's edge lines are shown and the table replaces
                        // the not-found message.
                        headerLine.setVisibility(View.VISIBLE);
                        footerLine.setVisibility(View.VISIBLE);
                        showResultState(ZIPCODE_RESULT_SUCCESS);
                        // New rows go into the shared addresses list through ListHelper, and that
                        // same list becomes the adapter's items.
                        ListHelper.mergeUnique(addresses, addressList);
                        adapter.setItems(addresses);
                        adapter.notifyDataSetChanged();
                    }
                    currentPage++;
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failure does not advance currentPage, so the next qualifying scroll
                    // requests the same page again.
                    hideLoading();
                    // The error message appears only when nothing is loaded, so a failed later
                    // page keeps earlier rows on screen.
                    if (adapter.getCount() == 0) {
                        showResultState(ZIPCODE_FIND_ERROR);
                        zipcodeNotify.setText(Html.fromHtml(getResources().getString(R.string.zipcode_find_error)));
                    }
                }
            });
        }
    }

    private void search() {
        hideKeyboard(editBox);
        // The trimmed keyword is stored for later page requests, so editing the box without
        // searching again does not change the pages that follow.
        searchKeyword = editBox.getText().toString().trim();
        if (searchKeyword.isEmpty()) {
            showAlert(getResources().getString(R.string.address_err_alert));
        } else {
            // Paging restarts at 1, which makes loadPage clear the previous results.
            currentPage = 1;
            loadPage(currentPage);
        }
    }

    @Override
    protected void showAlert(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setPositiveButton(getResources().getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        TextView view = new TextView(this);
        view.setText(msg);
        view.setPadding(10, 100, 10, 10);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(15f);
        alertDialog.setView(view);
        alertDialog.show();
    }

    private void hideKeyboard(EditText editText) {
        // Flag 0 hides the keyboard however it was shown, including the forced show from onCreate.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Positions here exclude the list header; the ListView offsets them before calling in.
     */
    private class AddressAdapter extends BaseAdapter {
        private List<AddressList> items = new ArrayList<AddressList>();

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public AddressList getItemAt(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // An item's id is simply its position in the adapter.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            AddressList item = getItemAt(i);
            // Recycled rows are reused as they are, and all four text views are set on every call,
            // so no stale text remains.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_zipcode, viewGroup, false);
            }
            TextView jibunAddr = (TextView) convertView.findViewById(R.id.jubun_address);
            jibunAddr.setText(item.jibunAddr);
            TextView jibunZipCode = (TextView) convertView.findViewById(R.id.jibun_zipcode);
            // Both the lot-number and the road rows show the same zipNo.
            jibunZipCode.setText(item.zipNo);
            TextView roadAddr = (TextView) convertView.findViewById(R.id.road_address);
            roadAddr.setText(item.roadAddr);
            TextView roadZipCode = (TextView) convertView.findViewById(R.id.road_zipcode);
            roadZipCode.setText(item.zipNo);
            return convertView;
        }

        /**
         * Clearing also drops pending API requests, so a late page from an old search cannot
         * refill the list.
         */
        public void clear() {
            items.clear();
            ApiManager.clearPendingRequests();
            notifyDataSetChanged();
        }

        /**
         * The list is stored by reference, not copied, and the caller must call
         * notifyDataSetChanged itself.
         */
        public void setItems(List<AddressList> items) {
            this.items = items;
        }
    }

    /**
     * Only one of the table and the message is visible at a time; INVISIBLE keeps both in the
     * layout.
     */
    private void showResultState(int state) {
        switch (state) {
            case ZIPCODE_RESULT_SUCCESS:
                tableLayout.setVisibility(View.VISIBLE);
                zipcodeNotify.setVisibility(View.INVISIBLE);
                break;
            case ZIPCODE_FIND_ERROR:
                tableLayout.setVisibility(View.INVISIBLE);
                zipcodeNotify.setVisibility(View.VISIBLE);
                break;
        }
    }
}
