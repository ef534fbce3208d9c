/*
 * Singleton that queues intents sent to its Messenger and classifies received intents by type. The
 * handler runs on the main looper, casting each message object to Intent and appending it to the
 * unbounded intentQueue.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageDispatcher {

	static MessageDispatcher instance;
	private Context context;
	
	final BlockingQueue<Intent> intentQueue = new LinkedBlockingQueue<Intent>();
	
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			Intent intent = (Intent) msg.obj;
			intentQueue.add(intent);
		};
	};
	
	private Messenger messenger = new Messenger(handler);
	
	public static synchronized MessageDispatcher getInstance(Context context) {
		if (instance == null){
			instance = new MessageDispatcher();
			// Only the first caller's context is kept.
			instance.context = context;
		}
	    return instance;
	}
	
	public String getMessageType(Intent intent){
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
		    return null;
		}
		String messageType = intent.getStringExtra("message_type");
		if (messageType == null) {
		    // A RECEIVE intent without a message_type extra is treated as a plain "gcm" message.
		    return "gcm";
		}
		return messageType;
	}
}
