/*
 * Declares the contract for tracking which swipeable rows are open by adapter position, opening
 * and closing them one by one or all at once, and switching between single and multiple open
 * modes.
 */
package com.skplanet.talkplus.view.swipe.contract;

import com.skplanet.talkplus.view.swipe.SwipeLayout;
import com.skplanet.talkplus.view.swipe.mode.SwipeModes.Mode;

import java.util.List;

public interface ItemManagerInterface {

    public List<Integer> getOpenPositions();

    public List<SwipeLayout> getOpenLayouts();

    public boolean isOpen(int position);

    public Mode getSwipeMode();

    public void setSwipeMode(Mode mode);

    public void openPosition(int position) ;

    public void closePosition(int position) ;

    public void closeOthers(SwipeLayout layout) ;

    public void closeAll() ;

    public void removeLayout(SwipeLayout layout);
}
