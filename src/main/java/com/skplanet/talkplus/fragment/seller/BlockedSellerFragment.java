/*
 * Shows the sellers the user has blocked and lets each one be unblocked. onCreateView installs
 * SellerAdapter over the shared sellers list and starts loadBlockedSellers. Every load result,
 * every successful unblock and every socket event of type 5 sends UPDATE_MESSAGE to the handler,
 * which redraws the adapter and shows or hides the empty view. Unblocking clears the flag through
 * the store API, removes the matching seller from the list, sends a refresh, and then asks
 * RoomManager for that seller's room. The host context must implement SettingListener, because
 * onAttach casts it.
 */
package com.skplanet.talkplus.fragment.seller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.chat.RoomManager;
import com.skplanet.talkplus.chat.SocketEventDispatcher;
import com.skplanet.talkplus.fragment.base.BaseListFragment;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.model.Seller;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.viewholder.SellerViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockedSellerFragment extends BaseListFragment implements SocketEventDispatcher.SocketEventListener {
    /**
     * Host activity, set in onAttach by an unchecked cast.
     */
    SettingListener listener;
    /**
     * Backing list for SellerAdapter, filled by loadBlockedSellers and shrunk by unblock; each
     * change is followed by an UPDATE_MESSAGE so the adapter redraws from it.
     */
    private ArrayList<Seller> sellers = new ArrayList<>();
    private static final int UPDATE_MESSAGE = 100;

    /**
     * Built with the default constructor, so it runs messages on the looper of the thread that
     * constructs the fragment. API and socket callbacks send UPDATE_MESSAGE here instead of
     * touching views themselves. A non-empty list hides the empty view; an empty list shows it
     * with the empty-state subtitle.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_MESSAGE) {
                if (sellers.size() > 0) {
                    getAdapter().notifyDataSetChanged();
                    if (sellers != null && sellers.size() > 0) {
                        showEmpty(false);
                    } else {
                        showEmpty(true);
                    }
                } else {
                    showEmpty(true);
                }
            }
        }
    };

    @Override
    public void onSocketEvent(Object... data) {
        // data[0] must hold an Integer event code or the cast throws. Only code 5 leads to a
        // refresh and other codes are ignored; it only redraws the current list and does not
        // reload it from the server.
        int eventType = (int) data[0];
        switch (eventType) {
            case 5:
                Message msg = handler.obtainMessage();
                msg.what = UPDATE_MESSAGE;
                handler.sendMessage(msg);
                break;
        }
    }

    /**
     * Serves rows straight from sellers by position; item ids are just positions, so they shift
     * when a seller is removed.
     */
    public class SellerAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return sellers.size();
        }

        @Override
        public Object getItem(int position) {
            return sellers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Seller seller = sellers.get(position);
            View view = convertView;
            SellerViewHolder viewHolder;
            // A new row is inflated and wired only when no recycled view is passed in; the holder
            // is kept in the view's tag, so recycled rows skip findViews and the listener set-up.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) BlockedSellerFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.tp_item_block_user, null);
                viewHolder = new SellerViewHolder();
                viewHolder.findViews(view);
                viewHolder.clearButton.setOnClickListener(this);
                view.setTag(viewHolder);
            } else {
                viewHolder = (SellerViewHolder) view.getTag();
            }
            if (viewHolder != null) {
                viewHolder.bind(seller);
            }
            return view;
        }

        /**
         * Expects the clicked button's tag to hold a Seller; any other tag makes the cast fail.
         */
        @Override
        public void onClick(View v) {
            Seller seller = (Seller) v.getTag();
            unblock(seller.usn);
        }
    }

    public static BlockedSellerFragment create() {
        return new BlockedSellerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The adapter is installed before the load starts, so the handler's getAdapter() call finds it
     * when the result arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setAdapter(new SellerAdapter());
        loadBlockedSellers();
        return view;
    }

    /**
     * Both branches end by notifying the adapter, so the list redraws whether the empty view is
     * shown or hidden.
     */
    private void showEmpty(boolean show) {
        if (show) {
            setEmptyViewVisibility(View.VISIBLE);
            // getResources throws IllegalStateException when the fragment is not attached; the
            // subtitle is then skipped, but the empty view stays visible.
            try {
                CharSequence text = this.getResources().getText(R.string.tp_block_seller_empty_text);
                setSubtitle(text.toString());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            setEmptyViewVisibility(View.GONE);
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (SettingListener) context;
    }

    /**
     * Clears the block flag on the server for one seller. On failure it only shows an error toast
     * and leaves the list as it is.
     */
    private void unblock(final String sellerId) {
        StoreApiManager.getInstance().updateFlag(sellerId, false, new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                ToastDialogs.showResToast(R.string.tp_block_off_message);
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // The removal inside the for-each is followed at once by break, which
                        // stops the iteration before the iterator can see the change. Only the
                        // first seller with a matching usn is removed.
                        for (Seller seller : sellers) {
                            if (seller.usn.equals(sellerId)) {
                                sellers.remove(seller);
                                break;
                            }
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = UPDATE_MESSAGE;
                        handler.sendMessage(msg);

                        // Requests the chat room for the unblocked seller; both callbacks are
                        // empty, so the result is not used here.
                        RoomManager.getInstance().getRoom(-1, sellerId, new RoomManager.RoomCallback() {
                            @Override
                            public void onRoomLoaded(ChatRoom room) {
                            }

                            @Override
                            public void onRoomError() {
                            }
                        }, null);
                    }
                });
            }

            @Override
            public void onFailure() {
                ToastDialogs.showResToast(R.string.tp_error_setting);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A success with any state, malformed JSON and an outright failure all end in exactly one
     * UPDATE_MESSAGE, so the empty view is updated even when loading fails.
     */
    private void loadBlockedSellers() {
        StoreApiManager.getInstance().fetchAll(new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    int state = json.getInt("state");
                    // Only state 200 adds rows. The existing list is replaced by the loaded rows.
                    if (state == 200) {
                        JSONArray jsonArray = json.getJSONArray("res");
                        sellers.clear();
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonSeller = jsonArray.getJSONObject(i);
                            Seller seller = new Seller();
                            seller.updateFromJson(jsonSeller);
                            sellers.add(seller);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    Message msg = handler.obtainMessage();
                    msg.what = UPDATE_MESSAGE;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure() {
                Message msg = handler.obtainMessage();
                msg.what = UPDATE_MESSAGE;
                handler.sendMessage(msg);
            }
        });
    }
}
