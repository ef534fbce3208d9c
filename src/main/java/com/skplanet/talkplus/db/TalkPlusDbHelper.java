/*
 * Creates, upgrades and clears the app's local SQLite database, and converts rows to and from the
 * Chat, ChatRoom and Seller models. The constructor opens a writable handle at once, so
 * SQLiteOpenHelper runs onCreate for a new file or onUpgrade for an older one before the
 * constructor returns. That handle is kept in a field that clearAllTables and close share under
 * the object's lock. onCreate builds the base schema and then calls createVersion12, the same step
 * onUpgrade runs for files below version 12, so new and upgraded files both get the version-12
 * tables and columns. The ToValues methods fill ContentValues through put helpers that drop null
 * and empty values, and the to methods read cursor rows back, with several text columns encrypted
 * on write and decrypted on read through CipherUtil.
 */
package com.skplanet.talkplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.model.Seller;
import com.skplanet.talkplus.util.CipherUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A SQLiteOpenHelper that holds one open writable handle for its whole life instead of asking for
 * one per call.
 */
public class TalkPlusDbHelper extends SQLiteOpenHelper {
    /**
     * The handle opened in the constructor and used by clearAllTables and close; onCreate and
     * onUpgrade use their own parameter because this field is still unassigned while they run.
     */
    SQLiteDatabase db = null;

    /**
     * The caller chooses the file name and schema version. The version passed here is the
     * newVersion that onUpgrade compares against.
     */
    public TalkPlusDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Assigned before getWritableDatabase so the context is already set if creation or upgrade
        // code runs during that call.
        this.context = context;
        // Opening the handle here is what runs onCreate or onUpgrade, so a schema error surfaces
        // from the constructor rather than from a later query.
        db = this.getWritableDatabase();
    }

    /**
     * Deletes every row from every user table but keeps the schema, so no onCreate or upgrade is
     * needed afterwards. It is synchronized with close so the handle is not closed while the
     * deletes run.
     */
    synchronized public void clearAllTables() {
        List<String> tableList = new ArrayList<String>();
        // Lists the tables from the schema itself, so tables added later by createVersion12 are
        // cleared without changing this method.
        String sql = "SELECT * FROM sqlite_master WHERE type='table';";
        Cursor cursor = db.rawQuery(sql, null);

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // Column 1 of sqlite_master is the object name; column 0 is the type, already fixed to
            // 'table' by the query.
            String name = cursor.getString(1);
            // android_metadata holds the Android locale row, and sqlite_sequence holds the
            // AUTOINCREMENT counters. Because sqlite_sequence keeps its rows, new _id values
            // continue after the old highest value; if the last message had _id 500, the next one
            // gets 501, not 1.
            if (name.equals("android_metadata") == false &&
                    name.equals("sqlite_sequence") == false) {
                tableList.add(name);
            }
        }
        cursor.close();

        // The deletes run in one transaction, so all tables are emptied together and with a single
        // commit.
        db.beginTransaction();
        for (String tableName : tableList) {
            // A null where clause deletes all rows of the table.
            db.delete(tableName, null, null);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Copies a file byte for byte, creating or overwriting the destination.
     */
    private static void copyFile(File sourceFile, File destFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(destFile);
            // Reads at most 1024 bytes at a time and writes only the len bytes actually read, so a
            // final partial chunk of, say, 300 bytes is written as 300 bytes. The loop stops when
            // read returns -1 at end of file.
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
        } finally {
            assert inputStream != null;
            inputStream.close();

            if (outputStream != null) {
                outputStream.close();
            }
        }
    }


    /**
     * Closes the shared handle before the helper's own close. It is synchronized so this cannot
     * run during clearAllTables.
     */
    @Override
    synchronized public void close() {
        db.close();
        super.close();
    }

    /**
     * Runs only for a database file that does not exist yet. It builds the base tables and
     * indexes, then adds the version-12 tables and columns through createVersion12, the same code
     * the upgrade path uses.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // Flags such as is_new_coupon are CHAR(1) text. The usn, name and tel columns hold
        // CipherUtil output written by sellerToValues, not plain values.
        database.execSQL("CREATE TABLE " + SELLER_TABLE + " ("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id                 VARCHAR(50),"
                + "usn                VARCHAR(100),"
                + "name               VARCHAR(100),"
                + "profile_message    VARCHAR(512),"
                + "profile_image      VARCHAR(512),"
                + "profile_background VARCHAR(512),"
                + "is_new_coupon      CHAR(1),"
                + "is_favorite        CHAR(1),"
                + "is_recommend       CHAR(1),"
                + "tel                VARCHAR(100),"
                + "grade              INTEGER,"
                + "avg_delivery       VARCHAR(100),"
                + "recent_sell        VARCHAR(100),"
                + "prod_list          VARCHAR(512),"
                + "request_time       datetime,"
                + "update_time        datetime" + ");");

        // The auth_time and update_time defaults fill in SQLite's current UTC time as text when an
        // insert leaves them out.
        database.execSQL("CREATE TABLE " + MEMBER_TABLE + "( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "usn                    INTEGER,"
                + "service_mem_no         VARCHAR(50),"
                + "mdn                    VARCHAR(50),"
                + "id                     VARCHAR(50),"
                + "name                   VARCHAR(50),"
                + "app                    VARCHAR(50),"
                + "profile_image          VARCHAR(50),"
                + "auth_time              datetime default current_timestamp,"
                + "update_time            datetime default current_timestamp);");
        // Index names are built from the table name, for example member_idx. Renaming a table
        // constant changes its index name too.
        database.execSQL("CREATE INDEX " + MEMBER_TABLE + "_idx ON " + MEMBER_TABLE + "(usn); ");

        // chat_room_member
        database.execSQL("CREATE TABLE " + CHAT_ROOM_MEMBER_TABLE + "( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "room_no                INTEGER,"
                + "usn                    INTEGER,"
                + "input_flag             CHAR(1) default('Y'),"
                + "push_flag              CHAR(1) default('Y'),"
                + "exit_flag              CHAR(1) default('N'),"
                + "lrtime                 datetime,"
                + "update_time            datetime default current_timestamp,"
                + "create_time            datetime default current_timestamp);");
        // Indexes room_no so the members of one room can be found without scanning the whole
        // table.
        database.execSQL("CREATE INDEX " + CHAT_ROOM_MEMBER_TABLE + "_idx ON " + CHAT_ROOM_MEMBER_TABLE + "(room_no); ");

        // chat_room
        database.execSQL("CREATE TABLE " + CHAT_ROOM_TABLE + " ("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "no                     INTEGER,"
                + "title                  VARCHAR(50),"
                + "part                   VARCHAR(5),"
                + "owner                  VARCHAR(50),"
                + "unread_count           INTEGER default(0),"
                + "last_content           VARCHAR(50),"
                + "last_content_type      VARCHAR(5),"
                + "last_content_time      datetime default current_timestamp,"
                + "create_time            datetime default current_timestamp,"
                + "update_time            datetime default current_timestamp,"
                + "last_request_time      VARCHAR(50) default('0'),"
                + "members                TEXT,"
                + "consult_info           TEXT,"
                + "rating                 CHAR(1) default('N'),"
                + "etc                    VARCHAR(512),"
                + "security_no            INTEGER);");
        // Indexes last_content_time, the time of a room's latest message, so rooms can be sorted
        // by recent activity.
        database.execSQL("CREATE INDEX " + CHAT_ROOM_TABLE + "_idx ON " + CHAT_ROOM_TABLE + "(last_content_time); ");

        // chat_content
        database.execSQL("CREATE TABLE " + CHAT_CONTENT_TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "room_no                INTEGER,"
                + "part                   VARCHAR(5),"
                + "writer                 VARCHAR(256),"
                + "seller                 VARCHAR(256),"
                + "uuid                   VARCHAR(40),"
                + "content                TEXT,"
                + "filepath               VARCHAR(1024),"
                + "type                   VARCHAR(5),"
                + "create_time            datetime default current_timestamp,"
                + "etc                    TEXT,"
                + "send                   INTEGER DEFAULT 0,"
                + "read                   INTEGER DEFAULT 0,"
                + "opengraph_no           INT(10),"
                + "polled                 INTEGER DEFAULT 0" + ");");
        // The uuid index lets one message be found by its uuid.
        database.execSQL("CREATE INDEX " + CHAT_CONTENT_TABLE + "_idx1 ON " + CHAT_CONTENT_TABLE + "(uuid); ");
        // Supports reading one room's messages in time order.
        database.execSQL("CREATE INDEX " + CHAT_CONTENT_TABLE + "_idx2 ON " + CHAT_CONTENT_TABLE + "(room_no, create_time); ");
        // Supports reading one room's messages of one type in time order.
        database.execSQL("CREATE INDEX " + CHAT_CONTENT_TABLE + "_idx3 ON " + CHAT_CONTENT_TABLE + "(room_no, type, create_time); ");

        // autores_info
        database.execSQL("CREATE TABLE " + AUTORES_INFO_TABLE + " ("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "autores                INTEGER,"
                + "seller                 VARCHAR(50),"
                + "keyword                VARCHAR(50),"
                + "message                VARCHAR(200),"
                + "img_url                VARCHAR(50),"
                + "img_flag               VARCHAR(50),"
                + "link_flag              VARCHAR(50),"
                + "link_name              VARCHAR(50),"
                + "link_url               VARCHAR(50),"
                + "time_flag              VARCHAR(50),"
                + "time_start             VARCHAR(50),"
                + "time_end               VARCHAR(50),"
                + "updatetime datetime default current_timestamp);");

        // Cached link-preview data, looked up by the hash column through the index below.
        database.execSQL("CREATE TABLE " + OPENGRAPH_INFO_TABLE + " ("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "hash                       VARCHAR(512),"
                + "title                      VARCHAR(512),"
                + "description                VARCHAR(1024),"
                + "link                       VARCHAR(1024),"
                + "image                      VARCHAR(1024),"
                + "createtime datetime default current_timestamp);");
        database.execSQL("CREATE INDEX " + OPENGRAPH_INFO_TABLE + "_idx ON " + OPENGRAPH_INFO_TABLE + "(hash); ");

        // Token rows keyed by the security number, which the index below covers. chat_room's
        // security_no column holds the same kind of number.
        database.execSQL("CREATE TABLE " + SECURITY_INFO_TABLE + "( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "security               INTEGER,"
                + "security_uuid          TEXT,"
                + "private_token          TEXT,"
                + "public_token           TEXT,"
                + "secret_token           TEXT,"
                + "create_time            datetime default current_timestamp);");
        database.execSQL("CREATE INDEX " + SECURITY_INFO_TABLE + "_idx ON " + SECURITY_INFO_TABLE + "(security); ");

        //seller_autores
        database.execSQL("CREATE TABLE " + SELLER_AUTORES_TABLE + " ("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "no                     INT(10),"
                + "seller                 VARCHAR(50),"
                + "keyword                VARCHAR(50),"
                + "message                VARCHAR(200),"
                + "img_url                VARCHAR(50),"
                + "img_flag               VARCHAR(50),"
                + "link_flag              VARCHAR(50),"
                + "link_name              VARCHAR(50),"
                + "link_url               VARCHAR(50),"
                + "time_flag              VARCHAR(50),"
                + "time_start             VARCHAR(50),"
                + "time_end               VARCHAR(50),"
                + "updatetime datetime default current_timestamp);");

        // Has to run after chat_room and chat_content exist, because it adds columns to both.
        createVersion12(database);
    }

    /**
     * Tables and columns that ChatDatabase reads and writes: room_state, seller_profile, the
     * secret-chat key columns and the seller/buyer columns of chat_room, and the image size of
     * chat_content.
     */
    private void createVersion12(SQLiteDatabase database) {
        // Shared by onCreate and onUpgrade. The columns it adds must not appear in any CREATE
        // TABLE above, because ALTER TABLE ADD COLUMN fails on a column that already exists and
        // would abort creation or upgrade.
        database.execSQL("CREATE TABLE " + ROOM_STATE_TABLE + " ("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "seller                 VARCHAR(100),"
                + "is_created             CHAR(1));");
        database.execSQL("CREATE TABLE " + SELLER_PROFILE_TABLE + " ("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "room                   INTEGER,"
                + "seller                 VARCHAR(100),"
                + "server_name            VARCHAR(512),"
                + "local_name             VARCHAR(512),"
                + "seller_name            VARCHAR(100),"
                + "seller_id              VARCHAR(100),"
                + "seller_profile_name    VARCHAR(512),"
                + "favorite               CHAR(1),"
                + "recommend              VARCHAR(512));");
        // Each entry is a name followed by its SQL type, pasted after ADD COLUMN. SQLite adds one
        // column per ALTER statement, so the loop issues one statement per entry.
        String[] roomColumns = {"key_id INTEGER", "key_uuid TEXT", "private_token TEXT", "public_token TEXT",
                "secret_token TEXT", "seller VARCHAR(256)", "buyer VARCHAR(256)", "buyer_push_msg_yn CHAR(1)",
                "buyer_state VARCHAR(5)", "seller_phone_number VARCHAR(50)", "message_delete_time VARCHAR(50)",
                "last_message_time VARCHAR(50)", "seller_block CHAR(1)", "buyer_block CHAR(1)"};
        for (String column : roomColumns) {
            database.execSQL("ALTER TABLE " + CHAT_ROOM_TABLE + " ADD COLUMN " + column + ";");
        }
        // Adds the image width and height and the buyer column to chat_content in the same way.
        for (String column : new String[] {"width INTEGER", "height INTEGER", "buyer VARCHAR(256)"}) {
            database.execSQL("ALTER TABLE " + CHAT_CONTENT_TABLE + " ADD COLUMN " + column + ";");
        }
    }

    /**
     * Runs only when the stored version is older than the constructor's version. The steps are
     * independent ifs, not else-ifs, so an old file passes through every later step. A version-4
     * file loses its rooms and messages, gains chat_room.etc and chat_content.seller, and then
     * gets the version-12 schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Each step applies in turn from oldVersion: below 3 adds last_request_time, 3 to 5
        // empties chat_room and chat_content, below 7 adds chat_room.etc, and below 11 adds
        // chat_content.seller.
        if (newVersion > oldVersion) {
            // Files from before version 3 keep their rows; they only gain the column.
            if (oldVersion < 3) {
                database.execSQL("ALTER TABLE " + CHAT_ROOM_TABLE + " ADD COLUMN last_request_time varchar(50);");
            }
            // Versions 3 through 5 are the only ones whose stored rooms and messages are deleted.
            if (oldVersion >= 3 && oldVersion < 6){
                database.execSQL("delete from " + CHAT_ROOM_TABLE + ";");
                database.execSQL("delete from " + CHAT_CONTENT_TABLE + ";");
            }
            if (oldVersion < 7){
                database.execSQL("ALTER TABLE " + CHAT_ROOM_TABLE + " ADD COLUMN etc varchar(512);");
            }
            if (oldVersion < 11){
                database.execSQL("ALTER TABLE " + CHAT_CONTENT_TABLE + " ADD COLUMN seller VARCHAR(256);");
            }
            // createVersion12 comes after the version 7 and 11 steps, and none of them add the
            // same column, so the order does not clash.
            if (oldVersion < 12) {
                createVersion12(database);
            }
        }
    }

    /**
     * Leaves the key out for null or empty text. An insert then gets the column default or NULL,
     * and an update keeps the stored value, so this path cannot store an empty string or clear a
     * column.
     */
    protected void putString(ContentValues values, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            values.put(name, value);
        }
    }

    /**
     * Stores true as 1 and false as 0, matching the INTEGER flag columns; null is left out like in
     * putString.
     */
    protected void putBoolean(ContentValues values, String name, Boolean value) {
        if (value != null) {
            values.put(name, value ? 1: 0);
        }
    }

    /**
     * Leaves null out, so an update keeps the stored number; zero is stored.
     */
    protected void putInteger(ContentValues values, String name, Integer value) {
        if (value != null) {
            values.put(name, value);
        }
    }

    /**
     * Returns the default only when the cursor has no column by that name, for example when a
     * query selected fewer columns. A present column with SQL NULL returns null, not the default.
     */
    protected String getString(Cursor cursor, String name, String defaultValue) {
        int index = cursor.getColumnIndex(name);
        if (index != -1) {
            return cursor.getString(index);
        } else {
            return defaultValue;
        }
    }

    protected Integer getInteger(Cursor cursor, String name, Integer defaultValue) {
        int index = cursor.getColumnIndex(name);
        return cursor.getInt(index);
    }

    protected Long getLong(Cursor cursor, String name, Long defaultValue) {
        int index = cursor.getColumnIndex(name);
        return cursor.getLong(index);
    }

    /**
     * Any value above 0 counts as true, matching the 1 that putBoolean writes; 0 and negative
     * values are false.
     */
    protected Boolean getBoolean(Cursor cursor, String name, Boolean defaultValue) {
        int index = cursor.getColumnIndex(name);
        return cursor.getInt(index) > 0;
    }

    /**
     * Builds a Chat from the cursor's current row. The writer and seller columns are decrypted,
     * undoing what chatToValues encrypted, and every other column is read as stored.
     */
    public Chat toChat(Cursor cursor) {
        Chat chat = new Chat();
        chat.messageId = getLong(cursor, "_id", chat.messageId);
        chat.uuid = getString(cursor, "uuid", chat.uuid);
        chat.roomId = getInteger(cursor, "room_no", chat.roomId);
        chat.writer = getString(cursor, "writer", chat.writer);
        // The key comes from the application-wide context in AppContextHolder, not from this
        // helper's context field. Writes and reads must use the same key for decryption to return
        // the original text.
        chat.writer = CipherUtil.decrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), chat.writer);
        // The seller column is mapped to the extraText field, and chatToValues writes it back to
        // the same column.
        chat.extraText = getString(cursor, "seller", chat.extraText);
        chat.extraText = CipherUtil.decrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), chat.extraText);
        chat.content = getString(cursor, "content", chat.content);
        chat.filePath = getString(cursor, "filepath", chat.filePath);
        chat.type = getString(cursor, "type", chat.type);
        chat.sendFlag = getInteger(cursor, "send", chat.sendFlag);
        chat.readCount = getInteger(cursor, "read", chat.readCount);
        chat.partId = getString(cursor, "part", chat.partId);
        chat.etcJson = getString(cursor, "etc", chat.etcJson);
        chat.createTime = getString(cursor, "create_time", chat.createTime);
        // The polled column is read into pinned as true for any value above 0.
        chat.pinned = getBoolean(cursor, "polled", chat.pinned);
        return chat;
    }

    /**
     * The message _id is never written, so an insert takes a new AUTOINCREMENT key and the caller
     * picks the row to update with its own where clause.
     */
    public ContentValues chatToValues(Chat chat) {
        ContentValues values = new ContentValues();

        putString(values, "uuid", chat.uuid);
        putInteger(values, "room_no", chat.roomId);
        putString(values, "part", chat.partId);
        // Passes the encrypted text through putString, so whatever CipherUtil returns is dropped
        // when it is null or empty.
        putString(values, "writer", CipherUtil.encrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), chat.writer));
        putString(values, "seller", CipherUtil.encrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), chat.extraText));
        putString(values, "content", chat.content);
        putString(values, "filepath", chat.filePath);
        putString(values, "type", chat.type);
        putString(values, "etc", chat.etcJson);
        putInteger(values, "send", chat.sendFlag);
        // Skips a read count of 0, so an insert falls back to the column default of 0 and an
        // update keeps the stored count. A count of 3 is written, but a count cannot be reset to 0
        // through this method.
        if (chat.readCount != 0) {
            putInteger(values, "read", chat.readCount);
        }
        putString(values, "create_time", chat.createTime);
        // Stores the pinned flag in the polled column as 1 or 0, or leaves it out when pinned is
        // null.
        putBoolean(values, "polled", chat.pinned);

        return values;
    }

    /**
     * Builds ChatRoom values for insert or update. The title, owner, members, consult_info and etc
     * columns are encrypted. The version-12 key, seller and buyer columns are not written here.
     */
    public ContentValues chatRoomToValues(ChatRoom chatRoom) {
        ContentValues values = new ContentValues();

        putInteger(values, "no", chatRoom.room);
        putString(values, "part", chatRoom.part);
        // owner is one of the five columns encrypted here and decrypted again in toChatRoom.
        putString(values, "owner", CipherUtil.encrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), chatRoom.owner));
        putString(values, "last_content", chatRoom.msg);
        putString(values, "last_content_type", chatRoom.type);
        putString(values, "last_content_time", chatRoom.lastContentTime);
        putInteger(values, "unread_count", chatRoom.unreadCount);
        putString(values, "create_time", chatRoom.createTime);
        putString(values, "update_time", chatRoom.updateTime);
        putString(values, "members", CipherUtil.encrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), chatRoom.members));
        putString(values, "consult_info", CipherUtil.encrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), chatRoom.consultInfo));
        // An empty or missing rating is stored as 'N', the same value as the column default, so an
        // update does not leave the old rating in place in that case.
        putString(values, "rating", TextUtils.isEmpty(chatRoom.rating) ? "N" : chatRoom.rating);
        putInteger(values, "security_no", chatRoom.securityNo);
        // The room's profile name is stored in the title column.
        putString(values, "title", CipherUtil.encrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), chatRoom.profileName));
        putString(values, "last_request_time", chatRoom.lastRequestTime);
        putString(values, "etc", CipherUtil.encrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), chatRoom.etc));
        return values;
    }

    /**
     * Builds a ChatRoom from the cursor's current row by looking up columns by name. The cursor
     * must include every column read here, including the version-12 key columns, because
     * getColumnIndex returns -1 for a missing name.
     */
    public ChatRoom toChatRoom(Cursor cursor) {
        ChatRoom entity = new ChatRoom();

        entity.id = cursor.getInt(cursor.getColumnIndex("_id"));
        entity.room = cursor.getInt(cursor.getColumnIndex("no"));
        // The five columns that chatRoomToValues encrypts are decrypted here, and the rest are
        // read as stored.
        entity.profileName = CipherUtil.decrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), cursor.getString(cursor.getColumnIndex("title")));
        entity.part = cursor.getString(cursor.getColumnIndex("part"));
        entity.owner = CipherUtil.decrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), cursor.getString(cursor.getColumnIndex("owner")));
        entity.msg = cursor.getString(cursor.getColumnIndex("last_content"));
        entity.type = cursor.getString(cursor.getColumnIndex("last_content_type"));
        entity.lastContentTime = cursor.getString(cursor.getColumnIndex("last_content_time"));
        String createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        try {
            // When the column default fills create_time, SQLite stores "YYYY-MM-DD HH:MM:SS" text.
            // The UTC formatter accepts that format and turns it into epoch milliseconds, reading
            // it in UTC as SQLite writes it. A value already stored as a millisecond count
            // such as "1500000000000" fails to parse and passes through unchanged, and so does
            // null.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            createTime = String.valueOf(utcFormat.parse(createTime).getTime());
        } catch (ParseException | NullPointerException e) {
            // not a timestamp: keep the stored string
        }
        entity.createTime = createTime;
        entity.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        entity.securityNo = cursor.getInt(cursor.getColumnIndex("security_no"));
        // The key id, uuid and tokens come from columns added by createVersion12 and are read as
        // stored, without CipherUtil.
        entity.keyId = cursor.getInt(cursor.getColumnIndex("key_id"));
        entity.securityUuid = cursor.getString(cursor.getColumnIndex("key_uuid"));
        entity.securityPrivateKey = cursor.getString(cursor.getColumnIndex("private_token"));
        entity.publicKey = cursor.getString(cursor.getColumnIndex("public_token"));
        entity.secretKey = cursor.getString(cursor.getColumnIndex("secret_token"));
        // getInt returns 0 for an SQL NULL, so a missing unread count reads as 0.
        entity.unreadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));
        entity.members = CipherUtil.decrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), cursor.getString(cursor.getColumnIndex("members")));
        entity.consultInfo = CipherUtil.decrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), cursor.getString(cursor.getColumnIndex("consult_info")));
        entity.rating = cursor.getString(cursor.getColumnIndex("rating"));
        entity.lastRequestTime = cursor.getString(cursor.getColumnIndex("last_request_time"));
        entity.etc = CipherUtil.decrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), cursor.getString(cursor.getColumnIndex("etc")));
        return entity;
    }

    /**
     * Builds a Seller from the cursor's current row. The usn, name and tel columns are decrypted
     * to mirror sellerToValues, and request_time is not read.
     */
    public Seller toSeller(Cursor cursor) {
        Seller seller = new Seller();
        // The table's _id key is used as the seller's rank, and sellerToValues writes rank back
        // into _id.
        seller.rank = cursor.getInt(cursor.getColumnIndex("_id"));
        seller.sellerId = cursor.getString(cursor.getColumnIndex("id"));
        // The usn column is text here, so the encrypted string fits in it even though usn is
        // INTEGER in other tables.
        seller.usn = CipherUtil.decrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), cursor.getString(cursor.getColumnIndex("usn")));
        seller.name = CipherUtil.decrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), cursor.getString(cursor.getColumnIndex("name")));
        seller.profileMessage = cursor.getString(cursor.getColumnIndex("profile_message"));
        seller.profileImage = cursor.getString(cursor.getColumnIndex("profile_image"));
        seller.profileBackground = cursor.getString(cursor.getColumnIndex("profile_background"));
        seller.newCoupon = cursor.getString(cursor.getColumnIndex("is_new_coupon"));
        seller.favorite = cursor.getString(cursor.getColumnIndex("is_favorite"));
        seller.recommend = cursor.getString(cursor.getColumnIndex("is_recommend"));
        seller.tel = CipherUtil.decrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), cursor.getString(cursor.getColumnIndex("tel")));
        seller.grade = cursor.getInt(cursor.getColumnIndex("grade"));
        seller.avgDelivery = cursor.getString(cursor.getColumnIndex("avg_delivery"));
        seller.recentSell = cursor.getString(cursor.getColumnIndex("recent_sell"));
        seller.prodList = cursor.getString(cursor.getColumnIndex("prod_list"));
        seller.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        return seller;
    }

    /**
     * Builds Seller values with usn, name and tel encrypted. A non-null rank is written as the
     * explicit _id, so the caller's rank becomes the row key. A null rank is left out, and
     * AUTOINCREMENT then chooses the key.
     */
    public ContentValues sellerToValues(Seller seller) {
        ContentValues values = new ContentValues();

        // Writing _id here is the only place in these converters where the row key is set from the
        // model.
        putInteger(values, "_id", seller.rank);
        putString(values, "id", seller.sellerId);
        putString(values, "usn", CipherUtil.encrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), seller.usn));
        putString(values, "name", CipherUtil.encrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), seller.name));
        putString(values, "profile_message", seller.profileMessage);
        putString(values, "profile_image", seller.profileImage);
        putString(values, "profile_background", seller.profileBackground);
        putString(values, "is_new_coupon", seller.newCoupon);
        putString(values, "is_favorite", seller.favorite);
        putString(values, "is_recommend", seller.recommend);
        putString(values, "tel", CipherUtil.encrypt(CipherUtil.getKey(com.skplanet.talkplus.AppContextHolder.context), seller.tel));
        putInteger(values, "grade", seller.grade);
        putString(values, "avg_delivery", seller.avgDelivery);
        putString(values, "recent_sell", seller.recentSell);
        putString(values, "prod_list", seller.prodList);
        putString(values, "update_time", seller.updateTime);

        return values;
    }


    /**
     * Set in the constructor from the caller's context. The encryption key does not use it; the
     * key is taken from AppContextHolder.
     */
    protected Context context;

    /**
     * Table names used in every SQL statement here and in the derived index names. Changing one
     * without a migration would point the code at a table the existing file does not have.
     */
    private static final String SELLER_TABLE = "seller";
    private static final String MEMBER_TABLE = "member";
    private static final String CHAT_ROOM_MEMBER_TABLE = "chat_room_member";
    private static final String CHAT_ROOM_TABLE = "chat_room";
    private static final String CHAT_CONTENT_TABLE = "chat_content";
    private static final String OPENGRAPH_INFO_TABLE = "opengraph_info";
    private static final String SECURITY_INFO_TABLE = "security_info";
    private static final String AUTORES_INFO_TABLE = "autores_info";
    private static final String SELLER_AUTORES_TABLE = "seller_autores";
    private static final String ROOM_STATE_TABLE = "room_state";
    private static final String SELLER_PROFILE_TABLE = "seller_profile";
}
