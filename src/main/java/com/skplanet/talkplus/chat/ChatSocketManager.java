/*
 * Connects the app to a bound socket service and translates between chat actions and typed JSON
 * messages. startSocketService starts and binds the service, and login queues a login payload
 * until the binding completes. Outgoing actions are built into JSON commands and sent through the
 * socketService binder field, which the connection sets on bind and clears on disconnect or
 * service loss. Incoming messages arrive on socketCallback, are routed by type to handlers that
 * look chats up in ChatDatabase, and are forwarded to SocketEventDispatcher. pendingTimers links
 * the two directions: a timed send that gets no matching ack, fake or message before its task
 * fires is marked pending. Secret mode exchanges Diffie-Hellman public keys and stores each side's
 * keys per room.
 */
package com.skplanet.talkplus.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.TalkPlusConfig;
import com.skplanet.talkplus.activity.ChatActivity;
import com.skplanet.talkplus.activity.ForegroundTracker;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.service.ISocketService;
import com.skplanet.talkplus.service.ISocketServiceCallback;
import com.skplanet.talkplus.service.SocketService;
import com.skplanet.talkplus.util.DiffieHellmanHelper;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.ThreadUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSocketManager {
	/**
	 * Only getInstance takes this lock; init assigns instance without it.
	 */
	private static final Object INSTANCE_LOCK = new Object();
	/**
	 * Serialises building and queuing a login with the loggedIn resets in onLoginReceived and
	 * disconnect.
	 */
	private static final Object loginLock = new Object();
	/**
	 * Picks the payload type in login's connect callback: "login" while false, "login.info" once
	 * set. onLoginReceived and disconnect clear it, so the next login sends a full "login" again.
	 */
	private static volatile boolean loggedIn = false;
	private static ChatSocketManager instance = null;
	private Context context;
	/**
	 * Timeout tasks for in-flight outgoing messages, keyed by message uuid, so an incoming ack,
	 * fake or message for that uuid can cancel its task.
	 */
	private EventScheduler pendingTimers = new EventScheduler();
	private SocketServiceConnection connection = new SocketServiceConnection();
	protected ISocketService socketService = null; 
	/**
	 * Stays null until the first "connect" message, so the first report is always dispatched, even
	 * when it is "false".
	 */
	private Boolean connected = null;
	
	public ChatSocketManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Creates the singleton once, with the application context; later calls are ignored.
	 * getInstance returns null until this has run.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new ChatSocketManager(context.getApplicationContext());
		}
	}
	
	public static synchronized ChatSocketManager getInstance() {
		synchronized (INSTANCE_LOCK) {
			return instance;
		}
	}
	
	/**
	 * Returns true once the login is queued or sent, not when the server accepts it. It returns
	 * false when the auth key or user number is empty, or when building the payload throws. The
	 * payload is a snapshot of TalkPlusConfig taken now.
	 */
	public boolean login() {
		boolean result = false;
		if (!TextUtils.isEmpty(TalkPlusConfig.getAuthKey()) && !TextUtils.isEmpty(TalkPlusConfig.getUserNo())) {
			try {
				synchronized (loginLock) {
					final JSONObject params = new JSONObject();
					params.put("authKey", TalkPlusConfig.getAuthKey());
					params.put("cookies", TalkPlusConfig.getCookies());
					params.put("user", TalkPlusConfig.getUserNo());
					params.put("wsURI", TalkPlusConfig.getWsUri()); 
					
					// Runs the callback at once if the service is already bound; otherwise it is
					// held until onServiceConnected. Only one callback is held, so a second login
					// before binding replaces the first.
					connection.whenConnected(new ConnectCallback() {

						@Override
						public void onConnected() {
							// On the first login after a reset this sends "login" and sets the
							// flag; later calls on the same session only refresh the details with
							// "login.info".
							if (loggedIn == false) {
								loggedIn = true;
								try {
									socketService.sendMessage("login", params.toString());
								} catch (RemoteException e) {
									Logger2.log(e);
								}
							} else {
								try {
									socketService.sendMessage("login.info", params.toString());
								} catch (RemoteException e) {
									Logger2.log(e);
								}
							}
							
						}						
					});
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	/**
	 * Hands the parsed typing-state payload to PushManager2; malformed JSON is printed and
	 * dropped.
	 */
	private void onWritingReceived(String data) {
		try {
            JSONObject chat = new JSONObject(data);
            PushManager2.getInstance().handleWriting(chat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Any payload other than "true" counts as disconnected. Code 3 is dispatched only on a change;
	 * for example, "true", "true", "false" dispatches twice.
	 */
	private void onConnectReceived(String data) {
		Boolean isConnected = data.equals("true");
		
		if (isConnected.equals(connected) == false) {
			connected = isConnected;
			SocketEventDispatcher.getInstance().dispatchEvent(3, isConnected);
		}
	}
	
	/**
	 * The payload is a numeric chat id; a non-numeric value makes Long.valueOf throw
	 * NumberFormatException, which this method does not catch. An unknown id is ignored.
	 */
	private void onFakeReceived(String data) {
		Chat chat = ChatDatabase.getInstance(context).getChatById(Long.valueOf(data));
		
		if(chat != null) {
			// Stops the send timeout for this chat's uuid so UploadTimeoutTask won't later mark it
			// pending.
			pendingTimers.cancel(chat.uuid);
			SocketEventDispatcher.getInstance().dispatchEvent(8, chat);
		}
	}
	
	/**
	 * Same lookup and timer cancel as onFakeReceived, but dispatches code 2.
	 */
	private void onAckReceived(String data) {
		Chat chat = ChatDatabase.getInstance(context).getChatById(Long.valueOf(data));
		
		if(chat != null) {
			pendingTimers.cancel(chat.uuid);
			SocketEventDispatcher.getInstance().dispatchEvent(2, chat);
		}
	}
	
	/**
	 * Cancels any timeout for the chat, dispatches code 1, and does extra room work only when the
	 * user isn't looking at this room.
	 */
	private void onMessageReceived(String data) {
		Chat chat = ChatDatabase.getInstance(context).getChatById(Long.valueOf(data));
		
		if(chat != null) {
			pendingTimers.cancel(chat.uuid);
			SocketEventDispatcher.getInstance().dispatchEvent(1, chat);
			
			// True when the app is in the background or the open chat screen shows a different
			// room.
			if(ForegroundTracker.getInstance().isForeground() == false || ChatActivity.isCurrentRoom(chat.roomId) == false) {
				RoomManager.getInstance().getRoom(chat.roomId, "", new RoomManager.RoomCallback() {					
					@Override
					public void onRoomLoaded(ChatRoom room) {
						// The anonymous callback reads chat directly, so chat must stay
						// effectively final.
						String text = chat.getDisplayText(AppContextHolder.getContext());
						
						try {
							// The "#push" event is sent only for messages written by someone else
							// in a room whose push setting is on. The "change" control below is
							// dispatched as code 10 either way.
							if (TalkPlusConfig.getUserNo().equals(chat.writer) == false && room.isPushOn() == true) {
								JSONObject command = new JSONObject();
								command.put("title", AppContextHolder.getContext().getString(R.string.tp_room_title));
								command.put("message", room.profileName + ":" + text);
								command.put("roomNo", chat.roomId);
								command.put("writerNo", chat.writer);
								EventLogger.getInstance().sendEvent("#push", command.toString());
							}
							
							JSONObject control = new JSONObject();
							control.put("control", "change");
							control.put("room", chat.roomId);
							
							SocketEventDispatcher.getInstance().dispatchEvent(10, control.toString());
						} catch (JSONException e) {
							Logger2.log(e);
						}						
					}
					
					@Override
					public void onRoomError() {
						
					}
				});
			}
		}
	}
	
	/**
	 * Forwards the raw payload as code 300, the same code acceptSecret uses for its local state
	 * update.
	 */
	private void onSecretStateReceived(String data) {
		SocketEventDispatcher.getInstance().dispatchEvent(300, data);
	}
	
	/**
	 * The peer's public key arrives in "content". The room argument for sendSecretMessage is taken
	 * from "seller" or "buyer", depending on the local role. Any missing field makes getString or
	 * getInt throw JSONException, which is logged, and nothing is sent.
	 */
	private void onSecretBobReceived(String data) {
		try {
			JSONObject chat = new JSONObject(data);
			String uuid = chat.getString("uuid");
			Integer buyer = chat.getInt("buyer");
			String writer = chat.getString("writer");
			Integer seller = chat.getInt("seller");
			String content = chat.getString("content");
			Integer securityId = chat.getInt("security_id");
			String security_state = chat.getString("security_state");
			
			if(TalkPlusConfig.isBuyer() == false) {
				sendSecretMessage(seller, content, securityId);
			} else {
				sendSecretMessage(buyer, content, securityId);
			}
		} catch (JSONException e) {
			Logger2.log(e);
		}
	}
	
	/**
	 * Mirrors onSecretBobReceived but completes the exchange through acceptSecret instead of
	 * replying. A missing field aborts with only a printed trace.
	 */
	private void onSecretAliceReceived(String data) {
		try { 
			JSONObject chat = new JSONObject(data);
			String uuid = chat.getString("uuid");
			Integer buyer = chat.getInt("buyer");
			String writer = chat.getString("writer");
			Integer seller = chat.getInt("seller");
			String content = chat.getString("content");
			Integer securityId = chat.getInt("security_id");
			String security_state = chat.getString("security_state");
			
			if(TalkPlusConfig.isBuyer() == false) {
				acceptSecret(seller, content, securityId);
			} else {
				acceptSecret(buyer, content, securityId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void onImageFailReceived(String data) {
		SocketEventDispatcher.getInstance().dispatchEvent(100, data);
	}
	
	/**
	 * Passes the upload percentage to ProgressManager by message uuid; malformed payloads are
	 * logged and dropped.
	 */
	private void onImageProgressReceived(String data) {
		try {
			JSONObject chat = new JSONObject(data);
			String uuid = chat.getString("uuid");
			int progress = chat.getInt("progress");
			
			ProgressManager.getInstance().setProgress(uuid, progress);
		} catch(JSONException e) {
			Logger2.log(e);
		}
	}
	
	/**
	 * A server "login" message means the session must be rebuilt. The session is cleared, and
	 * loggedIn is reset under the login lock so the next login() sends "login" rather than
	 * "login.info". ensureSession then starts a new one.
	 */
	private void onLoginReceived(String data) {		
		SessionManager.getInstance().clearSession();
		synchronized (loginLock) {
			loggedIn = false;
		}
		
		SessionManager.getInstance().ensureSession();
	}
	
	private void onChangeReceived(String data) {
		SocketEventDispatcher.getInstance().dispatchEvent(10, data);
	}
	
	/**
	 * Reads "room" as an int and reloads that room, dispatching code 501 with true once it loads.
	 * Load errors and parse failures produce no event.
	 */
	private void onRoomUpdateRequested(String data) {
		try {
			JSONObject chat = new JSONObject(data);
			Integer room= chat.getInt("room");
			
			RoomManager.getInstance().getRoom(room, "", new RoomManager.RoomCallback() {
				@Override
				public void onRoomLoaded(ChatRoom room) {
					SocketEventDispatcher.getInstance().dispatchEvent(501, Boolean.valueOf(true));					
				}

				@Override
				public void onRoomError() {
				}
				
			}, null);
		} catch(Exception e) {
			Logger2.log(e);
		}
	}
	
	/**
	 * Registered with the service in onServiceConnected. A null type and unknown types are
	 * ignored. "delete", "block" and "change" all reach onChangeReceived unchanged.
	 */
	private ISocketServiceCallback
	socketCallback = new ISocketServiceCallback.ISocketServiceCallbackStub() {
		
		@Override
		public void onMessage(String messageType, String message) {
			if (messageType != null) {
				switch (messageType) {
				case "login":
					onLoginReceived(message);
					break;
				case "message":
					onMessageReceived(message);
					break;
				case "writing":
					onWritingReceived(message);
					break;
				case "secret.alice":
					onSecretAliceReceived(message);
					break;
				case "secret.bob":
					onSecretBobReceived(message);
					break;
				case "secret.state":
					onSecretStateReceived(message);
					break;
				case "image.fail":
					onImageFailReceived(message);
					break;
				case "image.progress":
					onImageProgressReceived(message);
					break;
				case "ack":
					onAckReceived(message);
					break;
				case "fake":
					onFakeReceived(message);
					break;
				case "connect":
					onConnectReceived(message);
					break;
				case "delete":
				case "block":
				case "change":
					onChangeReceived(message);
					break;
				default:
					break;
				}
			}			
		}	
	};
	
	/**
	 * startService keeps the service running beyond this binding, and bindService with
	 * BIND_AUTO_CREATE leads to onServiceConnected. The extras carry the same credentials that
	 * login later sends.
	 */
	public void startSocketService() {
		Intent intent = new Intent(context, SocketService.class);
		intent.setAction(ISocketService.class.getName());
		intent.setPackage(context.getPackageName());
		intent.putExtra("user", TalkPlusConfig.getUserNo());
		intent.putExtra("type", TalkPlusConfig.getUserType());
		intent.putExtra("cookies", TalkPlusConfig.getCookies());
		intent.putExtra("authkey", TalkPlusConfig.getAuthKey());
		intent.putExtra("wsURI", TalkPlusConfig.getWsUri());
		
		context.startService(intent);
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * clearPending runs first, so every in-flight message is marked pending before the link goes
	 * down. The service disconnect happens under loginLock together with the loggedIn reset.
	 */
	public void disconnect() {
		clearPending();
		
		try {
			synchronized (loginLock) {
				loggedIn =false;
				if (socketService != null) {
					socketService.disconnect();
				}
			}
			if (connection != null) {
				// Android does not call onServiceDisconnected after an explicit unbind, so
				// socketService and bound are reset here by hand. unbindService throws
				// IllegalArgumentException when nothing is bound; the catch below absorbs it.
				context.unbindService(connection);
				socketService = null;
				connection.bound = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timeout for one outgoing message. When it fires, it removes its own entry, marks the message
	 * pending in the database and dispatches code 100 with the uuid.
	 */
	class UploadTimeoutTask extends TimerTask {
		private String messageUuid;
		
		public UploadTimeoutTask(String messageUuid) {
			this.messageUuid = messageUuid;
		}

		@Override
		public void run() {
			pendingTimers.cancel(messageUuid);
			ChatDatabase.getInstance(context).updateSendState(messageUuid, Chat.TYPE_PENDING);
			SocketEventDispatcher.getInstance().dispatchEvent(100, messageUuid);
		}		
	}
	
	/**
	 * Only uploads with a uuid and a type other than "A" get a timeout: 45000 ms normally, 1000 ms
	 * in fast mode. In fast mode nothing is sent, so the timer fires after 1 s and the message
	 * ends up pending.
	 */
	private void uploadImage(JSONObject command) {
		Boolean fastMode = ThreadUtil.isFastMode(AppContextHolder.context);
		String uuid = null;
		
		try {
			if(command.has("uuid")) {
				uuid = command.getString("uuid");
			}
			
			if(command.has("type") && command.getString("type").equals("A") == false && TextUtils.isEmpty(uuid) == false) { 
				EventScheduler.ScheduledJob job = pendingTimers.schedule(uuid, new UploadTimeoutTask(uuid));
				// The timer is armed before sending. If the send throws, the catch marks the
				// message pending at once, and the timer still fires later and dispatches code
				// 100.
				job.getTimer().schedule(job.getTask(), fastMode ? 1000 : 45000);
			}
			
			if(fastMode == false) {
				String dataString = command.toString();
				socketService.sendMessage("image.upload", dataString);
			}
		} catch (Exception e) {
			// Also reached when socketService is null, because the send dereferences it. If the
			// exception comes before the uuid is read, uuid is still null here.
			ChatDatabase.getInstance(context).updateSendState(uuid, Chat.TYPE_PENDING);
		}
	}
	
	/**
	 * Same flow as uploadImage with a 10000 ms timeout. Every public send method except the photo
	 * path ends here. When the service is unbound, the null dereference is caught and the message
	 * is marked pending.
	 */
	private void sendMessage(JSONObject command) {
		Boolean fastMode = ThreadUtil.isFastMode(AppContextHolder.context);
		String uuid = null;
		
		try {
			if(command.has("uuid")) {
				uuid = command.getString("uuid");
			}
			
			if(command.has("type") && command.getString("type").equals("A") == false && TextUtils.isEmpty(uuid) == false) { 
				EventScheduler.ScheduledJob job = pendingTimers.schedule(uuid, new UploadTimeoutTask(uuid));
				job.getTimer().schedule(job.getTask(), fastMode ? 1000 : 10000);
			}
			if(fastMode == false) {
				String dataString = command.toString();
				socketService.sendMessage("message", dataString);
			}
		} catch (Exception e) {
			Logger2.log(e);
			ChatDatabase.getInstance(context).updateSendState(uuid, Chat.TYPE_PENDING);
		}
	}
	
	/**
	 * The timeout here is a fixed 10000 ms regardless of fast mode, and no timer is armed unless
	 * the command has a uuid. The command is skipped silently when the service is not bound.
	 */
	private void sendSecurity(JSONObject command) {		
		try {
			if(socketService != null) {
				String uuid = null;
				
				if(true == command.has("type") && command.getString("type").equals("A") == false) {
					if(command.has("uuid")) {
						uuid = command.getString("uuid");
						EventScheduler.ScheduledJob job = pendingTimers.schedule(uuid, new UploadTimeoutTask(uuid));
						job.getTimer().schedule(job.getTask(), 10000);
					}
				}
				
				String dataString = command.toString();
				socketService.sendMessage("security", dataString);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends "security.setting" only while bound; otherwise the command is dropped without a
	 * pending mark.
	 */
	private void sendSecuritySetting(JSONObject command) {
		try {
			if(socketService != null) {
				String dataString = command.toString();
				socketService.sendMessage("security.setting", dataString);
			}
		} catch(Exception e) {
			Logger2.log(e);
		}
	}
	
	/**
	 * Sends "security.alice" only while bound; otherwise the command is dropped.
	 */
	private void sendSecurityAlice(JSONObject command) {
		try {
			if(socketService != null) {
				String dataString = command.toString();
				socketService.sendMessage("security.alice", dataString);
			}
		} catch(Exception e) {
			Logger2.log(e);
		}
	}
	
	/**
	 * Sends "security.bob" only while bound; otherwise the command is dropped.
	 */
	private void sendSecurityBob(JSONObject command) {
		try {
			if(socketService != null) {
				String dataString = command.toString();
				socketService.sendMessage("security.bob", dataString);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Control commands never get a timeout or a pending mark; while unbound they are simply
	 * dropped.
	 */
	private void sendControl(JSONObject command) {
		try {
			if(socketService != null) {
				String dataString = command.toString();
				socketService.sendMessage("control", dataString);
				
				if(TalkPlusConfig.isControlCheckEnabled() == true) {
					command.getString("control").equals("delete");
				}
			}
		} catch(Exception e) {
			Logger2.log(e);
		}
	}
	
	/**
	 * Marks every uuid that still has a timer as pending before the scheduler is emptied, so no
	 * message is left in a sending state.
	 */
	public void clearPending() {
		for(Map.Entry<String, EventScheduler.ScheduledJob> entry : pendingTimers.getAll().entrySet()) {
			ChatDatabase.getInstance(context).updateSendState(entry.getKey(), Chat.TYPE_PENDING);
		}
		
		pendingTimers.clear();
	}
	
	/**
	 * Looks up the original message by uuid for its part and room. If it isn't found, parent is
	 * null, the NullPointerException is caught and printed, and no ack is sent. The ack carries
	 * the original uuid as content and gets a fresh random uuid of its own.
	 */
	public void sendAck(String messageId) {
		Chat parent = ChatDatabase.getInstance(context).getChatByUuid(messageId);
		
		try {
			JSONObject command = new JSONObject();
			command.put("writer", TalkPlusConfig.getUserNo());
			command.put("part", parent.partId);
			command.put("room", parent.roomId);
			command.put("content", messageId);
			command.put("uuid", UUID.randomUUID().toString());
			command.put("type", MessageType.getCode(MessageType.ACK));
			command.put("etc", "");
			
			sendMessage(command);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * etcJson must be valid JSON object text; otherwise the JSONException is logged and nothing is
	 * sent.
	 */
	public void sendFake(Integer roomNo, Chat message) {
		try {
			JSONObject command = new JSONObject();
			command.put("writer", TalkPlusConfig.getUserNo());
			command.put("room", roomNo);
			command.put("content", message.content);
			command.put("uuid", message.uuid);
			command.put("type", MessageType.getCode(MessageType.FAKE));
			command.put("etc", new JSONObject(message.etcJson));
			
			sendMessage(command);
		} catch (JSONException e) {
			Logger2.log(e);
		}
	}
	
	public void ignoreWritingState(String writer, Boolean value) {
		
	}
	
	/**
	 * Returns false for a room number of zero or less, or when building the JSON fails. It returns
	 * true even while unbound, because sendControl drops silently. The writer argument goes into
	 * "part", while "writer" is always the local user number. The same command is also passed
	 * locally to PushManager2.
	 */
	public Boolean sendWriting(String writer, Integer roomNo, Boolean value) {
		try {
			if(roomNo <= 0) {
				return false;
			}
			
			JSONObject command = new JSONObject();			
			
			command.put("control", "writing");
			command.put("writer", TalkPlusConfig.getUserNo());
			command.put("room", roomNo);
			command.put("part", writer);
			command.put("content", value);
			
			sendControl(command);
			
			PushManager2.getInstance().handleWriting(command);
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Sends a "change" control for the room with the new mode; no timer or pending state is
	 * involved.
	 */
	public void changeMode(Integer roomNo, String mode) {
		try {
			JSONObject control = new JSONObject();
			control.put("control", "change");
			control.put("writer", TalkPlusConfig.getUserNo());
			control.put("room", roomNo);
			control.put("mode", mode);
			
			sendControl(control);
		} catch (JSONException e) {
			Logger2.log(e);
		}
		
	}

	/**
	 * "content" false is the only field that sets this apart from sendDeleteForAll, which sends
	 * true.
	 */
	public void sendDelete(String uuid, Integer roomNo) {		
		try {
			JSONObject control = new JSONObject();
			control.put("control", "delete");
			control.put("part", uuid);
			control.put("writer", TalkPlusConfig.getUserNo());
			control.put("room", roomNo);
			control.put("content", false);
			
			sendControl(control);
		} catch (JSONException e) {
			Logger2.log(e);
		}
	}
	
	public void sendDeleteForAll(String uuid, Integer roomNo) {
		try {
			JSONObject control = new JSONObject();
			control.put("content", true);
			control.put("part", uuid);
			control.put("control", "delete");
			control.put("writer", TalkPlusConfig.getUserNo());
			control.put("room", roomNo);
			
			sendControl(control);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Carries the caller's secret content under the message's own uuid, with no "part" or "etc".
	 */
	public void sendSecretText(Integer roomNo, String secretContent, String messageUuid) {
		try {
			JSONObject command = new JSONObject();
			command.put("writer", TalkPlusConfig.getUserNo());
			command.put("room", roomNo);
			command.put("content", secretContent);
			command.put("uuid", messageUuid);
			command.put("type", MessageType.getCode(MessageType.SECRET_TEXT));
			
			sendMessage(command);
		} catch (JSONException e) {
			Logger2.log(e);
		}
	}

	/**
	 * etcJson is put as a plain string here, so it is serialised as a JSON string value rather
	 * than as a nested object as in sendFake.
	 */
	public void sendPoll(Integer roomNo, Chat message) {
		try {
			JSONObject command = new JSONObject();
			command.put("writer", TalkPlusConfig.getUserNo());
			command.put("room", roomNo);
			command.put("content", "");
			command.put("uuid", message.uuid);
			command.put("etc", message.etcJson);
			command.put("type", MessageType.getCode(MessageType.POLL));
			
			sendMessage(command);
		} catch (JSONException e) {
			Logger2.log(e);
		}
	}
	
	/**
	 * Responder side of the key exchange. It takes the peer's public key, generates its own pair
	 * with the argument false, and stores its private key, public key and shared secret with
	 * securityId under a new uuid. It then sends its public key as type "K" over "security.bob".
	 * success becomes true as soon as the keys are stored, so the result is true even if building
	 * or sending the reply fails.
	 */
	public Boolean sendSecretMessage(Integer roomNo, String bobPublicKey, Integer securityId) {
		Boolean success = false;
		String uuid = UUID.randomUUID().toString();
		
		try {
			DiffieHellmanHelper helper = new DiffieHellmanHelper();
			helper.setPeerPublicKey(bobPublicKey);
			
			//생성된 KeyPair 데이터를 저장
			helper.generateKeyPair(false);
			ChatDatabase.getInstance(AppContextHolder.context).updateRoomKeys(roomNo, securityId, uuid, helper.getPrivateKey(), helper.getPublicKey(), helper.getSharedSecret());
			success = true;
			
			JSONObject command = new JSONObject();
			command.put("uuid", uuid);
			command.put("room", roomNo);
			command.put("writer", TalkPlusConfig.getUserNo());
			command.put("content", helper.getPublicKey());
			command.put("type", "K");
			
			if(success == true) {
				sendSecurityBob(command);
			}
		} catch(GeneralSecurityException e) {
			Logger2.log(e);
		} catch(IOException e) {
			Logger2.log(e);
		} catch(Exception e) {
			Logger2.log(e);
		}
		
		return success;
	}
	
	/**
	 * Initiator side of the key exchange. It proceeds only when securityId matches the room's
	 * stored keyId. It reloads the stored key pair, derives the shared secret from the peer key,
	 * and saves it with key id 0. Nothing is sent to the server; code 300 is dispatched locally
	 * with state "Y" and status 200.
	 */
	public Boolean acceptSecret(Integer roomNo, String seller, Integer securityId) {
		Boolean success = false;
		String uuid = UUID.randomUUID().toString();
		 
		try {
			ChatRoom record = ChatDatabase.getInstance(context).getRoomByNo(roomNo);
			
			if(securityId.equals(record.keyId) == false) {
				// This early return still passes through the finally block, so a key-id mismatch
				// also rolls back the room's secret status.
				return success;
			}
			
			DiffieHellmanHelper helper = new DiffieHellmanHelper();
			helper.setKeyPair(record.securityPrivateKey, record.publicKey);
			helper.setPeerPublicKey(seller);
			
			ChatDatabase.getInstance(AppContextHolder.context).updateRoomKeys(roomNo, 0, uuid, helper.getPrivateKey(), helper.getPublicKey(), helper.getSharedSecret());
			success = true;
			
			JSONObject command = new JSONObject();
			command.put("room", roomNo);
			command.put("writer", TalkPlusConfig.getUserNo());
			command.put("type", "K");
			command.put("security_state", "Y");
			command.put("status", 200);
			
			SocketEventDispatcher.getInstance().dispatchEvent(300, command.toString());
		} catch (IOException e) { 
			e.printStackTrace();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(success == false) {
				// Covers every failure path, including a missing room record (record is null, so a
				// NullPointerException is caught above) and key errors.
				ChatDatabase.getInstance(context).rollbackSecretStatus(roomNo);
			}
		}

		return success;
	}
	
	/**
	 * Key generation runs on a new thread, so the call returns at once. The room's keys are stored
	 * with id 0 and an empty shared secret. The "S" setting carrying enabled is sent only if
	 * storing succeeded.
	 */
	public void sendSecretNotice(final Integer roomNo, final Boolean enabled) {
		final String uuid = UUID.randomUUID().toString();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Boolean result = false;
					
					try {
						DiffieHellmanHelper helper = new DiffieHellmanHelper();
					
						helper.generateKeyPair(true);
						
						ChatDatabase.getInstance(AppContextHolder.context).updateRoomKeys(roomNo, 0, uuid, helper.getPrivateKey(), helper.getPublicKey(), "");
						result = true;
					} catch (IOException e) {
						e.printStackTrace();
					} catch (GeneralSecurityException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(result == true) {
						JSONObject command = new JSONObject();
						command.put("uuid", uuid);
						command.put("writer", TalkPlusConfig.getUserNo());
						command.put("room", roomNo);
						command.put("content", enabled);
						command.put("type", "S");
						sendSecuritySetting(command);
					}
				} catch (JSONException e) {
					Logger2.log(e);
				}
			}
		}).start();
	}

	/**
	 * When unbound, the message is marked pending at once without building a command. The uuid
	 * argument is sent as "part", and messageUuid identifies the message itself.
	 */
	public void sendText(Integer roomNo, String uuid, String message, String messageUuid) {
		if (socketService == null) {
			ChatDatabase.getInstance(context).updateSendState(messageUuid, Chat.TYPE_PENDING);
		} else {
			try {
				JSONObject command = new JSONObject();
				command.put("writer", TalkPlusConfig.getUserNo());
				command.put("part", uuid);
				command.put("room", roomNo);
				command.put("content", message);
				command.put("uuid", messageUuid);
				command.put("type", MessageType.getCode(MessageType.TEXT));
				
				sendMessage(command);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike most senders, any exception while building the command also marks the message
	 * pending.
	 */
	public void sendCall(Integer roomNo, String uuid, Chat message) {
		if (socketService == null) {
			ChatDatabase.getInstance(context).updateSendState(message.uuid, Chat.TYPE_PENDING);
		} else {
			try {
				JSONObject command = new JSONObject();
				command.put("writer", TalkPlusConfig.getUserNo());
				command.put("part", uuid);
				command.put("room", roomNo);
				command.put("content", message.content);
				command.put("type", MessageType.getCode(MessageType.CALL));
				command.put("uuid", message.uuid);
				command.put("etc", message.etcJson);
				
				sendMessage(command);
			} catch (Exception e) {
				e.printStackTrace();
				ChatDatabase.getInstance(context).updateSendState(message.uuid, Chat.TYPE_PENDING);
			}
		}
	}
	
	/**
	 * The message is marked pending even when the cancel request fails to send, for example while
	 * socketService is null.
	 */
	public void cancelImageUpload(String messageUuid) {
		JSONObject command = new JSONObject();
		
		try {
			command.put("type", MessageType.getCode(MessageType.IMAGE));
			command.put("uuid", messageUuid);
			socketService.sendMessage("image.cancel", command.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ChatDatabase.getInstance(context).updateSendState(messageUuid, Chat.TYPE_PENDING);
	}

	/**
	 * The only sender routed through uploadImage, so photos get the 45000 ms timeout. Content is
	 * the localised photo title, and the file path goes in "filename".
	 */
	public void sendPhoto(Integer roomNo, String uuid, Chat message) {
		if (socketService == null) {
			ChatDatabase.getInstance(context).updateSendState(message.uuid, Chat.TYPE_PENDING);
		} else {
			try {
				JSONObject command = new JSONObject();
				command.put("writer", TalkPlusConfig.getUserNo());
				command.put("part", uuid);
				command.put("room", roomNo);
				command.put("content", context.getResources().getString(R.string.tp_photo_title));
				command.put("filename", message.filePath);
				command.put("type", MessageType.getCode(MessageType.IMAGE));
				command.put("uuid", message.uuid);
				command.put("etc", new JSONObject(message.etcJson));
				
				uploadImage(command);
			} catch (Exception e) {
				Logger2.log(e);
				ChatDatabase.getInstance(context).updateSendState(message.uuid, Chat.TYPE_PENDING);
			}
		}
	}
	
	/**
	 * When unbound, the message is marked pending. A JSONException while building is only printed,
	 * and the message keeps its current state.
	 */
	public void sendCoupon(Integer roomNo, Chat message) {
		if (socketService == null) {
			ChatDatabase.getInstance(context).updateSendState(message.uuid, Chat.TYPE_PENDING);
		} else {
			try {
				JSONObject command = new JSONObject();
				command.put("uuid", message.uuid);
				command.put("part", message.partId);
				command.put("writer", TalkPlusConfig.getUserNo());
				command.put("room", roomNo);
				command.put("content", context.getResources().getString(R.string.tp_chat_coupon_title));
				command.put("type", MessageType.getCode(MessageType.COUPON));
				command.put("etc", new JSONObject(message.etcJson));
				
				sendMessage(command);
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	}
	
	/**
	 * Same pattern as sendCoupon, with the size title and type.
	 */
	public void sendSize(Integer roomNo, Chat message) {
		if (socketService == null) {
			ChatDatabase.getInstance(context).updateSendState(message.uuid, Chat.TYPE_PENDING);
		} else {
			try {
				JSONObject command = new JSONObject();
				command.put("uuid", message.uuid);
				command.put("part", message.partId);
				command.put("writer", TalkPlusConfig.getUserNo());
				command.put("room", roomNo);
				command.put("content", context.getResources().getString(R.string.tp_size_title));
				command.put("type", MessageType.getCode(MessageType.SIZE));
				command.put("etc", new JSONObject(message.etcJson));
				
				sendMessage(command);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This and the following senders don't check socketService. When it is unbound, sendMessage's
	 * catch marks the message pending. A malformed etcJson aborts before sending and is only
	 * printed.
	 */
	public void sendRecommend(Integer roomNo, Chat message) {
		try {
			JSONObject command = new JSONObject();
			command.put("uuid", message.uuid);
			command.put("part", message.partId);
			command.put("writer", TalkPlusConfig.getUserNo());
			command.put("room", roomNo);
			command.put("content", context.getResources().getString(R.string.tp_recommand_title));
			command.put("type", MessageType.getCode(MessageType.RECOMMAND));
			command.put("etc", new JSONObject(message.etcJson));
			
			sendMessage(command);
		} catch(JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Product card; same flow as sendRecommend.
	 */
	public void sendProduct(Integer roomNo, Chat message) {
		try {
			JSONObject command = new JSONObject();
			command.put("uuid", message.uuid);
			command.put("part", message.partId);
			command.put("writer", TalkPlusConfig.getUserNo());
			command.put("room", roomNo);
			command.put("content", context.getResources().getString(R.string.tp_product_title));
			command.put("type", MessageType.getCode(MessageType.PRODUCT));
			command.put("etc", new JSONObject(message.etcJson));
			
			sendMessage(command);
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Return request; same flow as sendRecommend.
	 */
	public void sendTakeback(Integer roomNo, Chat message) {
		try {
			JSONObject command = new JSONObject();
			command.put("uuid", message.uuid);
			command.put("part", message.partId);
			command.put("writer", TalkPlusConfig.getUserNo());
			command.put("room", roomNo);
			command.put("content", context.getResources().getString(R.string.tp_return_title));
			command.put("type", MessageType.getCode(MessageType.TAKEBACK));
			command.put("etc", new JSONObject(message.etcJson));
			
			sendMessage(command);
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Exchange request; same flow as sendRecommend.
	 */
	public void sendExchange(Integer roomNo, Chat message) {
		try {
			JSONObject command = new JSONObject();
			command.put("uuid", message.uuid);
			command.put("part", message.partId);
			command.put("writer", TalkPlusConfig.getUserNo());
			command.put("room", roomNo);
			command.put("content", context.getResources().getString(R.string.tp_exchange_title));
			command.put("type", MessageType.getCode(MessageType.EXCHANGE));
			command.put("etc", new JSONObject(message.etcJson));
			
			sendMessage(command);
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Order card; same flow as sendRecommend.
	 */
	public void sendOrder(Integer roomNo, Chat message) {
		try {
			JSONObject command = new JSONObject();
			command.put("uuid", message.uuid);
			command.put("part", message.partId);
			command.put("writer", TalkPlusConfig.getUserNo());
			command.put("room", roomNo);
			command.put("content", context.getResources().getString(R.string.tp_order_title));
			command.put("type", MessageType.getCode(MessageType.ORDER));
			command.put("etc", new JSONObject(message.etcJson));
			
			sendMessage(command);
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs once the service binding is available; used by login to defer sending.
	 */
	public interface ConnectCallback {
		public void onConnected();
	}
	
	/**
	 * Tracks the binding state and holds at most one deferred callback until the service connects.
	 */
	public class SocketServiceConnection implements ServiceConnection {
		private boolean bound = false;
		private ConnectCallback pendingCallback;
		
		public void whenConnected(ConnectCallback callback) {
			if (bound) {
				callback.onConnected();
			}
			else {
				pendingCallback = callback;
			}
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the binder in the service proxy. The callback is registered before bound is
			// set, so no deferred login runs until incoming messages can be received. If
			// registration fails, socketService is cleared, bound stays false and the pending
			// callback is kept for the next connection.
			socketService = ISocketService.ISocketServiceStub.asInterface(service);
			
			try {
				socketService.registerCallback(socketCallback);
				bound = true;
				if (pendingCallback != null) {
					pendingCallback.onConnected();
					pendingCallback = null;
				}
			} catch (RemoteException e) {
				Logger2.log(e);
				socketService = null;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Called when the service is lost unexpectedly. pendingTimers and loggedIn are left
			// unchanged, so timers still fire, and the next login sends "login.info".
			socketService = null;
			bound = false;
		}
		
	}
}
