/*
 * Lets the user search store products by keyword, tick up to ten results in a thumbnail grid, and
 * hand the picks back to the calling activity as JSON. The keyboard's search action calls
 * searchProducts, which empties SearchResultAdapter and queries StoreApiManager. On a state of 200
 * it fills the adapter on the main thread, then sizes the divider and sets the result text from
 * the item count. Thumbnail and checkbox taps go through toggleItem, which caps the selection and
 * recolors the inquire label. Tapping the inquire layout serializes the selected items with toJson
 * and finishes with the array under the "result" extra.
 */
package com.skplanet.talkplus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.chat.EventLogger;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.MediaFiles;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.util.UiUtils;
import com.skplanet.talkplus.view.TouchColorFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearchActivity extends Activity {
    /**
     * Page path sent to EventLogger when the screen opens and when the inquire layout is tapped;
     * onDestroy logs with empty strings instead.
     */
    private static final String SEARCH_PAGE_PATH = "/menu/talkplus/itemsearch";
    private LinearLayout inquireLayout;
    private TextView inquireText;
    private LinearLayout contentLayout;
    private GridView gridView;
    private TextView resultText;
    private EditText searchEdit;
    private ImageView closeButton;
    private LinearLayout clearButton;
    private SearchResultAdapter resultAdapter;
    private LinearLayout dividerLayout;
    /**
     * Upper bound on products selected at once, checked by toggleItem before an item is switched
     * on.
     */
    static final int MAX_SELECTION_COUNT = 10;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        /** 액티비티 종료시 perform Page Action */
        EventLogger.getInstance().logPageAction("", "", null);

        // clearItems reads gridView to recycle its images, so it has to run before gridView is set
        // to null below.
        if (resultAdapter != null) resultAdapter.clearItems();

        resultAdapter = null;
        gridView = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds the views, registers listeners, attaches a new SearchResultAdapter and schedules the
     * keyboard. The listeners read resultAdapter only when they fire, after it has been assigned
     * further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_search);

        inquireLayout = (LinearLayout)findViewById(R.id.layout_inquire);
        inquireText = (TextView)findViewById(R.id.text_inquire);
        contentLayout = (LinearLayout)findViewById(R.id.layout_content);
        gridView = (GridView)findViewById(R.id.grid_items);
        resultText = (TextView)findViewById(R.id.text_result);
        dividerLayout = (LinearLayout)findViewById(R.id.layout_divider);
        closeButton = (ImageView)findViewById(R.id.button_close);
        clearButton = (LinearLayout)findViewById(R.id.layout_clear);
        searchEdit = (EditText)findViewById(R.id.edit_search);

        inquireLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray array = new JSONArray();
                // The selection is read at tap time from the adapter's items, so it reflects every
                // toggle made since the last search.
                List<SearchProduct> products = resultAdapter.getSelectedItems();

                // With nothing selected the screen stays open and only a toast is shown.
                if (products.size() == 0) {
                    ToastDialogs.showResToast(R.string.tp_product_search_selected_zero);
                } else {
                    for (SearchProduct product : products) {
                        array.put(product.toJson());
                    }

                    // 로그 삽입
                    String color = "";

                    // After this loop color holds only the last selected product's color; with
                    // picks A then B in list order, B's color is what gets logged as prd_color_id.
                    for (SearchProduct product : products) {
                        color = product.color;
                    }

                    Map<String, String> attr = new HashMap<String, String>();
                    attr.put("prd_color_id", color);

                    /** 버튼 클릭시 perform Page Action */
                    EventLogger.getInstance().logPageAction(SEARCH_PAGE_PATH, "clickaskitem", attr);

                    Intent i = new Intent();
                    i.putExtra("result", array.toString());
                    // 200 is a plain int here, not Activity.RESULT_OK (-1), so the caller has to
                    // match 200 to read the "result" JSON array string.
                    setResult(200, i);
                    finish();
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the keyboard's search action starts a query; other actions return false so
                // default handling applies.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchProducts();
                    handled = true;
                }

                return handled;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only when the text has a non-whitespace character;
                // INVISIBLE keeps its layout space so the search field does not shift.
                if (s.toString().trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
            public void afterTextChanged(Editable s) {}
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the list, the search text and the result message and hides the content
                // area, returning the screen to its starting state.
                resultAdapter.clearItems();
                searchEdit.setText("");
                resultText.setText("");

                contentLayout.setVisibility(View.GONE);
            }
        });

        // The grid gets its adapter here, after all listeners are registered and before any user
        // input can reach them.
        resultAdapter = new SearchResultAdapter(this);
        gridView.setAdapter(resultAdapter);

        // 1초 딜레이 후 키보드 표시
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs one second after creation; toggleSoftInput flips the keyboard's current
                // visibility rather than only showing it.
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 1000);


        /** 액티비티 시작시 perform Page Action */
        EventLogger.getInstance().logPageAction(SEARCH_PAGE_PATH, null, null);
    }

    /**
     * 상품 검색 요청 및 목록 맵핑 등을 처리합니다.
     */
    private void searchProducts() {
        // Whitespace-only input trims to empty, so no request is sent and the current results stay
        // on screen.
        String inputText = searchEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(inputText)) {
            // Old results are cleared before the request goes out, so new hits are appended to an
            // empty list rather than merged.
            resultAdapter.clearItems();
            StoreApiManager.getInstance().searchSellers(inputText, false, new StoreApiManager.JsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // A response whose state is missing or not 200 leaves the grid empty and
                        // shows no message.
                        if (result.has("state") && result.getInt("state") == 200) {

                            final JSONObject response = result;
                            // The adapter and views are only touched inside runOnMainThread, since
                            // view changes must happen on the main thread.
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONArray jsonArray = null;
                                    try {
                                        jsonArray = response.getJSONArray("res");
                                        // Each entry needs all six prod_* keys; getString throws
                                        // on a missing one, ending the loop with earlier items
                                        // already added but skipping notifyDataSetChanged and the
                                        // layout updates below.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject product = jsonArray.getJSONObject(i);
                                            SearchProduct searchProduct = new SearchProduct();

                                            searchProduct.productId = product.getString("prod_id");
                                            searchProduct.productNo = product.getString("prod_no");
                                            searchProduct.productName = product.getString("prod_name");
                                            searchProduct.brand = product.getString("prod_brand");
                                            searchProduct.color = product.getString("prod_color");
                                            searchProduct.thumbUrl = product.getString("prod_thumb");

                                            resultAdapter.addItem(searchProduct);
                                        }

                                        resultAdapter.notifyDataSetChanged();

                                        // 검색결과 개수에 따라 구분선 높이 조정
                                        int itemCount = resultAdapter.getCount();
                                        LinearLayout.LayoutParams dividerParam = (LinearLayout.LayoutParams)dividerLayout.getLayoutParams();
                                        // The divider shrinks as results grow: 0 to 2 items give
                                        // 180dp, 3 or 4 give 61dp, 5 or more give 31dp.
                                        if (itemCount <= 2) {
                                            dividerParam.height = DisplayUtils.dpToPx(180);
                                        } else if (itemCount > 2 && itemCount <= 4) {
                                            dividerParam.height = DisplayUtils.dpToPx(61);
                                        } else {
                                            dividerParam.height = DisplayUtils.dpToPx(31);
                                        }

                                        // An empty result hides the content area, while the
                                        // zero-result message is still written to resultText
                                        // below.
                                        if (itemCount == 0) {
                                            contentLayout.setVisibility(View.GONE);
                                        } else {
                                            contentLayout.setVisibility(View.VISIBLE);
                                        }

                                        dividerLayout.setLayoutParams(dividerParam);

                                        String resultMsg;
                                        if (itemCount == 0) {
                                            resultMsg = getResources().getString(R.string.tp_product_search_result_zero);
                                        } else {
                                            // itemCount both picks the plural form and fills its
                                            // format argument, so 7 hits select the form for 7 and
                                            // print 7.
                                            resultMsg = getResources().getQuantityString(R.plurals.tp_product_search_result, itemCount, itemCount);
                                        }

                                        resultText.setText(resultMsg);

                                        // The keyboard is hidden only once results are shown, not
                                        // when the request is sent.
                                        UiUtils.hideKeyboardForView(searchEdit);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Only the label color changes; the inquire layout stays clickable and its listener handles
     * the zero-selection case with a toast.
     */
    private void updateInquireColor() {
        if (resultAdapter.getSelectedCount() > 0) {
            inquireText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tp_product_search_enable_text));
        } else {
            inquireText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tp_product_search_disable_text));
        }
    }

    /**
     * Hides the keyboard before finishing and plays the slide animation; no result is set here, so
     * the caller receives the default canceled result.
     */
    @Override
    public void onBackPressed() {
        UiUtils.hideKeyboardForView(searchEdit);
        finish();
        overridePendingTransition(R.anim.tp_slide_in_up, R.anim.tp_slide_out_up);
    }

    /**
     * Backs the grid with an in-memory list of SearchProduct. Selection lives on each item rather
     * than on the row view, so it survives view recycling and is read in list order by
     * getSelectedItems and getSelectedCount.
     */
    class SearchResultAdapter extends BaseAdapter {
        Context context;
        ArrayList<SearchProduct> items = new ArrayList<>();

        public SearchResultAdapter(Context context) {
            this.context = context;
        }

        public List<SearchProduct> getSelectedItems() {
            ArrayList<SearchProduct> selectedItems = new ArrayList<>();
            for (SearchProduct item : items) {
                if (item.isSelected()) {
                    selectedItems.add(item);
                }
            }
            return selectedItems;
        }

        /**
         * Counts the selection before flipping the item. With 10 already selected, tapping an
         * eleventh leaves it off and shows the limit toast, while tapping one of the ten turns it
         * off normally. It then redraws so checkboxes match item state and updates the inquire
         * label color.
         */
        public void toggleItem(int position) {
            int selectedCount = getSelectedCount();

            SearchProduct item = (SearchProduct)getItem(position);
            Boolean nextState = !item.isSelected();

            if (selectedCount >= MAX_SELECTION_COUNT && nextState) {
                item.setSelected(false);

                ToastDialogs.showResToast(R.string.tp_product_limit_alert);
            } else {
                item.setSelected(nextState);
            }

            notifyDataSetChanged();
            updateInquireColor();
        }

        /**
         * A linear scan over all items, run on every toggle and every inquire color update.
         */
        public int getSelectedCount() {
            int count = 0;
            for (SearchProduct item : items) {
                if (item.isSelected()) {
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

        /**
         * A row and its holder are inflated only when no recycled view is supplied. Click
         * listeners are attached once at inflation and find their item through the position tag,
         * which is rewritten on every bind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SearchProduct product = items.get(position);
            SearchItemViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tp_item_product_search, null);

                holder = new SearchItemViewHolder();
                holder.thumbnail = (ImageView)convertView.findViewById(R.id.image_item);
                // -1 marks a freshly inflated row that has shown no position, so its first bind
                // always takes the gray placeholder.
                holder.thumbnail.setTag(-1); // -1 is default

                holder.brandText = (TextView)convertView.findViewById(R.id.text_brand);
                holder.nameText = (TextView)convertView.findViewById(R.id.text_name);

                holder.checkBox = (CheckBox)convertView.findViewById(R.id.check_item);

                holder.thumbnail.setOnTouchListener(new TouchColorFilter());
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the position of the latest bind, so a recycled row toggles
                        // the item it currently displays.
                        int pos = (Integer)v.getTag();
                        toggleItem(pos);
                    }
                });

                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int pos = (Integer)v.getTag();
                        toggleItem(pos);
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (SearchItemViewHolder)convertView.getTag();
            }

            holder.brandText.setText(product.brand);
            holder.nameText.setText(product.productName);

            // previous position of a recycled view
            int previousPosition = (Integer)holder.thumbnail.getTag();
            // The previous position was read just above, before this tag is overwritten with the
            // current one.
            holder.thumbnail.setTag(position);

            holder.checkBox.setChecked(product.isSelected());
            holder.checkBox.setTag(position);

            int placeHolder = R.drawable.bg_light_gray;
            // When a view is rebound to the same position, as after notifyDataSetChanged from a
            // toggle, no placeholder is set so the current thumbnail does not flash gray while
            // reloading.
            if (previousPosition == position) {
                placeHolder = 0;
            }

            // The cache key comes from MediaFiles.buildCacheFileName applied to the thumbnail URL,
            // so the same URL always maps to the same cache entry.
            BitmapLoader.with(AppContextHolder.context)
                    .setPlaceholder(placeHolder)
                    .setCacheKey(MediaFiles.buildCacheFileName(product.thumbUrl))
                    .setUrl(product.thumbUrl)
                    .setTarget(holder.thumbnail)
                    .build()
                    .load();

            return convertView;
        }

        /**
         * Does not notify; searchProducts calls notifyDataSetChanged once after adding the whole
         * batch.
         */
        public void addItem(SearchProduct product) {
            items.add(product);
        }

        /**
         * Recycles the images held by the grid's views before emptying the list, then notifies so
         * the grid redraws empty.
         */
        public void clearItems() {
            DisplayUtils.recycleImages(gridView);
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * One search hit: fields are filled from the response's prod_* keys and written back under the
     * same keys by toJson; selected starts false.
     */
    class SearchProduct {
        String productId;
        String productNo;
        String productName;
        String brand;
        String thumbUrl;
        String color;
        String spare;

        Boolean selected = false;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public Boolean isSelected() {
            return selected;
        }

        /**
         * Android's JSONObject.put with a null value removes the key, so a null field is simply
         * absent from the output; a JSONException is printed and the partly filled object is still
         * returned.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("prod_id", productId);
                json.put("prod_no", productNo);
                json.put("prod_name", productName);
                json.put("prod_brand", brand);
                json.put("prod_thumb", thumbUrl);
                json.put("prod_color", color);
            } catch(JSONException jsonException) {
                jsonException.printStackTrace();
            }
            return json;
        }
    }

    /**
     * Stored as the row view's tag so a recycled row reuses its child views without looking them
     * up again.
     */
    class SearchItemViewHolder {
        public ImageView thumbnail;
        public TextView brandText;
        public TextView nameText;
        public CheckBox checkBox;
        public TextView extraText;
    }
}
