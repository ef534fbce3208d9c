/*
 * Shows sellers in an expandable list with a favorites group and a recommended group, and a header
 * search bar that filters favorites by name. On resume the fragment listens for socket events and,
 * once the session is ready, asks SellerManager to load sellers. Socket events either request the
 * sellers again or rebuild the list from what SellerManager already holds. Every rebuild runs
 * through reloadSellers, which fills the adapter, expands every group, toggles the empty view and
 * applies any saved scroll position. Tapping a seller opens a profile dialog whose actions log
 * events or open a chat room.
 */
package com.skplanet.talkplus.fragment.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.adapter.StoreListAdapter;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.chat.EventLogger;
import com.skplanet.talkplus.chat.RoomManager;
import com.skplanet.talkplus.chat.SellerManager;
import com.skplanet.talkplus.chat.SessionManager;
import com.skplanet.talkplus.chat.SocketEventDispatcher;
import com.skplanet.talkplus.dialog.SellerProfileDialog;
import com.skplanet.talkplus.fragment.base.BaseFragment;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.model.Product2;
import com.skplanet.talkplus.model.Seller;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.view.SearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class StoreFragment extends BaseFragment implements View.OnClickListener, SocketEventDispatcher.SocketEventListener{

    public StoreListAdapter adapter;
    private View rootView3;
    private ExpandableListView listView;
    private SearchView searchBar;
    /**
     * First visible list position carried across instance-state saves; -1 means nothing to
     * restore, and restoreScrollPosition consumes it once.
     */
    private int scrollPosition = -1;
    private LinearLayout emptyView;

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    public StoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads back the map written by onSaveInstanceState under the "save" key; a missing or
        // non-map value leaves the position at -1.
        if(savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable("save");
            if(serializable instanceof HashMap) {
                HashMap h = (HashMap) serializable;
                if(h.containsKey("firstPosition")) {
                    scrollPosition = (Integer) h.get("firstPosition");
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(outState != null) {
            HashMap h = new HashMap();
            // Uses -1 when the view was never built, so a later restore is skipped.
            h.put("firstPosition", listView == null ? -1 : listView.getFirstVisiblePosition());
            outState.putSerializable("save", h);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called after each refill of the adapter so every seller row is shown; because onGroupClick
     * consumes group clicks, the user cannot collapse these groups again.
     */
    protected void expandAllGroups()
    {
        for(int i = 0; i < adapter.getGroupCount(); i++)
            listView.expandGroup(i);
    }

    /**
     * A non-empty query wins: searchSellers has then already filled the adapter and returns true,
     * so the two-group rebuild runs only for an empty query or a missing search bar.
     */
    public void reloadSellers() {
        boolean b = searchSellers(searchBar == null ? "" : searchBar.getQuery());

        if(b == false && adapter != null) {
            adapter.clearGroups();

            // The favorites group is added before the recommended group, and the list shows them
            // in that order.
            adapter.setSellers(SellerManager.getInstance().getStoreTitle(SellerManager.StoreType.favorite),
                    SellerManager.getInstance().getSellersByType(SellerManager.StoreType.favorite));

            adapter.setSellers(SellerManager.getInstance().getStoreTitle(SellerManager.StoreType.recommend),
                    SellerManager.getInstance().getSellersByType(SellerManager.StoreType.recommend));

            adapter.notifyDataSetChanged();

            expandAllGroups();

            updateEmptyView();

            // Runs after the data is in place so setSelection targets an existing row.
            restoreScrollPosition();
        }
    }

    /**
     * For example, a saved 5 scrolls to row 5 and resets to -1, so later reloads leave the user's
     * current scroll alone.
     */
    private void restoreScrollPosition() {
        if(scrollPosition > -1) {
            listView.setSelection(scrollPosition);
            scrollPosition = -1;
        }
    }

    private void updateEmptyView() {
        if(adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else if(emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with addListener in onResume, so socket events are handled only while the
        // fragment is resumed.
        SocketEventDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SocketEventDispatcher.getInstance().addListener(this);

        // The seller request waits until the session callback fires, rather than running directly
        // in onResume.
        SessionManager.getInstance().ensureSession(new SessionManager.SessionCallback[]{new SessionManager.SessionCallback() {
            @Override
            public void onSessionReady() {
                requestSellerList();
            }
        }});
    }

    /**
     * Case-insensitive substring match that searches favorites only. For example, the query "Shoe"
     * becomes "shoe" and matches a seller named "Blue shoes". An empty query returns false and
     * leaves the adapter untouched. A null favorites list still yields true with an empty result
     * group.
     */
    private Boolean searchSellers(String key) {
        if(TextUtils.isEmpty(key))
            return false;

        List<Seller> favList = SellerManager.getInstance().getSellersByType(SellerManager.StoreType.favorite);
        ArrayList<Seller> searchResultList = new ArrayList<>();
        key = key.toLowerCase();

        if(favList != null) {
            for(Seller s : favList) {
                final String showName = s.name.toLowerCase();
                if(showName.contains(key)) {
                    searchResultList.add(s);
                }
            }
        }

        adapter.clearGroups();
        // Results replace all groups with a single group under a fixed label, even when nothing
        // matched.
        adapter.setSellers("검색", searchResultList);
        adapter.notifyDataSetChanged();
        expandAllGroups();
        updateEmptyView();
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The inflated view is cached, so a recreated view reuses it and skips this setup; the
        // listeners, header and footer are therefore added only once per fragment instance.
        if(rootView3 == null) {
            rootView3  = inflater.inflate(R.layout.fragment_store, container, false);

            adapter = new StoreListAdapter(getContext(), R.id.view_internal);
            adapter.setListener(new StoreListAdapter.OnAddClickListener() {
                @Override
                public void onAddClick(View v) {
                    // The adapter must tag the add button with its Seller for this cast to work.
                    Seller seller = (Seller) v.getTag();

                    // Only a "state" string equal to "200" counts as success. Any other value, or
                    // a missing key that makes getString throw, switches to the failure message.
                    // The finally block shows whichever toast was chosen.
                    StoreApiManager.getInstance().fetchByNameAndCode(
                            seller.usn, "Y", new StoreApiManager.JsonCallback() {

                                @Override
                                public void onSuccess(JSONObject json) {
                                    int content = R.string.tp_chatfragment_regist_favor_complete;
                                    try {
                                        if(!json.getString("state").equals("200")) {
                                            throw new Exception("fail");
                                        }
                                    }
                                    catch (Exception ex) {
                                        // 실패
                                        content = R.string.tp_chatfragment_regist_favor_fail;
                                    }
                                    finally {
                                        ToastDialogs.showResToast(content);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    // 실패
                                    ToastDialogs.showResToast(R.string.tp_chatfragment_regist_favor_fail);
                                }
                            }
                    );
                }
            });

            listView = (ExpandableListView) rootView3.findViewById(R.id.listView);
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            View footerView = new View(getContext());

            listView.addFooterView(footerView);

            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // A null child consumes the click without opening a dialog.
                    Seller seller = (Seller) adapter.getChild(groupPosition, childPosition);

                    if(seller == null) {
                        return true;
                    }

                    SellerProfileDialog.Builder dialogBuilder = new SellerProfileDialog.Builder(getContext());
                    dialogBuilder.setSeller(seller);
                    dialogBuilder.setListener(new SellerProfileDialog.OnActionListener() {
                        @Override
                        public void onAction(SellerProfileDialog.Action2 action, Object value) {
                            switch (action) {
                                case HOME:
                                    if(value instanceof Seller) {
                                        final Seller s = (Seller) value;
                                        EventLogger.getInstance().sendStoreEvent(s.usn);
                                    }
                                    break;
                                case CHAT:
                                    if(value instanceof Seller) {
                                        final Seller s = (Seller) value;
                                        // The room is looked up or created by the seller's usn,
                                        // then handed to other socket listeners as event 303; room
                                        // errors are ignored.
                                        RoomManager.getInstance().findOrCreateRoom(s.usn, new RoomManager.RoomCallback() {
                                            @Override
                                            public void onRoomLoaded(ChatRoom room) {
                                                SocketEventDispatcher.getInstance().dispatchEvent(303, room);
                                            }

                                            @Override
                                            public void onRoomError() {
                                            }
                                        });
                                    }
                                    break;
                                case PRODUCT:
                                    if(value instanceof Product2) {
                                        final Product2 p = (Product2) value;
                                        EventLogger.getInstance().sendProductEvent(p.toString());
                                    }
                                    break;
                                case FAVOR:
                                    if(value instanceof Seller) {
                                        final Seller s = (Seller) value;
                                    }
                                    break;
                                case MORE:
                                    if(value instanceof Seller) {
                                        final Seller s = (Seller) value;
                                        EventLogger.getInstance().sendStoreEvent(s.usn);
                                    }
                                    break;
                            }
                        }
                    });
                    dialogBuilder.show();

                    return false;

                }
            });

            // Consuming every group click keeps the groups as expandAllGroups left them.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });

            listView.setAdapter(adapter);
            setupSearchBar(listView);
            bindEmptyView(rootView3);
        }

        return rootView3;
    }

    /**
     * An empty resource string hides the TextView; otherwise the string is rendered as HTML.
     */
    public void setTextFromResource(TextView textView, int resId) {
        String s = getString(resId);
        if(TextUtils.isEmpty(s)) {
            textView.setVisibility(View.GONE);
        }
        else {
            textView.setText(Html.fromHtml(s));
        }
    }

    public void bindEmptyView(View layout) {
        emptyView = (LinearLayout) layout.findViewById(R.id.empty_view_layout);
    }


    /**
     * The search bar is built in code and added as a list header, so it scrolls with the list.
     * Every search action, whether submit, delete or any other, ends in reloadSellers, which reads
     * the current query from this bar.
     */
    public void setupSearchBar(ExpandableListView listView) {
        this.searchBar = new SearchView(getContext());
        searchBar.setHintText(R.string.tp_store_search);
        searchBar.setListener(new SearchView.SearchListener() {
            @Override
            public void onSearch(SearchView.SearchAction action, String query) {
                if(action == SearchView.SearchAction.e_search) {
                    searchBar.hideKeyboard();
                }
                else if(action == SearchView.SearchAction.e_delete_edit){
                    searchBar.reset();
                }

                reloadSellers();
            }
        });

        listView.addHeaderView(searchBar.getView());
    }

    /**
     * Clears the query before reloading, so the list comes back as the full favorite and
     * recommended groups.
     */
    @Override
    public void onHidden() {
        super.onHidden();
        if(searchBar != null) {
            searchBar.reset();
        }
        reloadSellers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
        }
    }

    @Override
    public void onSocketEvent(Object... data) {

        // The first argument is the event type as an Integer. Type 201 requests sellers from
        // SellerManager again, type 601 rebuilds the list from held data, and any other type is
        // ignored.
        final int type = (Integer)data[0];
        switch (type) {
            case 201:
                requestSellerList();
                break;
            case 601:
                reloadSellers();
                break;
        }
    }

    /**
     * Only starts the load in SellerManager; this method does not touch the adapter itself.
     */
    private void requestSellerList() {
        SellerManager.getInstance().loadSellers();
    }
}
