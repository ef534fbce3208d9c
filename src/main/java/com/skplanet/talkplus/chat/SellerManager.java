/*
 * Keeps an insertion-ordered in-memory map of sellers keyed by usn, loaded from ChatDatabase and
 * guarded by a static lock, and serves recommended and favorite views from it. Entry order
 * matters: updateSeller moves a seller to the front, the favorite view keeps that order and the
 * recommend view sorts by name. loadSellers asks the server to refresh favorites and, on success,
 * broadcasts event 601 through SocketEventDispatcher; setFavorite and setRecommended send the same
 * event after local changes. init must run before getInstance returns non-null.
 */
package com.skplanet.talkplus.chat;

import android.content.Context;
import android.text.TextUtils;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.model.Seller;
import com.skplanet.talkplus.util.Logger2;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerManager {

    public static interface SellerCallback {
        public void onSellerLoaded(Seller seller);
        public void onSellerError();
    }

    private static SellerManager instance = null;

    private static final Object lock = new Object();

    private Context context = null;

    public enum StoreType {
        recommend,
        favorite
    }

    /**
     * Set while loadSellers is waiting on the server so overlapping calls return at once; refresh
     * also clears it.
     */
    public volatile boolean syncing = false;

    public ExecutorService executor;

    /**
     * Insertion order is the display order of the favorite view, so updateSeller and cacheSeller
     * differ in where they place an entry.
     */
    private LinkedHashMap<String, Seller> sellers = new LinkedHashMap<String, Seller>();

    private SellerManager(Context context) {
        this.context = context.getApplicationContext();
        this.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    /**
     * Only the first call creates the instance, but every call reloads sellers from the database.
     */
    public static void init(Context context) {
        if(instance == null) {
            instance = new SellerManager(context.getApplicationContext());
        }

        instance.refresh();
    }

    public static synchronized SellerManager getInstance() {
        synchronized (lock) {
            return instance;
        }
    }

    private void setSellers(LinkedHashMap<String, Seller> sellers) {
        synchronized (lock) {
            this.sellers = sellers;
        }
    }




    /**
     * Reads the label from the application context; both enum values have a string.
     */
    public String getStoreTitle(StoreType st){
        String resultStr = "";
        switch(st){
            case recommend:
                resultStr = AppContextHolder.getContext().getString(R.string.tp_store_recommend);
                break;
            case favorite:
                resultStr = AppContextHolder.getContext().getString(R.string.tp_store_favorite);
                break;
        }
        return resultStr;
    }
    /**
     * Filters under lock, then sorts the copy outside it: recommend by name with the
     * default-locale Collator, favorite in map order, where the most recently updateSeller'd
     * seller comes first.
     */
    public List getSellersByType(StoreType userType) {
        List sellers = new LinkedList<Seller>();

        synchronized (lock) {
            for(Map.Entry<String, Seller> entry : this.sellers.entrySet()) {
                Seller s = entry.getValue();
                switch(userType){
                    case recommend:
                        //추천 판매자만 조회한다
                        if (s.isRecommendedOnly()){
                            sellers.add(entry.getValue());
                        }
                        break;
                    case favorite:
                        //즐겨찾기 판매자만 조회한다
                        if (s.isFavorite()){
                            sellers.add(entry.getValue());
                        }
                        break;
                }
            }
        }

        switch(userType){
            case recommend:
                //sellers sort : 판매자 이름순으로 정렬
                Collections.sort(sellers, new Comparator() {
                    private final Collator collator = Collator.getInstance();

                    @Override
                    public int compare(Object object1, Object object2) {
                        return compareSellers((Seller)object1, (Seller)object2);
                    }

                    public int compareSellers(Seller user1, Seller user2) {
                        return collator.compare(user1.name, user2.name);
                    }
                });
                break;
            case favorite:
                //sellers sort : 편집 순서로 정렬
                break;
        }
        return sellers;
    }

    public void refresh() {
        // Empties the old map object in place before the database's map replaces it.
        clearSellers();

        syncing = false;

        setSellers(ChatDatabase.peekInstance().getAllSellers());

    }

    public Seller getSeller(String sellerId) {
        // A null or empty id returns null without taking the lock.
        if (TextUtils.isEmpty(sellerId))
            return null;

        synchronized (lock) {
            return this.sellers.get(sellerId);
        }
    }

    public void clearSellers() {
        synchronized(lock) {
            if(sellers != null) {
                sellers.clear();
            }
        }
    }

    //  판매자 정보를 서버로 부터 조회한다.
    public void loadSellers() {
        // Unlike RoomManager.syncRooms, the flag is cleared on both success and failure, and event
        // 601 fires only on success.
        if(syncing) {
            return;
        }

        syncing = true;

        StoreApiManager.getInstance().refreshFavorites(new StoreApiManager.ResultCallback(){

            @Override
            public void onSuccess() {
                syncing = false;

                SocketEventDispatcher.getInstance().dispatchEvent(601, true);
            }

            @Override
            public void onFailure() {
                syncing = false;
            }
        });
    }

    /**
     * Follows the same rules as RoomManager.getRoom: the cached seller, possibly null, is returned
     * at once. With one callback and a cached seller, the callback fires synchronously; otherwise
     * the server is queried and only callbacks[0] is answered.
     */
    public Seller fetchSeller(final String sellerId, SellerCallback ... callbacks) {
        if(TextUtils.isEmpty(sellerId)) {
            if(callbacks.length > 0) {
                callbacks[0].onSellerError();
            }
            return null;
        }

        Seller seller = getSeller(sellerId);

        if(callbacks.length > 0) {
            if(seller != null && callbacks.length == 1) {
                callbacks[0].onSellerLoaded(seller);
            } else {
                StoreApiManager.getInstance().fetchList(sellerId, new StoreApiManager.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            JSONObject joRes = null;
                            try {
                                joRes = json.getJSONObject("res");

                                parseSeller(joRes);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Read back from the cache, so onSellerLoaded gets null when parsing
                            // failed and the seller was never cached.
                            callbacks[0].onSellerLoaded(getSeller(sellerId));
                        }catch(NullPointerException e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        callbacks[0].onSellerError();
                    }
                });
            }
        }

        return seller;
    }

    /**
     * A seller is stale when it has the given type, is not hidden and its updateTime text differs
     * from since; with since = 1700, "1700" stays and "1650" goes. Any type other than "recommend"
     * or "favorite" removes nothing, and a null since skips every seller.
     */
    public void removeStaleSellers(String type, Long since) {
        List<String> sellerIds = new ArrayList<String>();

        synchronized (lock) {
            for (Map.Entry<String, Seller> entry : this.sellers.entrySet()) {
                Seller s = entry.getValue();
                if(s == null || since == null){
                    continue;
                }
                switch (type) {
                    case "recommend":
                        if (s.isRecommendedOnly() && s.updateTime.equals(since.toString()) == false && !(s.isHidden())) {
                            //없앨 sellerId를 리스트에 담는다
                            sellerIds.add(entry.getKey());
                        }
                        break;
                    case "favorite":
                        if (s.isFavorite() && s.updateTime.equals(since.toString()) == false && !(s.isHidden())){
                            sellerIds.add(entry.getKey());
                        }
                        break;
                }
            }
        }

        // Ids are collected first and removed after the loop because removing entries while
        // iterating the map would throw ConcurrentModificationException; removeSeller takes lock
        // itself.
        for(String sellerId : sellerIds){
            removeSeller(sellerId);
        }

    }

    /**
     * An empty id gives false; otherwise returns true whether or not the seller was cached, after
     * removing it from the cache and the database.
     */
    public Boolean removeSeller(String sellerId) {
        if (TextUtils.isEmpty(sellerId)) return false;

        synchronized(lock) {
            try {
                sellers.remove(sellerId);
                Logger2.log("remove : "+sellerId);
            } catch(Exception e) {
            }
        }

        ChatDatabase chatDatabase = ChatDatabase.peekInstance();
        chatDatabase.deleteSeller(sellerId);

        return true;
    }

    /**
     * Expects the seller to be cached already. A new favorite moves to the front of the order; an
     * unfavorited seller keeps its position. Both use the object saveSeller returns.
     */
    public void setFavorite(String sellerId, Boolean favorite) {
        Seller seller = getSeller(sellerId);
        assert seller != null;
        seller.setFavorite(favorite);

        if(seller.isFavorite()) {
            updateSeller(ChatDatabase.peekInstance().saveSeller(seller));
        } else {
            cacheSeller(ChatDatabase.peekInstance().saveSeller(seller));
        }

        SocketEventDispatcher.getInstance().dispatchEvent(601, true);
    }

    //추천 판매자(store selector) 리스트에서 편집 선택상태 변경
    public void setRecommended(String sellerId, Boolean hideSellerState) {
        Seller seller = getSeller(sellerId);
        if(seller == null){
            return;
        }
        seller.setHidden(hideSellerState);

        SocketEventDispatcher.getInstance().dispatchEvent(601, true);
    }

    /**
     * Saves to the database first and caches only a seller that the save returned.
     */
    public Seller parseSeller(JSONObject jo) {
        Seller seller = ChatDatabase.peekInstance().saveSellerFromJson(jo);
        if (seller == null)
            return null;
        return cacheSeller(seller);
    }

    // puts the seller at the front of the cached order
    public Seller updateSeller(Seller seller) {
        // The map is rebuilt with the seller first: [b, c, a] updated with a becomes [a, b, c].
        // The clone is shallow, so the same Seller objects are reused.
        if (seller == null) return null;
        if (TextUtils.isEmpty(seller.usn)) {
            return null;
        }

        synchronized(lock) {
            try {
                LinkedHashMap<String, Seller> copyOfSellers = (LinkedHashMap<String, Seller>)sellers.clone();
                sellers.clear();

                copyOfSellers.remove(seller.usn);

                sellers.put(seller.usn, seller);
                sellers.putAll(copyOfSellers);
            } catch(Exception e) {
            }
        }

        return seller;
    }

    /**
     * An existing usn keeps its position in the LinkedHashMap while its value is replaced; a new
     * usn goes to the end.
     */
    public Seller cacheSeller(Seller seller) {
        if (seller == null) return null;
        if (TextUtils.isEmpty(seller.usn)) {
            return null;
        }

        synchronized(lock) {
            try {
                sellers.put(seller.usn, seller);
            } catch(Exception e) {
            }
        }

        return seller;
    }


}
