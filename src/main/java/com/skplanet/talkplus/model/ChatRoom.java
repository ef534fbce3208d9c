/*
 * Models one chat room from the server's room JSON. fromJson copies the top-level keys, then
 * parseRoomJson reads the consult_info object into seller, operator, state, division, category and
 * prodCode. parseMembers then splits the members array into the current user's flags and the
 * opponent's profile fields. The state and flag fields drive the is* predicates, while etc and
 * members stay as raw JSON text and are re-parsed on each call to getMobile, getCallbackTime,
 * getCallRoomId, isOpponentBlocked and hasMember. copyFrom overwrites this instance with most
 * fields of another.
 */
package com.skplanet.talkplus.model;

import android.text.TextUtils;

import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.util.TextHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoom {
    public Integer roomId;
    public Integer room = -1;
    public String part;
    public String owner;
    public String updateTime;
    public String createTime;
    public String msg;// 채팅방 최종 메시지
    public String type;// 최종 메시지의 종류
    public String lastContentTime;// 최종 메시지 전송 시간
    public String extraJ;
    public String lastReadTime;// 상대방이 마지막으로 읽은 시간
    public Integer unreadCount; // 읽지 않은 메시지 수 (값이 없거나 0이면 공백으로 처리)
    public String members; // 참여자 정보의 json 배열 형식
    public String consultInfo; // 상담 정보
    public String usn;// 상대방 usn
    public String statusFlag;
    public Integer extraCount;
    public String inputFlag = ""; // 상대방 채팅 입력여부
    public String profileImage;
    public String profileName;
    public String blockFlag = ""; // 상대방 차단 여부

    public String pushFlag = ""; // 해당 방 푸시 수신 : Y:수신, N:미수신, default:Y
    public String opponentExitFlag;
    public String myExitFlag;

    public String extraS;
    public Integer extraT;
    public String extraU;
    public String seller = ""; // 셀러코드
    public String operator;
    public String etc;// 기타정보(JSONObject 형식)
    public String state;
    public String extraG;
    public String category;
    private String division;

    public String prodCode;// 상품코드, 없을경우 default 값으로 ''(공백)로 전달
    public Integer extraX;
    public String extraY;
    public String extraZ;
    public String extraA;
    public String extraB;

    public Integer id; // chat_room 의 _id
    public Integer securityNo;
    public Integer keyId; // 비밀대화 키 번호
    public String secretKey, publicKey, securityPrivateKey, securityUuid;
    public String matchedQuery; // 방 검색어
    public Integer previousRoomId; // 이어서 문의하는 이전 방
    public String phoneNumber;
    public boolean update;
    public String rating;
    public String lastRequestTime;
    public String sequence; // 마지막 메시지 create_time (msg/list)
    public String visibleFlag;

    /**
     * An empty or null flag counts as push on; otherwise only "Y" is on.
     */
    public Boolean isPushOn() {
        return TextUtils.isEmpty(pushFlag) ? true : pushFlag.equals("Y");
    }

    /**
     * Empty or null counts as exited, the opposite default from isPushOn; isExited applies the
     * same rule to the user's own flag.
     */
    public Boolean isOpponentExited() {
        return TextUtils.isEmpty(opponentExitFlag) ? true : opponentExitFlag.equals("Y");
    }

    /**
     * True only in single-chat mode; isOpponentBlocked re-parses members on every call.
     */
    public Boolean isExitNotified() {
        return AppSettings.isSingleChat() && (isOpponentExited() || isOpponentBlocked());
    }

    public Boolean isExited() {
        return TextUtils.isEmpty(myExitFlag) ? true : myExitFlag.equals("Y");
    }

    /**
     * getString throws when push_flag or exit_flag is missing, which aborts the whole member loop
     * in parseMembers.
     */
    private void applyMyMemberJson(JSONObject json) throws JSONException {
        pushFlag = json.getString("push_flag");

        myExitFlag = json.getString("exit_flag");

        pushFlag = TextHelper.defaultIfEmpty(pushFlag, "Y");
    }

    /**
     * Each call overwrites the opponent fields, so with several other members the last one in the
     * array wins.
     */
    private void applyOtherMemberJson(JSONObject json) throws JSONException {
        usn = json.getString("usn");
        inputFlag = json.getString("input_flag");

        profileName = json.getString("profile_name");
        lastReadTime = json.getString("lrtime");
        profileImage = json.getString("profile_image");
        blockFlag = json.getString("block_flag");
        blockFlag = TextHelper.defaultIfEmpty(blockFlag, "N");

        opponentExitFlag = json.getString("exit_flag");
    }

    /**
     * Members whose usn equals AppSettings.getUserId() set the user's own push and exit flags;
     * every other member sets the opponent fields. If members is "" (as fromJson stores when the
     * key is absent) or any key is missing, the JSONException is only logged and the defaults
     * below are skipped.
     */
    private void parseMembers() {
        try {
            JSONArray json_array = new JSONArray(members);
            for (int i = 0; i < json_array.length(); i++) {
                JSONObject json_obj = json_array.getJSONObject(i);
                if (AppSettings.getUserId().equals(json_obj.getString("usn"))) {
                    applyMyMemberJson(json_obj);
                } else {
                    applyOtherMemberJson(json_obj);
                }
            }
            profileName = TextHelper.defaultIfEmpty(profileName, "");
            profileImage = TextHelper.defaultIfEmpty(profileImage, "");
            inputFlag = TextHelper.defaultIfEmpty(inputFlag, "Y");
            lastReadTime = TextHelper.defaultIfEmpty(lastReadTime, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * seller and state are read without has(), so a missing one stops the parse there and leaves
     * later consult fields unchanged. A null or unparsable consultInfo is caught the same way.
     * Members are parsed regardless, and returning this allows chaining.
     */
    public ChatRoom parseRoomJson() {
        try {
            JSONObject json = new JSONObject(consultInfo);
            seller = json.getString("seller");
            // With no operator key, the seller code stands in as operator.
            operator = json.has("operator") ? json.getString("operator") : seller;
            state = json.getString("state");
            division = json.has("division") ? json.getString("division") : "";
            category = json.has("category") ? json.getString("category") : "";
            prodCode = json.has("prod_code") ? json.getString("prod_code") : "";

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        parseMembers();
        return this;
    }

    public Boolean fromJson(JSONObject json) {
        try {
            // A missing "room" or a room of 0 rejects the object before any other field is
            // touched.
            room = json.has("room") ? json.getInt("room") : 0;

            if (room == 0) {
                return false;
            }

            part = json.has("part") ? json.getString("part") : "";
            owner = json.has("owner") ? json.getString("owner") : "";
            updateTime = json.has("update_time") ? json.getString("update_time") : "";
            members = json.has("members") ? json.getJSONArray("members").toString() : "";
            createTime = json.has("create_time") ? json.getString("create_time") : "";
            // get() throws when type or msg is absent, which makes fromJson return false; an
            // explicit JSON null becomes "".
            if (json.has("last_content")) {
                JSONObject json_last_content = json.getJSONObject("last_content");
                type = !org.json.JSONObject.NULL.equals(json_last_content.get("type")) ? json_last_content.getString("type") : "";
                msg = !JSONObject.NULL.equals(json_last_content.get("msg")) ? json_last_content.getString("msg") : "";
            }
            lastContentTime = json.has("last_content_time") ? json.getString("last_content_time") : "";
            unreadCount = json.has("unread_cnt") ? json.getInt("unread_cnt") : 0;
            // etc and consultInfo are only assigned when present, so a reused instance keeps their
            // earlier values.
            if (json.has("etc")) {
                etc = json.getString("etc");
            }
            if (json.has("consult_info")) {
                consultInfo = json.getJSONObject("consult_info").toString();
            }

            // Consult and member parse errors are swallowed inside, so the result stays true once
            // the top-level keys parse.
            parseRoomJson();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Any state beginning with "E" counts as ended, and a null state reads as "" through getState.
     */
    public Boolean isEnded() {
        return getState().startsWith("E") ? true : false;
    }

    /**
     * Chat is allowed only in RW, RR, RH and RD; RD also makes isDone true.
     */
    public Boolean isChatAllowed() {
        return getState().equals("RW") || getState().equals("RR") || getState().equals("RH") || getState().equals("RD") ? true : false;
    }

    /**
     * An empty statusFlag reads as "N", so RT with no status flag counts as recruiting.
     */
    public Boolean isRecruiting() {
        return getState().equals("RT") && getStatusFlag().equals("N") ? true : false;
    }

    public Boolean isDone() {
        return getState().equals("RD") ? true : false;
    }

    public Boolean isTalkOrEnded() {
        return getState().equals("RT") || getState().equals("RE") ? true : false;
    }

    public String getState() {
        return TextUtils.isEmpty(state) ? "" : state;
    }

    /**
     * Each call re-reads "division" from consultInfo and stores it in division. A missing
     * key or unparsable text yields "".
     */
    public String getDivision() {
        try {
            division = new JSONObject(consultInfo).getString("division");
        } catch (JSONException | NullPointerException e) {
            division = "";
        }
        return division;
    }

    public String getStatusFlag() {
        return TextUtils.isEmpty(statusFlag) ? "N" : statusFlag;
    }

    /**
     * null or 0 gives ""; 5 gives "5"; 150 gives "99+".
     */
    public String getUnreadCountText() {
        if (unreadCount == null || unreadCount == 0)
            return "";
        String sText = String.valueOf(unreadCount);
        if (unreadCount > 99) {
            sText = "99+";
        }
        return sText;
    }

    public Boolean hasMobile() {
        return !TextUtils.isEmpty(getMobile());
    }

    /**
     * Returns "" when etc is empty, is not JSON, or lacks a "mobile" key; hasMobile is true only
     * for a non-empty value.
     */
    public String getMobile() {
        String mobile = "";
        if (!TextUtils.isEmpty(etc)) {
            try {
                JSONObject jsonObject = new JSONObject(etc);
                mobile = jsonObject.getString("mobile");
            } catch (JSONException e) {
            }
        }
        return mobile;
    }

    public String getProdCode() {
        return TextUtils.isEmpty(prodCode) ? "" : prodCode;
    }

    /**
     * An empty etc gives ""; an etc that is present but unparsable or without callback_time falls
     * back to lastContentTime.
     */
    public String getCallbackTime() {
        String cbTime = "";
        if (!TextUtils.isEmpty(etc)) {
            try {
                JSONObject jsonObject = new JSONObject(etc);
                cbTime = jsonObject.getString("callback_time");
            } catch (JSONException e) {
                cbTime = lastContentTime;
            }
        }
        return cbTime;
    }

    public Boolean hasCallRoom() {
        return getCallRoomId() > 0;
    }

    /**
     * -1 means no call room, and a "room" key that is missing or not an integer also gives -1.
     * hasCallRoom needs a value above 0, so a room of 0 also counts as none.
     */
    public Integer getCallRoomId() {
        Integer roomId = -1;
        if (!TextUtils.isEmpty(etc)) {
            try {
                JSONObject json = new JSONObject(etc);
                roomId = json.getInt("room");
            } catch (JSONException e) {
            }
        }
        return roomId;
    }

    /**
     * Only an explicit "N" restricts input; empty or null means unrestricted.
     */
    public Boolean isInputRestricted() {
        return TextUtils.isEmpty(inputFlag) ? false : inputFlag.equals("N");
    }

    /**
     * Only an explicit "Y" marks this room as blocked.
     */
    public Boolean isBlocked() {
        return TextUtils.isEmpty(blockFlag) ? false : blockFlag.equals("Y");
    }

    /**
     * Reads opponent_block_flag from the first member whose usn differs from the current user. If
     * that key is missing or members does not parse, the flag stays "N" and the result is false.
     */
    public Boolean isOpponentBlocked() {
        String otherFlag = "N";

        try {
            JSONArray json_array = new JSONArray(members);
            for (int i = 0; i < json_array.length(); i++) {
                JSONObject json_obj = json_array.getJSONObject(i);
                if (!AppSettings.getUserId().equals(json_obj.getString("usn"))) {
                    otherFlag = json_obj.getString("opponent_block_flag");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return otherFlag.equals("Y");
    }

    /**
     * An empty or null userId is never a member, and unparsable members also gives false.
     */
    public Boolean hasMember(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        try {
            JSONArray json_array = new JSONArray(members);
            for (int i = 0; i < json_array.length(); i++) {
                JSONObject json_obj = json_array.getJSONObject(i);
                if (userId.equals(json_obj.getString("usn"))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Selection state kept alongside the server data; copyFrom carries it over.
     */
    public Boolean checked = false;

    /**
     * Assigns field references from other. Fields not listed here, such as usn, both exit flags,
     * id, the key and security fields, phoneNumber and sequence, keep this object's values.
     * members is copied as text without re-running parseMembers.
     */
    public void copyFrom(ChatRoom other) {
        roomId = other.roomId;
        room = other.room;
        part = other.part;
        owner = other.owner;
        updateTime = other.updateTime;
        createTime = other.createTime;
        msg = other.msg;
        type = other.type;
        lastContentTime = other.lastContentTime;
        extraJ = other.extraJ;
        lastReadTime = other.lastReadTime;
        unreadCount = other.unreadCount;
        consultInfo = other.consultInfo;
        members = other.members;
        statusFlag = other.statusFlag;
        extraCount = other.extraCount;
        profileName = other.profileName;
        profileImage = other.profileImage;
        extraS = other.extraS;
        extraT = other.extraT;
        extraU = other.extraU;

        checked = other.checked;

        prodCode = other.prodCode;
        extraX = other.extraX;
        extraY = other.extraY;
        extraZ = other.extraZ;
        extraA = other.extraA;
        extraB = other.extraB;

        seller = other.seller;
        operator = other.operator;
        inputFlag = other.inputFlag;

        extraG = other.extraG;
        blockFlag = other.blockFlag;
        pushFlag = other.pushFlag;
        etc = other.etc;

        state = other.state;
        category = other.category;
        division = other.division;
    }

}
