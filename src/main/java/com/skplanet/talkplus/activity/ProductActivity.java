/*
 * Shows a grid of products fetched through StoreApiManager and, when checking is enabled, lets the
 * user select up to ten and return them to the caller as JSON. The "option" argument, read from
 * the intent's "args" bundle or from saved state, picks the title, whether checking is allowed and
 * which request requestItems sends; only the default branch pages through results. Every success
 * callback goes to handleResponse, which on state 200 adds the parsed items to ProductAdapter
 * after a 500 ms delay and then calls hideLoading to clear the busy flag. The requesting flag
 * blocks overlapping searches. The seller search bar appears only in single chat with option
 * "seller_other".
 */
package com.skplanet.talkplus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.chat.EventLogger;
import com.skplanet.talkplus.model.Product2;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.MediaFiles;
import com.skplanet.talkplus.util.TextHelper;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.view.ActionBar;
import com.skplanet.talkplus.view.SpinnerSearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends Activity {

    /**
     * Upper limit that toggleItem enforces on how many products can be checked at once.
     */
    static final int MAX_SELECTION = 10;
    private static final String ITEM_SEARCH_PATH = "/menu/talkplus/itemsearch";

    private String userKey;
    private String option;

    private RelativeLayout rootLayout;
    private GridView gridView;
    private View emptyView;
    private ProductAdapter adapter;
    private LinearLayout inquireLayout;
    private TextView inquireText;

    private SpinnerSearchView searchView;
    /**
     * Grid position to scroll to after a restore; -1 means none, and handleResponse sets it back
     * to -1 once applied.
     */
    private int pendingSelection = -1;
    private Boolean enableCheck = true;
    private ProgressBar loadingBar;

    /**
     * Paging state for the default option. pageIndex is the page fetchSellerPage asks for.
     * canLoadMore is false once a full page has arrived, which lets the scroll listener request
     * the next one. paging is set only in requestItems' default branch.
     */
    private int pageIndex = 0;
    private Boolean canLoadMore = true;
    private Boolean paging = false;
    /**
     * True while a request is in flight. requestItems and search set it; hideLoading clears it, as
     * does a response whose state cannot be read.
     */
    private Boolean requesting = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogger.getInstance().logPageAction("", "",null);
        if(adapter != null) {
            // clearItems also releases the grid's views before the adapter and grid references are
            // dropped.
            adapter.clearItems();
        }
        adapter = null;
        gridView = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Everything is saved as one serializable HashMap under "save"; restoreArgs unpacks the
        // same four keys.
        HashMap<String, Object> saveMap = new HashMap<String, Object>();
        saveMap.put("usn", userKey);
        saveMap.put("option", option);
        // The first visible position is restored as pendingSelection so the grid scrolls back once
        // items reload.
        saveMap.put("firstPosition", gridView.getFirstVisiblePosition());
        saveMap.put("enableCheck", enableCheck);
        outState.putSerializable("save", saveMap);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            restoreArgs(savedInstanceState);
        }
    }

    private void restoreArgs(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            // A fresh start reads usn and option from the intent's "args" bundle, passing "" as
            // the default for each.
            Bundle args = getIntent().getBundleExtra("args");
            userKey = TextHelper.getStringOrDefault(args, "usn", "");
            option = TextHelper.getStringOrDefault(args, "option", "");
        }
        else {
            Serializable map = savedInstanceState.getSerializable("save");
            // Saved state without a HashMap under "save" leaves every field unchanged.
            if(map instanceof HashMap<?, ?>) {
                HashMap<String, Object> saveMap = (HashMap<String, Object>) map;
                userKey = (String)saveMap.get("usn");
                option = (String)saveMap.get("option");
                // The casts unbox the Integer and Boolean saved in onSaveInstanceState.
                pendingSelection = (Integer) saveMap.get("firstPosition");
                enableCheck = (Boolean)saveMap.get("enableCheck");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_inquiry);
        // initViews and requestItems both switch on option, so the arguments must be restored
        // before they run.
        restoreArgs(savedInstanceState);
        initViews();
        initAdapter();
        requestItems();
    }

    private void initAdapter() {
        // The adapter is built once; resetList nulls it so this creates a fresh one.
        if(adapter == null) {
            adapter = new ProductAdapter(this);
            // initSearchView only builds the bar while searchView is null, so the bar is added to
            // the layout at most once.
            initSearchView();
            gridView.setAdapter(adapter);
        }
    }

    public void refreshSearch() {
        if(searchView != null) {
            searchView.hideKeyboard();
        }
    }

    private void search(String text, SpinnerSearchView.SearchField field) {

        // An empty query falls back to the normal listing for the current option. Otherwise the
        // second argument is true for every search field other than NAME.
        if(text.length() == 0) {
            requestItems();
        } else {
            requesting = true;
            StoreApiManager.getInstance().searchSellers(
                    text,
                    !field.equals(SpinnerSearchView.SearchField.NAME),
                    new StoreApiManager.JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            ProductActivity.this.handleResponse(response);
                        }

                        @Override
                        public void onFailure() {
                            ProductActivity.this.hideLoading();
                        }
                    }
            );
        }
    }

    public void resetList() {
        if(adapter != null) {
            // The old adapter's items are cleared before it is dropped and replaced by
            // initAdapter.
            adapter.clearItems();
            adapter = null;
        }
        initAdapter();
        showLoading();
        // Paging restarts from page 0 so a later default request begins at the first page.
        pageIndex = 0;
        canLoadMore = true;
        paging = false;
    }

    public void showLoading() {
        // Posting to the UI thread lets callers on any thread show the spinner.
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                loadingBar.setVisibility(View.VISIBLE);
                // The grid's empty view is detached while loading so the empty message does not
                // show under the spinner; hideLoading re-attaches it if no items arrived.
                ProductActivity.this.gridView.setEmptyView(null);
                ProductActivity.this.emptyView.setVisibility(View.GONE);
            }
        });
    }

    public void initSearchView() {
        if(AppSettings.isSingleChat() && (option != null && option.equals("seller_other"))) {
            if (searchView == null) {
                searchView = new SpinnerSearchView(ProductActivity.this);
                searchView.setText(R.string.tp_product_search);
                searchView.setSearchBtnClickListener(new SpinnerSearchView.SearchListener() {
                    @Override
                    public void onSearch(SpinnerSearchView.SearchAction action, SpinnerSearchView.SearchField field, String text) {
                        switch (action) {
                            case SEARCH:
                                // A search is ignored while a request is still running, whereas
                                // DELETE clears the query and reloads without that check.
                                if (!requesting) {
                                    searchView.hideKeyboard();
                                    ProductActivity.this.resetList();
                                    ProductActivity.this.search(text, field);
                                }
                                break;
                            case DELETE:
                                searchView.showHint();
                                ProductActivity.this.resetList();
                                ProductActivity.this.requestItems();
                                break;
                        }
                    }
                });

                // addView throws IllegalStateException when a view already has a parent; it is
                // logged instead of stopping the screen.
                try {
                    LinearLayout container = (LinearLayout) findViewById(R.id.layout_container);
                    container.setVisibility(View.VISIBLE);
                    container.addView(searchView.getView());
                    container.addView(View.inflate(ProductActivity.this, R.layout.partial_room_padding_view, null));
                } catch (IllegalStateException illegal) {
                    Logger2.logException(illegal);
                }
            }
        }
    }

    private void initViews() {
        // rootLayout being set marks the views as already initialized, so listeners and titles are
        // set up once.
        if(rootLayout == null) {
            rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
            ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
            actionbar.setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {
                @Override
                public void onLeftClick(View v) {
                    onBackPressed();
                }
            });

            inquireText = (TextView)findViewById(R.id.text_inquire);
            if(AppSettings.isSingleChat()) {
                inquireText.setText(R.string.tp_product_search_recommand);
            }
            gridView = (GridView) this.findViewById(R.id.grid_items);
            emptyView = findViewById(R.id.empty_view);
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstIndex, int listCount, int totalCount) {
                    if (totalCount != 0) {
                        // Percentage of items reached by the last visible row. Example: rows 14 to
                        // 19 visible out of 30 gives (14 + 6) * 100 / 30 = 66, which passes the 65
                        // threshold.
                        int scrollAmount = (firstIndex + listCount) * 100 / totalCount;
                        if (scrollAmount > 65) {
                            // canLoadMore is false only after onPageLoaded saw a full page of ten
                            // in paging mode. requestItems sets it true again at once, so each
                            // full page triggers at most one further request.
                            if (!ProductActivity.this.canLoadMore) {
                                requestItems();
                            }
                        }
                    }
                }
            });

            loadingBar = (ProgressBar) findViewById(R.id.progress_loading);
            showLoading();

            inquireLayout = (LinearLayout)findViewById(R.id.layout_inquire);

            // favor and cart turn checking off, so tapping an item reports it through EventLogger
            // instead of selecting it. seller_other only changes the title, and any other option
            // keeps the layout's title.
            switch(option) {
                case "favor":
                    enableCheck = false;
                    actionbar.setTitleText(R.string.tp_favor_title);
                    if(AppSettings.isSingleChat()) {
                        actionbar.setTitleText(R.string.tp_favor_title_seller);
                    }
                    break;
                case "cart":
                    enableCheck = false;
                    actionbar.setTitleText(R.string.tp_cart_title);
                    if(AppSettings.isSingleChat()) {
                        actionbar.setTitleText(R.string.tp_cart_title_seller);
                    }
                    break;
                case "seller_other":
                    actionbar.setTitleText(R.string.tp_product_recommand_title);
                    break;
                case "other":
                default:
                    break;
            }

            // Without checking there is nothing to return, so the inquire button and its text are
            // hidden.
            if(!enableCheck) {
                inquireText.setVisibility(View.GONE);
                inquireLayout.setVisibility(View.GONE);

            }
            else {
                inquireLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selected items are serialized into a "prod_info" array; an item whose
                        // toJson throws is left out after the stack trace is printed.
                        JSONArray array = new JSONArray();
                        List<ProductItem> items = ProductActivity.this.adapter.getSelectedItems();
                        if (items.size() == 0) {
                            ToastDialogs.showResToast(R.string.tp_product_search_selected_zero);
                            return;
                        } else {
                            for(ProductItem i : items) {
                                try {
                                    array.put(i.toJson());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            JSONObject result = new JSONObject();
                            try {
                                result.put("prod_info", array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("result", result.toString());
                            // Result code 200 carries the JSON string under "result" back to the
                            // caller before the slide-out close.
                            setResult(200, returnIntent);
                            onBackPressed();
                        }
                    }
                });
            }
        }
    }

    private void hideLoading() {
        // Callbacks may arrive off the main thread, so the view updates are posted to it.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.GONE);
                // The empty view is attached only when no items are shown, so an empty result
                // displays the empty message.
                if ((adapter == null || adapter.getCount() == 0) && gridView != null) {
                    gridView.setEmptyView(emptyView);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Clearing the flag here is what allows the next search to start.
                requesting = false;
            }
        });
    }

    private void handleResponse(final JSONObject response) {
        try {
            // Only state 200 adds items. State 701 sends a "#token" event, and any other or
            // missing state only hides the loading bar.
            if (response.has("state") == true && response.getInt("state") == 200) {
                // Items are added 500 ms later. A NullPointerException inside the runnable, such
                // as when onDestroy has already nulled adapter, is only logged.
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray array = response.getJSONArray("res");
                            for(int i=0; i< array.length(); i++) {
                                ProductItem item = new ProductItem();
                                item.parseJson(array.getJSONObject(i));
                                adapter.addItem(item);

                                // The saved scroll position is applied once, after the first item
                                // is added, and then cleared.
                                if (pendingSelection >= 0) {
                                    gridView.setSelection(pendingSelection);
                                    pendingSelection = -1;
                                }

                            }
                            hideLoading();
                            // onPageLoaded receives this page's size to decide whether another
                            // page may be requested.
                            onPageLoaded(array.length());
                        } catch (JSONException e) {
                            Logger2.logException(e);
                        } catch (java.lang.NullPointerException npe) {
                            Logger2.logException(npe);
                        }
                    }
                }, 500);
            } else if(response.has("state") == true && response.getInt("state") == 701) {
                EventLogger.getInstance().sendEvent("#token", null);
                hideLoading();
            } else {
                hideLoading();
            }
        } catch (JSONException e) {
            Logger2.logException(e);
            // When the state cannot be read, hideLoading is not called, so the spinner stays
            // visible while requesting is cleared directly.
            requesting = false;
        }
    }

    private void onPageLoaded(int length) {
        // Only a full page of exactly ten items in paging mode advances pageIndex; a shorter page
        // leaves canLoadMore true, ending further loads. Example: pages of 10, 10 and 4 items
        // request pages 0, 1 and 2 and then stop.
        if (paging && length == 10) {
            pageIndex++;
            canLoadMore = false;
        }
    }

    private void requestItems() {
        // canLoadMore returns to true so the scroll listener cannot send a second request until
        // this page arrives full.
        requesting = true;
        canLoadMore = true;
        switch (option) {
            case "favor":
                // In single chat userKey goes as the second argument with the first left empty;
                // otherwise it goes as the first.
                StoreApiManager.getInstance().fetchByKeyAndValue(
                        AppSettings.isSingleChat() ? "" : userKey,
                        AppSettings.isSingleChat() ? userKey : "",
                        new StoreApiManager.JsonCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                ProductActivity.this.handleResponse(response);
                            }

                            @Override
                            public void onFailure() {
                                ProductActivity.this.hideLoading();
                            }
                        }
                        );
                break;
            case "cart":
                StoreApiManager.getInstance().fetchByNameAndValue(
                        AppSettings.isSingleChat() ? "" : userKey,
                        AppSettings.isSingleChat() ? userKey : "",
                        new StoreApiManager.JsonCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                ProductActivity.this.handleResponse(response);
                            }

                            @Override
                            public void onFailure() {
                                ProductActivity.this.hideLoading();
                            }
                        }
                );
                break;
            case "other":
            default:
                // Only this branch sets paging, so only seller pages advance pageIndex in
                // onPageLoaded.
                paging = true;
                StoreApiManager.getInstance().fetchSellerPage(userKey, pageIndex, new StoreApiManager.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        ProductActivity.this.handleResponse(response);
                    }

                    @Override
                    public void onFailure() {
                        ProductActivity.this.hideLoading();
                    }
                });
                break;
        }
    }

    /**
     * The inquire text shows the disabled color while nothing is checked and the enabled color
     * once at least one item is.
     */
    private void updateInquireColor() {
        if (inquireLayout.getVisibility() == View.VISIBLE) {
            int colorId = R.color.tp_product_search_enable_text;
            if (adapter.countSelected() == 0) {
                colorId = R.color.tp_product_search_disable_text;
            }

            inquireText.setTextColor(ContextCompat.getColor(getApplicationContext(), colorId));
        }
    }

    @Override
    public void onBackPressed() {
        // Every close, including the header back button and a successful inquire, finishes with
        // the slide-up animation pair.
        ProductActivity.this.finish();
        ProductActivity.this.overridePendingTransition(R.anim.tp_slide_in_up, R.anim.tp_slide_out_up);
    }

    class ProductAdapter extends BaseAdapter {

        Context context;
        ArrayList<ProductItem> items = new ArrayList<>();

        public ProductAdapter(Context context) {
            this.context = context;
        }

        /**
         * Returns the checked items in grid order, or an empty list when none are checked.
         */
        public List<ProductItem> getSelectedItems() {
            List<ProductItem> selected = new ArrayList<>();
            for(ProductItem item : items) {
                if(item.getSelected()) {
                    selected.add(item);
                }
            }

            return selected;
        }

        public void toggleItem(int position) {
            ProductItem target = (ProductItem)getItem(position);
            // With checking disabled a tap only reports the product through EventLogger and
            // changes nothing.
            if(!enableCheck) {
                EventLogger.getInstance().sendProductEvent(target.toString());
            }
            else {
                Boolean selected = !target.getSelected();
                // Checking an eleventh item is refused: the item stays unchecked and a limit toast
                // shows. Unchecking is allowed at any count.
                if(countSelected() >= MAX_SELECTION && selected) {
                    target.setSelected(!selected);
                    ToastDialogs.showResToast(R.string.tp_product_limit_alert);
                }
                else {
                    target.setSelected(selected);
                }

                // The redraw runs even after a refused toggle, so the checkbox that the user
                // clicked shows the item's actual state again.
                notifyDataSetChanged();
                updateInquireColor();
            }
        }

        public int countSelected() {
            int count = 0;
            for(ProductItem item : items) {
                if(item.getSelected()) {
                    count++;
                }
            }

            return count;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductItem item = items.get(position);
            ProductItemHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tp_item_product_other, null);
                holder = new ProductItemHolder();
                holder.image = (ImageView)convertView.findViewById(R.id.image_product);
                // -1 marks an image view that has not shown any position yet.
                holder.image.setTag(-1);
                holder.checkLayout = (LinearLayout)convertView.findViewById(R.id.layout_check);
                holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.layout_content);
                holder.name = (TextView)convertView.findViewById(R.id.text_name);
                holder.price = (TextView)convertView.findViewById(R.id.text_price);
                holder.discount = (TextView)convertView.findViewById(R.id.text_discount);
                holder.check = (CheckBox)convertView.findViewById(R.id.check_item);
                // Listeners are attached once per inflated row and read the current position from
                // the tag, which each bind updates.
                holder.check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        toggleItem(position);
                    }
                });
                holder.contentLayout.setTag(-1);
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        toggleItem(position);
                    }
                });
                convertView.setTag(holder);
            }
            else {
                holder = (ProductItemHolder) convertView.getTag();
            }

            holder.name.setText(item.name);
            // The previous position is read before the tag is overwritten, so the placeholder
            // choice below can compare it with the new one.
            int currentPosition = (int)holder.image.getTag();
            holder.image.setTag(position);
            holder.contentLayout.setTag(position);
            holder.check.setChecked(item.getSelected());
            holder.check.setTag(position);
            holder.discount.setText(item.getFormattedDiscount());
            holder.price.setText(item.getFormattedPrice());

            if(item.getSelected()) {
                holder.checkLayout.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkLayout.setVisibility(View.GONE);
            }

            // Show a placeholder only when the recycled view held another position
            int defaultResource = 0;
            if(currentPosition != position) {
                defaultResource = R.drawable.bg_light_gray;
            }

            // The thumbnail is cached under a file name that MediaFiles builds from the thumb URL.
            BitmapLoader.with(AppContextHolder.context)
                    .setPlaceholder(defaultResource)
                    .setCacheKey(MediaFiles.buildCacheFileName(item.thumb))
                    .setUrl(item.thumb)
                    .setTarget(holder.image)
                    .build()
                    .load();
            return convertView;
        }

        public void addItem(ProductItem item) {
            items.add(item);
        }

        public void clearItems() {
            // The grid's views are released before the items are dropped, and the notify redraws
            // the now empty grid.
            DisplayUtils.releaseViews(gridView);
            items.clear();
            notifyDataSetChanged();
        }
    }

    class ProductItemHolder {
        public ImageView image;
        public TextView name;
        public TextView discount;
        public TextView price;
        public CheckBox check;
        public LinearLayout checkLayout;
        public LinearLayout contentLayout;
    }

    /**
     * Adds a selection flag, starting false, that exists only on this screen and is not part of
     * Product2.
     */
    class ProductItem extends Product2 {

        Boolean selected = false;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }


        public Boolean getSelected() {
            return selected;
        }

    }


}
