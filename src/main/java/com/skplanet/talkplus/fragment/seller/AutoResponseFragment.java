/*
 * Seller settings screen for automatic replies. A switch turns the feature on or off on the
 * server, and a list of keyword/message pairs can be added, edited or deleted through an inline
 * input panel. On creation it shows the switch state cached in preferences, then fetches the
 * server state, which replaces and re-caches it. It also fetches the list and hides the progress
 * overlay one second after the list response. Adding and editing share one panel: the title text
 * decides whether save runs addItem or updateItem, and an edit passes the item position through
 * the keyword field's tag. The host activity must implement SettingListener, which handles the
 * back button in the action bar.
 */
package com.skplanet.talkplus.fragment.seller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.adapter.ExpandableItemAdapter;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.dialog.MenuListDialogFragment;
import com.skplanet.talkplus.dialog.PopupDialog;
import com.skplanet.talkplus.model.SellerMessage;
import com.skplanet.talkplus.util.PreferenceHelper;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.util.UiUtils;
import com.skplanet.talkplus.view.ActionBar;
import com.skplanet.talkplus.view.ExpandableLayoutListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoResponseFragment extends Fragment implements View.OnClickListener{

    CompoundButton enabledSwitch;
    ExpandableItemAdapter adapter;
    ExpandableLayoutListView listView;
    LinearLayout progressLayout;
    LinearLayout emptyLayout;
    LinearLayout inputView;
    ActionBar actionBar;
    Button saveButton;
    TextView titleView;
    EditText keywordInput;
    EditText contentInput;
    /**
     * Together with selectedView, this is recorded on each list item click.
     */
    int selectedPosition;

    /**
     * Mirrors the switch. setEnabledState updates it before calling setChecked, so the change
     * listener sees no difference and sends nothing to the server. Only user toggles reach
     * saveAutoResponse.
     */
    Boolean enabled = false;
     SettingListener listener;
    View selectedView;

    public AutoResponseFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the hosting activity does not implement
        // SettingListener.
        listener = (SettingListener) activity;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_seller_setting_auto_res, container, false);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


            {
                actionBar = (ActionBar) rootView.findViewById(R.id.actionbar);
                inputView = (LinearLayout) rootView.findViewById(R.id.fragment_input_view_stub);

                enabledSwitch = (CompoundButton) rootView.findViewById(R.id.enabled);
                enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(enabled != isChecked) {
                            enabled = isChecked;
                            saveAutoResponse(isChecked ? "Y" : "N");
                        }
                    }
                });

                // The cached value is applied with save off so the switch shows something at once;
                // loadAutoResponseEnabled then replaces it with the server value.
                PreferenceHelper prefHelper = new PreferenceHelper(getContext());
                boolean lastChecked = prefHelper.getBoolean("lastAutoResChecked", Boolean.FALSE);

                setEnabledState(lastChecked, false);
                loadAutoResponseEnabled();

                progressLayout = (LinearLayout) rootView.findViewById(R.id.progressLayout);
                // The overlay stays visible until hideProgressDelayed runs after the list request
                // finishes.
                progressLayout.setVisibility(View.VISIBLE);

                emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);

                saveButton = (Button) rootView.findViewById(R.id.btn_save);
                saveButton.setOnClickListener(this);

                Button addButton = (Button) rootView.findViewById(R.id.btn_add);
                addButton.setOnClickListener(this);

                actionBar.setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {
                    @Override
                    public void onLeftClick(View v) {

                    }
                });

                titleView = (TextView) rootView.findViewById(R.id.title);

                keywordInput = (EditText) rootView.findViewById(R.id.input_keyword);
                keywordInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        final String text = keywordInput.getText().toString();

                        // Input over 100 characters opens a popup. Truncation happens only when
                        // the popup is clicked, and it uses the text captured at that change. For
                        // example, pasting 120 characters keeps the first 100. The resulting
                        // setText fires this watcher again with 100 characters, which is within
                        // the limit, so no second popup appears.
                        final int MAX_LENGTH = 100;
                        if(text.length() > MAX_LENGTH) {
                            PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(AppContextHolder.context);

                            builder
                                    .setMessage(getString(R.string.tp_regist_favorite_answer_max_length_alert))
                                    .setListener(new PopupDialog.PopupDialogListener() {
                                        @Override
                                        public void onClick(View view) {
                                            String trancated = text.substring(0, MAX_LENGTH);
                                            keywordInput.setText(trancated);
                                            keywordInput.setSelection(keywordInput.getText().length());
                                        }
                                    })
                                    .buildAndShow();
                        }
                    }
                });

                contentInput = (EditText) rootView.findViewById(R.id.input_content);
                contentInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {


                        // Same 100-character rule as the keyword field: the popup's click
                        // truncates the captured text and moves the cursor to the end.
                        final String text = contentInput.getText().toString();

                        final int MAX_LENGTH = 100;
                        if(text.length() > MAX_LENGTH) {
                            new PopupDialog.PopupDialogBuilder(AppContextHolder.context)
                                    .setMessage(getString(R.string.tp_regist_favorite_answer_max_length_alert))
                                    .setListener(new PopupDialog.PopupDialogListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String trancated = text.substring(0, MAX_LENGTH);
                                            contentInput.setText(trancated);
                                            contentInput.setSelection(contentInput.getText().length());
                                        }
                                    })
                                    .buildAndShow();
                        }
                    }
                });

                actionBar.setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        String tag = ServiceTimeFragment.class.getSimpleName();
                        listener.onHeaderLeftClick();
                    }
                });

                actionBar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.tp_setting_title));



                listView = (ExpandableLayoutListView) rootView.findViewById(R.id.listView);
                // The adapter is given the list view, the group row layout and the id of the
                // header text inside that layout.
                adapter = new ExpandableItemAdapter(getContext(), listView, R.layout.fragment_auto_res_list_item_group, R.id.header_text);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedPosition = position;
                        selectedView = view;
                    }
                });
                // Only an action whose first argument equals R.id.option opens the change/delete
                // menu; itemPosition identifies the row acted on.
                adapter.setItemActionListener(new ExpandableItemAdapter.ItemActionListener() {
                    @Override
                    public void onItemAction(int position, View v, int itemPosition) {
                        if (position == R.id.option) {
                            final int pos = itemPosition;

                            ArrayList<String> menuList = new ArrayList<>();
                            menuList.add(getString(R.string.tp_change));
                            menuList.add(getString(R.string.tp_delete));

                            // The chosen menu entry is matched by its displayed string against the
                            // same resources, so the labels must stay distinct.
                            final MenuListDialogFragment menu = MenuListDialogFragment.newInstance(getString(R.string.tp_auto_res_setting), menuList);
                            menu.show(getFragmentManager(), "");

                            menu.setListener(new MenuListDialogFragment.OnMenuItemClickListener() {
                                @Override
                                public void onItemSelected(String item) {

                                    if(item.equals(getString(R.string.tp_change))) {
                                        startEdit(pos);
                                    }
                                    else if(item.equals(getString(R.string.tp_delete))) {
                                        deleteItem(pos);
                                    }
                                    menu.dismiss();
                                }
                            });
                        }
                    }
                });
                loadAutoResponseList();
            }


        return rootView;
    }

    /**
     * Assigns the field before setChecked so the switch listener skips the server save. When save
     * is true, the value is written to preferences for the next creation of this screen.
     */
    private void setEnabledState(boolean enabled, boolean save) {
        this.enabled = enabled;
        enabledSwitch.setChecked(enabled);
        if(save) {
            PreferenceHelper prefHelper = new PreferenceHelper(getContext());
            prefHelper.putBoolean("lastAutoResChecked", enabled);
        }
    }

    /**
     * Does nothing until the adapter exists, then shows the empty layout only for zero items.
     */
    private void updateEmptyView() {
        if(adapter != null) {
            if(adapter.getCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the overlay 1000 ms later on the looper of the thread that calls this method. Any
     * exception from the view updates is caught and printed.
     */
    private void hideProgressDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    progressLayout.setVisibility(View.GONE);
                    updateEmptyView();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Sends "Y" or "N" under "is_autores". A non-200 state, a parse error or a request failure
     * each show the same error toast.
     */
    private void saveAutoResponse(String enabled) {
        StoreApiManager.getInstance().fetchListByKey("is_autores", enabled, new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    if(json.getInt("state") != 200) {
                        ToastDialogs.showResToast(R.string.tp_fail_profile_setting);
                    }
                }
                catch (Exception ex) {
                    ToastDialogs.showResToast(R.string.tp_fail_profile_setting);
                }
            }

            @Override
            public void onFailure() {
                ToastDialogs.showResToast(R.string.tp_fail_profile_setting);
            }
        });
    }

    /**
     * The switch turns on only when the state is 200 and res.is_autores equals "Y". A non-200
     * state, a parse error or a request failure all set it off and cache off.
     */
    private void loadAutoResponseEnabled() {

        StoreApiManager.getInstance().fetchDetail(AppSettings.getUserId(), new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {

                try {
                    boolean success = json.getInt("state") == 200;
                    if(success) {
                        boolean enabled = json.getJSONObject("res").getString("is_autores").equals("Y");
                        setEnabledState(enabled, true);
                    }
                    else {
                        setEnabledState(false, true);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    setEnabledState(false, true);
                }
            }

            @Override
            public void onFailure() {
                try {
                    // The toast call may throw IllegalStateException; catching it lets the switch
                    // still be reset below.
                    ToastDialogs.showResToast(R.string.tp_chatfragment_search_chat_setting_fail);
                }
                catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }

                setEnabledState(false, true);
            }
        });
    }

    /**
     * On state 200, each array entry is parsed into a SellerMessage and appended, with the empty
     * view refreshed after each one. An exception on any entry silently stops the remaining
     * entries. The progress overlay is hidden on every outcome.
     */
    private void loadAutoResponseList() {

        StoreApiManager.getInstance().fetchByCode(AppSettings.getUserId(), new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    boolean success = json.getInt("state") == 200;
                    if(success) {
                        JSONArray arr = json.getJSONArray("res");
                        if(arr != null && arr.length() > 0) {
                            for(int i = 0; i < arr.length(); i++) {
                                JSONObject item = arr.getJSONObject(i);
                                SellerMessage m = new SellerMessage();
                                m.fromJson(item);
                                adapter.addItem(m);

                                updateEmptyView();
                            }
                        }
                    }
                }
                catch (Exception ex) {
                }
                finally {
                    hideProgressDelayed();
                }
            }

            @Override
            public void onFailure() {
                hideProgressDelayed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Add mode clears both fields and labels the title and save button with the add string,
        // which onClick later uses to choose addItem.
        if (id == R.id.btn_add) {
            titleView.setText(getResources().getString(R.string.tp_add));
            saveButton.setText(getResources().getString(R.string.tp_add));

            contentInput.setText("");
            keywordInput.setText("");

            inputView.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.btn_save) {
            // The save path is chosen by comparing the title with the resource strings set by the
            // add button or startEdit; any other title does nothing.
            if(titleView.getText().equals(getResources().getString(R.string.tp_change))) {
                updateItem();
            }
            else if(titleView.getText().equals(getResources().getString(R.string.tp_add))) {
                addItem();
            }
        }
    }

    /**
     * The server's res.no becomes the item's number, which deleteItem later sends. On success the
     * item is appended and the panel is cleared and hidden. On any failure the panel keeps its
     * input. The keyboard is hidden right away, without waiting for the reply.
     */
    private void addItem() {
        final String keyword = keywordInput.getText().toString();
        final String msg = contentInput.getText().toString();

        final SellerMessage m = new SellerMessage();
        m.keyword = keyword;
        m.message = msg;

        StoreApiManager.getInstance().postMessage(m, new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    boolean success = json.getInt("state") == 200;
                    if(success) {
                        JSONObject resultObj = json.getJSONObject("res");
                        m.number = resultObj.getInt("no");
                        adapter.addItem(m);

                        contentInput.setText("");
                        keywordInput.setText("");
                        inputView.setVisibility(View.GONE);
                    }
                }
                catch (Exception ex) {
                    ToastDialogs.showResToast(R.string.tp_regist_favorite_answer_regist_fail);
                }
                finally {
                    updateEmptyView();
                }
            }

            @Override
            public void onFailure() {
                ToastDialogs.showResToast(R.string.tp_regist_favorite_answer_regist_fail);
            }
        });

        UiUtils.hideKeyboard(keywordInput, getContext());
        UiUtils.hideKeyboard(contentInput, getContext());
    }

    /**
     * The position comes from the tag set by startEdit, which is the only place the title becomes
     * the change string. The item is edited in place before the request. A non-200 state, an
     * exception or a request failure restores the old keyword and message; only the last two show
     * a toast.
     */
    private void updateItem() {
        final String keyword = keywordInput.getText().toString();
        final String msg = contentInput.getText().toString();
        final int position = (Integer) keywordInput.getTag();

        final SellerMessage m = (SellerMessage) adapter.getItem(position);
        final String oldKeyword = m.keyword;
        final String oldMessage = m.message;
        m.keyword = keyword;
        m.message = msg;

        StoreApiManager.getInstance().sendMessage(m, new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    boolean success = json.getInt("state") == 200;
                    if(success) {
                        adapter.setItem(position, m);

                        contentInput.setText("");
                        keywordInput.setText("");
                        inputView.setVisibility(View.GONE);
                    }
                    else {
                        m.keyword = oldKeyword;
                        m.message = oldMessage;
                    }
                }
                catch (Exception ex) {
                    m.keyword = oldKeyword;
                    m.message = oldMessage;
                    ToastDialogs.showResToast(R.string.tp_regist_favorite_answer_regist_fail);
                }
            }

            @Override
            public void onFailure() {
                m.keyword = oldKeyword;
                m.message = oldMessage;
                ToastDialogs.showResToast(R.string.tp_regist_favorite_answer_regist_fail);
            }
        });

        UiUtils.hideKeyboard(keywordInput, getContext());
        UiUtils.hideKeyboard(contentInput, getContext());
    }

    /**
     * A null item leaves the panel untouched. Otherwise the fields are filled, the position is
     * stored on the keyword field for updateItem, and the panel opens in change mode.
     */
    private void startEdit(int position) {

        SellerMessage item = (SellerMessage) adapter.getItem(position);

        if(item != null) {
            keywordInput.setText(item.getKeyword());
            contentInput.setText(item.getMessage());
            keywordInput.setTag(position);

            titleView.setText(getResources().getString(R.string.tp_change));
            saveButton.setText(getResources().getString(R.string.tp_change));

            inputView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes by the server-assigned number, not the list position. On success it collapses all
     * rows, removes the item at the position captured when the menu was opened, and redraws the
     * rows. The empty view is refreshed in every outcome.
     */
    private void deleteItem(final int position) {
        SellerMessage item = (SellerMessage) adapter.getItem(position);
        if(item != null) {
            int number = item.getNumber();
            StoreApiManager.getInstance().fetchByIndex(number, new StoreApiManager.JsonCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    try {
                        boolean success = json.getInt("state") == 200;
                        if(success) {
                            listView.collapseAll();
                            adapter.removeItem(position);
                            listView.invalidateViews();
                        }
                        else {
                            ToastDialogs.showResToast(R.string.tp_regist_favorite_answer_delete_fail);
                        }
                    }
                    catch (Exception ex) {
                        ToastDialogs.showResToast(R.string.tp_regist_favorite_answer_delete_fail);
                    }
                    finally {
                        updateEmptyView();
                    }
                }

                @Override
                public void onFailure() {

                    ToastDialogs.showResToast(R.string.tp_regist_favorite_answer_delete_fail);
                    updateEmptyView();
                }
            });
        }
    }

    /**
     * Returns false when it closed an open input panel, and true when there was nothing to close.
     */
    public Boolean dismissInput() {
        if(inputView.getVisibility() == View.VISIBLE) {
            inputView.setVisibility(View.GONE);
            return false;
        }
        return true;
    }
}
