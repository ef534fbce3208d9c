/*
 * Keeps an in-memory map of chat rooms keyed by room number, loaded from ChatDatabase and guarded
 * by a static lock, and serves lookups, filtered and sorted views, and server-backed fetches from
 * it. init must run before getInstance returns non-null; refresh swaps the whole map for the
 * database's rooms. updateRoom and parseRoom write to the database first and then cache what it
 * returns, while removeRoom drops the cache entry before deleting the row. syncRooms pulls recent
 * rooms from the server and, when done, broadcasts event 501 through SocketEventDispatcher.
 */
package com.skplanet.talkplus.chat;

import android.content.Context;
import android.text.TextUtils;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.util.PreferenceHelper;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomManager {
    private static RoomManager instance = null;


    private static final Object lock = new Object();

    private Context context = null;

    /**
     * Set while a syncRooms request is in flight so overlapping calls return at once; cleared by
     * the request's completion or by refresh.
     */
    public volatile boolean syncing = false;

    /**
     * With 0 core threads, an unbounded maximum and a SynchronousQueue, each task is handed
     * straight to a thread, new or idle; idle threads end after 60 seconds.
     */
    public ExecutorService executor;

    /**
     * Room number to ChatRoom; every read and write in this class holds lock.
     */
    private HashMap<Integer, ChatRoom> rooms = new HashMap<Integer, ChatRoom>();
    private RoomManager(Context context) {
        this.context = context.getApplicationContext();
        this.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    /**
     * Only the first call creates the instance, but every call reloads the rooms from the
     * database.
     */
    public static void init(Context context) {
        if(instance == null) {
            instance = new RoomManager(context.getApplicationContext());
        }

        instance.refresh();
    }

    /**
     * Returns null until init has run.
     */
    public static synchronized RoomManager getInstance() {
        synchronized (lock) {
            return instance;
        }
    }

    /**
     * Swapping the reference under lock means a reader sees either the old map or the new one,
     * never a mix.
     */
    private void setRooms(HashMap<Integer, ChatRoom> rooms) {
        synchronized (lock) {
            this.rooms = rooms;
        }
    }

    /**
     * tag (the seller usn) must not be null.
     */
    public List<ChatRoom> getRoomsByTag(String tag) {
        // Matches on the seller field, includes exited rooms and returns them in hash order,
        // unsorted.
        List<ChatRoom> rooms = new LinkedList<ChatRoom>();

        synchronized(lock) {
            for(Map.Entry<Integer, ChatRoom> entry : this.rooms.entrySet()) {
                if(tag.equals(entry.getValue().seller)) {
                    rooms.add(entry.getValue());
                }
            }
        }

        return rooms;
    }


    public List getVisibleRooms() {
        List rooms = new LinkedList<ChatRoom>();

        synchronized (lock) {
            for(Map.Entry<Integer, ChatRoom> entry : this.rooms.entrySet()) {
                if(!entry.getValue().isExited()) {
                    rooms.add(entry.getValue());
                }
            }
        }

        // Sorts newest first by comparing updateTime as text with the default-locale Collator, so
        // the order is textual: "9" ranks ahead of "10".
        Collections.sort(rooms, new Comparator() {
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(Object object1, Object object2) {
                return compareRooms((ChatRoom)object1, (ChatRoom)object2);
            }

            public int compareRooms(ChatRoom user1, ChatRoom user2) {
                return collator.compare(user2.updateTime, user1.updateTime);
            }
        });

        return rooms;
    }

    public void setRoomNames(List<String> sellerIds){
    }

    /**
     * Clearing syncing here lets a later syncRooms start even when an earlier sync never reported
     * back.
     */
    public void refresh() {
        syncing = false;

        setRooms(ChatDatabase.peekInstance().getAllRooms());
    }

    /**
     * Never returns null: an unknown room and a room with no profile name both give "".
     */
    public String getRoomName(Integer roomId) {
        ChatRoom room = getRoomById(roomId);

        if (room == null){
            return "";
        }
        if (room.profileName == null){
            return "";
        }
        return room.profileName;
    }

    public ChatRoom getRoomById(Integer roomId) {
        // Room numbers must be positive; null, 0 or a negative number returns null without
        // touching the map.
        if (roomId == null || roomId <= 0) {
            return null;
        }

        synchronized (lock) {
            return this.rooms.get(roomId);
        }
    }

    /**
     * Empties the current map in place, unlike refresh, which replaces it.
     */
    public void clearRooms() {
        synchronized(lock) {
            if(rooms != null) {
                rooms.clear();
            }
        }
    }

    public void loadRecentRooms(final RefreshCallback callback){
        // The stored LastRoomTime (0 when absent) is sent as text along with 0 and 50; the
        // callback fires only through onDone.
        Long lastRoomTime = new PreferenceHelper(AppContextHolder.context).getLong("LastRoomTime", 0L);
        StoreApiManager.getInstance().syncRooms(String.valueOf(lastRoomTime),0,50, new StoreApiManager.DoneCallback() {
            @Override
            public void onDone() {
                callback.onDone();
            }
        });
    }

    /**
     * Guarded by syncing so at most one request runs; the flag drops in onDone before event 501 is
     * dispatched with true.
     */
    public void syncRooms() {
        if(syncing) {
            return;
        }

        syncing = true;

        loadRecentRooms(new RefreshCallback() {
            @Override
            public void onDone() {
                syncing = false;

                SocketEventDispatcher.getInstance().dispatchEvent(501, true);
            }
        });
    }


    public static interface RefreshCallback {
        public void onDone();
    }

    public static interface RoomCallback {
        public void onRoomLoaded(ChatRoom room);
        public void onRoomError();
    }

    /**
     * Returns the cached room, possibly null, at once. With exactly one callback and a cached
     * room, the callback fires synchronously; otherwise, with any callback, the room is fetched
     * from the server and only callback[0] is answered. Example: getRoom(7, "", cb) with room 7
     * cached calls cb.onRoomLoaded at once; uncached, cb is answered after fetchByNumber returns.
     */
    public ChatRoom getRoom(Integer roomId, final String name, RoomCallback ... callback) {
        // Proceeds when the id is positive or the name is non-empty: (null, "abc") passes, (0, "")
        // reports an error.
        if (!((roomId != null && roomId > 0) || !TextUtils.isEmpty(name))) {
            if (callback.length > 0) {
                callback[0].onRoomError();
            }

            return null;
        }

        // A name-only lookup passes a null id, which gets null here, so it always goes to the
        // server when a callback is given.
        final ChatRoom room = getRoomById(roomId);

        if (callback.length > 0) {
            if (room != null && callback.length == 1) {
                callback[0].onRoomLoaded(room);
            } else {
                final Integer roomId2 = roomId;

                StoreApiManager.getInstance().fetchByNumber(roomId, name, new StoreApiManager.JsonCallback(){
                    @Override
                    public void onSuccess(JSONObject json) {
                        try{
                            // Starts from the requested id and switches to the parsed room's
                            // number, so a lookup by name resolves to the room the server
                            // returned.
                            Integer returnRoomId = roomId2;

                            try {
                                JSONObject joRes = json.getJSONObject("res");
                                ChatRoom room = parseRoom(joRes);
                                if(room != null) {
                                    returnRoomId = room.room;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Read back from the cache, so onRoomLoaded gets null if parsing
                            // failed and the id was never cached.
                            ChatRoom room = getRoomById(returnRoomId);
                            callback[0].onRoomLoaded(room);
                        }catch(NullPointerException e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure() {
                        callback[0].onRoomError();
                    }
                });
            }
        }

        return room;
    }

    public Boolean removeRoom(Integer roomId) {
        // Non-positive ids return null; any other id returns true after the cache entry and the
        // database row are removed.
        if (roomId <= 0) return null;

        synchronized(lock) {
            try {
                rooms.remove(roomId);
            } catch(Exception e) {
            }
        }

        ChatDatabase chatDatabase = ChatDatabase.getInstance(this.context);
        chatDatabase.deleteRoom(roomId);
        return true;
    }

    public ChatRoom updateRoom(ChatRoom room) {
        // The database result replaces the argument, so the cache holds whatever upsertRoom
        // returned.
        room = ChatDatabase.getInstance(this.context).upsertRoom(room);
        if (room == null)
            return null;

        return cacheRoom(room);
    }

    public ChatRoom parseRoom(JSONObject jo) {
        //DB insert
        ChatRoom room = ChatDatabase.getInstance(this.context).insertRoomFromJson(jo);
        if (room == null)
            return null;
        return cacheRoom(room);
    }

    /**
     * Rejects null rooms and negative room numbers; 0 is cached although getRoomById never reads
     * it.
     */
    private ChatRoom cacheRoom(ChatRoom room) {
        if (room == null) return null;
        if (room.room < 0) return null;

        synchronized(lock) {
            try {
                rooms.put(room.room, room);
            } catch(Exception e) {
            }
        }

        return room;
    }
    public String getRoomSequence(Integer roomId) {
        // Calling getRoom with no callback reads only the cache, so an uncached room gives "0"
        // without a server call.
        ChatRoom room = getRoom(roomId, "");
        if (room == null) {
            return "0";
        }
        return  TextUtils.isEmpty(room.sequence) ? "0" : room.sequence;
    }
    /**
     * The sequence only moves forward: with "120" stored, "95" changes nothing and "130" is saved
     * through updateRoom. Empty input counts as "0", and non-numeric text throws
     * NumberFormatException.
     */
    public void updateRoomSequence(Integer roomId, String sequence) {
        sequence = TextUtils.isEmpty(sequence) ? "0" : sequence;
        Long value = Long.valueOf(sequence);

        ChatRoom room = getRoom(roomId, "");
        if(room == null) {
            return;
        }

        Long sequenceValue = Long.valueOf(TextUtils.isEmpty(room.sequence) ? "0" : room.sequence);

        if(value > sequenceValue) {
            room.sequence = sequence;
            updateRoom(room);
        }
    }
    /**
     * Returns the first non-exited room containing the user in hash order, so which room wins
     * among several is not fixed; the callback runs while lock is held.
     */
    public void findRoom(String userId, RoomCallback callback) {
        synchronized (lock) {
            for(Map.Entry<Integer, ChatRoom> entry : this.rooms.entrySet()) {
                ChatRoom room = entry.getValue();
                if(room.isExited() || !room.hasMember(userId)) {
                    continue;
                }

                callback.onRoomLoaded(entry.getValue());
                return;
            }
        }

        callback.onRoomError();
    }

    /**
     * find / create
     * @param tag
     * @param callback
     */
    public void findOrCreateRoom(final String tag, RoomCallback callback) {
        // Pulls recent rooms from the server first, then matches the seller among non-exited rooms.
        // With no match, the callback gets a new unsaved ChatRoom with only the seller set.
        loadRecentRooms(new RefreshCallback() {
            @Override
            public void onDone() {

                synchronized (lock) {
                    for(Map.Entry<Integer, ChatRoom> entry : rooms.entrySet()) {
                        ChatRoom room = entry.getValue();
                        if(room.isExited()) {
                            continue;
                        }

                        if(tag.equals(room.seller)) {
                            callback.onRoomLoaded(entry.getValue());
                            return;
                        }
                    }
                }
                ChatRoom room = new ChatRoom();
                room.seller = tag;
                callback.onRoomLoaded(room);
            }
        });
    }

    /**
     * Uses members.contains directly, unlike findRoom's hasMember, and sorts by the same textual
     * newest-first order as getVisibleRooms.
     */
    public List<ChatRoom> getRoomsByMember(String userId) {
        List<ChatRoom> rooms = new LinkedList<ChatRoom>();

        synchronized (lock) {
            for(Map.Entry<Integer, ChatRoom> entry : this.rooms.entrySet()) {
                ChatRoom room = entry.getValue();
                if(room.isExited()) {
                    continue;
                }

                if(room.members.contains(userId)) {
                    rooms.add(entry.getValue());
                }
            }
        }
        Collections.sort(rooms, new Comparator() {
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(Object object1, Object object2) {
                return compareRooms((ChatRoom) object1, (ChatRoom) object2);
            }

            public int compareRooms(ChatRoom user1, ChatRoom user2) {
                return collator.compare(user2.updateTime, user1.updateTime);
            }
        });
        return rooms;
    }

}
