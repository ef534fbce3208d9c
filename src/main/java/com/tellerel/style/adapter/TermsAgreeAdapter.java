/*
 * Shows a terms-agreement list in a RecyclerView with a fixed header and a footer that holds a
 * recommendation code field. Each TermsItem row is either a checkbox row (type 0 or 1) or an
 * embedded web page (type 2), and tapping a type 1 row's right button inserts or removes its child
 * web row directly below it in the shared items list. Checked state lives in checkedItems keyed by
 * list index rather than adapter position, so adapter positions are shifted by one for the header
 * before use. Clicks update checkedItems, keep the isAll row in sync and post TermsItemWrapper
 * events on the default EventBus; the hosting screen reads results through isRequiredChecked,
 * getSelectedIds and getRecommendCode.
 */
package com.tellerel.style.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.event.TermsItemWrapper;
import com.tellerel.style.helper.StyleUiHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TermsAgreeAdapter extends HeaderFooterRecyclerAdapter {

    private static final String tag = TermsAgreeAdapter.class.getSimpleName();

    /**
     * Shared with the caller and changed in place when child web rows are inserted or removed, so
     * the indices of later items shift.
     */
    protected List<TermsItem> items = null;
    protected Context         context;

    /**
     * Kept from createFooterViewHolder so getRecommendCode can read the field; null until the
     * footer has been created.
     */
    protected FooterHolder footerHolder;

    /**
     * Checked flags keyed by list index, where a missing key reads as unchecked; since indices
     * move on insert or remove, restoreCheckedState rebuilds it from TermsItem.checked after each
     * such change.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray();

    public TermsAgreeAdapter(Context context, List<TermsItem> items) {
        super();
        this.items = items;
        this.context = context;
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_terms_agree_header, parent, false);

        return new HeaderHolder(layout);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected boolean hasFooter() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_terms_agree_footer, parent, false);
        footerHolder = new FooterHolder(layout);

        return footerHolder;
    }

    public String getRecommendCode() {
        // Before the footer exists, or once its injected field is cleared, the code is reported as
        // an empty string.
        if ( footerHolder == null || footerHolder.edit_recommend_code == null ) return "";

        return footerHolder.edit_recommend_code.getText().toString();
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(ViewGroup parent, int viewType) {
        // Type 2 gets a web view row and types 0 and 1 share the checkbox row layout; any other
        // type returns null.
        RecyclerView.ViewHolder holder = null;
        View layout;
        if (viewType == 2) {
            layout = LayoutInflater.from(context).inflate(R.layout.webview, parent, false);
            holder = new TermsWebviewHolder(layout);
        } else if (viewType == 0 || viewType == 1) {
            layout = LayoutInflater.from(context).inflate(R.layout.terms_holder, parent, false);
            holder = new TermsNormalHolder(layout);
        }

        return holder;
    }

    @Override
    public void bindBasicViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the item's own type, the same value getBasicItemType reports for this
        // position.
        int itemViewType = items.get(position).type;
        if (itemViewType == 2) {
            bindWebviewHolder(holder, position);
        } else if ( itemViewType == 0 || itemViewType == 1 ){
            bindNormalHolder(holder, position);
        }
    }

    @Override
    public int getBasicItemCount() {
        return items.size();
    }

    @Override
    public int getBasicItemType(int position) {
        return items.get(position).type;
    }

    /**
     * Checkbox row holder; item is set on every bind so both click handlers act on the TermsItem
     * currently shown.
     */
    public class TermsNormalHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.divider) View     divider;
        @InjectView(R.id.check)   CheckBox chk_title;
        @InjectView(R.id.iv_right_btn) ImageView iv_right_btn;

        public TermsItem item;

        public TermsNormalHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        @OnClick(R.id.check)
        public void onClickCheck() {
            // getAdapterPosition counts the header, so one is subtracted to get the list index;
            // the first item, at adapter position 1, becomes index 0.
            int pos = getAdapterPosition();
            if ( hasHeader() ) pos--;
            // When this listener runs the CheckBox has already toggled itself, so isChecked is the
            // new state: the isAll row pushes it to every item, any other row flips only its own
            // entry.
            if ( item.isAll ) {
                setAllChecked(chk_title.isChecked());
            } else {
                toggleItem(pos);
            }

            // Mirrors the new state into the item so restoreCheckedState can recover it after rows
            // shift.
            item.checked = chk_title.isChecked();

            // The second argument 1 tells listeners the event came from the checkbox; the right
            // button posts 0 instead.
            EventBus.getDefault().post(new TermsItemWrapper(item, 1));
        }

        @OnClick(R.id.iv_right_btn)
        public void onClickRightBtn() {
            // Only type 1 rows expand: the first tap inserts the child web row directly below, a
            // later tap removes it; any exception in this block is caught and ignored.
            try {
                if ( item.type == 1 ) {
                    // Runs before the list changes, so it sees whether any type 2 row is present
                    // at that moment.
                    updateArrowIcon();

                    // With the header shown, this row's adapter position equals its list index
                    // plus one, which is the index of the row just below it; e.g. the row at index
                    // 2 sits at adapter position 3, and its child belongs at index 3.
                    int position = getAdapterPosition();
                    if ( !hasHeader() ) position++;

                    // If the row below is already a web row it is removed; otherwise the item's
                    // child is inserted at that index.
                    if (position < items.size() && items.get(position).type == 2) {
                        items.remove(position);
                    } else {
                        // An expandable row without a child shows a short toast and leaves the
                        // list unchanged.
                        if (item.child == null) {
                            Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The same child TermsItem reference is inserted on each expand.
                        items.add(position, item.child);
                        notifyItemInserted(position);
                    }

                    // Indices after this row moved by one, so checked flags are rebuilt from each
                    // item's checked field and the whole list is redrawn.
                    restoreCheckedState();
                    notifyDataSetChanged();
                } else {
                    // Rows of other types only report the tap through the event bus.
                    EventBus.getDefault().post(new TermsItemWrapper(item, 0));
                }
            } catch (Exception e) {
            }
        }

        /**
         * Chooses arrow_down if any type 2 row exists and arrow_up otherwise, and stores the
         * choice in item.iconRes so later binds show the same icon; the loop variable hides the
         * holder's item field only inside the loop.
         */
        private void updateArrowIcon() {
            boolean newState = false;

            for ( TermsItem item : items ) {
                if (item.type == 2) {
                    newState = true;
                    break;
                }
            }

            if ( newState ) {
                iv_right_btn.setImageResource(R.drawable.arrow_down);
                item.iconRes = R.drawable.arrow_down;
            } else {
                iv_right_btn.setImageResource(R.drawable.arrow_up);
                item.iconRes = R.drawable.arrow_up;
            }
        }
    }

    public void bindNormalHolder(RecyclerView.ViewHolder baseHolder, int position) {
        TermsNormalHolder holder = (TermsNormalHolder) baseHolder;

        // The divider is hidden only for the first list item.
        if (position == 0)
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);

        TermsItem item = items.get(position);

        // A non-positive iconRes clears the right button image, so a recycled row does not keep
        // another row's icon.
        if ( item.iconRes > 0 ) {
            holder.iv_right_btn.setImageResource(item.iconRes);
        } else {
            holder.iv_right_btn.setImageDrawable(null);
        }

        if ( !TextUtils.isEmpty(item.title) ) {
            holder.chk_title.setText(Html.fromHtml(item.title));
        }

        holder.chk_title.setTextColor(item.titleColor);

        // The checkbox follows checkedItems by list index, not item.checked.
        holder.chk_title.setChecked(checkedItems.get(position, false));
        
        // The isAll row gets the all-style checkbox drawable and 15dip text; other rows use 13dip.
        if ( item.isAll ) {
            holder.chk_title.setButtonDrawable(R.drawable.checkbox_state_all);
            holder.chk_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        } else {
            holder.chk_title.setButtonDrawable(R.drawable.checkbox_state);
            holder.chk_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }

        ((TermsNormalHolder) baseHolder).item = item;
    }

    /**
     * Web row holder; the horizontal scrollbar is hidden and touches are kept inside the web view.
     */
    public class TermsWebviewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.webview) WebView webView;

        public TermsWebviewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);

            webView.setHorizontalScrollBarEnabled(false);
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Asks the RecyclerView not to intercept this gesture so the page can scroll
                    // itself; returning false still lets the web view handle the event.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
    }

    public void bindWebviewHolder(RecyclerView.ViewHolder holder, int position) {
        TermsWebviewHolder webviewHolder = (TermsWebviewHolder) holder;
        // Setting a plain WebViewClient makes links load inside this view rather than being handed
        // to another app; the URL is reloaded on every bind.
        webviewHolder.webView.setWebViewClient(new WebViewClient());
        StyleUiHelper.setupWebView(webviewHolder.webView);

        webviewHolder.webView.loadUrl(items.get(position).url);
    }

    /**
     * True only when every enabled item has a true entry in checkedItems; disabled items are
     * ignored, and an empty list gives true.
     */
    public boolean isRequiredChecked() {
        for (int i = 0; i < items.size(); i++) {
            TermsItem item = items.get(i);
            if ( item.enabled && !checkedItems.get(i, false) ) return false;
        }

        return true;
    }

    /**
     * A checked isAll row returns TermsItem.defaultSelectedIds at once; otherwise ids above zero
     * of checked items come back in list order, e.g. checked items with ids 0, 3 and 7 give [3,
     * 7].
     */
    public ArrayList<Integer> getSelectedIds() {
        ArrayList<Integer> selectedIds;

        for (int i = 0; i < items.size(); i++) {
            TermsItem item = items.get(i);
            if (item.isAll && checkedItems.get(i, false)) {
                selectedIds = TermsItem.defaultSelectedIds();
                return selectedIds;
            }
        }

        selectedIds = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            TermsItem item = items.get(i);
            if (item.id > 0 && checkedItems.get(i, false)) selectedIds.add(item.id);
        }

        return selectedIds;
    }

    /**
     * Unchecking deletes the key instead of storing false, and both read as unchecked; the row is
     * refreshed at its adapter position, one past the list index, and then the isAll row is
     * recomputed.
     */
    private void toggleItem(int position) {
        if (checkedItems.get(position, false)) {
            checkedItems.delete(position);
        } else {
            checkedItems.put(position, true);
        }

        notifyItemChanged(hasHeader() ? position + 1 : position);

        refreshAllState();
    }

    /**
     * Writes the same state into checkedItems and into every item's checked field, including the
     * isAll row and any web rows, then redraws everything.
     */
    private void setAllChecked(boolean checked) {
        for (int i = 0; i < items.size(); i++) {
            checkedItems.put(i, checked);

            items.get(i).checked = checked;
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the first isAll row, or index 0 when there is none, stores isAllChecked there and
     * refreshes that row.
     */
    public void refreshAllState() {
        boolean all = isAllChecked();

        int allPos = 0;
        for (int i = 0; i < items.size(); i++) {
            TermsItem item = items.get(i);
            if (item.isAll) {
                allPos = i;
                break;
            }
        }

        if ( all ) {
            checkedItems.put(allPos, true);
        } else {
            checkedItems.put(allPos, false);
        }
        notifyItemChanged(hasHeader() ? allPos + 1 : allPos);
    }

    /**
     * Every item is restored from TermsItem.checked, except isAll items, which are set from
     * isAllChecked.
     */
    private void restoreCheckedState() {
        checkedItems.clear();
        for (int i = 0; i < items.size(); i++) {
            TermsItem item = items.get(i);
            if ( item.isAll ) {
                if (isAllChecked()) checkedItems.put(i, true);
            } else {
                if (item.checked) checkedItems.put(i, true);
            }
        }
    }

    public void clearChecked() {
        checkedItems.clear();
    }

    /**
     * Scans only rows before the first isAll row and skips web rows; any unchecked row among them
     * gives false, e.g. [checked, web, unchecked, All] gives false while [checked, web, All] gives
     * true.
     */
    public boolean isAllChecked() {
        boolean all = true;

        for (int i = 0; i < items.size(); i++) {
            TermsItem item = items.get(i);
            if ( item.isAll ) {
                break;
            } else {
                if ( !checkedItems.get(i, false) && item.type != 2 ) {
                    all = false;
                }
            }
        }

        return all;
    }

    /**
     * One row's data: type picks the layout, enabled items must be checked for isRequiredChecked
     * to pass, id feeds getSelectedIds, and child is the row a type 1 item inserts below itself.
     */
    public static class TermsItem {
        public int       type    = 0;
        public boolean   enabled = true;
        public boolean   isAll   = false;
        public boolean   checked = false;
        public int       id      = 0;
        public String    url;
        public int       iconRes;
        public String    title;
        public int       titleColor;
        public TermsItem child;

        /**
         * Base constructor; the other two set child or isAll on top of it.
         */
        public TermsItem(int id, boolean enabled, int type, String url, int iconRes, String title, int titleColor) {
            this.id = id;
            this.enabled = enabled;
            this.type = type;
            this.url = url;
            this.iconRes = iconRes;
            this.title = title;
            this.titleColor = titleColor;
        }

        public TermsItem(int id, boolean enabled, int type, String url, int iconRes, String title, int titleColor, TermsItem child) {
            this(id, enabled, type, url, iconRes, title, titleColor);
            this.child = child;
        }

        public TermsItem(int id, boolean enabled, int type, String url, int iconRes, String title, int titleColor, boolean isAll) {
            this(id, enabled, type, url, iconRes, title, titleColor);

            this.isAll = isAll;
        }

        /**
         * Id list returned by getSelectedIds when the isAll row is checked; a new list is built on
         * every call.
         */
        public static ArrayList<Integer> defaultSelectedIds() {
            ArrayList<Integer> selectedIds = new ArrayList<>();

            selectedIds.add(1);
            selectedIds.add(3);
            selectedIds.add(9);
            selectedIds.add(5);
            selectedIds.add(6);
            selectedIds.add(8);

            return selectedIds;
        }
    }

    /**
     * Header row with no bound views; bindHeaderViewHolder leaves it unchanged.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.recommand_code_edit) public EditText edit_recommend_code;

        public FooterHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
