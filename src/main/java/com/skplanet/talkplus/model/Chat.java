/*
 * Chat message model with public fields, filled from server JSON by updateFromJson, from a Parcel,
 * or by the constructors. Helper methods parse etcJson for product colour and order numbers, and
 * map the type code through MessageType for display text and ACK or fake checks. The Integer
 * constants give the values stored in readCount and sendFlag. Not every field goes into a Parcel:
 * attachmentUrl, thumbnailUrl, extra fields such as partId, roomId and label are not written, so
 * they are null after unparcelling.
 */
package com.skplanet.talkplus.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat implements Parcelable {
    public Long messageId;

    /**
     * Message UUID. For ACK messages the content is used instead.
     */
    public String uuid;

    /**
     * Message content.
     */
    public String content;

    /**
     * Message type code. {@link MessageType}
     */
    public String type;

    public String attachmentUrl;

    public String thumbnailUrl;

    /**
     * Creation time of the message.
     */
    public String createTime;

    /**
     * Writer identifier of the message.
     */
    public String writer;

    public String extraText;

    public String extraInfo;

    /**
     * File path of the message.
     */
    public String filePath;

    /**
     * The "etc" data of the message as a JSON string.
     */
    public String etcJson;

    /**
     * Read state of the message.
     */
    public Integer readCount;
    /**
     * Values for readCount; updateFromJson defaults ACK ("A") messages to 1 and others to 0.
     */
    public static final Integer READ_TRUE = 1;
    public static final Integer READ_FALSE = 0;

    /**
     * Send state of the message.
     */
    public Integer sendFlag;
    /**
     * sendFlag values: 0, 1, 2, 3 and 4, where some names below are aliases of the same number.
     */
    public static final Integer SEND_NONE = 0;
    public static final Integer SEND_ONE = 1;

    public static final Integer STATUS_DONE = 2;
    // 서버가 받은 메시지 (SEND_ONE)
    public static final Integer SEND_FLAG_SUCCESS = SEND_ONE;
    // 보내지 못한 메시지: 다시 보내기/삭제 버튼
    public static final Integer TYPE_PENDING = 3;
    // 이 기기에서만 보이는 안내 메시지
    public static final Integer SEND_FLAG_LOCAL = 4;
    // 업로드를 취소했거나 시간 안에 보내지 못한 메시지 (DB 에는 TYPE_PENDING 으로 남는다): 실패와 같다
    public static final Integer SEND_FLAG_DELETED = TYPE_PENDING;

    public boolean expanded;

    public OpenGraph openGraph;

    public String partId;
    public String linkUrl;
    public Integer roomId;
    public String linkTitle;
    public String label;
    public boolean pinned;


    /**
     * Returns etcJson re-serialized through JSONObject, only for PRODUCT or RECOMMAND types; any
     * other type or a parse failure gives "". type must be non-null because equals is called on
     * it.
     */
    public String getProductEtc() {

        String prodEtc = "";
        if (this.type.equals(MessageType.getCode(MessageType.PRODUCT))
                || this.type.equals(MessageType.getCode(MessageType.RECOMMAND))) {

            try {
                JSONObject jsonObject = new JSONObject(this.etcJson);
                prodEtc = jsonObject.toString();
            } catch (JSONException e) {
            }
        }
        return prodEtc;
    }

    public String getProdColor() {
        String prodColor = "";

        if (this.type.equals(MessageType.getCode(MessageType.PRODUCT))
                || this.type.equals(MessageType.getCode(MessageType.RECOMMAND))) {

            try {
                JSONObject jsonObject = new JSONObject(this.etcJson);
                // A missing "prod_color" key throws JSONException, caught below, so the result
                // stays "".
                prodColor = jsonObject.getString("prod_color");

            } catch (JSONException e) {
            }
        }

        return prodColor;
    }

    /**
     * @param index 주문상품의 인덱스
     * @return 주문상품의 주문번호와 주문그룹번호를 담은 JSON 문자열, 실패 시 빈 문자열
     */
    public String getSalesOrderJson(Integer index) {
        String jsonString = "";
        try {
            JSONObject jsonObject = new JSONObject(this.etcJson);
            // The index is unboxed here, so a null index throws NullPointerException; that, an
            // out-of-range index or a missing key all end in the catch and the method returns "".
            // Example: ord_group_no "G" and ord_list [{"ord_no":"A"},{"ord_no":"B"}] with index 1
            // give {"salesGroupId":"G","salesId":"B"}.
            JSONObject singlePurchaseObject = jsonObject.getJSONArray("ord_list").getJSONObject(index);
            String salesId = singlePurchaseObject.getString("ord_no");
            String salesGroupId = jsonObject.getString("ord_group_no");

            jsonObject = new JSONObject();
            jsonObject.put("salesGroupId", salesGroupId);
            jsonObject.put("salesId", salesId);
            jsonString = jsonObject.toString();
        } catch (JSONException | IndexOutOfBoundsException | NullPointerException e) {
            Logger2.logException(e);
        }
        return jsonString;
    }

    public String getDisplayText(Context context) {

        String text;
        try {
            // If fromCode yields null, the switch throws NullPointerException, which the catch
            // turns into the plain content.
            MessageType type = MessageType.fromCode(this.type);
            switch (type) {
                case IMAGE:
                    // Image messages show a localized photo title from resources instead of their
                    // content.
                    text = context.getString(R.string.tp_photo_title);
                    break;
                default:
                    text = this.content;
                    break;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            text = this.content;
        }

        return text;
    }

    public boolean isAckOrFake() {
        // An empty or null type returns false before fromCode is called; otherwise fromCode may
        // run twice.
        return !TextUtils.isEmpty(this.type) &&
                (MessageType.fromCode(this.type).equals(MessageType.ACK)
                        || MessageType.fromCode(this.type).equals(MessageType.FAKE));
    }

    /**
     * Unlike the no-arg constructor, this one leaves readCount and sendFlag null.
     */
    public Chat(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public Chat() {
        readCount = 0;
        sendFlag = 0;
    }

    /**
     * Absent keys reset fields rather than keeping old values: writer, roomId, partId, createTime
     * and filePath become null, type and content become "", and sendFlag becomes 0. A
     * JSONException returns false with the fields assigned before it already changed.
     */
    public Boolean updateFromJson(JSONObject jsonObject) {
        try {
            this.writer = jsonObject.has("writer") ? jsonObject.getString("writer") : null;
            this.roomId = jsonObject.has("room") ? Integer.valueOf(jsonObject.getInt("room")) : null;
            this.partId = jsonObject.has("part") ? jsonObject.getString("part") : null;
            this.type = jsonObject.has("type") ? jsonObject.getString("type") : "";
            this.content = jsonObject.has("content") ? jsonObject.getString("content") : "";
            // For ACK type "A" the uuid is taken from content; every other type needs a "uuid"
            // key, or the call fails and returns false.
            this.uuid = type.equals("A") ? content : jsonObject.getString("uuid");
            // Without a "read" key, ACK messages count as read (1) and others as unread (0).
            this.readCount = jsonObject.has("read") ? jsonObject.getInt("read") : (type.equals("A") ? 1 : 0);
            this.sendFlag = jsonObject.has("send") ? jsonObject.getInt("send") : 0;
            this.createTime = jsonObject.has("create_time") ? jsonObject.getString("create_time") : null;
            this.filePath = jsonObject.has("filepath") ? jsonObject.getString("filepath") : null;
            // An object value is stored as its JSON text and a string value as-is; any other value
            // type, or a missing key, leaves etcJson as it was.
            if (jsonObject.has("etc")) {
                if (jsonObject.get("etc") instanceof JSONObject)
                    this.etcJson = jsonObject.getJSONObject("etc").toString();
                else if (jsonObject.get("etc") instanceof String)
                    this.etcJson = jsonObject.getString("etc");
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed fields use writeValue so null survives; the write order must match the Parcel
        // constructor below field for field.
        dest.writeValue(this.messageId);
        dest.writeString(this.uuid);
        dest.writeString(this.content);
        dest.writeString(this.type);
        dest.writeString(this.createTime);
        dest.writeString(this.writer);
        dest.writeString(this.extraText);
        dest.writeString(this.extraInfo);
        dest.writeString(this.filePath);
        dest.writeString(this.etcJson);
        dest.writeValue(this.readCount);
        dest.writeValue(this.sendFlag);
        // Booleans travel as a byte, 1 for true and 0 for false.
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.openGraph, flags);
        dest.writeString(this.linkUrl);
        dest.writeString(this.linkTitle);
        dest.writeByte(this.pinned ? (byte) 1 : (byte) 0);
    }

    protected Chat(Parcel in) {
        this.messageId = (Long) in.readValue(Long.class.getClassLoader());
        this.uuid = in.readString();
        this.content = in.readString();
        this.type = in.readString();
        this.createTime = in.readString();
        this.writer = in.readString();
        this.extraText = in.readString();
        this.extraInfo = in.readString();
        this.filePath = in.readString();
        this.etcJson = in.readString();
        this.readCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sendFlag = (Integer) in.readValue(Integer.class.getClassLoader());
        this.expanded = in.readByte() != 0;
        // openGraph is read back with OpenGraph's class loader, matching the writeParcelable call
        // above.
        this.openGraph = in.readParcelable(OpenGraph.class.getClassLoader());
        this.linkUrl = in.readString();
        this.linkTitle = in.readString();
        this.pinned = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Chat> CREATOR = new Parcelable.Creator<Chat>() {
        @Override
        public Chat createFromParcel(Parcel source) {
            return new Chat(source);
        }

        @Override
        public Chat[] newArray(int size) {
            return new Chat[size];
        }
    };
}
