/*
 * Holds one room's chat messages in a single ordered LinkedList and renders each entry through
 * MessageLayoutFactory as an Android list adapter. Messages come from ChatDatabase in several
 * ways: loaded on a worker thread and swapped in on the main thread (syncMessages), paged older or
 * newer by createTime (fetchChats), or prepended as history. Live messages are appended,
 * optionally preceded by a date marker. The same list also carries local system entries that the
 * adapter builds itself, such as date markers, the previous-history marker, welcome, notice and
 * completion messages, and some of these are saved to the database. Call setRoomInfo before
 * loading, since its room id, sender name and key feed the queries and the generated entries. View
 * clicks are forwarded to the listener set with setChatListener.
 */
package com.skplanet.talkplus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.callback.EventListener;
import com.skplanet.talkplus.chat.RoomManager;
import com.skplanet.talkplus.chat.SessionManager;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.messagelayout.MessageLayoutFactory;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.model.SellerMessage;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.DateUtil;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.viewholder.message.layout.MessageLayout;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Chat Adapter which acts in chat room
 */
public class ChatAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Number of chats requested per page; also the minimum page size used by
     * loadChatsInBackground.
     */
    public static final int PAGE_SIZE = 50;
    private Context context;
    /**
     * Set by prependHistory once the history is in the list; after that fetchChats returns only
     * empty lists.
     */
    private Boolean endReached = false;
    /**
     * Display order, oldest first at index 0; real messages and local marker entries share this
     * list.
     */
    private LinkedList<Chat> chats;

    private Integer roomId;
    private String chatKey;
    private String senderName;
    EventListener listener;

    /**
     * Instantiates a new chat adapter.
     *
     * @param context the context
     */
    public ChatAdapter(Context context) {
        this.context = context;
        this.chats = new LinkedList<>();
    }

    /**
     * Room id, display name and key used by later queries and by the system entries this adapter
     * creates; call this before loading or creating messages.
     */
    public void setRoomInfo(Integer roomId, String senderName, String key ) {
        this.roomId = roomId;
        this.senderName = senderName;
        this.chatKey = key;
    }

    @Override
    public void onClick(View v) {
        // The listener must already be set through setChatListener, or this call fails.
        this.listener.onEvent("Click", v);
    }

    @Override
    public boolean onLongClick(View v) {
        this.listener.onEvent("LongClick", v);
        // Returning false reports the long press as not consumed.
        return false;
    }

    private void appendDateMarker(Chat message) {
    }

    public void replaceChats(LinkedList<Chat> chats) {
        // Clears and refills the existing list instead of replacing the object, and does not
        // notify; callers such as syncMessages refresh the view afterwards.
        this.chats.clear();
        for(Chat message: chats) {
            this.chats.add(message);
            if(message.openGraph == null) {
                appendDateMarker(message);
            }
        }
    }

    /**
     * Adds chats to the end of the list (index -1) or to its front.
     *
     * @param chats
     */
    public void addChats(int index, List<Chat> chats) {
        // An index of -1 appends the batch in its given order; any other value prepends it.
        if(index == -1) {
            int lastIdx = this.chats.size();
            if(chats.size() > 0 && lastIdx > 0) {
                long firstId = chats.get(0).messageId;
                long lastId;
                lastId = this.chats.get(lastIdx-1).messageId;

                // Only the first incoming id is compared with the current last id; if they match,
                // the batch is treated as overlapping and nothing is added, though the view is
                // still refreshed.
                if (firstId == lastId) {
                    notifyDataSetChanged();
                    return;
                }
            }

            for(Iterator<Chat> iter = chats.iterator(); iter.hasNext();){
                this.chats.addLast(iter.next());
            }

        }else {

            // Each addFirst puts the next item ahead of the one before it, so the batch lands
            // reversed: incoming [a, b, c] gives c, b, a, then the old chats.
            for(Iterator<Chat> iter = chats.iterator(); iter.hasNext();){
                this.chats.addFirst(iter.next());
            }

        }
        notifyDataSetChanged();
    }

    public void loadChatsInBackground(final ChatsLoadedListener loadedListener, final int size) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The page is never smaller than PAGE_SIZE: a size of 30 asks for 50, a size of
                // 120 asks for 120, so a reload keeps at least as many chats as are currently
                // shown.
                int resultSize = PAGE_SIZE;
                if(PAGE_SIZE <= size){
                    resultSize = size;
                }
                LinkedList<Chat> chats = ChatDatabase.peekInstance().getLatestChats(roomId, resultSize);
                // The callback runs on this worker thread, not the main thread; callers that touch
                // the adapter must post back, as syncMessages does.
                loadedListener.onChatsLoaded(chats);
            }
        }).start();
    }

    /**
     * Reloads the room's latest chats (e.g. after the room was created) and shows them.
     */
    public void syncMessages() {
        // Passes the current count so the reload brings back no fewer chats than are on screen.
        loadChatsInBackground(new ChatsLoadedListener() {
            @Override
            public void onChatsLoaded(final LinkedList chats) {
                // The list and notifyDataSetChanged must only be touched on the main thread, hence
                // the post.
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        replaceChats(chats);
                        notifyDataSetChanged();
                    }
                });
            }
        }, chats.size());
    }

    /**
     * Returns the createTime of the last entry parsed as a long, not its message id, or -1 when
     * the list is empty or that time is empty; fetchChats uses it as the bound for newer chats.
     */
    private long getLastChatId() {
        if(this.chats.size() > 0) {
            Chat chat = this.chats.getLast();
            if(!TextUtils.isEmpty(chat.createTime)) {
                return Long.parseLong(chat.createTime);
            }
        }
        return -1;
    }

    /**
     * Scans from the oldest end and returns the createTime of the first entry whose roomId matches
     * this room, or -1 when the list is empty or nothing matches.
     */
    private long getOldestChatId() {
        if(this.chats.size() > 0) {
            for (Chat chat : this.chats) {
                if (chat.roomId.equals(this.roomId)) {
                    return Long.parseLong(chat.createTime);
                }
            }
        }
        return -1;
    }

    /**
     * Clear chat list data.
     */
    public void clear() {
        // Does not notify; the view changes on the caller's next refresh.
        this.chats.clear();
    }

    /**
     * Load more chats
     *
     * @param scrollDirection the scroll direction
     * @return the list of chats
     */
    public LinkedList<Chat> fetchChats(int scrollDirection) {
        // Once prependHistory has set endReached, paging stops in both directions.
        if(endReached) {
            return new LinkedList<Chat>();
        }

        // A positive direction pages chats older than the oldest createTime; zero or a negative
        // value pages chats newer than the last createTime. The result is returned, not added to
        // the list.
        if(scrollDirection > 0) {
            return ChatDatabase.getInstance(context.getApplicationContext()).getChatsBefore(roomId, getOldestChatId(), PAGE_SIZE);
        }else {
            return ChatDatabase.getInstance(context.getApplicationContext()).getChatsAfter(roomId, getLastChatId(), PAGE_SIZE);
        }
    }

    @Override
    public int getViewTypeCount() {
        // The list recycles views per type, so this count must cover every value getItemViewType
        // can return.
        return MessageType.count();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public int getCount() {
        return (null == chats)? 0 : chats.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions past the end instead of throwing, which lets isLastInGroup
        // detect the last row.
        return (chats.size() < position+1)? null : chats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Chat chat = (Chat)getItem(position);

        // reuse check & inflate
        View view = convertView;
        // Only new rows are built by the factory; a recycled convertView comes from a row of the
        // same view type and is refilled below.
        if(null == view) {
            view = MessageLayoutFactory.create(getContext(), chat, getViewType(position));
        }

        // populate message data to the view
        try {
            // A failure to cast or fill the row is logged and the view is still returned, so one
            // bad entry does not stop the list from drawing.
            MessageLayout viewHolder = (MessageLayout)view;
            viewHolder.setContentView(chat);
            viewHolder.setOnClickListener(this.getChatListener());
        }catch(Exception e) {
            Logger2.logException(e);
        }

        return view;
    }

    public Boolean containsMessage(String uuid) {

        // A null or empty uuid never matches.
        if (!TextUtils.isEmpty(uuid)) {
            for (Chat chat : this.chats) {
                if (uuid.equals(chat.uuid)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Each auto-response keyword for the room is quoted, so it matches as literal text anywhere in
     * the message rather than as a regex; returns true on the first hit.
     */
    private boolean matchesSearch(String roomId, String message) {
        if (!TextUtils.isEmpty(message)) {
            for (SellerMessage autoResponseBody : ChatDatabase.getInstance(AppContextHolder.context).getAutoResponses(roomId)) {
                Pattern pattern = Pattern.compile(Pattern.quote(autoResponseBody.getKeyword()));

                if (!TextUtils.isEmpty(message) && pattern.matcher(message).find()) {
                    return true;
                }
            }
        }

        return false;
    }

    public Boolean addChat(Chat chat, Boolean notifyDateTime) {

        if(null == chat)
            return false;

        // Acknowledgement and fake entries are never shown, and the method returns false for them.
        if(chat.isAckOrFake()) {
            // Skip
            return false;
        }

        // The date marker goes in before the chat, so it sits above the first message of a new
        // day.
        if( notifyDateTime) {
            addDateSeparator(chat);
        }
        this.chats.add(chat);
        notifyDataSetChanged();
        return true;
    }

    public void removeChat(Chat chat) {
        // No refresh here; the caller must notify.
        this.chats.remove(chat);
    }

    /**
     * Puts the replacement at the position of the entry with the same uuid and returns that index,
     * or -1 when the uuid is empty or absent. set() inside the for-each is not a structural
     * change, and the loop returns right after it.
     */
    public int replaceChat(Chat replacement) {
        int idx = 0;
        try {
            if (!TextUtils.isEmpty(replacement.uuid)) {
                for (Chat chat : this.chats) {
                    if (replacement.uuid.equals(chat.uuid)) {
                        this.chats.set(idx, replacement);
                        notifyDataSetChanged();
                        return idx;
                    } else {
                        idx++;
                    }
                }
            }
        } catch (NullPointerException ex) {
            Logger2.logException(ex);
        }

        return -1;
    }

    /**
     * Copies readCount and sendFlag onto the entry with the same uuid and returns its index, or -1
     * when nothing matches.
     */
    public int updateChat(Chat updated) {
        int idx = 0;
        boolean indexFound = false;
        try {
            if (!TextUtils.isEmpty(updated.uuid)) {
                for (Iterator<Chat> iterator = this.chats.iterator(); iterator.hasNext(); ) {
                    Chat chat = iterator.next();
                    if (updated.uuid.equals(chat.uuid)) {
                        chat.readCount = updated.readCount;
                        chat.sendFlag = updated.sendFlag;
                        this.chats.set(idx, chat);
                        indexFound = true;
                        break;
                    } else {
                        // While scanning toward the match, a read update (readCount 1) also marks
                        // every earlier successfully sent entry as read with the same flag;
                        // entries after the match are not reached because of the break.
                        if ( updated.readCount == 1 && chat.sendFlag.equals(Chat.SEND_FLAG_SUCCESS)) {
                            chat.readCount = updated.readCount;
                            chat.sendFlag = updated.sendFlag;
                            this.chats.set(idx, chat);
                        }
                        idx++;
                    }
                }
                // Refreshes whenever the uuid is non-empty, even when nothing matched.
                notifyDataSetChanged();
            }
        } catch( NullPointerException ex) {
            ex.printStackTrace();
        }
        if( !indexFound) {
            return -1;
        }
        return idx;
    }

    private void removeByPreviousMarker() {
        for(Chat chat: this.chats) {
            // removeChatById changes the list, so the loop must break right after it; continuing
            // the for-each would throw ConcurrentModificationException.
            if(chat.type.equals(MessageType.getCode(MessageType.PREVIOUS))) {
                removeChatById(chat.uuid);
                break;
            }
        }
    }

    /**
     * Drops the previous-history marker, then loads the room's latest PAGE_SIZE chats from the
     * database on the calling thread and puts them ahead of the current list.
     */
    public void prependHistory(Integer roomId) {
        removeByPreviousMarker();
        ChatDatabase database = ChatDatabase.peekInstance();

        LinkedList<Chat> history = database.getLatestChats(roomId, PAGE_SIZE);

        // Walking the history backward with addFirst keeps its order: for [a, b, c] it adds c,
        // then b, then a, giving a, b, c ahead of the old entries.
        ListIterator<Chat> iterator = history.listIterator(history.size());
        while (iterator.hasPrevious()) {
            this.chats.addFirst(iterator.previous());
        }
        this.notifyDataSetChanged();

        // Marks paging as finished, so fetchChats returns nothing more.
        this.endReached = true;
    }

    public void addPreviousMarker() {
        Chat first = this.chats.peekFirst();

        // 이전 대화 내용 보기 버튼이 리스트에 포함되어 있지 않을 경우에만 붙여넣기 합니다.
        if(first == null || !MessageType.getCode(MessageType.PREVIOUS).equals(first.type)) {
            Chat previousMarker = new Chat();
            // The marker is local only: a fresh uuid lets removeChatById drop it, and its
            // createTime is "0".
            previousMarker.messageId = -1L;
            previousMarker.uuid = UUID.randomUUID().toString();
            previousMarker.type = MessageType.getCode(MessageType.PREVIOUS);
            previousMarker.createTime = "0";
            previousMarker.roomId = this.roomId;
            previousMarker.writer = AppSettings.getSystemName();
            previousMarker.extraText = senderName;

            this.chats.addFirst(previousMarker);
            this.notifyDataSetChanged();
        }
    }

    public void setChatListener(EventListener listener) {
        this.listener = listener;
    }

    private void addDateSeparator(Chat chat) {

        String createTime = chat.createTime;

        // Entries without a type get no marker.
        if(!TextUtils.isEmpty(chat.type)) {
            MessageType type = MessageType.fromCode(chat.type);

            // 미수신 메세지(automatic acknowledge = read, backend fake message=notification)이면 date marker 추가 하지 않음
            switch( type) {
                case TYPING:
                case ACK:
                case FAKE:
                case TOTAL:
                    return;
                default:
                    break;
            }

            // 같은 날짜 체크
            if(chats.size() > 0) {
                // Compares with whatever entry is currently last, which may itself be a date
                // marker carrying the same time.
                String lastCreateTime = chats.get(chats.size()-1).createTime;
                if(DateUtil.isSameDate(lastCreateTime, createTime)) {
                    return;
                }
            }

            // The marker reuses the chat's createTime, so it shows that chat's day; it gets no
            // uuid.
            Chat dateMarker = new Chat();
            dateMarker.type = MessageType.getCode(MessageType.DATE);
            dateMarker.createTime = createTime;
            dateMarker.roomId = this.roomId;
            dateMarker.writer = AppSettings.getSystemName();

            chats.add(dateMarker);
        }
    }

    public void updateRoomLastContentPlaceholder() {
        // Every entry, markers included, is stamped with the current room id.
        for(Chat chat: this.chats) {
            chat.roomId = this.roomId;
            // system messages other than date and previous markers are saved and update the room sequence
            if (chat.writer.equals(AppSettings.getSystemName())
                    && !MessageType.fromCode(chat.type).equals(MessageType.DATE)
                    && !MessageType.fromCode(chat.type).equals(MessageType.PREVIOUS)
                    ) {
                // Each qualifying entry is saved, and updateRoomSequence is called once per entry,
                // in list order, with that entry's createTime.
                ChatDatabase database = ChatDatabase.peekInstance();
                database.saveChat(chat);
                RoomManager.getInstance().updateRoomSequence(roomId, chat.createTime);
            }
        }
    }

    public EventListener getChatListener() {
        return this.listener;
    }

    /**
     * Encodes the message type together with two flags: whether the current user wrote the entry
     * and whether it continues the row above.
     */
    private int getViewType(int position) {
        Chat chat = chats.get(position);
        if(null == chat) {
            return -1;
        }

        // check the writer
        Boolean isSelf = (chat.writer == null)? false : chat.writer.equals(AppSettings.getUserId());
        MessageType type = MessageType.fromCode(chat.type);
        boolean isContinuous = false;
        // Only text, secret text, off-time welcome and image rows can be continuous, meaning the
        // same writer as the row above on the same calendar day; for example, two texts from one
        // writer at 10:00 and 10:05 on the same day.
        if(position > 0 && (type.equals(MessageType.SECRET_TEXT) || type.equals(MessageType.TEXT) || type.equals(MessageType.WELCOME_OFFTIME) || type.equals(MessageType.IMAGE))) {
            Chat prevChat = chats.get(position - 1);
            isContinuous = chat.writer.equals(prevChat.writer) && isSameDay(Long.parseLong(chat.createTime), Long.parseLong(prevChat.createTime));
        }
        return MessageType.encode(chat.type, isContinuous, isSelf);
    }

    /**
     * Both values are epoch milliseconds, compared by their formatted day strings.
     */
    private boolean isSameDay(long timeA, long timeB) {
        String dayA = DateUtil.formatDay(new Date(timeA));
        String dayB = DateUtil.formatDay(new Date(timeB));
        return dayA.equals(dayB);
    }

    /**
     * True when position is the last row, when either writer is empty, or when the next row has
     * another writer or falls on another day.
     */
    private boolean isLastInGroup(int position) {
        Chat chat0 = (Chat)getItem(position);
        Chat chat1 = (Chat)getItem(position +1);

        if( chat1 == null) {
            return true;
        }

        if( TextUtils.isEmpty(chat0.writer) || TextUtils.isEmpty(chat1.writer) ) {
            return true;
        }

        return !chat0.writer.equals(chat1.writer) || !isSameDay(Long.parseLong(chat0.createTime), Long.parseLong(chat1.createTime));
    }

    /**
     * Only the first entry with the uuid is flagged, and the view refreshes only when one was
     * found.
     */
    public void markDeleted(String uuid) {
        boolean found = false;
        for( Chat chat: chats) {
            if( chat.uuid != null && chat.uuid.equals(uuid)) {
                found = true;
                chat.sendFlag = Chat.SEND_FLAG_DELETED;
                break;
            }
        }
        if( found) {
            notifyDataSetChanged();
        }
    }

    public Chat findChat(String uuid) {
        for( Chat c: chats) {
            if( c.uuid != null && c.uuid.equals(uuid)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Removes the first entry with that uuid and does not refresh the view.
     */
    public void removeChatById(String uuid) {
        Chat find = findChat(uuid);
        if(find != null) {
            try {
                chats.remove(find);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates at most one completion entry per room and returns null if the database already has
     * one. The new entry is saved, takes its database id and becomes the room's last message, but
     * it is not added to this list.
     */
    public Chat createMessage(String message) {
        Chat created = null;
        if(!TextUtils.isEmpty(message)) {

            ChatDatabase database = ChatDatabase.peekInstance();

            boolean alreadyExist = database.hasChatOfType(this.roomId, MessageType.getCode(MessageType.COMPLETE));


            if (!alreadyExist) {

                created = new Chat();
                created.writer = AppSettings.getSystemName();
                created.uuid = UUID.randomUUID().toString();
                created.extraText = senderName;
                created.content = message;
                created.roomId = this.roomId;
                created.uuid = UUID.randomUUID().toString();
                created.type = MessageType.getCode(MessageType.COMPLETE);
                long createdTime = SessionManager.getInstance().getElapsed();
                created.createTime = Long.toString(createdTime);
                created.sendFlag = Chat.SEND_FLAG_SUCCESS;
                created.readCount = 1;

                long id = database.saveChat(created);
                created.messageId = id;

                ChatRoom room = RoomManager.getInstance().getRoom(roomId, "");
                if(room != null) {
                    room.msg = message;
                    room.type = MessageType.getCode(MessageType.COMPLETE);

                    RoomManager.getInstance().updateRoom(room);
                }


            }

        }
        return created;
    }


    /**
     * True only when the newest entry is an off-time welcome; createWelcomeOffTime uses it to
     * avoid two in a row.
     */
    public Boolean isWelcomeOffTime() {
        if(chats.size()> 0) {
            Chat last = chats.get(chats.size()-1);
            if (MessageType.getCode(MessageType.WELCOME_OFFTIME).equals(last.type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first four entries are checked: count is 3 after the fourth, and 3 > 2 breaks the
     * loop.
     */
    public Chat findWelcome() {
        if(chats.size()> 0) {
            int count = 0;
            for(Chat chat: chats) {
                if(MessageType.getCode(MessageType.WELCOME).equals(chat.type)) {
                    return chat;
                }
                if(count++ > 2) {
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same four-entry window as findWelcome.
     */
    public Boolean hasWelcome() {
        if(chats.size() > 0 ) {
            int count = 0;
            for( Chat chat: chats) {
                if( MessageType.getCode(MessageType.WELCOME).equals(chat.type)) {
                    return true;
                }
                if( count++ > 2) {
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when message is empty or the newest entry is already an off-time welcome. The
     * entry has no room id and is neither saved nor added here.
     */
    public Chat createWelcomeOffTime(String message) {
        Chat created = null;
        if(!TextUtils.isEmpty(message) && !isWelcomeOffTime()) {

            created = new Chat();
            created.writer = AppSettings.getSystemName();
            created.extraText = senderName;
            created.content = message;
            created.uuid = UUID.randomUUID().toString();
            created.type = MessageType.getCode(MessageType.WELCOME_OFFTIME);
            long createdTime = SessionManager.getInstance().getElapsed();
            created.createTime = Long.toString(createdTime);
            created.sendFlag = Chat.SEND_FLAG_SUCCESS;
            created.readCount = 1;

        }
        return created;
    }

    /**
     * Edits the welcome entry in place, changing only the non-empty fields, and returns it, or
     * null when none is in the first four entries; the view is not refreshed.
     */
    public Chat updateWelcome(String message, String etcJson) {
        Chat chat = null;
        if( hasWelcome()) {
            chat = findWelcome();
            if( chat != null) {
                // update property
                if(!TextUtils.isEmpty(message)) {
                    chat.content = message;
                }
                if(!TextUtils.isEmpty(etcJson)) {
                    chat.etcJson = etcJson;
                }
            }
        }
        return chat;
    }

    /**
     * Returns null when message is empty or a welcome already sits in the first four entries; the
     * new entry is not added to the list.
     */
    public Chat createWelcome(String message, String etcJson) {
        Chat created = null;
        if(!TextUtils.isEmpty(message) && !hasWelcome()) {

            created = new Chat();
            created.writer = AppSettings.getSystemName();
            created.extraText = senderName;
            created.content = message;
            created.uuid = UUID.randomUUID().toString();
            created.type = MessageType.getCode(MessageType.WELCOME);
            long createdTime = SessionManager.getInstance().getElapsed();
            created.createTime = Long.toString(createdTime);
            created.sendFlag = Chat.SEND_FLAG_SUCCESS;
            created.readCount = 1;
            created.etcJson = etcJson;

        }
        return created;
    }

    /**
     * Unlike the create methods, this adds the notice straight to the list, with a date marker if
     * the day has changed.
     */
    public void addNotice(String message) {
        if(!TextUtils.isEmpty(message)) {

            Chat chat = new Chat();
            chat.writer = AppSettings.getSystemName();
            chat.extraText = senderName;
            chat.content = message;
            chat.uuid = UUID.randomUUID().toString();
            chat.type = MessageType.getCode(MessageType.NOTICE);
            long createdTime = SessionManager.getInstance().getElapsed();
            chat.createTime = Long.toString(createdTime);
            chat.sendFlag = Chat.SEND_FLAG_SUCCESS;
            chat.readCount = 1;
            addChat(chat, true);

        }
    }

    /**
     * Builds and saves a notice only when the room's latest stored chat was written by the current
     * user, was sent successfully, and its time plus the delay is already past.
     */
    public Chat createDelayedNotice(String message, Long millis) {
        Chat chat = null;

        if(!TextUtils.isEmpty(message)) {
            ChatDatabase database = ChatDatabase.peekInstance();
            Chat last = database.getLatestChat(roomId);
            if (last != null) {
                String sender = last.writer;
                try {
                    // millis is multiplied by 1000 before it is added: a last createTime of
                    // 1000000 with millis 30 gives a wakeUp of 1030000.
                    Long wakeUp = Long.valueOf(last.createTime) + millis * 1000l;
                    if (sender.equals(AppSettings.getUserId()) &&
                            Chat.SEND_FLAG_SUCCESS.equals(last.sendFlag) && wakeUp < SessionManager.getInstance().getElapsed()) {

                        chat = new Chat();
                        chat.writer = AppSettings.getSystemName();
                        chat.uuid = UUID.randomUUID().toString();
                        chat.extraText = senderName;
                        chat.roomId = roomId;
                        chat.partId = chatKey;

                        chat.content = message;
                        chat.type = MessageType.getCode(MessageType.NOTICE);
                        // The notice is dated at the wake-up time, not at the current time.
                        chat.createTime = Long.toString(wakeUp);
                        chat.sendFlag = Chat.SEND_FLAG_SUCCESS;
                        chat.sendFlag = Chat.SEND_FLAG_LOCAL;

                        chat.messageId = database.saveChat(chat);

                    }
                } catch (NumberFormatException e) {
                    // A non-numeric createTime is logged and null is returned.
                    Logger2.logException(e);
                }
            }
        }

        return chat;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Callback for loadChatsInBackground, invoked on the worker thread.
     */
    public interface ChatsLoadedListener{
        void onChatsLoaded(LinkedList chatList);
    }

    /**
     * Searches back from the newest entry for a text chat whose content contains compare; returns
     * 0 when none matches.
     */
    public int findLastTextIndex(String compare) {
        for( int i =  chats.size() -1 ; i >=0; i--){
            Chat chat = chats.get(i);
            if( MessageType.fromCode(chat.type).equals( MessageType.TEXT)){
                if( chat.content.contains(compare)){
                    return i;
                }
            }
        }
        return 0;
    }
}
