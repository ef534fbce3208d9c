/*
 * Gives a swipe manager each row's SwipeLayout view id and a refresh hook.
 */
package com.skplanet.talkplus.view.swipe.contract;

public interface SwipeAdapterInterface {
    public int getSwipeLayoutResourceId(int position) ;
    
    public void notifyDataSetChanged();

}
