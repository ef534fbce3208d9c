/*
 * Keeps the ordered list of chat rooms shown in a swipeable list; rooms are matched by their room
 * field when added, updated or removed by id. Rows are inflated in newView and filled in bindView,
 * which the SwipeBaseAdapter base calls after tagging each row's swipe layout with its position.
 * Most mutators call notifyDataSetChanged themselves; clear does not, and addRoom does not when
 * the room is already present.
 */
package com.skplanet.talkplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.viewholder.ChatRoomViewHolder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RoomListAdapter extends SwipeBaseAdapter {

	private Context context;
	private List<ChatRoom> rooms = new LinkedList<ChatRoom>();
	private OnRoomChangeListener listener;
	
    public RoomListAdapter(Context context, int swipeLayoutId){
        super();
        this.context	 = context;
        // The base class looks up this id in every row, so tp_item_room must contain a view with
        // it or getView throws.
        this.swipeLayoutId = swipeLayoutId;
    }
    
    public void setListener(OnRoomChangeListener listener){
    	this.listener = listener;
    }
    
	@Override public int getCount() { return rooms.size(); }
	/**
	 * Negative positions return null; positions past the end throw from the list.
	 */
	@Override public Object getItem(int position) { if(position < 0) return null; else return rooms.get(position); }
	@Override public long getItemId(int position) { return position; }
	@Override public int getViewTypeCount() { return 1; }
	@Override public int getItemViewType(int position) { return 0; }

    /**
     * The given list is kept by reference, so later changes made through this adapter also change
     * the caller's list.
     */
    public void setRooms(List<ChatRoom> rooms) {
    	this.rooms = rooms;
    	notifyDataSetChanged();
    }
    
    public void addRoom(ChatRoom r){
    	// 한번만 넣도록 체크한다. 이미 있으면 안넣는다.
    	if(r != null){
	    	// Duplicates are found by equals on the room field in a linear scan, and a duplicate
	    	// returns without notifying.
	    	for( ChatRoom room : rooms ){
	    		if( room.room.equals(r.room)){
	    			return;
	    		}
	    	}
	    	rooms.add(r);
	    	notifyDataSetChanged();
    	}
    }
    
    public void updateRoomInfo(int position, String name, String imageUrl, ChatRoom r){
    	// The passed room object is changed in place and then stored at position, replacing
    	// whatever was there.
    	if(r!=null){
    		r.profileName = name;
    		r.profileImage = imageUrl;
    		rooms.set(position, r);
			notifyDataSetChanged();
    	}
    }

    public void updateRoom(ChatRoom r){
    	if(r!=null){
    		for(ChatRoom room: rooms){
    			if(room.room.equals(r.room)){
    				// Only the first entry with the same room key takes r's data; the list keeps
    				// its own object, and notifyDataSetChanged runs even when nothing matched.
    				room.copyFrom(r);
    				break;
    			}
    		}
			notifyDataSetChanged();
    	}
    }
    
    public void setRoom(int position, ChatRoom r){
    	rooms.set(position, r);
    	notifyDataSetChanged();
    }
    
    public void moveToTop(int position){
    	// An out-of-range position throws inside the try and is only printed, leaving the list
    	// unchanged. Example: rooms A,B,C with position 2 become C,A,B.
    	try{
	    	ChatRoom r = rooms.get(position);
	    	if( r != null){
	    		// With an int argument this removes by index, not by object.
	    		rooms.remove(position);
	    		rooms.add(0, r);
	    		notifyDataSetChanged();
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Matches on the room field like addRoom, whereas removeRoom relies on ChatRoom.equals.
     */
    public void removeRoomById(ChatRoom r){
    	if(r != null) {
			for(Iterator<ChatRoom> i = rooms.iterator(); i.hasNext();) {
				if(i.next().room.equals(r.room)) {
					i.remove();
					break;
				}
			}

			super.notifyDataSetChanged();
		}
	}
    
    public void removeRoom(ChatRoom r){
    	rooms.remove(r);
    	notifyDataSetChanged();
    }
    
	/**
	 * Unlike the other mutators this does not notify; callers must call notifyDataSetChanged
	 * afterwards.
	 */
	public void clear() { rooms.clear(); }

	public interface OnRoomChangeListener {
		void onChanged();
	}
	@Override
	public View newView(int position, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.tp_item_room, null);
	}
	@Override
	public void bindView(int position, View view) {
		ChatRoom room = rooms.get(position);
		if(room == null) return;
		// The holder is built on the first bind of a view and reused afterwards, so it keeps the
		// visibleFlag of the first room bound to that view.
		ChatRoomViewHolder holder = (ChatRoomViewHolder) view.getTag();
    	if(holder == null) {
    		holder = new ChatRoomViewHolder(view, room.visibleFlag);
    		view.setTag(holder);
    	}
    	holder.bind(room);
	}
}
