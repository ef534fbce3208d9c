/*
 * Tracks whether secret mode is usable for one chat room, using a three-value state: INCOMPLETE at
 * start, PENDING while keys are being exchanged and COMPLETE once settled. loadState asks the
 * server for the room's key state and either sends this side's part of the exchange through
 * ChatSocketManager or marks the room ready. handleStateMessage applies the same fields from
 * socket messages. isSecretActive is true only when the state is COMPLETE and secretEnabled is
 * set.
 */
package com.skplanet.talkplus.chat;

import android.text.TextUtils;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.activity.ChatActivity;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.util.ToastDialogs;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretRoomState {
    private enum State {
        PENDING,
        COMPLETE,
        INCOMPLETE
    }

    private Integer roomId;
    private State state = State.INCOMPLETE;
    private Boolean secretEnabled = false;

    /**
     * The room id is stored even when the fetch is skipped for -1 or open chat, so
     * handleStateMessage can still compare against it.
     */
    public void loadState(final Integer roomId) {
        this.roomId = roomId;

        if(roomId == -1 || AppSettings.isOpenChat()) {
            return;
        }

        StoreApiManager.getInstance().fetchRoom(this.roomId, new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // Only a reply with state 200 is read; missing fields default to 0 or "".
                    if (json.getInt("state") == 200) {

                        JSONObject joResult = json.getJSONObject("res");

                        int id = 0;
                        if(joResult.has("id")){
                            id = joResult.getInt("id");
                        }
                        String owner = "";
                        if(joResult.has("owner")) {
                            owner = joResult.getString("owner");
                        }

                        String keyState = "";
                        String ownerKey = "";
                        String calleeKey = "";

                        if(joResult.has("key_state")) {
                            keyState = joResult.getString("key_state");
                        }

                        if(joResult.has("owner_key")) {
                            ownerKey = joResult.getString("owner_key");
                        }

                        if(joResult.has("callee_key")) {
                            calleeKey = joResult.getString("callee_key");
                        }

                        final ChatRoom r = ChatDatabase.getInstance(AppContextHolder.context).getRoomByNo(roomId);

                        // In "C" the owner waits while the other member sends the owner's key with
                        // the room's key id.
                        if (keyState.equals("C")) { //Wait exchange public key
                            if (owner.equals(AppSettings.getUserId())) { // 대기

                            } else { // 보내기 on

                                ChatSocketManager.getInstance().sendSecretMessage(roomId, ownerKey, id);
                            }

                        } else if (keyState.equals("Y")) { // Secret 가능
                            // The exchange is redone when the local row has no key id, a different
                            // key id or no secret key. If the database has no such room, r is null
                            // and the NullPointerException lands in the catch below.
                            if(r.keyId == null || r.keyId.equals(id) == false || TextUtils.isEmpty(r.secretKey)){
                                if (owner.equals(AppSettings.getUserId())) { // secret key 보내기

                                    ChatSocketManager.getInstance().acceptSecret(roomId, calleeKey, id);

                                } else { // secret key 대기
                                }
                            } else {
                                secretEnabled = true;
                                state = State.COMPLETE;
                            }
                        } else if (keyState.equals("N")) {
                            Exception exception = new Exception("state is N");
                            // Throwing sends "N" through the shared catch, which settles the room
                            // with secret mode off.
                            throw exception;
                        }
                    }
                } catch (Exception e) {
                    // Any failure, whether bad JSON, state "N" or a missing room, marks the room
                    // COMPLETE with secret mode off, so isComplete() becomes true.
                    secretEnabled = false;
                    state = State.COMPLETE;
                }
            }

            // A failed request leaves state and secretEnabled untouched.
            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * A message for a room other than the one the chat screen shows changes nothing. True means
     * the message names this room, not that the state changed.
     */
    public Boolean handleStateMessage(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            String type = jo.getString("type");

            Integer roomId = jo.getInt("room");
            if(!ChatActivity.isCurrentRoom(roomId)) {
                return false;
            }

            // secret mode switched on or off
            if(type.equals("S")) {

                // Turning secret mode on only reaches PENDING, so isSecretActive stays false until
                // a "K" message reports "Y".
                Boolean content = Boolean.valueOf(jo.getBoolean("content"));

                if(content.equals(false)) {
                    secretEnabled = false;
                    state = State.COMPLETE;

                    ToastDialogs.showResToast(R.string.tp_secret_off);
                } else {
                    secretEnabled = true;
                    state = State.PENDING;

                    ToastDialogs.showResToast(R.string.tp_secret_on);
                }
            }


            // key exchange state
            else if(type.equals("K")) {

                // This local shadows the state field, so the field is written through this.state.
                String state = jo.getString("security_state");

                if(state.equals("Y")) {
                    this.secretEnabled = true;
                    this.state = State.COMPLETE;

                    ToastDialogs.showResToast(R.string.tp_secret_complete);
                } else {
                    // Any value other than "Y" goes back to PENDING and keeps secretEnabled as it
                    // was.
                    this.state = State.PENDING;
                }
            }

            // A message for the current chat screen but a different stored roomId still changes
            // the fields, yet returns false.
            if(roomId.equals(this.roomId)) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isComplete() {
        return state.equals(State.COMPLETE);
    }

    public boolean isSecretActive() {
        return isComplete() && secretEnabled;
    }

    /**
     * Only sends the notice; the local fields change only in loadState or handleStateMessage.
     */
    public void setSecret(Integer roomId, Boolean secret) {
        ChatSocketManager.getInstance().sendSecretNotice(roomId, secret);
    }
}
