/*
 * Singleton front for ApiClient that turns server JSON into local chat state. Most methods pass
 * their arguments straight to one ApiClient call. The sync methods also parse the "res" payload on
 * a new thread, write rooms, messages and sellers through RoomManager, SellerManager and
 * ChatDatabase transactions, and usually post the outcome back with ThreadUtil.runOnUiThread. Room
 * lists and messages are paged by calling the same method again from the UI thread until a short
 * page arrives, and refreshFavorites hands over to refreshRecommend on success. Categories, the
 * message filter and holidays are fetched at most once per day, guarded by a date stamp in
 * PreferenceHelper, and init must run before getInstance returns anything but null.
 */
package com.skplanet.talkplus.api;

import android.content.Context;
import android.text.TextUtils;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.chat.ChatSocketManager;
import com.skplanet.talkplus.chat.RoomManager;
import com.skplanet.talkplus.chat.SellerManager;
import com.skplanet.talkplus.chat.SessionManager;
import com.skplanet.talkplus.db.ChatDatabase;
import okhttp3.Response;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.model.SellerMessage;
import com.skplanet.talkplus.util.CipherUtil;
import com.skplanet.talkplus.util.DateUtil;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.PreferenceHelper;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.util.ToastDialogs;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach it through init and getInstance; every request in this class goes through the
 * single apiService built there.
 */
public class StoreApiManager {

    /**
     * Only searchSellers uses PAGE_SIZE in this class, doubling it to ask for 100 rows.
     */
    public static final int PAGE_SIZE = 50;
    public static final int FIRST_PAGE = 0;

    /**
     * Stays null until init runs; getInstance hands back whatever is stored here.
     */
    private static StoreApiManager instance = null;
    /**
     * Only the first call builds the instance; later calls return without effect, so the Context
     * given first is the one kept.
     */
    public static void init(Context context) {
        if (instance == null)
            instance = new StoreApiManager(context);
    }

    /**
     * Returns null if init has not yet been called.
     */
    public static synchronized StoreApiManager getInstance() {
        synchronized (StoreApiManager.SINGLETON_LOCK) {
            return instance;
        }
    }

    private static final Object SINGLETON_LOCK = new Object();

    private Context appContext;
    /**
     * The ApiClient that every request in this class goes through; set only by the private
     * constructor.
     */
    private ApiClient apiService;

    /**
     * Leaves appContext and apiService null, so an instance built this way cannot run any request
     * method; init uses the private constructor instead.
     */
    public StoreApiManager() {
    }

    /**
     * Keeps the application context rather than the one passed in, so the long-lived singleton
     * holds no reference to a shorter-lived Context such as an Activity.
     */
    private StoreApiManager(Context context) {
        appContext = context.getApplicationContext();
        apiService = new ApiClient();
    }

    public ApiClient getApiService() {
        return apiService;
    }

    /**
     * Downloads the room list page by page starting at start, stores each room through RoomManager
     * and advances the LastRoomTime preference. limit is not sent with the request; it is only
     * compared with the page length to decide whether to ask for another page. callback.onDone
     * ends the chain, whether it stops on a short page, a parse error or a failed request.
     */
    public void syncRooms(final String compKey, final Integer start, final Integer limit, final DoneCallback callback) {
        apiService.fetchRoomList(compKey, start, new JsonCallback() {

            @Override
            public void onFailure() {
                // A failed request ends the sync at once; this call runs on the thread that
                // reported the failure, not through runOnUiThread.
                callback.onDone();
            }

            @Override
            public void onSuccess(final JSONObject object) {
                // Parsing and preference writes run on a new thread so they stay off the thread
                // that delivered the response.
                new Thread(new Runnable() {
					@Override
					public void run() {
		                try {
		                    ChatRoom room;
		                    JSONArray rooms = object.getJSONArray("res");
		                    for (int j = 0; j < rooms.length(); j++) {
		                        JSONObject roomObj = rooms.getJSONObject(j);
		                        // A NullPointerException while handling one room is logged and
		                        // skips only that room; other exceptions fall to the outer catch
		                        // and end the sync.
		                        try {
		                            room = RoomManager.getInstance().parseRoom(roomObj);
		                            updateLastRoomTime(room.lastContentTime);
		                        } catch (NullPointerException ex) {
		                            Logger2.log(ex);
		                        }
		                    }
		                    
		                    // True when the page came back full, which means more rooms may
		                    // follow. Example: start 0, limit 50 and 50 rooms returned leads to
		                    // syncRooms(compKey, 50, 50, callback); if that page holds 12 rooms,
		                    // onDone fires. A last page of exactly limit rooms costs one extra
		                    // request.
		                    if (!Boolean.valueOf(rooms.length() != limit)) { // iterate
		                    	ThreadUtil.runOnUiThread(new Runnable() {
		        					@Override
		        					public void run() {
		        						// The next page is requested from the UI thread, so each
		        						// page's request starts there rather than on this worker.
		        						syncRooms(compKey, start + limit, limit, callback);
		        					}
		                    	});
		                    } else {
		                    	ThreadUtil.runOnUiThread(new Runnable() {
		        					@Override
		        					public void run() {
										callback.onDone();
		        					}
		                    	});
		                    }
		                } catch (Exception e) {
		                    // Any other failure, such as a missing "res" array, ends the chain
		                    // with onDone on the UI thread.
		                    e.printStackTrace();
		                    ThreadUtil.runOnUiThread(new Runnable() {
		                        @Override
		                        public void run() {
		                            callback.onDone();
		                        }
		                    });
		                }
					}
                }).start();
            }
        });
    }

    /**
     * Sends the room id inside an encrypted payload: {"room": roomId} is serialized, encrypted by
     * CipherUtil with the session access token bytes, and placed under encrypt_data. If building
     * the JSON fails, the error is logged and getSecurityInfo is still called, with no
     * encrypt_data entry.
     */
    public void fetchRoom(Integer roomId, JsonCallback callback) {
        HashMap<String, String> encryptionRequestParams = new HashMap<String, String>();
        JSONObject encryptionJData = new JSONObject();
        try {
            encryptionJData.put("room", roomId);
            encryptionRequestParams.put("encrypt_data", CipherUtil.encrypt(SessionManager.getInstance().getAccessTokenBytes(), encryptionJData.toString()));
        } catch (JSONException e) {
            Logger2.log(e);
        }
        apiService.getSecurityInfo(encryptionRequestParams, callback);
    }

    /**
     * Keeps the largest room time seen in the LastRoomTime preference, so the stored value only
     * grows. Example: with 500 stored, lastTime "420" leaves 500, while "640" replaces it with
     * 640.
     */
    private void updateLastRoomTime(String lastTime) {
        // A missing or empty time counts as 0, which never exceeds a stored value of 0 or more.
        if (TextUtils.isEmpty(lastTime)) lastTime = "0";
        // A non-numeric string throws NumberFormatException here, which the per-room catch in
        // syncRooms does not take, so it reaches the outer catch there.
        long longTime = Long.valueOf(lastTime);
        PreferenceHelper appSharedPrefs = new PreferenceHelper(AppContextHolder.context);
        long currentTime = appSharedPrefs.getLong("LastRoomTime", 0);
        if (longTime > currentTime) {
            appSharedPrefs.putLong("LastRoomTime", longTime);
        }
    }

    /**
     * Downloads a room's messages in pages of 200 from offset, inserts each into ChatDatabase
     * tagged with the room id and send=1, and updates the room's sequence from each message's
     * create_time. Further pages are requested from the UI thread until one comes back with fewer
     * than 200 messages. callback runs on the UI thread except when a response array is empty,
     * where onSuccess is called directly.
     */
    public void refreshRooms(final String compKey, final Integer offset, final Integer intRoomId, final ResultCallback callback) {
        apiService.fetchMessages(compKey, offset, intRoomId, new ApiClient.ResultCallback() {
            @Override
            public void onResult(Response response, ApiException e) {
                // isSuccessful is OkHttp's 2xx check; a null response and a non-2xx status both
                // take the else branch, which shows a toast and reports onFailure.
                if(response != null && response.isSuccessful()) {
                    try {
                        final JSONObject jo = (JSONObject) ApiClient.parseResponse(response);
                        final JSONArray jsonArray = jo.getJSONArray("res");
                        // An empty page ends paging right away; this onSuccess runs on the thread
                        // that delivered the response rather than through runOnUiThread.
                        if (jsonArray.length() == 0) {
                            callback.onSuccess();
                        } else {

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Boolean finished = false;
                                    try {
                                        // All inserts of one page share one transaction;
                                        // endTransaction in finally runs even when parsing fails,
                                        // and markTransactionSuccessful is reached only when every
                                        // message was handled.
                                        ChatDatabase.getInstance(AppContextHolder.context).beginTransaction();
                                        // finished is fixed before the loop, so a JSONException
                                        // partway through does not stop paging: a full page of 200
                                        // still leads to the next request and a short one still
                                        // reports onSuccess.
                                        finished = jsonArray.length() == 200 ? false : true;
                                        // Walks the array from its last element to its first, so
                                        // updateRoomSequence receives the first element's
                                        // create_time last.
                                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // Each server row gets the room id and send=1 added
                                            // before insertMessage stores it.
                                            jsonObject.put("room", intRoomId);
                                            jsonObject.put("send", 1);
                                            ChatDatabase.peekInstance().insertMessage(jsonObject);
                                            // A message without create_time passes an empty
                                            // string.
                                            RoomManager.getInstance().updateRoomSequence(intRoomId,
                                                    jsonObject.has("create_time") ? jsonObject.getString("create_time") : "");
                                        }
                                        ChatDatabase.getInstance(AppContextHolder.context).markTransactionSuccessful();
                                    } catch (JSONException e1) {
                                        Logger2.log(e1);
                                    } finally {
                                        ChatDatabase.getInstance(AppContextHolder.context).endTransaction();
                                    }
                                    if(finished == false) {
                                        // Example: offset 400 with a full page of 200 asks next
                                        // for offset 600.
                                        final int nextOffset = offset + 200;
                                        ThreadUtil.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshRooms(compKey, nextOffset, intRoomId, callback);
                                            }
                                        });
                                    } else {
                                        ThreadUtil.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onSuccess();
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    } catch (Exception e1) {
                        // A failure reading the response itself, such as no "res" array or a body
                        // that is not a JSON object, reports onFailure on the UI thread.
                        e1.printStackTrace();
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                } else {
                    // The toast is requested from the response thread; only the callback is moved
                    // to the UI thread.
                    ToastDialogs.showResToast(R.string.tp_api_server_error_text);
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces the stored seller list with the server's favorites, then chains into
     * refreshRecommend so one callback covers both passes. onSuccess is reported only after both
     * passes succeed; a failure in either reports onFailure.
     */
    public void refreshFavorites(final ResultCallback callback) {
        apiService.getFavoriteList(new JsonCallback() {
            @Override
            public void onSuccess(final JSONObject object) {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long now = System.currentTimeMillis();
                            boolean success = false;
                            try {
                                // The in-memory seller list is cleared before the transaction
                                // begins, so it stays empty even if the database work below fails.
                                SellerManager.getInstance().clearSellers();
                                ChatDatabase.getInstance(AppContextHolder.context).beginTransaction();
                                // Every seller row is deleted inside the same transaction, so
                                // after this loop the table holds only this response's favorites.
                                ChatDatabase.peekInstance().deleteAllSellers();
                                JSONArray favorites = object.getJSONArray("res");
                                for (int i = 0; i < favorites.length(); i++) {
                                    JSONObject favObj = favorites.getJSONObject(i);
                                    // Each favorite is marked is_favorite Y and stamped with the
                                    // same now before parseSeller stores it.
                                    favObj.put("is_favorite", "Y");
                                    favObj.put("update_time", now);
                                    SellerManager.getInstance().parseSeller(favObj);
                                }
                                // Called with the same now that was written into every row of this
                                // pass.
                                SellerManager.getInstance().removeStaleSellers("favorite", now);
                                ChatDatabase.getInstance(AppContextHolder.context).markTransactionSuccessful();
                                success = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                ChatDatabase.getInstance(AppContextHolder.context).endTransaction();
                            }
                            if (success) {
                                ThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshRecommend(callback);
                                    }
                                });
                            } else {
                                // Unlike the success path, this onFailure runs on the worker
                                // thread, not through runOnUiThread.
                                callback.onFailure();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    // Only exceptions raised while creating or starting the thread land here;
                    // errors inside run are handled there.
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * Merges recommended sellers into the table without deleting existing rows first; a
     * successful pass reports onSuccess and a failed one onFailure.
     */
    private void refreshRecommend(final ResultCallback callback) {
        apiService.getRecommendations(new JsonCallback() {
            @Override
            public void onSuccess(final JSONObject object) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Stamped into every recommended row and passed to removeStaleSellers, as
                        // in refreshFavorites.
                        long now = System.currentTimeMillis();
                        boolean success = false;
                        try {
                            ChatDatabase.getInstance(AppContextHolder.context).beginTransaction();
                            JSONArray recommends = object.getJSONArray("res");
                            for (int i = 0; i < recommends.length(); i++) {
                                JSONObject recObj = recommends.getJSONObject(i);
                                recObj.put("is_recommend", "Y");
                                recObj.put("update_time", now);
                                SellerManager.getInstance().parseSeller(recObj);
                            }
                            SellerManager.getInstance().removeStaleSellers("recommend", now);
                            ChatDatabase.getInstance(AppContextHolder.context).markTransactionSuccessful();
                            success = true;
                        } catch (JSONException e) {
                            Logger2.log(e);
                        } finally {
                            ChatDatabase.getInstance(AppContextHolder.context).endTransaction();
                        }
                        if (success) {
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                        } else {
                            // Both outcomes of this pass go through runOnUiThread, while the
                            // favorites pass reports its own failure from the worker thread.
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * Passes seller and order_no unchanged to getOrderList; the callback receives whatever that
     * request reports.
     */
    public void fetchItem(String seller, String order_no, JsonCallback callback) {
        apiService.getOrderList(seller, order_no, callback);
    }

    /**
     * fetchDetail and fetchListByKey both reach getOptionList, through its one-key and two-key
     * forms.
     */
    public void fetchDetail(String message_id, JsonCallback callback) {
        apiService.getOptionList(message_id, callback);
    }
    
    /**
     * message_ids is sent to getMessageList as a single string.
     */
    public void fetchList(String message_ids, JsonCallback callback) {
        apiService.getMessageList(message_ids, callback);
    }
    
    public void fetchListByKey(String compKey, String key, JsonCallback callback) {
    	apiService.getOptionList(compKey, key, callback);
    }
    
    /**
     * Refreshes one room through leaveRoom and reconciles RoomManager with the answer. An empty or
     * null compKey reports onFailure at once, without a request.
     */
    public void refreshItem(final String compKey, final ResultCallback callback) {
    	if(TextUtils.isEmpty(compKey)) {
            callback.onFailure();
        	return;
        }
        apiService.leaveRoom(compKey, new JsonCallback() {
            @Override
            public void onSuccess(final JSONObject object) {
            	// optJSONObject yields null when res is missing or not an object, which takes the
            	// removal branch just like an empty object.
            	JSONObject res = object.optJSONObject("res");
            	if (res == null || res.length() == 0) { // empty response, remove the room from the list
            		// compKey must hold a decimal room id here; Integer.valueOf throws
            		// NumberFormatException otherwise.
            		RoomManager.getInstance().removeRoom(Integer.valueOf(compKey));
            	} else {
	                RoomManager.getInstance().parseRoom(res);
            	}
                // onSuccess follows both the removal and the update.
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * Passes code unchanged to getAnswerList.
     */
    public void fetchByCode(String code, JsonCallback callback) {
        apiService.getAnswerList(code, callback);
    }

    /**
     * Sends the room request through recallRoom, stores the returned room object, and hands the
     * whole response, not just res, to callback.onSuccess. The callbacks are called directly from
     * the ResultCallback, without runOnUiThread.
     */
    public void saveSeller(String message_id, String recommend, String order_no,
                           String cart_key, String cart_val, Integer cibn_code, String id,
                           JsonCallback callback) {
        apiService.recallRoom(message_id, recommend, order_no, cart_key, cart_val,
                cibn_code, id, new ApiClient.ResultCallback() {
                    @Override
                    public void onResult(Response response, ApiException error) {
                        if(response != null && response.isSuccessful()) {
                            try {
                                final JSONObject jobj = (JSONObject) ApiClient.parseResponse(response);
                                Logger2.log(jobj.toString());
                                try {
                                    JSONObject resObj = jobj.getJSONObject("res");
                                    // When the answer omits seller, message_id is filled in so
                                    // that parseRoom sees a seller key.
                                    if (!resObj.has("seller")) {
                                        resObj.put("seller", message_id);
                                    }
                                    RoomManager.getInstance().parseRoom(resObj);
                                    callback.onSuccess(jobj);
                                } catch (JSONException ignore) {
                                    Logger2.log(ignore);
                                    // A missing or non-object res reports onFailure and skips
                                    // parseRoom.
                                    callback.onFailure();
                                }
                            } catch (ApiException e1) {
                                // An ApiException from parseResponse also reports onFailure;
                                // unlike createRoom, it is not logged here.
                                callback.onFailure();
                            }
                        } else {
                            // A null response or a non-2xx status reports onFailure; the
                            // ApiException passed in is not examined.
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * Works like saveSeller but through ApiClient.createRoom, using seller as the fallback seller
     * and copying in a create_time before parseRoom. callback.onSuccess receives the full
     * response.
     */
    public void createRoom(String seller, String order_no, String cart_key,
                           Integer cart_val, String option_key, Integer cibn_code, String item_id,
                           JsonCallback callback) {
        apiService.createRoom(seller, order_no, cart_key, cart_val, option_key, cibn_code, item_id, new ApiClient.ResultCallback() {
            @Override
            public void onResult(Response response, ApiException error) {
                if(response != null && response.isSuccessful()) {
                    try {
                        final JSONObject jobj = (JSONObject) ApiClient.parseResponse(response);
                        Logger2.log(jobj.toString());
                        try {
                            JSONObject resObj = jobj.getJSONObject("res");
                            if (!resObj.has("seller")) {
                                resObj.put("seller", seller);
                            }
                            // create_time takes the value of update_time, or an empty string when
                            // that is absent. Example: res {"update_time":"900"} reaches parseRoom
                            // as {"update_time":"900","create_time":"900"} plus the seller key.
                            String create_time = "";
                            if(resObj.has("update_time")) {
                                create_time = resObj.getString("update_time");
                            }
                            // Any create_time already present in res is overwritten.
                            resObj.put("create_time", create_time);
                            RoomManager.getInstance().parseRoom(resObj);
                            callback.onSuccess(jobj);
                        } catch (JSONException e) {
                            Logger2.log(e);
                            callback.onFailure();
                        }
                    } catch (ApiException e1) {
                        Logger2.log(e1);
                        callback.onFailure();
                    }
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Passes the room id and info unchanged to getRoomInfo.
     */
    public void fetchByNumber(Integer intRoomId, String info, JsonCallback callback) {
        apiService.getRoomInfo(intRoomId, info, callback);
    }

    /**
     * Sends status through rateRoom and, on success, stores the returned room and switches the
     * room's socket mode to G. Nothing reports back to the caller, and a failure does nothing.
     */
    public void updateStatus(final Integer intRoomId, String status) {
        apiService.rateRoom(intRoomId, status, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // optJSONObject returns null when res is missing or not an object; that value goes
                // straight to parseRoom.
                RoomManager.getInstance().parseRoom(object.optJSONObject("res"));
                ChatSocketManager.getInstance().changeMode(intRoomId, "G");
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Passes seller unchanged to getFavoriteProducts.
     */
    public void fetchBySeller(String seller, JsonCallback callback) {
        apiService.getFavoriteProducts(seller, callback);
    }

    /**
     * compKey and is_favorite go unchanged to setSellerFavorite.
     */
    public void fetchByNameAndCode(String compKey, String is_favorite, JsonCallback callback) {
        apiService.setSellerFavorite(compKey, is_favorite, callback);
    }

    /**
     * postMessage and sendMessage both take a SellerMessage and reach the ApiClient methods of the
     * same names.
     */
    public void postMessage(SellerMessage message, JsonCallback callback) {
        apiService.postMessage(message, callback);
    }

    public void fetchByIndex(int index, JsonCallback callback) {
        apiService.getByIndex(index, callback);
    }

    /**
     * Progress and the final JSON arrive through ProgressCallback, which has no failure method of
     * its own.
     */
    public void uploadFile(String path, ProgressCallback callback) {
        apiService.uploadFile(path, callback);
    }

    public void sendMessage(SellerMessage message, JsonCallback callback) {
        apiService.sendMessage(message, callback);
    }

    public void fetchById(String id, JsonCallback callback) {
        apiService.getById(id, callback);
    }

    public void fetchByName(String name, JsonCallback callback) {
        apiService.getByName(name, callback);
    }

    public void fetchByIndexAndKey(int index, String key, JsonCallback callback) {
        apiService.getByIndexAndKey(index, key, callback);
    }

    public void fetchAll(JsonCallback callback) {
        apiService.getAll(callback);
    }

    public void fetchByKeyword(String keyword, JsonCallback callback) {
        apiService.getByKeyword(keyword, callback);
    }

    public void fetchByIdAndKey(String id, String key, JsonCallback callback) {
        apiService.getByIdAndKey(id, key, callback);
    }

    public void fetchByKey(String key, JsonCallback callback) {
        apiService.getByKey(key, callback);
    }

    /**
     * The int id is turned into a String, so it shares getByIdAndName with fetchByPair.
     */
    public void fetchByIdAndName(int id, String name, JsonCallback callback) {
        apiService.getByIdAndName(String.valueOf(id), name, callback);
    }

    public void fetchByIdAndCode(String id, String code, JsonCallback callback) {
        apiService.getByIdAndCode(id, code, callback);
    }

    public void fetchByKeyAndValue(String key, String value, JsonCallback callback) {
        apiService.getByKeyAndValue(key, value, callback);
    }

    public void fetchByNameAndValue(String name, String value, JsonCallback callback) {
        apiService.getByNameAndValue(name, value, callback);
    }

    public void updateFlag(String key, Boolean flag, JsonCallback callback) {
        apiService.updateFlag(key, flag, callback);
    }

    public void updateRoomFlag(Integer roomId, Boolean flag, JsonCallback callback) {
        apiService.updateRoomFlag(roomId, flag, callback);
    }

    /**
     * A null no counts as empty for TextUtils.isEmpty and takes the fetchByKey branch.
     */
    public void fetchByPair(String no, String answer, JsonCallback callback) {
        // 번호가 없으면 새 답변: 추가로 보낸다
        if (TextUtils.isEmpty(no)) {
            fetchByKey(answer, callback);
            return;
        }
        // A non-empty no is sent with answer through getByIdAndName, the same call that
        // fetchByIdAndName makes.
        apiService.getByIdAndName(no, answer, callback);
    }

    /**
     * Returns false when the category_expired stamp equals today, after refilling the AppSettings
     * cache from the stored categories; returns true in every other case, including when no stamp
     * was ever stored.
     */
    public Boolean isCategoryValid() {
        PreferenceHelper appSharedPrefs = new PreferenceHelper(AppContextHolder.context);
        if (DateUtil.getToday().equals(appSharedPrefs.getString("category_expired", ""))) {
            cacheCategories();
            return false;
        }
        return true;
    }

    /**
     * Loads the category JSON saved by syncCategories and puts each code with its name into
     * AppSettings, first for a top-level category and then for each entry in its categories array.
     * An empty stored string does nothing.
     */
    private void cacheCategories() {
        String categories = new PreferenceHelper(AppContextHolder.context).getString("category_value", "");
        if (!TextUtils.isEmpty(categories)) {
            try {
                JSONArray categoryArray = new JSONArray(categories);
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject category = categoryArray.getJSONObject(i);
                    // A top-level entry missing code, name or categories throws to the outer
                    // catch, which stops the remaining entries; values cached from earlier entries
                    // stay.
                    AppSettings.putCachedValue(category.getString("code"), category.getString("name"));
                    JSONArray subCategories = category.getJSONArray("categories");
                    for (int j = 0; j < subCategories.length(); j++) {
                        // Errors are caught per sub-category, so one bad entry skips only itself.
                        try {
                            JSONObject subCategory = subCategories.getJSONObject(j);
                            AppSettings.putCachedValue(subCategory.getString("code"), subCategory.getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                Logger2.log(e);
            }
        }
    }

    /**
     * Fetches categories at most once a day: when category_expired equals today, onDone runs with
     * no request. Otherwise a non-empty answer is stored and cached, and onDone runs after both
     * success and failure.
     */
    public void syncCategories(final DoneCallback callback) {
        final PreferenceHelper appSharedPrefs = new PreferenceHelper(AppContextHolder.context);
        if (DateUtil.getToday().equals(appSharedPrefs.getString("category_expired", ""))) {
            callback.onDone();
            return;
        }
        apiService.getCategories(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // An empty res array leaves both preferences untouched, so the stamp is not
                    // set and the next call asks the server again.
                    if (object.getJSONArray("res").length() > 0) {
                        appSharedPrefs.putString("category_value", object.getJSONArray("res").toString());
                        // The stamp set here makes later calls on the same day skip the request.
                        appSharedPrefs.putString("category_expired", DateUtil.getToday());
                        cacheCategories();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onDone();
            }

            @Override
            public void onFailure() {
                // A failed request still fills the cache from whatever list was stored earlier.
                cacheCategories();
                callback.onDone();
            }
        });
    }

    /**
     * Requests one page of 10 products for seller inside the encrypted payload, with start equal
     * to page times 10. Example: page 2 sends start 20 and rows 10. A JSON error is logged and the
     * request still goes out, without encrypt_data.
     */
    public void fetchSellerPage(String seller, int page, JsonCallback callback) {
        HashMap<String, String> encryptionRequestParams = new HashMap<String, String>();
        JSONObject encryptionJData = new JSONObject();
        try {
            encryptionJData.put("seller", seller);
            encryptionJData.put("start", page * 10);
            encryptionJData.put("rows", 10);
            encryptionRequestParams.put("encrypt_data", CipherUtil.encrypt(SessionManager.getInstance().getAccessTokenBytes(), encryptionJData.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.getSellerProducts(encryptionRequestParams, callback);
    }

    /**
     * Searches sellers by keyword through searchProducts, with an encrypted payload asking for up
     * to 100 rows from 0, flagged seller Y and carrying the device UUID as token.
     */
    public void searchSellers(String q, Boolean onlyNew, JsonCallback callback) {
        HashMap<String, String> encryptionRequestParams = new HashMap<String, String>();
        JSONObject encryptionJData = new JSONObject();
        try {
            encryptionJData.put("keyword", q);
            // onlyNew must be non-null: it is unboxed here, and only JSONException is caught.
            if (onlyNew) encryptionJData.put("type", "N");
            encryptionJData.put("seller", "Y");
            encryptionJData.put("start", 0);
            // PAGE_SIZE 50 doubled gives 100 rows.
            encryptionJData.put("rows", PAGE_SIZE * 2);
            encryptionJData.put("token", AppSettings.getDeviceUuid());
            encryptionRequestParams.put("encrypt_data", CipherUtil.encrypt(SessionManager.getInstance().getAccessTokenBytes(), encryptionJData.toString()));
        } catch (JSONException e) {
            Logger2.log(e);
            // Unlike fetchSellerPage, a JSON error reports onFailure and no request is sent.
            callback.onFailure();
            return;
        }
        apiService.searchProducts(encryptionRequestParams, callback);
    }

    /**
     * Passes the SyncCallback unchanged to ApiClient.login.
     */
    public void fetchWithSync(SyncCallback callback) {
        apiService.login(callback);
    }

    /**
     * Fetches the message filter at most once per day. onDone runs when the stamp is current and
     * when the server answers or fails; only a state 200 answer stores a new filter and stamp.
     */
    public void checkFilter(final DoneCallback callback) {
        PreferenceHelper appSharedPrefs = new PreferenceHelper(AppContextHolder.context);
        if(DateUtil.getToday().equals(appSharedPrefs.getString("filter_expired", ""))) {
            callback.onDone();
            return;
        }
        apiService.getMessageFilter(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // A state other than 200 still calls onDone but leaves filter_value and the
                    // stamp as they were, so the next call asks again.
                    if(object.getInt("state") == 200) {
                        PreferenceHelper appSharedPrefs
                                = new PreferenceHelper(AppContextHolder.context);
                        appSharedPrefs.putString("filter_value", object.getJSONArray("res").toString());
                        appSharedPrefs.putString("filter_expired", DateUtil.getToday());
                        callback.onDone();
                    } else {
                        callback.onDone();
                    }
                } catch(Exception e) {
                    // When state or res is missing, the exception is logged here and onDone is not
                    // called.
                    Logger2.log(e);
                }
            }

            @Override
            public void onFailure() {
                callback.onDone();
            }
        });
    }

    /**
     * True only when holiday_expired equals today and holiday_value is exactly Y; a stamp from an
     * earlier day gives false whatever the stored value.
     */
    public Boolean isHolidayActive() {
        PreferenceHelper appSharedPrefs = new PreferenceHelper(AppContextHolder.context);
        if(DateUtil.getToday()
                .equals(appSharedPrefs.getString("holiday_expired", "")) == true) {
            if(appSharedPrefs.getString("holiday_value", "").equals("Y") == true) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * With today's stamp, onDone runs at once; otherwise the DoneCallback goes unchanged to
     * fetchHolidays, and when onDone fires then depends on ApiClient.
     */
    public void checkHoliday(final DoneCallback callback) {
        final PreferenceHelper appSharedPrefs = new PreferenceHelper(AppContextHolder.context);
        if(DateUtil.getToday()
                .equals(appSharedPrefs.getString("holiday_expired", "")) == true) {
            callback.onDone();
        } else {
            apiService.fetchHolidays(callback);
        }
    }

    /**
     * Completion signal without a result, used by the sync and daily-check methods here.
     */
    public static interface DoneCallback {
        public void onDone();
    }

    /**
     * Stage callbacks handed to ApiClient.login by fetchWithSync.
     */
    public static interface SyncCallback {
		public void onStart();
        public void onComplete();
        public void onSuccess();
        public void onError();
    }
    
    /**
     * onSuccess receives the whole parsed response object; in this class the payload is read from
     * its res key.
     */
    public static interface JsonCallback {
        public void onSuccess(JSONObject jsonObject);
        public void onFailure();
    }

    /**
     * Used by uploadFile; onProgress reports progress against max.
     */
    public static interface ProgressCallback {
        public void onStart();
        public void onProgress(long progress, long max);
        public void onSuccess(JSONObject jsonObject);
    }

    /**
     * Outcome without a payload, used by refreshRooms, refreshFavorites and refreshItem.
     */
    public static interface ResultCallback {
        public void onSuccess();
        public void onFailure();
    }
}
