/*
 * Stores and reads the chat client's local data in one SQLite database: messages in chat_content,
 * rooms in chat_room, per-seller creation flags in room_state, link previews in opengraph_info,
 * auto-replies in seller_autores, seller summaries in seller_profile and sellers in seller.
 * Incoming messages go through insertMessage and saveChat. saveChat rewrites disallowed types,
 * decrypts secret text, redirects FAKE updates to their target row, then updates or inserts by
 * uuid. Inserts also add a DATE marker row and push a room summary to RoomManager. Every query
 * runs on the inherited db handle, and the single shared instance is created lazily by
 * getInstance.
 */
package com.skplanet.talkplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.chat.RoomManager;
import com.skplanet.talkplus.model.Badge;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.model.OpenGraph;
import com.skplanet.talkplus.model.Seller;
import com.skplanet.talkplus.model.SellerMessage;
import com.skplanet.talkplus.model.SellerSummary;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.CipherUtil;
import com.skplanet.talkplus.util.DateUtil;
import com.skplanet.talkplus.util.DiffieHellmanHelper;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.MediaFiles;
import com.skplanet.talkplus.util.MessageTypeFilter;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most reads build SQL text and map rows with the inherited toChat, toChatRoom and toSeller
 * helpers. A cursor that comes back empty yields null, -1, "0" or an empty collection, depending
 * on the method.
 */
public class ChatDatabase extends TalkPlusDbHelper {
	/**
	 * Shared singleton. It stays null until the first getInstance call, and peekInstance exposes
	 * it without creating it.
	 */
	private static ChatDatabase instance = null;

	/**
	 * Synchronized on the class, so two threads making the first call build only one helper. Later
	 * calls ignore the context they pass and return the existing instance, opened on talkplus.db
	 * at AppSettings.DB_VERSION.
	 */
	public synchronized static ChatDatabase getInstance(Context context) {
		if(instance == null) instance = new ChatDatabase(context, "talkplus.db", null, AppSettings.DB_VERSION);
		return instance;
	}

	/**
	 * Returns null until getInstance has run once; unlike getInstance, it never opens the
	 * database.
	 */
	public synchronized static ChatDatabase peekInstance() {
		return instance;
	}

	public ChatDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory,
						int version) {
		super(context, name, factory, version);
	}

	/**
	 * Changes chat.content in place and returns the same object. If the room has a non-empty
	 * secretKey, an AES key is derived from it and the content is decrypted. An empty plaintext
	 * becomes the tp_secret_message text, and so does every case where the room is missing or has
	 * no key. If decryption throws, the exception is only printed and the content keeps its
	 * encrypted form.
	 */
	private Chat decryptChat (Chat chat)
	{
		ChatRoom room = getRoomByNo(chat.roomId);
		if (room != null && !TextUtils.isEmpty(room.secretKey)) {
			try {
				String decryptedContent = chat.content;

				DiffieHellmanHelper dh = new DiffieHellmanHelper();
				decryptedContent = dh.decrypt(dh.deriveAesKey(room.secretKey), chat.content);

				if (!TextUtils.isEmpty(decryptedContent))
				{
					chat.content = decryptedContent;
				}
				else
				{
					chat.content = context.getString(R.string.tp_secret_message);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			}
		}
		else
		{
			chat.content = context.getString(R.string.tp_secret_message);
		}

		return chat;
	}

	/**
	 * DATE 메시지 추가 (메시지 사이 날짜 표시용)
	 */
	public void insertDateMarker(Integer roomId, String createTime) {
		// Adds at most one DATE row per room and time. The create time is converted to millis, and
		// an insert happens only when no DATE row in that room already has exactly that
		// millisecond value. An empty createTime, or a zero result from DateUtil.toMillis, returns
		// without writing.
		Integer idCnt = 0;

		if (!TextUtils.isEmpty(createTime)) {
			Long time = DateUtil.toMillis(createTime);
			if (time == 0)
				return;
			Cursor cursor = db.rawQuery("SELECT count(*) FROM chat_content WHERE room_no='" + roomId + "' and type='" + MessageType.getCode(MessageType.DATE) + "' and create_time='"+time+"'", null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						idCnt = cursor.getInt(0);
					}
				} finally {
					cursor.close();
				}
			}
			if(idCnt == 0)
			{
				ContentValues values = new ContentValues();
				values.put("room_no", roomId);
				values.put("type",MessageType.getCode(MessageType.DATE));
				values.put("create_time", time);
				// send and read are set to 1 so the marker never matches read=0 filters such as
				// the one in markReadByAck.
				values.put("send", 1);
				values.put("read", 1);

				// replace inserts the row, or replaces a row that clashes with a unique
				// constraint, instead of failing.
				db.replace("chat_content", null, values);
			}
		}
	}

	/**
	 * The inner query takes the newest chatLimit rows and the outer query re-sorts them oldest
	 * first. Example: rows at times 1 to 10, createTime 3 and limit 4 give the inner set 10,9,8,7
	 * and the list 7,8,9,10. Rows 4 to 6 are skipped, not paged. ACK and FAKE rows are excluded,
	 * but DATE markers stay in.
	 */
	public LinkedList<Chat> getChatsAfter(Integer roomId, Long createTime, int chatLimit) {
		LinkedList<Chat> chatList = new LinkedList<Chat>();

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM (");
		sb.append("SELECT * FROM chat_content ");


		sb.append(" WHERE room_no='").append(roomId).append("'");
		sb.append(" AND type NOT IN(");
		sb.append(String.format("'%s',", MessageType.getCode(MessageType.ACK)));
		sb.append(String.format("'%s'", MessageType.getCode(MessageType.FAKE)));
		sb.append(")");
		// A createTime of -1 or lower drops the lower bound, so this becomes the latest-page
		// query. A null Long throws on unboxing here.
		if(createTime > -1) {
			sb.append(" AND create_time > ").append(createTime);
		}
		sb.append(" ORDER BY create_time DESC LIMIT ").append(Integer.toString(chatLimit));
		sb.append(") ORDER BY create_time ASC");

		Cursor cursor = db.rawQuery(sb.toString(), null);

		try {
			if (cursor.moveToFirst()) {
				do {
					chatList.add(toChat(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return chatList;
	}

	/**
	 * Returns an empty list for room -1 or for a createTime of zero or less, so callers need a
	 * real anchor time.
	 */
	public LinkedList<Chat> getChatsBefore(Integer roomId, Long createTime, int chatLimit) {
		LinkedList<Chat> chatList = new LinkedList<Chat>();

		if(roomId == -1)
			return chatList;

		if(createTime <= 0)
			return chatList;

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM (");
		sb.append("SELECT * FROM chat_content ");
		sb.append(" WHERE room_no='").append(roomId).append("'");
		sb.append(" AND type NOT IN(");
		sb.append(String.format("'%s',", MessageType.getCode(MessageType.ACK)));
		sb.append(String.format("'%s'", MessageType.getCode(MessageType.FAKE)));
		sb.append(")");
		sb.append(" AND create_time < ").append(createTime);
		sb.append(" ORDER BY create_time DESC LIMIT ").append(Integer.toString(chatLimit));
		sb.append(") ORDER BY create_time ASC");
		Cursor cursor = db.rawQuery(sb.toString(), null);

		try {
			// The SQL result is ascending, but the cursor is read from last to first, so the list
			// is newest first. Example: times 1 to 10, createTime 8 and limit 3 select 5,6,7, and
			// the list holds 7,6,5.
			if (cursor.moveToLast()) {
				do {
					chatList.add(toChat(cursor));
				} while (cursor.moveToPrevious());
			}
		} finally {
			cursor.close();
		}
		return chatList;
	}

	/**
	 * Same query as getChatsAfter with no time bound: the newest chatLimit rows, oldest first,
	 * with DATE markers included.
	 */
	public LinkedList<Chat> getLatestChats(Integer roomId, int chatLimit) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM (");
		sb.append("SELECT * FROM chat_content ");
		sb.append(" WHERE room_no='").append(roomId).append("'");
		sb.append(" AND type NOT IN(");
		sb.append(String.format("'%s',", MessageType.getCode(MessageType.ACK)));
		sb.append(String.format("'%s'",MessageType.getCode(MessageType.FAKE)));
		sb.append(")");
		sb.append(" ORDER BY create_time DESC LIMIT ").append(Integer.toString(chatLimit));
		sb.append(") ORDER BY create_time ASC");

		LinkedList<Chat> chatList = new LinkedList<Chat>();
		Cursor cursor = db.rawQuery(sb.toString(), null);

		try {
			if (cursor.moveToFirst()) {
				do {
					chatList.add(toChat(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return chatList;
	}

	public Chat getChatById(long chatId) {
		Chat chat = null;

		// Returns null when no row has this _id.
		Cursor cursor = db.rawQuery("SELECT * FROM chat_content WHERE _id="+chatId, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
					chat = toChat(cursor);
			} finally {
				cursor.close();
			}
		}
		return chat;
	}

	/**
	 * Only the single newest qualifying row is examined. It excludes rows whose writer matches the
	 * encrypted nickname or the encrypted system name, ACK and DATE rows, and any type whose first
	 * character is an underscore. That row's uuid is returned only if its read flag is 0. If it
	 * was read, or if no row qualifies, the result is "".
	 */
	public String getLastUnreadUuid(Integer roomId, String nickname) {
		String lastUnreadUuid = "";
		Cursor cursor = null;
		// Writers are compared in encrypted form, so these checks match only rows whose writer
		// column was stored with the same cipher key.
		cursor = db.rawQuery("SELECT * FROM chat_content WHERE " +
				"room_no='"+roomId+"'" +
				" and writer!='"+CipherUtil.encryptText(CipherUtil.getCipherKey(AppContextHolder.context), nickname) +"'" +
				" and writer!='"+CipherUtil.encryptText(CipherUtil.getCipherKey(AppContextHolder.context), AppSettings.getSystemName()) +"'" +
				" and type!='"+ MessageType.getCode(MessageType.ACK) +"'" +
				" and type!='"+ MessageType.getCode(MessageType.DATE) +"'" +
				" and substr(type,1,1)!= '_'" +
				" order by create_time desc limit 1", null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					int readFlag = cursor.getInt(cursor.getColumnIndex("read"));
					cursor.getString(cursor.getColumnIndex("content"));
					if(readFlag == 0 ) {
						lastUnreadUuid = cursor.getString(cursor.getColumnIndex("uuid"));
					}
				}
			} finally {
				cursor.close();
			}
		}

		return lastUnreadUuid;
	}

	/**
	 * Unlike the list queries, this one also skips DATE markers, so the result is the newest real
	 * message or null.
	 */
	public Chat getLatestChat(Integer roomId) {
		Chat latestChat = null;

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM chat_content");
		sb.append(" WHERE room_no='").append(roomId).append("'");
		sb.append(" AND type NOT IN(");
		sb.append(String.format("'%s',", MessageType.getCode(MessageType.ACK)));
		sb.append(String.format("'%s',", MessageType.getCode(MessageType.DATE)));
		sb.append(String.format("'%s'",MessageType.getCode(MessageType.FAKE)));
		sb.append(")");
		sb.append(" ORDER BY create_time DESC limit 1");

		Cursor cursor = db.rawQuery(sb.toString(), null);

		if (cursor != null) {
			try {
				// On a fresh cursor, moveToNext lands on the first row, just as moveToFirst would.
				if (cursor.moveToNext())
					latestChat = toChat(cursor);
			} finally {
				cursor.close();
			}
		}
		return latestChat;
	}

	public Chat getChatByUuid(String uuid) {
		Chat chat = null;

		// String.valueOf turns a null uuid into the text "null", so a null argument searches for
		// that literal instead of failing.
		Cursor cursor = db.rawQuery("SELECT * FROM chat_content WHERE uuid=?", new String[] { String.valueOf(uuid) });

		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
					chat = toChat(cursor);
			} finally {
				cursor.close();
			}
		}

		return chat;
	}

	/**
	 * True when at least one row in the room has the given type. The first row's _id replaces -1,
	 * and an empty result keeps -1, which gives false.
	 */
	public boolean hasChatOfType(Integer roomNo, String type) {
		long chatId = -1;
		Cursor cursor = db.rawQuery("SELECT _id  FROM chat_content WHERE room_no='"+ roomNo + "' and type='"+ type+ "'", null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					chatId = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		return (chatId > -1);
	}

	/**
	 * Returns -1 for an empty uuid or no match. getInt narrows the _id to int before it widens
	 * back to long.
	 */
	public long getChatId(String uuid) {
		long chatId = -1;

		if (!TextUtils.isEmpty(uuid)) {
			Cursor cursor = db.rawQuery("SELECT _id  FROM chat_content WHERE uuid=?", new String[] { uuid });
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						chatId = cursor.getInt(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return chatId;
	}

	/**
	 * Returns 0, not -1, when nothing matches. saveChat and updateChat pass this value back to
	 * their callers.
	 */
	private Long getRowIdByUuid(String uuid) {
		Long id = 0L;

		Cursor cursor = db.rawQuery("SELECT _id FROM chat_content WHERE uuid=?", new String[] { String.valueOf(uuid) });
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					id = cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		}

		return id;
	}

	/**
	 * Decides between update and insert in saveChat. Any count above zero means the uuid is
	 * already stored.
	 */
	private Boolean existsUuid(String uuid) {
		int idCnt = 0;

		Cursor cursor = db.rawQuery("SELECT count(*) FROM chat_content WHERE uuid=?", new String[] { String.valueOf(uuid) });
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					idCnt = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		if (idCnt > 0)
			return true;
		else
			return false;

	}

	/**
	 * Maps a server room number to the local _id. It returns -1 for a number of zero or less or
	 * for an unknown room. A null argument throws on unboxing at the comparison.
	 */
	public Integer getRoomIdByNo(Integer no) {
		Integer roomId = -1;
		if (no > 0) {
			String sql = String.format("SELECT _id FROM chat_room WHERE no='%s'", no);
			Cursor cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						roomId = cursor.getInt(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return roomId;
	}


	/**
	 * Returns the room after parseRoomJson, or null when no is null or no row matches. Only the
	 * first matching row is used.
	 */
	public ChatRoom getRoomByNo(Integer no) {
		ChatRoom resultRoom = null;

		if (no != null) {
			String sql = String.format("SELECT * FROM chat_room WHERE no=%s", no);
			Cursor cursor = db.rawQuery(sql, null);

			ChatRoom room = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					room = toChatRoom(cursor);
				}

				cursor.close();
			}

			if (room != null)
				resultRoom = room.parseRoomJson();
		}
		return resultRoom;
	}


	/**
	 * Lists uuids of completed messages, sent with send equal to Chat.STATUS_DONE, for one seller
	 * and buyer pair, oldest first. The writer filter uses the buyer in open or broadcast mode and
	 * the seller otherwise.
	 */
	public ArrayList<String> getChatUuids(String seller, String buyer) {
		String sql = String.format("SELECT * FROM chat_content WHERE seller='%s' and buyer='%s' and writer='%s' and send='%d' ORDER BY create_time", seller, buyer, AppSettings.isOpenOrBroadcast() ? buyer : seller, Chat.STATUS_DONE);
		ArrayList<String> uuids = new ArrayList<String>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				uuids.add(uuid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}

		return uuids;
	}

	/**
	 * Returns -1 when the JSON cannot be parsed. Otherwise the current user's own messages are
	 * marked sent before saveChat stores them, so they never appear as pending.
	 */
	public long insertMessage(JSONObject messageInfo) {
		Chat chat = new Chat();
		if (!chat.updateFromJson(messageInfo)) {
			Logger2.log("insertMessage : parse error");
			return -1;
		}

		updateSendStatus(chat);

		return saveChat(chat);
	}

	public void updateBuyerPushMsg(String seller, String buyer, String buyerPushMsgYn) {
		// Updates every chat_room row for this seller and buyer pair, not a single room number.
		String where = "seller='" + seller + "' and buyer='" + buyer + "'";

		ContentValues ctVal = new ContentValues();
		ctVal.put("buyer_push_msg_yn", buyerPushMsgYn);

		db.update("chat_room", ctVal, where, null);
	}

	public void updateBuyerState(Integer seller, String buyer, String buyerState) {
		String where = "seller='" + seller + "' and buyer='" + buyer + "'";
		ContentValues ctVal = new ContentValues();
		ctVal.put("buyer_state", buyerState);
		db.update("chat_room", ctVal, where, null);
	}

	/**
	 * Resets the key columns of every room belonging to the seller: key_id becomes 0 and each
	 * token becomes an empty string.
	 */
	public void clearKeysBySeller(Integer seller)
	{
		ContentValues ctVal = new ContentValues();
		ctVal.put("key_id", 0);
		ctVal.put("key_uuid", "");
		ctVal.put("private_token", "");
		ctVal.put("public_token", "");
		ctVal.put("secret_token", "");


		String where = "seller='" + seller + "'";
		db.update("chat_room", ctVal, where, null);
	}
	// 비밀대화를 끈다: 방의 키를 지운다.
	public void rollbackSecretStatus(Integer no) {
		// Writes the same reset values as clearKeysBySeller, but only to the room whose no
		// matches.
		ContentValues ctVal = new ContentValues();
		ctVal.put("key_id", 0);
		ctVal.put("key_uuid", "");
		ctVal.put("private_token", "");
		ctVal.put("public_token", "");
		ctVal.put("secret_token", "");
		db.update("chat_room", ctVal, "no=?", new String[] { String.valueOf(no) });
	}

	/**
	 * Writes only the values that are set, meaning a keyId above zero and non-empty strings, so
	 * this method can never clear a column. If nothing is set it returns without an update. A null
	 * keyId throws on unboxing.
	 */
	public void updateRoomKeys(Integer no, Integer keyId, String keyUuid, String privateToken, String publicToken, String secretToken) {
		ContentValues ctVal = new ContentValues();
		if(keyId > 0)
			ctVal.put("key_id", keyId);

		if (!TextUtils.isEmpty(keyUuid))
			ctVal.put("key_uuid", keyUuid);

		if (!TextUtils.isEmpty(privateToken))
			ctVal.put("private_token", privateToken);

		if (!TextUtils.isEmpty(publicToken))
			ctVal.put("public_token", publicToken);

		if (!TextUtils.isEmpty(secretToken))
			ctVal.put("secret_token", secretToken);

		if (ctVal.size() == 0)
			return;

		String where = "no='" + no + "'";

		db.update("chat_room", ctVal, where, null);
	}

	/**
	 * Any failure in the update is printed and ignored, so callers get no signal.
	 */
	public void updateSellerPhone(Integer seller, String buyer, String sellerPhoneNumber) {
		try {
			String where = "seller='" + seller + "' and buyer='" + buyer + "'";
			ContentValues ctVal = new ContentValues();
			ctVal.put("seller_phone_number", sellerPhoneNumber);
			db.update("chat_room", ctVal, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void updateImageSize(String uuid, int width, int height) {
		if(!TextUtils.isEmpty(uuid)) {
			ContentValues ctVal = new ContentValues();

			ctVal.put("width", width);
			ctVal.put("height", height);

			String where = "uuid =?";
			db.update("chat_content", ctVal, where, new String[] { uuid });
		}
	}

	/**
	 * Looks for an existing entry through getOpenGraphByHash, which md5-hashes its argument before
	 * matching the hash column. A new row is inserted only when nothing is found, and the chat row
	 * named by og.chatUuid then gets the new row id in opengraph_no. When an entry is found,
	 * neither the entry nor the chat link changes.
	 */
	public void saveOpenGraph(OpenGraph og, boolean overwrite) {

		float id = 0;

		OpenGraph originOg = getOpenGraphByHash(og.hash);

		if(originOg == null) {
			ContentValues ctVal = new ContentValues();

			ctVal.put("hash", og.hash);
			ctVal.put("title", og.title);
			ctVal.put("description", og.description);
			ctVal.put("link", og.link);
			ctVal.put("image", og.image);

			// SQLiteDatabase.insert returns -1 on failure, and that value would then be written
			// into opengraph_no.
			id = db.insert("opengraph_info", null, ctVal);

			if(!TextUtils.isEmpty(og.chatUuid)) {
				String where = "uuid=? ";
				ctVal = new ContentValues();
				ctVal.put("opengraph_no",id);

				db.update("chat_content", ctVal, where, new String[] { og.chatUuid });
			}

		}

	}

	/**
	 * Returns null when the JSON does not parse into a room. Otherwise it returns the upsertRoom
	 * result.
	 */
	public ChatRoom insertRoomFromJson(JSONObject roomInfo) {
		ChatRoom room = new ChatRoom();
		if (!room.fromJson(roomInfo)) {
			return null;
		}

		return upsertRoom(room);
	}

	/**
	 * A known room number is updated and then re-read, so the result has been through
	 * parseRoomJson. A new room is inserted and the caller's own object is returned as is.
	 */
	public ChatRoom upsertRoom(ChatRoom room) {
		Integer roomId = getRoomIdByNo(room.room);
		if (roomId > 0) {
			updateRoomRow(room);
			return getRoomByNo(room.room);
		} else {
			return insertRoom(room);
		}
	}

	private ChatRoom insertRoom(ChatRoom room) {

		if(room == null) {
			return null;
		}

		ContentValues ctVal = chatRoomToValues(room);

		db.insert("chat_room", null, ctVal);

		return room;
	}

	/**
	 * The WHERE clause matches on the server room number, not on _id.
	 */
	private void updateRoomRow(ChatRoom room) {
		if(room == null)
			return;

		String where = "no='" + room.room + "'";
		ContentValues ctVal = chatRoomToValues(room);
		// When an incoming summary is not COMPLETE but the room already holds a COMPLETE message,
		// last_content and last_content_type are left out of the update. Example: a text arriving
		// after completion updates the other columns, but the stored last content stays as it was.
		if(!MessageType.getCode(MessageType.COMPLETE).equals(room.type)) {
			if (hasChatOfType(room.room, MessageType.getCode(MessageType.COMPLETE))) {
				if (ctVal.containsKey("last_content_type"))
					ctVal.remove("last_content_type");
				if (ctVal.containsKey("last_content"))
					ctVal.remove("last_content");
			}
		}
		db.update("chat_room", ctVal, where, null);
	}


	// room_state -----------------------------------------------

	public synchronized void saveRoomState(String seller, String isCreated) {
		// A row counts as existing only if its is_created value is non-empty, so a stored empty
		// value leads to a second insert. Because every room_state method is synchronized on this
		// instance, the check and the insert cannot interleave with another room_state call.
		if(!TextUtils.isEmpty(getRoomCreated(seller))) {
			updateRoomState(seller, isCreated);
		} else {
			ContentValues ctVal = new ContentValues();
			ctVal.put("seller", seller);
			ctVal.put("is_created", isCreated);

			db.insert("room_state", null, ctVal);
		}
	}

	public synchronized void updateRoomState(String seller, String isCreated) {
		String where = "seller='" + seller + "'";

		ContentValues ctVal = new ContentValues();
		ctVal.put("is_created", isCreated);

		db.update("room_state", ctVal, where, null);
	}

	public synchronized String getRoomCreated(String seller) {
		// Returns null when the seller has no room_state row. saveRoomState treats null the same
		// as an empty value.
		String isCreated = null;

		Cursor cursor = db.rawQuery("SELECT is_created FROM room_state WHERE seller='" + seller + "'", null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					isCreated = cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}

		return isCreated;
	}

	/**
	 * Reads the stored last_content_time string of the room and falls back to "0" when the room is
	 * missing or the value is empty.
	 */
	public String getLastContentTime(Integer roomId) {
		String lastContentTime = null;

		StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("SELECT last_content_time FROM chat_room");
		sbWhere.append(" WHERE ").append("no='").append(roomId).append("'");

		Cursor cursor = db.rawQuery(sbWhere.toString(), null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					lastContentTime = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		if(TextUtils.isEmpty(lastContentTime))
			lastContentTime = "0";

		return lastContentTime;
	}

	/**
	 * Despite its name, this returns max(create_time), which is column 0, and ignores the content
	 * column. ACK, DATE and FAKE rows, unsent rows (send 0) and rows by the encrypted "System"
	 * writer are excluded. When nothing matches, the aggregate yields NULL and the method returns
	 * "0".
	 */
	public String getLastContentOfRoom(Integer roomId) {
		String lastContentTime = null;

		StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("SELECT max(create_time), content FROM chat_content ");
		sbWhere.append(" WHERE room_no='").append(roomId).append("'");
		sbWhere.append(" AND type NOT IN(");
		sbWhere.append(String.format("'%s',", MessageType.getCode(MessageType.ACK)));
		sbWhere.append(String.format("'%s',", MessageType.getCode(MessageType.DATE)));
		sbWhere.append(String.format("'%s'", MessageType.getCode(MessageType.FAKE)));
		sbWhere.append(")");
		sbWhere.append(" AND send != 0");
		sbWhere.append(" AND writer !='"+CipherUtil.encryptText(CipherUtil.getCipherKey(AppContextHolder.context),"System")+"'");

		Cursor cursor = db.rawQuery(sbWhere.toString(), null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					lastContentTime = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		if(TextUtils.isEmpty(lastContentTime))
			lastContentTime = "0";

		return lastContentTime;
	}


	/**
	 * When seller or buyer is empty, no WHERE clause is added and the value comes from whatever
	 * chat_room row the query returns first. A missing value, an empty value or any exception
	 * gives "-1".
	 */
	public String getMessageDeleteTime(String seller,String buyer) {
		String messageDeleteTime = null;

		StringBuilder sbWhere = new StringBuilder();
		if(TextUtils.isEmpty(seller) || TextUtils.isEmpty(buyer)) {
		} else {
			sbWhere.append(" WHERE seller='"+ seller + "' and buyer='"+buyer+"'");
		}

		try {
			Cursor cursor = db.rawQuery("SELECT message_delete_time FROM chat_room" + sbWhere, null);

			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						messageDeleteTime = cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}

			if (TextUtils.isEmpty(messageDeleteTime)) {
				messageDeleteTime = "-1";
			}
		} catch (Exception e) {
			messageDeleteTime = "-1";
		}

		return messageDeleteTime;
	}
	/**
	 * Has the same empty-argument behaviour as getMessageDeleteTime, but the default is "0" and
	 * exceptions are not caught.
	 */
	public String getLastMessageTime(String seller,String buyer) {
		String lastMessageTime = null;

		StringBuilder sbWhere = new StringBuilder();
		if(TextUtils.isEmpty(seller) || TextUtils.isEmpty(buyer)) {
		} else {
			sbWhere.append(" WHERE seller='"+ seller + "' and buyer='"+buyer+"'");
 		}

		Cursor cursor = db.rawQuery("SELECT last_message_time FROM chat_room" + sbWhere, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					lastMessageTime = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		if(TextUtils.isEmpty(lastMessageTime))
			lastMessageTime = "0";

		return lastMessageTime;
	}

	/**
	 * A null where clause updates every room, so this blanks last_content everywhere.
	 */
	public void clearLastContent() {
		ContentValues ctVal = new ContentValues();
		ctVal.put("last_content", "");

		db.update("chat_room", ctVal, null, null);
	}

	/**
	 * Applies one delete time to every room. setMessageDeleteTime sets it for a single seller and
	 * buyer pair.
	 */
	public void updateMessageDeleteTime(String lastMessageDeleteTime) {
		ContentValues ctVal = new ContentValues();
		ctVal.put("message_delete_time", lastMessageDeleteTime);

		db.update("chat_room", ctVal, null, null);

	}

	public void setMessageDeleteTime(String seller,String buyer,String time) {
		String where = "seller='" + seller + "' and buyer='" + buyer + "'";
		ContentValues ctVal = new ContentValues();
		ctVal.put("message_delete_time", time);
		db.update("chat_room", ctVal, where, null);

	}

	/**
	 * strftime('%s') turns each last_content_time into epoch seconds and yields NULL for values it
	 * cannot parse, which max skips. With no parseable value, getLong reads NULL as 0, so the
	 * result is "0". Example: a largest value of 1500 seconds returns "1500000".
	 */
	public String getLastContentTimeMillis() {
		Long lastTime = 0L;

		Cursor cursor = db.rawQuery("SELECT max(strftime('%s',last_content_time))  FROM chat_room", null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					lastTime = cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		}

		return String.valueOf(lastTime * 1000L);
	}

	public String getLastCreateTime() {
		String lastTime = null;

		// Takes the maximum create_time across chat_room rows, compared as stored, and returns "0"
		// when there is none.
		Cursor cursor = db.rawQuery("SELECT max(create_time)  FROM chat_room", null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					lastTime = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

		if(TextUtils.isEmpty(lastTime))
			lastTime = "0";

		return lastTime;
	}

	/**
	 * Returns null for a null id or an unknown id. The hash column is copied as stored.
	 */
	public OpenGraph getOpenGraphById(Long opengraphNo) {
		OpenGraph og = null;

		if(opengraphNo != null) {
			Cursor cursor = db.rawQuery("SELECT * FROM opengraph_info WHERE _id=" + opengraphNo + " limit 1", null);

			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						og = new OpenGraph();
						og.title = cursor.getString(cursor.getColumnIndex("title"));
						og.description = cursor.getString(cursor.getColumnIndex("description"));
						og.link = cursor.getString(cursor.getColumnIndex("link"));
						og.image = cursor.getString(cursor.getColumnIndex("image"));
						og.hash = cursor.getString(cursor.getColumnIndex("hash"));
					}
				} finally {
					cursor.close();
				}
			}
		}
		return og;
	}

	/**
	 * The argument is hashed with MediaFiles.md5 before the lookup, so callers pass the raw value,
	 * not a hash.
	 */
	public OpenGraph getOpenGraphByHash(String link) {
		OpenGraph og = null;

		String hash = MediaFiles.md5(link);
		Cursor cursor = db.rawQuery("SELECT * FROM opengraph_info WHERE hash='"+hash+"' limit 1",null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					og = new OpenGraph();
					og.title = cursor.getString(cursor.getColumnIndex("title"));
					og.description = cursor.getString(cursor.getColumnIndex("description"));
					og.link = cursor.getString(cursor.getColumnIndex("link"));
					og.image = cursor.getString(cursor.getColumnIndex("image"));
					og.hash = cursor.getString(cursor.getColumnIndex("hash"));
				}
			} finally {
				cursor.close();
			}
		}
		return og;
	}

	/**
	 * Keys are room numbers and values are parsed rooms. A HashMap drops the last_content_time
	 * ordering of the query, and a repeated room number keeps the row read last. Exceptions are
	 * printed, and whatever was collected so far is returned.
	 */
	public HashMap getAllRooms() {
		String sql = "SELECT * FROM chat_room order by last_content_time DESC";

		HashMap roomsMap  = new HashMap();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				ChatRoom room = toChatRoom(cursor);
				roomsMap.put(room.room, room.parseRoomJson());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null) cursor.close();
		}

		return roomsMap;
	}

	/**
	 * Callers pair these three methods: begin, then markTransactionSuccessful once the work is
	 * done, then endTransaction in a finally block. Ending without the success mark rolls the work
	 * back.
	 */
	public void beginTransaction() {
		db.beginTransaction();
	}

	public void markTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	// Marks the earlier unread messages of the room as read when an ACK arrives
	public long markReadByAck(Chat chat) {
		// For an ACK written by the current user, this marks the other side's unread rows up to
		// the ACK time as read. For an ACK from someone else, it marks the current user's own
		// unread rows. The result is the stored row id of the ACK's uuid, or 0 if that uuid is not
		// stored, when any row changed. It is -1 when nothing changed, when the chat is not an
		// ACK, or when a null field throws NullPointerException.
		ContentValues ctVal = new ContentValues();
		try {
			if (chat.type.equals(MessageType.getCode(MessageType.ACK))) {
				String where = chat.writer.equals(AppSettings.getUserId())
						? "read=0  and writer != '" + CipherUtil.encryptText(CipherUtil.getCipherKey(AppContextHolder.context), AppSettings.getUserId())
						+ "' and room_no = '" + chat.roomId + "' and create_time <= ?"
						: "read=0  and writer = '" + CipherUtil.encryptText(CipherUtil.getCipherKey(AppContextHolder.context), AppSettings.getUserId())
						+ "' and room_no = '" + chat.roomId + "' and create_time <= ?";
				ctVal.put("read", 1);
				if (db.update("chat_content", ctVal, where, new String[] { String.valueOf(chat.createTime) }) > 0)
					return getRowIdByUuid(chat.uuid);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Steps run in a fixed order: the DATE marker first, then the message row, then the room
	 * summary. The returned value is the insert result, which is -1 if the insert failed.
	 */
	private long insertChat(Chat chat) {
		insertDateMarker(chat.roomId, chat.createTime);
		ContentValues ctVal = chatToValues(chat);
		Long id = db.insert("chat_content", null, ctVal);
		updateRoomLastContent(context, chat);
		return id;
	}

	/**
	 * ACK rows are never overwritten; they only mark other rows as read. Other chats are rewritten
	 * by uuid within their own room. The result is -1 when no row in that room has the uuid, for
	 * example when the uuid is stored under another room. The room summary is not refreshed on
	 * this path.
	 */
	private long updateChat(Chat chat) {
		long rowId;
		if (isAck(chat)) {
			rowId = markReadByAck(chat);
		} else {
			insertDateMarker(chat.roomId, chat.createTime);
			ContentValues ctVal = chatToValues(chat);
			String where = "uuid=? and room_no='" + chat.roomId + "'";
			rowId = db.update("chat_content", ctVal, where, new String[] { String.valueOf(chat.uuid) }) > 0 ? getRowIdByUuid(chat.uuid) : -1;
		}
		return rowId;
	}

	public void updateSendStatus(Chat chat) {
		try {
			// A null writer throws inside the try and is only logged, leaving sendFlag unchanged.
			if (chat.writer.equals(AppSettings.getUserId()))
				chat.sendFlag = Chat.SEND_FLAG_SUCCESS;
		} catch (Exception e) {
			Logger2.log("updateSendStatus : parse error" + e.toString());
		}
	}

	private void checkPermission(Chat chat) {
		// A type rejected by MessageTypeFilter is stored as a plain TEXT notice with the
		// tp_not_permit_message text, so the original content is not kept.
		if (!MessageTypeFilter.isAllowed(chat.type)) {
			chat.type = MessageType.getCode(MessageType.TEXT);
			chat.content = context.getString(R.string.tp_not_permit_message);
		}
	}

	private void decryptSecretText(Chat chat) {
		if (chat.type.equals(MessageType.getCode(MessageType.SECRET_TEXT)))
			decryptChat(chat);
	}

	// A FAKE message carries the uuid of the chat it updates in its content
	private boolean handleFakeMessage(Chat chat) {
		// The FAKE message itself is never stored. Its etcJson is copied onto the original row
		// through updateChat. The method returns true even when the original is missing, so
		// saveChat still stops.
		if (chat.type.equals(MessageType.getCode(MessageType.FAKE))) {
			Chat originChat = getChatByUuid(chat.content);
			if (originChat != null) {
				originChat.etcJson = chat.etcJson;
				updateChat(originChat);
			}
			return true;
		}
		return false;
	}

	/**
	 * Rejects a null chat, a null roomId and the -1 room marker.
	 */
	private Boolean isValidChat(Chat chat) {
		if (chat == null || chat.roomId == null)
			return false;
		return chat.roomId != -1;
	}

	public long saveChat(Chat chat) {
		long rowId = -1;
		if(!isValidChat(chat))
			return rowId;

		// The permission check runs first, so a disallowed type has already become TEXT and is no
		// longer treated as SECRET_TEXT or FAKE. Decryption runs before storing, so chat_content
		// holds the plaintext or the placeholder.
		checkPermission(chat);

		decryptSecretText(chat);

		// For a FAKE message this returns the row id of the chat it targeted, which is 0 when that
		// chat is not stored.
		if (handleFakeMessage(chat))
			return getRowIdByUuid(chat.content);

		// An ACK whose uuid is not stored yet takes the insert path, so it is saved as a row and
		// markReadByAck is not run for it here.
		if (existsUuid(chat.uuid))
			rowId = updateChat(chat);
		else
			rowId = insertChat(chat);
		return rowId;
	}

	/**
	 * Returns false for a null type instead of throwing.
	 */
	private boolean isAck(Chat chat) {
		try {
			if (chat.type.equals(MessageType.getCode(MessageType.ACK)))
				return true;
		} catch (NullPointerException e) {
		}
		return false;
	}

	private void updateRoomLastContent(Context context, Chat chat) {
		// The chat's time is compared with the room's lastContentTime, and older messages leave
		// the summary alone. Unread count: the room count plus one, or 0 for the current user's
		// own message. NOTICE, WELCOME and COMPLETE keep the old count and leave lastContentTime
		// unset. Example: with a stored count of 2, another user's text gives 3, an own text gives
		// 0 and a NOTICE keeps 2.
		if (chat == null || isAck(chat))
			return;

		ChatRoom room = getRoomByNo(chat.roomId);
		if (room != null && DateUtil.parseDate(chat.createTime).compareTo(DateUtil.parseDate(room.lastContentTime)) >= 0) {
			int unreadCount = room.unreadCount + 1;
			if (chat.writer.equals(AppSettings.getUserId()))
				unreadCount = 0;

			ChatRoom updatedRoom = new ChatRoom();
			updatedRoom.room = chat.roomId;
			updatedRoom.msg = chat.getDisplayText(context);
			updatedRoom.type = MessageType.getCode(MessageType.fromCode(chat.type));
			switch (MessageType.fromCode(chat.type)) {
				case NOTICE:
				case WELCOME:
				case COMPLETE:
					updatedRoom.unreadCount = room.unreadCount;
					break;
				default:
					updatedRoom.unreadCount = unreadCount;
					updatedRoom.lastContentTime = chat.createTime;
					break;
			}
			RoomManager.getInstance().updateRoom(updatedRoom);
		}
	}

	/**
	 * Returns true even when no row had the uuid. It is false only when the delete throws.
	 */
	public boolean deleteChat(String uuid) {
		boolean success = true;
		String where = "uuid=?";

		try {
			db.delete("chat_content", where, new String[] { String.valueOf(uuid) });
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}

	public void deleteChatsInRoom(Integer roomId) {
		try {
			String where = "room_no='" + roomId + "'";
			db.delete("chat_content", where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The deleted flag is saved only after the delete returns, so a throwing delete skips it.
	 */
	public void deleteAllChats() {
		try {
			db.delete("chat_content", null, null);
			AppSettings.saveDeletedChatIdsText("Y");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteRoom(Integer roomNo) {

		// Room numbers of zero or less are ignored.
		if (roomNo > 0) {
			String where = "no=" + roomNo;
			db.delete("chat_room", where, null);
		}
	}

	/**
	 * Maps only some columns: read goes into readCount, and a polled value above 0 sets pinned. It
	 * returns null when the uuid is unknown.
	 */
	private Chat getChatRowByUuid(String uuid) {
		Chat chat = null;

		Cursor cursor = db.rawQuery("SELECT * FROM chat_content WHERE uuid=?", new String[] { String.valueOf(uuid) });
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					chat = new Chat();
					chat.messageId = cursor.getLong(cursor.getColumnIndex("_id"));
					chat.writer = cursor.getString(cursor.getColumnIndex("writer"));
					chat.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
					chat.content = cursor.getString(cursor.getColumnIndex("content"));
					chat.type = cursor.getString(cursor.getColumnIndex("type"));
					chat.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
					chat.etcJson = cursor.getString(cursor.getColumnIndex("etc"));
					chat.sendFlag = cursor.getInt(cursor.getColumnIndex("send"));
					chat.readCount = cursor.getInt(cursor.getColumnIndex("read"));
					chat.pinned = cursor.getInt(cursor.getColumnIndex("polled")) > 0;
					cursor.getLong(cursor.getColumnIndex("opengraph_no"));
				}
			} finally {
				cursor.close();
			}
		}
		return chat;
	}

	public void deleteRoomAndChats(JSONObject jsonObj) {
		try {
			// The content and writer reads must both succeed. A missing key throws JSONException
			// and skips both deletes. The room row and its messages are then deleted with the same
			// room number.
			Boolean isReceiver = jsonObj.getBoolean("content");
			String writer = jsonObj.getString("writer");
			String[] room = new String[] { jsonObj.getString("room") };
			db.delete("chat_room", "no=?", room);
			db.delete("chat_content", "room_no=?", room);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the writer equals the seller, seller_block is set; if it equals the buyer, buyer_block is
	 * set. The boolean content value picks "Y" or "N". The update covers every room of that seller
	 * and buyer pair.
	 */
	public void updateBlockRoom(JSONObject jsonObj) {
		try {
			Logger2.log("Real updateBlockRoom");
			Boolean isReceiver = jsonObj.getBoolean("content");
			String writer = jsonObj.getString("writer");
			String seller = jsonObj.getString("seller");
			String buyer = jsonObj.getString("buyer");

			ContentValues ctVal = new ContentValues();
			if(writer.equals(seller)) {
				if (isReceiver) {
					ctVal.put("seller_block", "Y");
				} else {
					ctVal.put("seller_block", "N");
				}
			} else {
				if(writer.equals(buyer)) {
					if (isReceiver) {
						ctVal.put("buyer_block", "Y");
					} else {
						ctVal.put("buyer_block", "N");
					}
				}
			}

			String where = "seller='" + seller + "' and buyer='" + buyer + "'";
			db.update("chat_room", ctVal, where, null);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void updateSendState(String uuid, Integer state) {
		// A null uuid is skipped; otherwise every row with this uuid gets the new send state.
		if(uuid != null) {
			ContentValues ctVal = new ContentValues();
			ctVal.put("send", state);
			String where = "uuid=?";

			db.update("chat_content", ctVal, where, new String[] { uuid });
		}
	}

	/**
	 * Reads the row the caller has already positioned the cursor on. A failed column read is
	 * printed, and the chat is returned with the fields filled so far.
	 */
	public Chat cursorToChat(Cursor cursor) {
		Chat chat = new Chat();

		try {
			chat.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			chat.content = cursor.getString(cursor.getColumnIndex("content"));
			chat.type = cursor.getString(cursor.getColumnIndex("type"));
			chat.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
			chat.messageId = cursor.getLong(cursor.getColumnIndex("_id"));
			chat.filePath = cursor.getString(cursor.getColumnIndex("filepath"));
			chat.etcJson = cursor.getString(cursor.getColumnIndex("etc"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return chat;
	}


	/**
	 * Returns an open cursor of image rows (type 'I'), newest first, which the caller must close.
	 * It returns null for room -1 or when the query throws.
	 */
	public Cursor getImageCursor(Integer roomId) {
		String sql = "";
		Cursor cursor = null;
		if (!roomId.equals(-1)) {
			try {
				sql = String.format("SELECT * FROM chat_content WHERE room_no=%d and type='I' order by create_time desc", roomId);
				cursor = db.rawQuery(sql, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cursor;
	}

	public void applyValues(ContentValues values) {
	}


	/**
	 * Removes the seller's auto-replies whose updatetime differs from the given value. Called
	 * after saveAutoResponse has stamped every current entry with that same value, it drops the
	 * entries that were not saved in that pass.
	 */
	public void deleteAutoResponses(String seller, long updateTime) {
		String where = "seller='" + seller + "' and updatetime!="+updateTime;
		db.delete("seller_autores", where, null);
	}
	/**
	 * Null or empty fields are stored as "". The return value is the number of rows updated, not a
	 * row id.
	 */
	public long updateAutoResponse(SellerMessage sellerMessage, long updateTime) {
		String where = "seller='" + sellerMessage.getSeller() + "' and no=" + sellerMessage.getNumber();

		ContentValues ctVal = new ContentValues();
		ctVal.put("seller", sellerMessage.getSeller());
		ctVal.put("keyword", TextUtils.isEmpty(sellerMessage.getKeyword()) ? "" : sellerMessage.getKeyword());
		ctVal.put("message", TextUtils.isEmpty(sellerMessage.getMessage()) ? "": sellerMessage.getMessage());
		ctVal.put("img_flag", TextUtils.isEmpty(sellerMessage.getImgFlag()) ? "" :  sellerMessage.getImgFlag());
		ctVal.put("img_url", TextUtils.isEmpty(sellerMessage.getImgUrl()) ? "" : sellerMessage.getImgUrl());
		ctVal.put("link_flag", TextUtils.isEmpty(sellerMessage.getLinkFlag()) ? "" : sellerMessage.getLinkFlag());
		ctVal.put("link_name", TextUtils.isEmpty(sellerMessage.getLinkName()) ? "" : sellerMessage.getLinkName());
		ctVal.put("link_url", TextUtils.isEmpty(sellerMessage.getLinkUrl()) ? "" : sellerMessage.getLinkUrl());
		ctVal.put("time_flag", TextUtils.isEmpty(sellerMessage.getTimeFlag()) ? "" : sellerMessage.getTimeFlag());
		ctVal.put("time_start", TextUtils.isEmpty(sellerMessage.getTimeStart()) ? "" : sellerMessage.getTimeStart());
		ctVal.put("time_end", TextUtils.isEmpty(sellerMessage.getTimeEnd()) ? "" : sellerMessage.getTimeEnd());
		ctVal.put("updatetime", updateTime);

		return db.update("seller_autores", ctVal, where, null);
	}

	/**
	 * Returns -1 for a null message or when no row has this seller and number.
	 */
	public long getAutoResponseRowId(SellerMessage sellerMessage) {
		long rowId = -1;

		if(sellerMessage != null) {
			Cursor cursor = db.rawQuery("SELECT _id  FROM seller_autores WHERE seller='" + sellerMessage.getSeller() + "' and no=" + sellerMessage.getNumber(), null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						rowId = cursor.getInt(0);
					}
				} finally {
					cursor.close();
				}
			}
		}

		return  rowId;
	}

	/**
	 * Returns an empty list for an empty seller code.
	 */
	public List<SellerMessage> getAutoResponses(String seller) {
		List<SellerMessage> autoMessages = new ArrayList<>();

		if(!TextUtils.isEmpty(seller)) {
			String sql = String.format("SELECT * FROM seller_autores WHERE seller='%s'", seller);
			Cursor cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				while(cursor.moveToNext()) {
					SellerMessage sellerMessage = new SellerMessage();
					sellerMessage.number = cursor.getInt(cursor.getColumnIndex("no"));
					sellerMessage.keyword = cursor.getString(cursor.getColumnIndex("keyword"));
					sellerMessage.message = cursor.getString(cursor.getColumnIndex("message"));
					sellerMessage.imgFlag = cursor.getString(cursor.getColumnIndex("img_flag"));
					sellerMessage.imgUrl = cursor.getString(cursor.getColumnIndex("img_url"));
					sellerMessage.linkFlag = cursor.getString(cursor.getColumnIndex("link_flag"));
					sellerMessage.linkName = cursor.getString(cursor.getColumnIndex("link_name"));
					sellerMessage.linkUrl = cursor.getString(cursor.getColumnIndex("link_url"));
					sellerMessage.timeFlag = cursor.getString(cursor.getColumnIndex("time_flag"));
					sellerMessage.timeStart = cursor.getString(cursor.getColumnIndex("time_start"));
					sellerMessage.timeEnd = cursor.getString(cursor.getColumnIndex("time_end"));

					autoMessages.add(sellerMessage);
				}

				cursor.close();
			}
		}

		return autoMessages;
	}

	/**
	 * Returns null for an empty seller code or when no row matches.
	 */
	public SellerMessage getAutoResponse(String seller, int number) {
		SellerMessage sellerMessage = null;

		if(!TextUtils.isEmpty(seller)) {
			String sql = String.format("SELECT * FROM seller_autores WHERE seller='%s' and no=%d", seller, number);
			Cursor cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				if(cursor.moveToFirst()) {
					sellerMessage = new SellerMessage();
					sellerMessage.number = cursor.getInt(cursor.getColumnIndex("no"));
					sellerMessage.keyword = cursor.getString(cursor.getColumnIndex("keyword"));
					sellerMessage.message = cursor.getString(cursor.getColumnIndex("message"));
					sellerMessage.imgFlag = cursor.getString(cursor.getColumnIndex("img_flag"));
					sellerMessage.imgUrl = cursor.getString(cursor.getColumnIndex("img_url"));
					sellerMessage.linkFlag = cursor.getString(cursor.getColumnIndex("link_flag"));
					sellerMessage.linkName = cursor.getString(cursor.getColumnIndex("link_name"));
					sellerMessage.linkUrl = cursor.getString(cursor.getColumnIndex("link_url"));
					sellerMessage.timeFlag = cursor.getString(cursor.getColumnIndex("time_flag"));
					sellerMessage.timeStart = cursor.getString(cursor.getColumnIndex("time_start"));
					sellerMessage.timeEnd = cursor.getString(cursor.getColumnIndex("time_end"));
				}

				cursor.close();
			}
		}

		return sellerMessage;
	}

	/**
	 * Works as an upsert keyed by seller and number, using the same "" defaults on both paths. The
	 * update count or new row id is not returned.
	 */
	public void saveAutoResponse(SellerMessage sellerMessage, long updateTime) {
		long rowId = getAutoResponseRowId(sellerMessage);

		if(-1 != rowId) {
			rowId = updateAutoResponse(sellerMessage, updateTime);
		} else {
			ContentValues ctVal = new ContentValues();
			ctVal.put("no", sellerMessage.getNumber());
			ctVal.put("seller",sellerMessage.getSeller());
			ctVal.put("keyword", TextUtils.isEmpty(sellerMessage.getKeyword()) ? "" : sellerMessage.getKeyword());
			ctVal.put("message", TextUtils.isEmpty(sellerMessage.getMessage()) ? "" : sellerMessage.getMessage());
			ctVal.put("img_flag", TextUtils.isEmpty(sellerMessage.getImgFlag()) ? "" :  sellerMessage.getImgFlag());
			ctVal.put("img_url", TextUtils.isEmpty(sellerMessage.getImgUrl()) ? "" : sellerMessage.getImgUrl());
			ctVal.put("link_flag", TextUtils.isEmpty(sellerMessage.getLinkFlag()) ? "" : sellerMessage.getLinkFlag());
			ctVal.put("link_name", TextUtils.isEmpty(sellerMessage.getLinkName()) ? "" : sellerMessage.getLinkName());
			ctVal.put("link_url", TextUtils.isEmpty(sellerMessage.getLinkUrl()) ? "" : sellerMessage.getLinkUrl());
			ctVal.put("time_flag", TextUtils.isEmpty(sellerMessage.getTimeFlag()) ? "" : sellerMessage.getTimeFlag());
			ctVal.put("time_start", TextUtils.isEmpty(sellerMessage.getTimeStart()) ? "" : sellerMessage.getTimeStart());
			ctVal.put("time_end", TextUtils.isEmpty(sellerMessage.getTimeEnd()) ? "" : sellerMessage.getTimeEnd());
			ctVal.put("updatetime", updateTime);

			rowId = db.insert("seller_autores", null, ctVal);
		}
	}

	/**
	 * Works as an upsert keyed by seller code. The update path returns the number of rows updated,
	 * and the insert path returns the new row id. Column mapping: server_name holds the image,
	 * local_name the nickname, favorite the status and recommend the memo.
	 */
	public long saveSellerSummary(SellerSummary sellerSummary) {
		long rowId = -1;

		String sellerProfileId = getSellerProfileId(sellerSummary.getSellerCode());

		if(!TextUtils.isEmpty(sellerProfileId)) {
			rowId = updateSellerSummary(sellerSummary);
		} else {
			ContentValues ctVal = new ContentValues();
			ctVal.put("seller", sellerSummary.getSellerCode());
			ctVal.put("server_name", sellerSummary.getSellerImage());
			ctVal.put("local_name", sellerSummary.getNickname());
			ctVal.put("seller_name", sellerSummary.getSellerName());
			ctVal.put("seller_id", sellerSummary.getSellerId());
			ctVal.put("seller_profile_name", sellerSummary.getSellerProfile());
			ctVal.put("favorite", sellerSummary.getStatus());
			ctVal.put("recommend", sellerSummary.getMemo());

			rowId = db.insert("seller_profile", null, ctVal);
		}

		return rowId;
	}

	/**
	 * server_name is always written, even when null, and seller_profile_name is blanked when
	 * empty. The other columns change only when a non-empty value is given.
	 */
	public long updateSellerSummary(SellerSummary sellerSummary) {
		long rowId = -1;

		String whereClause = "seller='"+sellerSummary.getSellerCode()+"'";
		ContentValues ctVal = new ContentValues();
		ctVal.put("server_name", sellerSummary.getSellerImage());

		if(!TextUtils.isEmpty(sellerSummary.getNickname())) {
			ctVal.put("local_name", sellerSummary.getNickname());
		}

		if(!TextUtils.isEmpty(sellerSummary.getSellerName())) {
			ctVal.put("seller_name", sellerSummary.getSellerName());
		}

		if(!TextUtils.isEmpty(sellerSummary.getSellerProfile())) {
			ctVal.put("seller_profile_name", sellerSummary.getSellerProfile());
		} else {
			ctVal.put("seller_profile_name", "");
		}

		if(!TextUtils.isEmpty(sellerSummary.getSellerId())) {
			ctVal.put("seller_id", sellerSummary.getSellerId());
		}

		if(!TextUtils.isEmpty(sellerSummary.getStatus())) {
			ctVal.put("favorite", sellerSummary.getStatus());
		}

		if(!TextUtils.isEmpty(sellerSummary.getMemo())) {
			ctVal.put("recommend", sellerSummary.getMemo());
		}

		rowId = db.update("seller_profile", ctVal, whereClause, null);

		return rowId;
	}

	// 셀러 코드로 찾는다.
	public SellerSummary getSellerProfile(String seller) {
		// Sets the seller code from the argument, since the code is not read back from the row. It
		// returns null when no profile exists.
		SellerSummary sellerSummary = null;
		Cursor cursor = db.rawQuery("SELECT * FROM seller_profile WHERE seller=?", new String[] { seller });
		try {
			if (cursor.moveToFirst()) {
				sellerSummary = new SellerSummary();
				sellerSummary.setSellerCode(seller);
				sellerSummary.setSellerImage(cursor.getString(cursor.getColumnIndex("server_name")));
				sellerSummary.setNickname(cursor.getString(cursor.getColumnIndex("local_name")));
				sellerSummary.setSellerName(cursor.getString(cursor.getColumnIndex("seller_name")));
				sellerSummary.setSellerId(cursor.getString(cursor.getColumnIndex("seller_id")));
				sellerSummary.setSellerProfile(cursor.getString(cursor.getColumnIndex("seller_profile_name")));
				sellerSummary.setStatus(cursor.getString(cursor.getColumnIndex("favorite")));
				sellerSummary.setMemo(cursor.getString(cursor.getColumnIndex("recommend")));
			}
		} finally {
			cursor.close();
		}
		return sellerSummary;
	}

	public SellerSummary getSellerProfile(Integer roomId) {
		// Matches on the room column. Unlike the seller-code lookup, the result has no seller code
		// set.
		SellerSummary sellerSummary = null;

		Cursor cursor = db.rawQuery("SELECT * FROM seller_profile WHERE room='"+roomId+"'", null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					sellerSummary = new SellerSummary();
					sellerSummary.setSellerImage(cursor.getString(cursor.getColumnIndex("server_name")));
					sellerSummary.setNickname(cursor.getString(cursor.getColumnIndex("local_name")));
					sellerSummary.setSellerName(cursor.getString(cursor.getColumnIndex("seller_name")));
					sellerSummary.setSellerId(cursor.getString(cursor.getColumnIndex("seller_id")));
					sellerSummary.setSellerProfile(cursor.getString(cursor.getColumnIndex("seller_profile_name")));
					sellerSummary.setStatus(cursor.getString(cursor.getColumnIndex("favorite")));
					sellerSummary.setMemo(cursor.getString(cursor.getColumnIndex("recommend")));
				}
			} finally {
				cursor.close();
			}
		}


		return sellerSummary;
	}

	public String getSellerProfileId(String sellerCode) {
		// Returns "" for an empty code or an unknown seller, and otherwise the _id as text.
		// saveSellerSummary branches on this.
		String rowId = "";

		if(TextUtils.isEmpty(sellerCode))
			return rowId;

		long sellerProfileId = -1;
		Cursor cursor = db.rawQuery("SELECT _id  FROM seller_profile WHERE seller='"+ sellerCode + "'", null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					sellerProfileId = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}

		return sellerProfileId == -1 ? rowId : String.valueOf(sellerProfileId);
	}

	/**
	 * Reuses Badge as a holder: count is the room number, label is the content with the pattern
	 * wrapped in a red font tag, and color is the type. SQLite LIKE ignores ASCII case but
	 * String.replace does not. Example: searching "hi" returns "Hi there" without highlighting. A
	 * % or _ in the pattern acts as a LIKE wildcard.
	 */
	public ArrayList<Badge> searchChats(String pattern) {
		ArrayList<Badge> chatList = new ArrayList<>();
		Cursor cursor = null;
		String query = "SELECT seller, buyer, room_no, content, type FROM chat_content WHERE content LIKE ? and type='T'";

		try {
			cursor = db.rawQuery(query, new String[] { "%" + pattern + "%" });
			while(cursor.moveToNext()) {
				Badge chat = new Badge();
				chat.count = cursor.getInt(cursor.getColumnIndex("room_no"));
				chat.label = cursor.getString(cursor.getColumnIndex("content"));
				chat.color = cursor.getString(cursor.getColumnIndex("type"));
				chat.label = chat.label.replace(pattern, "<font color =\"#E73739\">"+pattern+"</font>");
				chatList.add(chat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return chatList;
	}

	Boolean existsSeller(String usn) {
		int idCnt = 0;
		// Sellers are stored with an encrypted usn, so the lookup encrypts the given usn first.
		String encryptedUsn = CipherUtil.encryptText(CipherUtil.getCipherKey(AppContextHolder.context), usn);

		Cursor cursor = db.rawQuery("SELECT count(*) FROM seller WHERE usn='" + encryptedUsn + "'", null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					idCnt = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		if (idCnt > 0)
			return true;
		else
			return false;

	}

	public Seller resolveSeller(Seller seller) {
		return null;
	}

	/**
	 * On the update path it returns the row as re-read by getSeller, which is null if that read
	 * fails. On the insert path it returns the argument itself.
	 */
	public Seller saveSeller(Seller seller) {
		ContentValues ctVal = sellerToValues(seller);
		if (existsSeller(seller.usn)) {
			String encryptedUsn = CipherUtil.encryptText(CipherUtil.getCipherKey(AppContextHolder.context), seller.usn);
			String where = "usn='" + encryptedUsn + "'";
			db.update("seller", ctVal, where, null);
			seller = getSeller(seller.usn);
		} else {
			db.insert("seller", null, ctVal);
		}

		return seller;
	}

	public Seller saveSellerFromJson(JSONObject sellerJson) {
		Seller seller = new Seller();
		// If the JSON does not parse, nothing is written, and the empty new Seller is returned
		// instead of null.
		if (seller.updateFromJson(sellerJson)) {
			ContentValues ctVal = sellerToValues(seller);
			if (existsSeller(seller.usn)) {
				String encryptedUsn = CipherUtil.encryptText(CipherUtil.getCipherKey(AppContextHolder.context), seller.usn);
				String where = "usn='" + encryptedUsn + "'";
				db.update("seller", ctVal, where, null);
				seller = getSeller(seller.usn);
			} else {
				db.insert("seller", null, ctVal);
			}
		}
		return seller;
	}

	public void deleteSeller(String usn) {
		String encryptedUsn = CipherUtil.encryptText(CipherUtil.getCipherKey(AppContextHolder.context), usn);
		String where = "usn='" + encryptedUsn + "'";
		db.delete("seller", where, null);
	}

	public void deleteAllSellers() {
		db.delete("seller",null,null);
	}

	/**
	 * The LinkedHashMap keeps the _id ascending order. A repeated usn keeps its first position but
	 * ends up holding the later row's value.
	 */
	public LinkedHashMap<String, Seller> getAllSellers() {
		String sql = "SELECT * FROM seller order by _id asc";

		LinkedHashMap<String, Seller> sellerList  = new LinkedHashMap<>();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				Seller seller = toSeller(cursor);
				sellerList.put(seller.usn, seller.getSelf());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null) cursor.close();
		}

		return sellerList;
	}

	public Seller getSeller(String usn) {
		Seller seller = null;
		Cursor cursor = null;
		// Returns null when no row matches or when encryption or the query throws.
		try {
			String encryptedUsn = CipherUtil.encryptText(CipherUtil.getCipherKey(AppContextHolder.context), usn);
			cursor = db.rawQuery("SELECT * FROM seller WHERE " + "usn='" + encryptedUsn + "'", null);
			if (cursor.moveToNext()) seller = toSeller(cursor).getSelf();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) cursor.close();
		}
		return seller;
	}

	public ArrayList<SellerSummary> getFavoriteSellers() {
		String sql = "SELECT * FROM seller_profile WHERE favorite='Y'";
		Cursor cursor = db.rawQuery(sql, null);

		ArrayList<SellerSummary> sellerSummaries = new ArrayList<>();
		try {
			// Nullable text columns are copied only when not NULL. status and memo are always set,
			// even when NULL.
			while (cursor.moveToNext()) {
				SellerSummary sellerSummary = new SellerSummary();
				if(!cursor.isNull(cursor.getColumnIndex("seller"))) {
					sellerSummary.setSellerCode(cursor.getString(cursor.getColumnIndex("seller")));
				}

				if(!cursor.isNull(cursor.getColumnIndex("local_name"))) {
					sellerSummary.setNickname(cursor.getString(cursor.getColumnIndex("local_name")));
				}

				if(!cursor.isNull(cursor.getColumnIndex("server_name"))) {
					sellerSummary.setSellerImage(cursor.getString(cursor.getColumnIndex("server_name")));
				}

				if(!cursor.isNull(cursor.getColumnIndex("seller_name"))) {
					sellerSummary.setSellerName(cursor.getString(cursor.getColumnIndex("seller_name")));
				}

				if(!cursor.isNull(cursor.getColumnIndex("seller_id"))) {
					sellerSummary.setSellerId(cursor.getString(cursor.getColumnIndex("seller_id")));
				}

				if(!cursor.isNull(cursor.getColumnIndex("seller_profile_name"))) {
					sellerSummary.setSellerProfile(cursor.getString(cursor.getColumnIndex("seller_profile_name")));
				}

				sellerSummary.setStatus(cursor.getString(cursor.getColumnIndex("favorite")));
				sellerSummary.setMemo(cursor.getString(cursor.getColumnIndex("recommend")));

				sellerSummaries.add(sellerSummary);
			}
		} finally {
			cursor.close();
		}

		return sellerSummaries;
	}

	public long getFavoriteSellerId(Integer sellerId) {
		long favoriteSellerId = -1;

		// Returns -1 for an id of zero or less, or when that seller is not marked favorite.
		if(sellerId > 0) {
			Cursor cursor = db.rawQuery("SELECT _id  FROM seller_profile WHERE seller='" + sellerId + "' and favorite='Y'", null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						favoriteSellerId = cursor.getInt(0);
					}
				} finally {
					cursor.close();
				}
			}
		}

		return favoriteSellerId;
	}

	public List<String> getSellerUsnsByFlag(String flag, long updateTime) {
		List<String> sellerUsns = new ArrayList<>();
		Cursor cursor = null;
		String sql = "SELECT * FROM seller WHERE ";

		StringBuilder sb = new StringBuilder();
		// "favorite" filters on is_favorite and "recommend" on is_recommend; any other flag
		// returns an empty list, and a null flag throws. Only sellers whose update_time differs
		// are listed. Example: ("recommend", 42) runs "SELECT * FROM seller WHERE is_recommend='Y'
		// and update_time!=42".
		switch (flag) {
			case "favorite": {
				sb.append("is_favorite='Y' ");
				break;
			}
			case "recommend": {
				sb.append("is_recommend='Y' ");
				break;
			}
			default:
				return sellerUsns;
		}

		sql += sb.append("and update_time!="+updateTime).toString();

		try {
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				Seller seller = toSeller(cursor);
				sellerUsns.add(seller.usn);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null) cursor.close();
		}

		return sellerUsns;
	}
}
