/*
 * Runs the chat socket connection as an Android Service. Bound clients call
 * RemoteBinder.sendMessage, which turns each request into JSON and queues it on the dispatch
 * thread or the upload thread. Those threads post messages back through ServiceHandler to
 * dispatchMessage, which emits them on the shared socket.io Socket or tells clients about upload
 * progress. Incoming "message", "control" and "security" events are parsed, stored in ChatDatabase
 * where needed, and sent to every registered ISocketServiceCallback through broadcast. Shutdown
 * runs as a chain: disconnect() schedules a 10 second task that stops the upload thread,
 * UploadThread.MSG_FINISHED then stops the dispatch thread, and MessageDispatchThread.MSG_FINISHED
 * calls stopSelf.
 */
package com.skplanet.talkplus.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.chat.EventScheduler;
import com.skplanet.talkplus.db.ChatDatabase;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.DiffieHellmanHelper;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.TextHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the socket, the two worker threads and the callback list, and acts as the only bridge
 * between bound clients and the chat server.
 */
public class SocketService extends Service {

    /**
     * "connect" and "disconnect" are events that socket.io itself raises. The other three names
     * are server events, used both for emitting and for listening.
     */
    private static final String CONNECT_EVENT = "connect";
    private static final String DISCONNECT_EVENT = "disconnect";
    private static final String MESSAGE_EVENT = "message";
    private static final String CONTROL_EVENT = "control";
    private static final String SECURITY_EVENT = "security";



    /**
     * Static and volatile, so one socket is shared across service instances. Binder threads, the
     * handler thread and socket.io event threads all read it. connectSocket replaces it, and
     * disconnectSocket leaves the reference in place.
     */
    private static volatile Socket socket;

    /**
     * Static, yet a new list is assigned each time a SocketService is constructed, so callbacks
     * registered with an earlier instance are no longer reached by broadcast.
     */
    private static RemoteCallbackList<ISocketServiceCallback> callbacks;
    /**
     * Holds named timer jobs. "disconnect" is the only key used here: RemoteBinder.disconnect
     * registers it and onStartCommand cancels it.
     */
    private EventScheduler scheduler = new EventScheduler();

    /**
     * Counts consecutive "xhr poll error" connect failures. setConnected(true) and the sixth such
     * failure reset it to zero.
     */
    private static volatile int retryCount = 0;

    private String userId;
    private String authKey;

    /**
     * The socket.io endpoint. It comes from the start intent or the "login"/"login.info" requests,
     * and a 404 control reply overwrites it with a rerouted server URL.
     */
    private String wsUri;


    private MessageDispatchThread messageHandler = null;
    private UploadThread imageHandler = null;

    /**
     * Created while the service is being constructed. It binds to that thread's Looper, which for
     * a Service is the main thread, so dispatchMessage runs there.
     */
    private final ServiceHandler handler = new ServiceHandler(this);

    /**
     * Both worker threads get the same handler, so their results all arrive in dispatchMessage.
     * They are only started later, in onStartCommand.
     */
    public SocketService() {
        super();
        messageHandler = new MessageDispatchThread(handler);
        imageHandler = new UploadThread(handler);

        callbacks = new RemoteCallbackList<ISocketServiceCallback>();

    }

    /**
     * Passes the connection state on to the dispatch thread. Only a true value clears the
     * reconnect retry counter, so failures keep accumulating across disconnects until a login
     * succeeds.
     */
    public void setConnected(Boolean tf) {
        if (messageHandler != null) {
            messageHandler.setEnabled(tf);
        }

        if (tf) {
            retryCount = 0;
        }
    }

    /**
     * Handles messages posted back by the worker threads. Codes 101, 102 and 107 emit the JSON
     * payload on the "message", "control" and "security" events. The upload codes are turned into
     * client broadcasts, and the two finish codes drive the shutdown chain.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            // send a chat message
            case 101: {
                final JSONObject json = (JSONObject) msg.obj;
                if (json != null) {

                    // Before the first connectSocket the static socket is null. The emit then
                    // throws, the payload is only logged, and it is not sent.
                    try {
                        socket.emit(MESSAGE_EVENT, json);
                    } catch (NullPointerException npe) {
                        Logger2.error(npe);
                        if ( json.has("uuid") ) {
                        }
                    }

                    Logger2.debug("sendMessage protocol : " + json.toString());
                }
            }
                break;
            // send a control command
            case 102: {
                final JSONObject json = (JSONObject) msg.obj;
                if (json != null) {
                    try {
                        socket.emit(CONTROL_EVENT, json);
                    } catch (NullPointerException npe) {
                        Logger2.error(npe);
                    }
                    Logger2.debug("sendControl protocol " + json.toString());
                }
            }
                break;
            // send a security (key exchange) command
            case 107: {
                final JSONObject json = (JSONObject) msg.obj;
                if (json != null) {
                    try {
                        socket.emit(SECURITY_EVENT, json);
                    } catch (NullPointerException npe) {
                        Logger2.error(npe);
                    }
                    Logger2.debug("security protocol " + json.toString());
                }
            }
            break;
            // image upload progress
            case UploadThread.MSG_PROGRESS: {
                final String uuid = (String) msg.obj;
                if (uuid != null) {
                    broadcast("image.progress", uuid);
                }
            }
            break;
            // image upload failed
            case UploadThread.MSG_ERROR: {
                final String uuid = (String) msg.obj;
                if (TextUtils.isEmpty(uuid) == false) {
                    ChatDatabase.getInstance(getApplicationContext()).updateSendState(uuid, Chat.TYPE_PENDING);
                    broadcast("image.fail", uuid);
                }
            }
                break;
            // Final step of shutdown: the dispatch thread has finished, so the service stops
            // itself, and onDestroy then kills the callbacks and disconnects.
            case MessageDispatchThread.MSG_FINISHED:
                stopSelf();
                break;
            // Once the upload thread has finished, the dispatch thread is asked to stop. Its own
            // finish message then arrives as MessageDispatchThread.MSG_FINISHED.
            case UploadThread.MSG_FINISHED:
                messageHandler.requestStop();
                break;
        }
    }

    /**
     * Swiping the app away starts the same stop chain that the delayed disconnect task starts,
     * beginning with the upload thread.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (imageHandler != null) {
            imageHandler.requestStop();

        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Builds a new socket for wsUri, registers every event listener, and starts connecting;
     * results arrive later through those listeners. Throws NullPointerException when wsUri is null
     * or empty. Callers are the binder's "login" and "socketStart" requests and the 404 reroute.
     */
    private void connectSocket() {
        if ( TextUtils.isEmpty(wsUri) ) {
            throw new NullPointerException();
        }

        // forceNew with multiplex off makes socket.io open a new connection instead of reusing a
        // cached one for the same URL. Only the websocket transport is allowed.
        IO.Options options = new IO.Options();
        options.multiplex = false;
        options.forceNew = true;
        options.transports = new String[]{
                "websocket"
        };


        // The old socket is closed before it is replaced. If the new URI is invalid, the method
        // returns with the closed socket still in the field.
        if (socket != null) {
            socket.close();
        }

        try {
            socket = IO.socket(wsUri, options);
        } catch (URISyntaxException e) {
            Logger2.error(e);
            return;
        }

        socket.on("error", new Emitter.Listener(){
            @Override
            public void call(Object... args){
                Logger2.debug("onSocketError : ");
            }
        });

        // Connection failures and timeouts both go to onError2, which marks the link down and
        // counts poll errors toward a forced re-login.
        socket.on("connect_error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onError2(args);
            }
        });
        socket.on("connect_timeout", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onError2(args);
            }
        });

        // On every connect, including socket.io reconnects, clients are told the link is up and a
        // login command is sent.
        socket.on(CONNECT_EVENT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onConnect();
            }
        });
        // Two listeners are registered for "disconnect", and both run in order. The first
        // broadcasts "connect" "false"; the second, registered below, only clears the connected
        // flag.
        socket.on(DISCONNECT_EVENT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onDisconnect();
            }
        });
        socket.on(CONNECT_EVENT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
            }
        });
        socket.on(DISCONNECT_EVENT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onConnectError2();
            }
        });
        // Server events are routed by name to the three parsers below, each of which expects a
        // JSONObject as its first argument.
        socket.on(MESSAGE_EVENT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onMessage(args);
            }
        });
        socket.on(CONTROL_EVENT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onControl(args);
            }
        });
        socket.on(SECURITY_EVENT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onSecurity(args);
            }
        });

        // Returns at once; the outcome is reported asynchronously through the listeners above.
        socket.connect();
    }

    /**
     * The connected state is cleared first, so the dispatch thread is disabled before the socket
     * goes away.
     */
    private void disconnectSocket() {
        setConnected(false);
        try {
            if (socket != null) {
                // Removing every listener before disconnecting means the local "disconnect" event
                // that follows does not reach onDisconnect, so no "connect" "false" broadcast
                // happens here.
                socket.off();
                socket.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the credentials and URL from the intent and starts both workers, but does not
     * connect. Connecting waits for a binder "login" or "socketStart" request.
     */
    @Override
    public int onStartCommand(final Intent intent, int startFlags, int startId) {
        // Any exception, such as a null intent on a system restart, is swallowed, and this
        // non-sticky default is returned instead.
        int action = Service.START_NOT_STICKY;

        try {
            userId = intent.getStringExtra("user");
            authKey = intent.getStringExtra("authkey");
            wsUri = intent.getStringExtra("wsURI");

            // Starting again within the 10 seconds of a pending RemoteBinder.disconnect cancels
            // that delayed stop, so the workers keep running.
            scheduler.cancel("disconnect");
            messageHandler.startWorker();
            imageHandler.startWorker();

            // Asks Android to redeliver this intent if the process is killed, so the user, authkey
            // and URL extras come back on restart.
            action = Service.START_REDELIVER_INTENT;

        } catch (Exception e) {
        }


        return action;
    }

    @Override
    public void onCreate(){
        super.onCreate();
    }

    /**
     * callbacks.kill unregisters every client before the socket is closed.
     */
    @Override
    public void onDestroy() {

        callbacks.kill();
        disconnectSocket();
        super.onDestroy();

        Logger2.debug("SocketService stop");

    }

    /**
     * Only an intent whose action is the ISocketService class name gets a binder. Any other action
     * returns null, and that bind does not connect.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if ( ISocketService.class.getName().equals(intent.getAction()) ) {
            return new RemoteBinder();
        }

        return null;
    }

    /**
     * Calls onMessage(command, content) on every registered client. A RemoteException from one
     * client, such as a dead process, is logged and the loop moves on to the others.
     */
    private void broadcast(String command, String content) {
        // beginBroadcast and finishBroadcast must be paired and must not overlap. Broadcasts come
        // from socket event threads, binder threads and the handler, so they are serialized on the
        // list.
        synchronized (callbacks) {
            final int N = callbacks.beginBroadcast();
            try {
                for (int i = 0; i < N; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onMessage(command, content);
                    } catch (RemoteException e) {
                        Logger2.error(e);
                    }
                }
            } finally {
                // Runs even if a client throws a runtime exception, so the list is always left
                // ready for the next beginBroadcast.
                callbacks.finishBroadcast();
            }
        }
    }




    /**
     * Stores each successful incoming chat message and tells clients the row id returned by
     * insertMessage. JSON errors and null pointers are logged, not thrown back to the socket
     * emitter.
     */
    private void onMessage(Object... args) {
        try {
            Logger2.debug("recv message :" + args[0]);
            JSONObject jsonObject = (JSONObject) args[0];

            // Only state 200 is processed. A payload carries either "res" (a direct message) or
            // "relay" (a relayed message), and "res" is checked first.
            if (jsonObject.getInt("state") == 200) {
                if (jsonObject.has("res")) {
                    JSONObject res = jsonObject.getJSONObject("res");

                    if ( res != null ) {
                        String eventType = MESSAGE_EVENT;

                        // A missing type is left as an empty string, so it matches neither FAKE
                        // nor ACK and the broadcast uses the plain "message" event.
                        String type = "";
                        if ( res.has("type") ) {
                            type = res.getString("type");
                        }
                        if (type.equals(MessageType.getCode(MessageType.FAKE))) {
                            eventType = "fake";
                        }
                        else if ( type.equals(MessageType.getCode(MessageType.ACK)) ) {
                            eventType = "ack";
                        }

                        // Every received message is flagged send=1 before it is stored. The
                        // broadcast content is String.valueOf of the returned Long, so a null
                        // result is sent as "null".
                        res.put("send", 1);
                        Long rs =  ChatDatabase.peekInstance().insertMessage(res);
                        broadcast(eventType, String.valueOf(rs));
                    }
                }
                else if (jsonObject.has("relay")) {
                    JSONObject relay = jsonObject.getJSONObject("relay");
                    if ( relay != null ) {
                        relay.put("send", 1);
                        Long rs = ChatDatabase.peekInstance().insertMessage(relay);
                        broadcast(MESSAGE_EVENT, String.valueOf(rs));
                    }
                }
            }
            else if(jsonObject.getInt("state") == 406) {

            }
        } catch (JSONException e) {
            Logger2.error(e);
        } catch (NullPointerException npe) {
            Logger2.error(npe);
        }

    }


    /**
     * Handles the secret chat key exchange. Type "S" answers an invitation by accepting or
     * rejecting it. Type "K" processes key announcements, with state "C" for a key handed in and
     * "Y" for a confirmed key. Whether the current user wrote the message decides between updating
     * local state and handing the payload to clients as "secret.bob" or "secret.alice".
     */
    public void onSecurity(Object... args){
        Logger2.debug("recv Security :" + args[0]);
        try{
            JSONObject jsonObject = (JSONObject) args[0];
            if(jsonObject.getInt("state") == 200){
                if (jsonObject.has("res")) {
                    JSONObject res = jsonObject.getJSONObject("res");

                    String type = res.getString("type");

                    // For an invitation, a false content value, an unknown room (cr is null, so
                    // cr.securityUuid throws) and a uuid that differs from the room's securityUuid
                    // all land in the catch block and reject it.
                    if(type.equals("S")){
                        // secret send request
                        String uuid = res.getString("uuid");
                        Integer room = res.getInt("room");
                        String writer = res.getString("writer");
                        Boolean content = res.getBoolean("content");
                        // room is read outside this try block, so the rejection path can still
                        // roll back the room's secret status.
                        try {
                            //비밀대화 거부
                            if(!content)throw new Exception("remove");
                            //오류나 문제 있으면 초대 자체를 거부함
                            ChatRoom cr = ChatDatabase.getInstance(getApplicationContext()).getRoomByNo(room);
                            if(!uuid.equals(cr.securityUuid)) throw new Exception("remove");
                            //비밀대화 수락
                            JSONObject requestSender = new JSONObject();
                            requestSender.put("uuid", UUID.randomUUID().toString());
                            requestSender.put("room", room);
                            requestSender.put("writer", writer);
                            requestSender.put("content", cr.publicKey);
                            requestSender.put("type", "K");
                            res.put("status", 200);
                            // The acceptance reply is a type "K" security message carrying this
                            // room's public key. Code 107 makes dispatchMessage emit it on the
                            // "security" event.
                            Message m = Message.obtain();
                            m.what = 107;
                            m.obj = requestSender;
                            messageHandler.enqueue(m);
                        }catch (Exception e){
                            //비밀대화 거부
                            ChatDatabase.getInstance(getApplicationContext()).rollbackSecretStatus(room);
                            // Status 603 marks a rejection and 200 an acceptance. Either way
                            // clients receive the full res, status included, as "secret.state".
                            res.put("status", 603);
                        }
                        broadcast("secret.state", res.toString());
                    }
                    else if(type.equals("K")){

                        // Every field read here is required. A missing key throws JSONException,
                        // and the whole event is only logged.
                        String uuid = res.getString("uuid");
                        Integer room = res.getInt("room");
                        String writer = res.getString("writer");
                        String seller = res.getString("seller");
                        String content = res.getString("content");
                        Integer security_id = res.getInt("security_id");
                        String securityState = res.getString("security_state");

                        // State "C": if the current user wrote the key and it matches the room's
                        // public key, the server-assigned security_id is stored as the room's key
                        // id. Other users get the payload as "secret.bob".
                        if(securityState.equals("C")){
                            if(writer.equals(userId)){
                                ChatRoom cr = ChatDatabase.getInstance(getApplicationContext()).getRoomByNo(room);
                                if(cr != null && content.equals(cr.publicKey)) {
                                    ChatDatabase.getInstance(getApplicationContext()).updateRoomKeys(room, security_id, null, null, null, null);
                                }
                            }
                            else{
                                //receivers
                                broadcast("secret.bob", res.toString());
                            }
                        }
                        else if(securityState.equals("Y")){
                            // State "Y": for the writer, the stored keyId must equal security_id,
                            // which confirms that this exchange is the one recorded. For example,
                            // with keyId 12 and security_id 12, clients get the payload.
                            ChatRoom cr = ChatDatabase.getInstance(getApplicationContext()).getRoomByNo(room);
                            if(writer.equals(userId)){
                                if(cr != null && security_id.equals(cr.keyId)) {
                                    broadcast("secret.state", res.toString());
                                }
                                else{
                                    // A mismatch or a missing room undoes the secret setup, and
                                    // clients get "secret.state" with empty content instead of a
                                    // payload.
                                    ChatDatabase.getInstance(getApplicationContext()).rollbackSecretStatus(room);
                                    broadcast("secret.state","");
                                }
                            }
                            else{
                                // Non-writers receive the confirmed key payload as "secret.alice".
                                broadcast("secret.alice", res.toString());
                            }
                        }
                    }
                }


            }
        }catch (JSONException e){
            Logger2.error(e);
        }


    }

    /**
     * Interprets control replies. State 200 carries per-command results, 404 asks the client to
     * move to another server, 403 asks clients to log in again, and any other state is only
     * logged.
     */
    private void onControl(Object... args) {
        Logger2.debug("recv control :" + args[0]);

        try {
            JSONObject jsonObject = (JSONObject) args[0];

            if ( jsonObject.getInt("state") == 200 ) {
                if (jsonObject.has("res")) {
                    JSONObject res = jsonObject.getJSONObject("res");
                    String control = res.getString("control");

                    // A login reply with content confirms the session. The dispatch thread is
                    // enabled and the retry counter is cleared through setConnected(true).
                    if (control.equals("login")) {
                        if ( res.has("content") ) {
                            setConnected(true);
                            broadcast("connect", "true");
                        }

                        if (res.has("serverlist")) {
                            JSONArray serverlist = res.getJSONArray("serverlist");

                            for (int x = 0; x < serverlist.length(); x++) {
                                JSONObject rec = serverlist.getJSONObject(x);

                                String host = rec.getString("host");
                                String port = rec.getString("port");
                                String rule = rec.getString("rule");
                                String chksum = rec.getString("chksum");
                            }
                        }
                    } else if (control.equals("join")) {
                        // The broadcast content is the room number as text, e.g. room_no 42
                        // becomes "42".
                        if (res.has("room_no")) {
                            Integer no = res.getInt("room_no");
                            broadcast("join", String.valueOf(no));
                            Logger2.debug("join " + no);
                        }
                    } else if (control.equals("modify")) {
                        // Modify results are only logged, and clients are not notified. A missing
                        // room_no throws JSONException here.
                        if (res.has("ext")) {
                            JSONObject ext = res.getJSONObject("ext");
                            if (ext.has("state")) {
                                Logger2.debug("modify : " + ext.getString("state") + "-" + res.getInt("room_no"));
                            }
                        }
                    } else if (control.equals("change")) {
                        // "change" is forwarded unconditionally, while writing, block and delete
                        // are forwarded only when the reply has content.
                        broadcast(control, res.toString());
                        Logger2.debug("change : " + res.toString());
                    } else if (control.equals("writing")) {
                        if (res.has("content")) {
                            broadcast(control, res.toString());
                            Logger2.debug("writing : " + res.toString());
                        }
                    } else if (control.equals("block")) {
                        if (res.has("content")) {
                            broadcast(control, res.toString());
                            Logger2.debug("block : " + res.toString());
                        }
                    } else if (control.equals("delete")) {
                        if (res.has("content")) {
                            Logger2.debug("updateDeleteRoom");
                            broadcast(control, res.toString());
                            Logger2.debug("delete : " + res.toString());
                        }
                    }
                }
            } else if(jsonObject.getInt("state") == 404) {
                // On 404 the server list is scanned in order, and the first entry whose rule range
                // holds this user's bucket becomes the new endpoint.
                JSONObject res = jsonObject.getJSONObject("res");
                if ( res.has("serverlist") ) {
                    JSONArray serverlist = res.getJSONArray("serverlist");

                    for (int x = 0; x < serverlist.length(); x++) {
                        JSONObject rec = serverlist.getJSONObject(x);

                        ServerInfo server = new ServerInfo();
                        server.host = rec.getString("host");
                        server.port = rec.getString("port");
                        server.rule = rec.getString("rule");
                        server.chksum = rec.getString("chksum");
                        server.ssl = rec.getBoolean("ssl");

                        // reconnect to the server whose rule range covers this user's hash bucket
                        String hashedUserId = TextHelper.md5(userId);
                        // Bucket = the last four hex digits of the MD5 of userId, as a number, mod
                        // 100, which gives 0 to 99. For example, digits "00ff" give 255 and bucket
                        // 55.
                        Long hashKey = TextHelper.parseHexLong(hashedUserId.substring(hashedUserId.length() - 4, hashedUserId.length())) % 100;

                        // A rule is "start-end" with both ends inclusive. For example, "40-69"
                        // holds bucket 55, while entries that do not split into two parts are
                        // skipped.
                        String[] ruleArr = server.rule.split("-");
                        if ( ruleArr.length == 2 ) {
                            Long rule_start = Long.valueOf(ruleArr[0]);

                            if ( rule_start <= hashKey && Long.valueOf(ruleArr[1]) >= hashKey ) {
                               String scheme = "http";
                                if ( server.ssl ) {
                                    scheme = "https";
                                }

                                String wsURI2 = String.format("%s://%s:%s/%s", scheme, server.host, server.port, AppSettings.getRelayPathName());
                                Logger2.debug(String.format("talk+ server requestRetry: %s", wsURI2));
                                wsUri = wsURI2;
                                connectSocket();

                                // Stops at the first match. If no entry matches, wsUri and the
                                // current socket are left as they were.
                                return;
                            }
                        }

                    }
                }
            } else if(jsonObject.getInt("state") == 403) {
                // re login
                broadcast("login", "");
            } else {
                // Covers every state other than 200, 404 and 403.
                Logger2.debug("onControl error");
            }
        } catch (JSONException e) {
            Logger2.error(e);
        }

    }

    /**
     * Sent from onConnect on each connect. The login command carries a fresh uuid and the current
     * authKey, and the server's "login" control reply is handled in onControl.
     */
    private void sendLogin() {
        JSONObject json = new JSONObject();
        try {
            json.put("control", "login");
            json.put("uuid", UUID.randomUUID().toString());
            json.put("authkey", authKey);
        } catch(JSONException e) {
            Logger2.error(e);
        }
        try {
            // Emitted directly on the socket instead of being queued through the dispatch thread.
            // A null socket is only logged.
            socket.emit(CONTROL_EVENT, json);
        } catch(NullPointerException npe) {
            Logger2.error(npe);
        }
        Logger2.debug("send command :" + json.optString("control"));
    }

    /**
     * Runs on each disconnect after onDisconnect and only clears the connected state.
     */
    private void onConnectError2(){
        Logger2.debug("onConnectError(ec2)");
        setConnected(false);
    }

    /**
     * Any connect error or timeout tells clients the link is down. Only "xhr poll error" counts
     * toward a forced re-login, "websocket error" is ignored, and anything unexpected in args is
     * swallowed.
     */
    private void onError2(Object... args) {
        Logger2.debug("onError(node) : " + args[0].toString());
        setConnected(false);
        broadcast("connect", "false");

        try{
            Throwable th = (Throwable)args[0];
            if ( th != null ) {
                String msg = th.getMessage();
                if ( !msg.equals("websocket error") ) {
                    if ( msg.equals("xhr poll error") ) {
                        retryCount += 1;
                        // Re-login is requested on the sixth consecutive poll error: counts 1 to 5
                        // pass, 6 exceeds 5, and the count goes back to 0.
                        if ( retryCount > 5 ) {
                            retryCount = 0;
                            broadcast("login", "");
                        }
                    }
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Clients hear "connect" "true" as soon as the socket opens, before login is confirmed. A
     * confirmed login broadcasts it again from onControl.
     */
    private void onConnect() {
        broadcast("connect", "true");

        sendLogin();
    }

    /**
     * Runs only for disconnects not started by disconnectSocket, since that method removes the
     * listeners first.
     */
    private void onDisconnect() {

        setConnected(false);

        broadcast("connect", "false");
        Logger2.debug("onDisconnect");

    }

    /**
     * Holds the service weakly so queued messages do not keep a destroyed service reachable.
     * Messages that arrive after it has been collected are dropped.
     */
    private static class ServiceHandler extends Handler {
        private final WeakReference<SocketService> serviceRef;

        public ServiceHandler(SocketService svc) {
            serviceRef = new WeakReference<SocketService>(svc);
        }

        @Override
        public void handleMessage(Message msg) {
            final SocketService svc = serviceRef.get();
            if ( svc != null ) {
                svc.dispatchMessage(msg);
            }
        }
    }

    /**
     * Remote entry point for bound clients. connect() does nothing, so connecting happens through
     * sendMessage with "login" or "socketStart".
     */
    class RemoteBinder extends ISocketService.ISocketServiceStub {
        @Override
        public void connect() {

        }

        /**
         * Instead of disconnecting at once, a stop is scheduled 10 * 1000 ms = 10 seconds later
         * under the "disconnect" key, which onStartCommand can cancel.
         */
        @Override
        public void disconnect() {
            EventScheduler.ScheduledJob job = scheduler.register(DISCONNECT_EVENT, new DelayedTask(DISCONNECT_EVENT));
            job.getTimer().schedule(job.getTask(), 10*1000);
        }

        /**
         * Null callbacks are ignored. Registered callbacks receive every broadcast until they are
         * unregistered or the service is destroyed.
         */
        @Override
        public void registerCallback(ISocketServiceCallback cb) {
            if ( cb != null ) {
                callbacks.register(cb);
            }
        }

        @Override
        public void unregisterCallback(ISocketServiceCallback cb) {
            if ( cb != null ) {
                callbacks.unregister(cb);
            }
        }

        /**
         * Routes a client request by category. Message, control and security requests are parsed
         * and queued for the dispatch thread as codes 101, 102 and 107, image requests go to the
         * upload thread, and login and socket commands act on the socket directly. An unknown
         * category is ignored.
         */
        @Override
        public void sendMessage(String category, String content) {

            if ( category.equals("message") ) {
                if ( content != null ) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);

                        String type = jsonObject.getString("type");
                        // Secret text is encrypted with an AES key derived from the room's stored
                        // secret key before it is queued.
                        if ( type.equals(MessageType.getCode(MessageType.SECRET_TEXT)) ) {

                            Integer room = jsonObject.getInt("room");
                            String encrypt = jsonObject.getString("content");
                            ChatRoom cr = ChatDatabase.getInstance(getApplicationContext()).getRoomByNo(room);

                            String decrypt = encrypt;

                            // With no room record or no secret key, the message is downgraded to
                            // type "T" and sent with its original content.
                            if ( cr == null || TextUtils.isEmpty(cr.secretKey ) ) {
                                jsonObject.put("type", "T");
                            } else {
                                // decrypt holds the ciphertext produced by dhHelper.encrypt. A key
                                // or cipher failure sets it to null.
                                try {
                                    DiffieHellmanHelper dhHelper = new DiffieHellmanHelper();
                                    String securityKey = cr.secretKey;
                                    javax.crypto.SecretKey cks = dhHelper.deriveAesKey(securityKey);
                                    decrypt = dhHelper.encrypt(cks, encrypt);
                                } catch (IllegalArgumentException e) {
                                    Logger2.error(e);
                                    decrypt = null;
                                } catch (GeneralSecurityException e) {
                                    Logger2.error(e);
                                    decrypt = null;
                                }

                                // An empty or null ciphertext means the message is dropped without
                                // a send and without a broadcast to clients.
                                if ( TextUtils.isEmpty(decrypt) ) {
                                    Logger2.debug("secret message not sent: encryption failed");
                                    return;
                                }

                                jsonObject.put("content", decrypt);
                            }
                        }

                        long id = Thread.currentThread().getId();

                        // Both plain and secret messages end up here; dispatchMessage emits code
                        // 101 on the "message" event.
                        Message m = Message.obtain();
                        m.what = 101;
                        m.obj = jsonObject;
                        messageHandler.enqueue(m);
                    } catch (JSONException e) {
                        Logger2.error(e);
                    }
                }
            } else if ( category.equals("control") ) {
                if ( content != null ) {
                    try {
                        // Control JSON is passed through unchanged as code 102.
                        JSONObject jsonObject = new JSONObject(content);

                        Message m = Message.obtain();
                        m.what = 102;
                        m.obj = jsonObject;
                        messageHandler.enqueue(m);
                    } catch (JSONException e) {
                        Logger2.error(e);
                    }
                }
            } else if ( category.equals("security.setting") ) {
                if ( content != null ) {
                    try {
                        // "security.setting", "security.alice" and "security.bob" are all sent the
                        // same way, as code 107 on the "security" event.
                        JSONObject jsonObject = new JSONObject(content);

                        Message m = Message.obtain();
                        m.what = 107;
                        m.obj = jsonObject;
                        messageHandler.enqueue(m);
                    } catch (JSONException e) {
                        Logger2.error(e);
                    }
                }
            } else if ( category.equals("security.alice") ) {
                if ( content != null ) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);

                        Message m = Message.obtain();
                        m.what = 107;
                        m.obj = jsonObject;
                        messageHandler.enqueue(m);
                    } catch (JSONException e) {
                        Logger2.error(e);
                    }
                }
            } else if ( category.equals("security.bob") ) {
                if ( content != null ) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);

                        Message m = Message.obtain();
                        m.what = 107;
                        m.obj = jsonObject;
                        messageHandler.enqueue(m);
                    } catch (JSONException e) {
                        Logger2.error(e);
                    }
                }
            } else if ( category.equals("image.upload") ) {
                if ( content != null ) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        Message m = Message.obtain();
                        // Uploads go to the upload thread, which later reports progress, errors
                        // and finishing through the handler.
                        m.what = UploadThread.MSG_UPLOAD;
                        m.obj = jsonObject;
                        imageHandler.enqueue(m);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ( category.equals("image.cancel") ) {
                if ( content != null ) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        Message m = Message.obtain();
                        // Cancellation is queued as MSG_TRACK_UPLOAD on the upload thread rather
                        // than being handled here.
                        m.what = UploadThread.MSG_TRACK_UPLOAD;
                        m.obj = jsonObject;
                        imageHandler.enqueue(m);
                    } catch (JSONException e) {
                        Logger2.error(e);
                    }
                }
            } else if ( category.equals("login") ) {
                // Stores new credentials and reconnects immediately. The keys authKey, user and
                // wsURI are all required, and a missing one leaves the earlier fields partly
                // overwritten.
                try {
                    JSONObject jsonObject = new JSONObject(content);

                    authKey = jsonObject.getString("authKey");
                    userId = jsonObject.getString("user");
                    wsUri = jsonObject.getString("wsURI");

                    connectSocket();

                } catch (JSONException e) {
                    Logger2.error(e);
                }

            } else if ( category.equals("login.info") ) {
                // Same as "login" but without connecting, so a later "socketStart" uses these
                // values.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    authKey = jsonObject.getString("authKey");
                    userId = jsonObject.getString("user");
                    wsUri = jsonObject.getString("wsURI");

                } catch (JSONException e) {
                    Logger2.error(e);
                }

            }
            else if ( category.equals("socketStop") ) {
                // Closes the socket but leaves both workers running, unlike the delayed
                // disconnect.
                disconnectSocket();

            }
            else if ( category.equals("socketStart") ) {
                // Connects with whatever wsUri is stored. An empty value throws
                // NullPointerException back to the caller.
                connectSocket();
            }
        }

    }

    /**
     * Timer task behind the delayed disconnect. It drops its scheduler entry and then starts the
     * stop chain with the upload thread.
     */
    class DelayedTask extends TimerTask {
        private String taskKey;

        public DelayedTask(String category) {
            taskKey = category;
        }

        @Override
        public void run() {
            scheduler.cancel(taskKey);
            imageHandler.requestStop();
        }
    };


    /**
     * One entry of a 404 server list. rule holds an inclusive "start-end" bucket range.
     */
    class ServerInfo {
        public String host;
        public String port;
        public String rule;
        public String chksum;
        public boolean ssl;
    }

}
