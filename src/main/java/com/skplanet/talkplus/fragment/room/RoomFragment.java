/*
 * Shows the user's chat rooms in a list with a search header, a long-press menu for each room and
 * live updates from socket events. reloadRooms fills the list from RoomManager. After that the
 * adapter is patched in place by onChatMessage, refreshRoom and the menu actions. The fragment
 * subscribes to SocketEventDispatcher in onResume and unsubscribes in onPause, so socket updates
 * arrive only while it is resumed. The host context must implement FragmentCallback, which
 * receives the room chosen by a tap. searchQuery records an active search: it is cleared on
 * resume, on hide and when the search text is deleted, and it is attached to the room that is
 * opened.
 */
package com.skplanet.talkplus.fragment.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.adapter.RoomListAdapter;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.chat.RoomManager;
import com.skplanet.talkplus.chat.SessionManager;
import com.skplanet.talkplus.chat.SocketEventDispatcher;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.dialog.LeaveRoomDialog;
import com.skplanet.talkplus.dialog.MenuListDialogFragment;
import com.skplanet.talkplus.dialog.PopupDialog;
import com.skplanet.talkplus.fragment.base.BaseFragment;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.view.SearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomFragment extends BaseFragment implements View.OnClickListener, SocketEventDispatcher.SocketEventListener
{
    public static RoomFragment newInstance()
    {
        return new RoomFragment();
    }

    /**
     * Host callback set in onAttach and cleared in onDetach; openRoom calls it to hand over the
     * chosen room.
     */
    private FragmentCallback joinListener;
    public RoomListAdapter adapter;
    private ListView listView;
    private SearchView searchView;
    private LinearLayout emptyView;

    /**
     * Text of the current member search, or empty when the list shows all visible rooms; openRoom
     * copies it into the opened room.
     */
    private String searchQuery = "";

    /**
     * First visible row restored from saved state, or -1 when there is none; reloadRooms applies
     * it once and then resets it.
     */
    private int pendingScrollPosition = -1;
    /**
     * Root view kept across view recreation, so onCreateView builds the list, adapter and
     * listeners only once.
     */
    private View rootView2 = null;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reads back the map written by onSaveInstanceState; the instanceof check keeps an
        // unexpected saved value from being cast.
        if (savedInstanceState != null)
        {
            Serializable value = savedInstanceState.getSerializable("save");
            if (value instanceof HashMap)
            {
                HashMap m = ((HashMap) value);
                if (m.containsKey("firstPosition"))
                {
                    pendingScrollPosition = (int) m.get("firstPosition");
                }
            }
        }
    }

    /**
     * Saves the first visible row inside a serializable map under the key "save", which onCreate
     * reads.
     */
    @Override public void onSaveInstanceState(Bundle outState)
    {
        if (outState != null)
        {
            HashMap m = new HashMap();
            m.put("firstPosition", listView.getFirstVisiblePosition());
            outState.putSerializable("save", m);
        }
        super.onSaveInstanceState(outState);
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
    }

    @Override public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Replaces the adapter contents with all visible rooms, which drops any search filter, then
     * refreshes the empty view.
     */
    public void reloadRooms()
    {
        adapter.setRooms(RoomManager.getInstance().getVisibleRooms());
        updateEmptyView();
        // A restored scroll position is applied only on the first reload; resetting it to -1 keeps
        // later reloads from jumping back.
        if (pendingScrollPosition > -1)
        {
            listView.setSelection(pendingScrollPosition);
            pendingScrollPosition = -1;
        }
    }

    /**
     * Shows the empty layout when there are zero rooms and hides it otherwise; the GONE check
     * avoids setting the same visibility again.
     */
    private void updateEmptyView()
    {
        if (adapter.getCount() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else if (emptyView.getVisibility() != View.GONE)
        {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Paired with addListener in onResume, so socket events stop reaching the adapter while
        // the fragment is paused.
        SocketEventDispatcher.getInstance().removeListener(this);
    }

    /**
     * Each resume clears any search and reloads the full room list, so the list reflects changes
     * made on other screens.
     */
    @Override public void onResume()
    {
        super.onResume();
        SocketEventDispatcher.getInstance().addListener(this);
        SessionManager.getInstance().ensureSession();
        searchView.reset();
        searchQuery = "";
        reloadRooms();
    }

    /**
     * Applies an incoming chat to its room's row. The row's preview and time come from the chat,
     * together with the local database copy of the room, and the row then moves to the top. Chats
     * for rooms that are not in the list are ignored.
     */
    public void onChatMessage(Chat chat)
    {
        // ACK messages and type "1" do not change any row.
        if (chat.type.equals(MessageType.getCode(MessageType.ACK)) || chat.type.equals("1"))
        {
            // skip
            return;
        }

        // Scans from the bottom and stops at the first row whose room matches chat.roomId.
        for (int i = adapter.getCount() - 1; i >= 0; i--)
        {
            ChatRoom r = (ChatRoom) adapter.getItem(i);
            if (!chat.roomId.equals(r.room))
            {
                continue;
            }
            adapter.updateRoomInfo(i, chat.content, chat.createTime, ChatDatabase.getInstance(AppContextHolder.context).getRoomByNo(r.room));

            // Row 0 is already at the top, so only rows below it are moved; for example, a match
            // at index 3 becomes index 0.
            if (adapter.getCount() > 0 && i > 0)
            {
                adapter.moveToTop(i);
            }
            break;
        }
    }

    /**
     * Hides the keyboard, then either warns that the query is empty or replaces the list with the
     * rooms whose members match the query.
     */
    private void search(String query)
    {
        closeSearch();
        if (query.length() == 0)
        {
            new PopupDialog.PopupDialogBuilder(getContext()).setMessage(getString(R.string.tp_input_search_word)).buildAndShow();
        }
        else
        {
            // Kept so that openRoom can pass it to the joined room and onHidden knows a filtered
            // list needs reloading.
            searchQuery = query;
            List<ChatRoom> rooms = RoomManager.getInstance().getRoomsByMember(query);
            adapter.setRooms(rooms);
            if (rooms.size() == 0)
            {
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement FragmentCallback.
        joinListener = (FragmentCallback) context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.joinListener = null;
    }

    /**
     * Builds an HTML font tag; for example, ("new", "#ff0000") gives <font
     * color=#ff0000>new</font>.
     */
    private String wrapColor(String text, String color)
    {
        return "<font color=" + color + ">" + text + "</font>";
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // ADJUST_PAN pans the window for the soft keyboard instead of resizing it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Builds the view only on the first call; later calls return the cached root, which keeps
        // the adapter and its rooms.
        if (rootView2 == null)
        {
            rootView2 = inflater.inflate(R.layout.fragment_room, container, false);
            listView = (ListView) rootView2.findViewById(R.id.listView);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id)
                {
                    // Turns the list position into an adapter index by skipping the search header,
                    // which exists only outside single-chat mode.
                    position -= listView.getHeaderViewsCount();
                    final ChatRoom room = (ChatRoom) adapter.getItem(position);

                    if (room == null)
                    {
                        return false;
                    }

                    // The menu always has three entries in fixed slots: push toggle, block toggle,
                    // exit. onItemSelected matches the chosen text against these slots.
                    final ArrayList<String> items = new ArrayList<>();
                    if (room.isPushOn())
                    {
                        items.add(AppContextHolder.getContext().getString(R.string.tp_buyer_push_no));
                    }
                    else
                    {
                        items.add(AppContextHolder.getContext().getString(R.string.tp_buyer_push_yes));
                    }

                    if (!AppSettings.isSingleChat())
                    {
                        if (room.isBlocked())
                        {
                            items.add(AppContextHolder.getContext().getString(R.string.tp_unblock));
                        }
                        else
                        {
                            items.add(AppContextHolder.getContext().getString(R.string.tp_block));
                        }
                    }
                    else
                    {
                        // In single-chat mode an empty string fills slot 1, so exit stays at index
                        // 2.
                        items.add("");
                    }

                    items.add(AppContextHolder.getContext().getString(R.string.tp_exit));
                    final MenuListDialogFragment menu = MenuListDialogFragment.newInstance(room.profileName, items);
                    menu.show(getFragmentManager(), "MenuListDialog");
                    menu.setListener(new MenuListDialogFragment.OnMenuItemClickListener()
                    {
                        @Override public void onItemSelected(String item)
                        {
                            // Matching is by text and the first equal slot wins, so each slot's
                            // label must differ from the others.
                            if (item.equals(items.get(0)))
                            {
                                //푸시 선택
                                toggleAlarm(room);
                            }
                            else if (item.equals(items.get(1)))
                            {
                                //차단 선택
                                toggleBlock(room);
                            }
                            else if (item.equals(items.get(2)))
                            {
                                leaveRoom(room);
                            }
                            menu.dismiss();
                        }
                    });
                    return true;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Passes the row id to openRoom as the adapter index.
                    openRoom((int) id);
                }
            });
            listView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    return false;
                }
            });

            // Single-chat mode draws a 2-pixel divider in the room divider color.
            if (AppSettings.isSingleChat())
            {
                ColorDrawable divColor = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.tp_room_divider));
                listView.setDivider(divColor);
                listView.setDividerHeight(2);
            }

            // setupSearchHeader runs before setAdapter, so the header and footer are in place when
            // the list first binds its adapter.
            adapter = new RoomListAdapter(getContext(), R.id.view_internal);
            setupSearchHeader(listView);
            listView.setAdapter(adapter);

            // Hides the keyboard on any touch of the list; returning false leaves scrolling and
            // item clicks to the list.
            listView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    closeSearch();
                    return false;
                }
            });
            bindEmptyView(rootView2);
        }
        return rootView2;
    }

    /**
     * Hides the view when the string resource is empty; otherwise it renders the string as HTML.
     */
    public void setTextFromResource(TextView view, int resId)
    {
        String val = getString(resId);
        if (TextUtils.isEmpty(val))
            view.setVisibility(View.GONE);
        else
            view.setText(Html.fromHtml(val));
    }

    public void bindEmptyView(View view)
    {
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view_layout);
    }

    /**
     * Creates the search header, wires its actions and adds it, together with an empty
     * non-selectable footer, to the list.
     */
    public void setupSearchHeader(ListView listView)
    {
        searchView = new SearchView(getContext());
        searchView.setHintText(R.string.tp_room_search);
        searchView.setListener(new SearchView.SearchListener()
        {
            @Override
            public void onSearch(SearchView.SearchAction action, String text)
            {
                // e_search filters by the typed text; e_delete_edit clears the field and restores
                // the full list.
                switch (action)
                {
                    case e_search:
                        search(text);
                        RoomFragment.this.searchView.hideKeyboard();
                        break;

                    case e_delete_edit:
                        searchView.reset();
                        reloadRooms();
                        searchQuery = "";
                        break;
                }
            }
        });

        // On older Android versions ListView throws IllegalStateException when headers or footers
        // are added after an adapter is set; that case is logged and the list stays without them.
        try
        {
            // In single-chat mode the search header is left out, which is why the long-press
            // handler subtracts getHeaderViewsCount rather than a fixed 1.
            if (!AppSettings.isSingleChat())
            {
                listView.addHeaderView(searchView.getView(), null, false);
            }

            listView.addFooterView(new View(getContext()), null, false);
        }
        catch (IllegalStateException e)
        {
            Logger2.logException(e);
        }
    }

    /**
     * On hide the search field is cleared, and the list is reloaded only if a search was active.
     */
    @Override public void onHidden()
    {
        super.onHidden();
        if (searchView != null)
        {
            searchView.reset();
            if (!TextUtils.isEmpty(searchQuery))
            {
                searchQuery = "";
                reloadRooms();
            }
        }
    }

    /**
     * position is an adapter index, not a list position that counts headers; a null item is
     * ignored.
     */
    public void openRoom(int position)
    {
        ChatRoom r = (ChatRoom) adapter.getItem(position);
        if (r != null)
        {
            r.matchedQuery = searchQuery;
            joinListener.onJoin(r);
        }
    }

    /**
     * Inverts the room's block state on the server, keyed by the room's usn. On success it shows a
     * toast and refetches the room, so the row reflects the server state.
     */
    private void toggleBlock(final ChatRoom room)
    {
        // For a null room, only the settings error toast is shown, posted through ThreadUtil.
        if (room == null)
        {
            ThreadUtil.post(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastDialogs.showResToast(R.string.tp_error_setting);
                }
            });
            return;
        }

        // Captured as final, so both callbacks report the state that was requested.
        final Boolean block = !room.isBlocked();
        StoreApiManager.getInstance().updateFlag(room.usn, block, new StoreApiManager.JsonCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                if (block)
                {
                    ToastDialogs.showResToast(R.string.tp_block_on_message);
                }
                else
                {
                    ToastDialogs.showResToast(R.string.tp_block_off_message);
                }

                // The refetched room replaces its row through adapter.updateRoom; a load error
                // leaves the row unchanged.
                RoomManager.getInstance().getRoom(room.room, "", new RoomManager.RoomCallback()
                {
                    @Override
                    public void onRoomLoaded(final ChatRoom h2)
                    {
                        ThreadUtil.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                adapter.updateRoom(h2);
                            }
                        });
                    }

                    @Override
                    public void onRoomError()
                    {

                    }
                }, null);
            }

            @Override
            public void onFailure()
            {
                ToastDialogs.showResToast(R.string.tp_error_setting);
            }
        });
    }

    /**
     * Inverts the room's push setting on the server, keyed by room number. On success the local
     * flag is set to "Y" or "N" without refetching the room.
     */
    private void toggleAlarm(final ChatRoom room)
    {
        if (room == null)
        {
            ThreadUtil.post(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastDialogs.showResToast(R.string.tp_error_setting);
                }
            });
            return;
        }
        final Boolean turnOn = !room.isPushOn();
        StoreApiManager.getInstance().updateRoomFlag(room.room, turnOn, new StoreApiManager.JsonCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                if (turnOn)
                {
                    ToastDialogs.showResToast(R.string.tp_push_on_message);
                }
                else
                {
                    ToastDialogs.showResToast(R.string.tp_push_off_message);
                }

                ThreadUtil.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Example: a room with push on sends false and ends with pushFlag "N".
                        room.pushFlag = turnOn ? "Y" : "N";
                        adapter.updateRoom(room);
                    }
                });
            }

            @Override
            public void onFailure()
            {
                ToastDialogs.showResToast(R.string.tp_error_setting);
            }
        });

    }


    /**
     * Asks for confirmation, then removes the room on the server. Only after the server succeeds
     * is the room taken out of the list and its chats deleted from the local database. A null room
     * does nothing.
     */
    private void leaveRoom(final ChatRoom room)
    {
        if (room != null)
        {
            ThreadUtil.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Skips opening a second confirmation dialog while one is already shown.
                    if (!LeaveRoomDialog.isShown())
                    {
                        new LeaveRoomDialog.LeaveRoomDialogBuilder(getContext()).setListener(new LeaveRoomDialog.LeaveRoomDialogListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ThreadUtil.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        StoreApiManager.getInstance().refreshItem(String.valueOf(room.room), new StoreApiManager.ResultCallback()
                                        {
                                            @Override
                                            public void onFailure()
                                            {
                                                // On failure the list and the local chats are left
                                                // as they are.
                                                com.skplanet.talkplus.util.ToastDialogs.showResToast(R.string.server_error_text);
                                                return;
                                            }

                                            @Override
                                            public void onSuccess()
                                            {
                                                ThreadUtil.post(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        // Removing the row, updating the empty view and
                                                        // deleting local chats run together in one posted
                                                        // task after the server confirms.
                                                        adapter.removeRoomById(room);
                                                        updateEmptyView();
                                                        ChatDatabase.peekInstance().deleteChatsInRoom(room.room);
                                                        return;
                                                    }
                                                });

                                            }
                                        });
                                    }
                                });
                            }
                        }).buildAndShow();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onClick(View v)
    {
        switch(v.getId())
        {

        }
    }

    /**
     * Only hides the keyboard; the query and the list stay as they are.
     */
    public void closeSearch()
    {
        if (searchView != null)
        {
            searchView.hideKeyboard();
        }
    }
    /**
     * args[0] is an int code and args[1] the payload. Code 1 carries a Chat, code 10 a control
     * JSON string, and 501 only triggers a full reload; other codes are ignored.
     */
    @Override
    public void onSocketEvent(Object... args)
    {
        switch ((int) args[0])
        {
            case 1:
                onChatMessage((Chat) args[1]);
                break;
            case 501:
                reloadRooms();
                break;
            case 10:
                handleSocketControl((String) args[1]);
                break;
            default:
                // skip
                break;
        }
    }

    /**
     * Parses a control message. "change" and "delete" refetch the named room and refresh its row;
     * "block" finds the room with the other party and refreshes it. JSON that fails to parse or
     * lacks "control" is dropped.
     */
    private void handleSocketControl(String data)
    {
        try
        {
            JSONObject json = new JSONObject(data);
            if (json.getString("control").equals("change") || json.getString("control").equals("delete"))
            {
                Integer roomNo;
                try
                {
                    roomNo = json.getInt("room");
                    RoomManager.getInstance().getRoom(roomNo,"", new RoomManager.RoomCallback()
                    {
                        @Override
                        public void onRoomLoaded(ChatRoom h1)
                        {
                            refreshRoom(h1, true);
                        }

                        @Override
                        public void onRoomError()
                        {
                            // skip
                        }
                    }, null);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else if (json.getString("control").equals("block"))
            {
                String sender = json.getString("writer");
                String receiver = json.getString("receiver");
                String targetId;


                // The other party is the receiver when the current user wrote the message,
                // otherwise the writer.
                targetId = sender.equals(AppSettings.getUserId()) ? receiver : sender;

                RoomManager.getInstance().findRoom(targetId, new RoomManager.RoomCallback()
                {
                    @Override
                    public void onRoomLoaded(ChatRoom h2)
                    {
                        if (h2 != null)
                        {
                            // The room found for that user is loaded again by number before its
                            // row is refreshed.
                            RoomManager.getInstance().getRoom(h2.room, "", new RoomManager.RoomCallback()
                            {
                                @Override
                                public void onRoomLoaded(ChatRoom h1)
                                {
                                    refreshRoom(h1, true);
                                }

                                @Override
                                public void onRoomError()
                                {
                                    // skip
                                }
                            }, null);
                        }
                    }

                    // When no room is found for that user, the whole room list is resynchronised
                    // through syncRooms.
                    @Override
                    public void onRoomError()
                    {
                        RoomManager.getInstance().syncRooms();
                    }
                });
            }
        }
        catch (JSONException e)
        {
            // skip
        }
    }

    /**
     * Applies a fetched room to the list inside a posted task. If a row matches, it is removed
     * when the room is exited; otherwise it is replaced and, with toTop, moved to index 0. A room
     * not yet listed is appended unless it is exited.
     */
    private void refreshRoom(final ChatRoom room, final Boolean toTop)
    {
        ThreadUtil.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = adapter.getCount() - 1; i >= 0; i--)
                {
                    ChatRoom r = (ChatRoom) adapter.getItem(i);
                    if (!room.room.equals(r.room))
                    {
                        continue;
                    }
                    if (room.isExited())
                    {
                        adapter.removeRoom(r);
                        updateEmptyView();
                    }
                    else
                    {
                        adapter.setRoom(i, room);
                        if (toTop && adapter.getCount() > 0 && i > 0)
                        {
                            adapter.moveToTop(i);
                        }
                    }
                    // Only the first match from the bottom is handled; returning also skips the
                    // append below.
                    return;
                }

                // An exited room that was never listed is not added.
                if (!room.isExited())
                {
                    adapter.addRoom(room);
                    updateEmptyView();
                }

            }
        });


    }
}
