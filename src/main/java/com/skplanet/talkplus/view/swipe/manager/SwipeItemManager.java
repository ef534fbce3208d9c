/*
 * Keeps the open or closed state of swipeable list rows by adapter position and applies it to
 * recycled SwipeLayout views. bindSwipeLayout attaches a PositionSwipeListener and an
 * OpenStateListener to each layout once, then later only updates their position. User swipes feed
 * state into the manager through these listeners, and each layout pass pushes the recorded state
 * back onto the view. In Single mode one int holds the open position and opening a row closes the
 * others; in Multiple mode a set of positions is kept. openPosition and closePosition change only
 * the recorded state, then ask the adapter to refresh.
 */
package com.skplanet.talkplus.view.swipe.manager;

import android.view.View;

import com.skplanet.talkplus.view.swipe.SwipeLayout;
import com.skplanet.talkplus.view.swipe.SwipeLayoutListener;
import com.skplanet.talkplus.view.swipe.contract.ItemManagerInterface;
import com.skplanet.talkplus.view.swipe.contract.SwipeAdapterInterface;
import com.skplanet.talkplus.view.swipe.mode.SwipeModes.Mode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks which swipe layouts are open, in single or multiple mode.
 */
public class SwipeItemManager implements ItemManagerInterface {
    
    /**
     * Supplies the SwipeLayout view id per position and the refresh called after openPosition and
     * closePosition; the constructor rejects null.
     */
    protected SwipeAdapterInterface adapter = null;

    /**
     * Starts in Single mode, so a new manager lets one row be open at a time.
     */
    private Mode swipeMode = Mode.Single;

    public SwipeItemManager(SwipeAdapterInterface adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("SwipeAdapterInterface can not be null");
        }
        this.adapter = adapter;
    }

    @Override
    public Mode getSwipeMode() {
        return swipeMode;
    }

    @Override
    public void setSwipeMode(Mode mode) {
        // Switching modes drops all recorded positions and forgets every bound layout, so nothing
        // reads as open until rows are bound again.
        swipeMode = mode;
        openPositions.clear();
        openLayouts.clear();
        singlePosition = -1;
    }
    
    /** this class is used to implement how to response to gesture by all layout. */
    class PositionSwipeListener extends SwipeLayoutListener {

        /**
         * Rewritten by bindSwipeLayout when a recycled view is bound to another row.
         */
        private int position;

        PositionSwipeListener(int position) {
            this.position = position;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            // In Single mode the record is cleared only if this row is the recorded one, so a late
            // close of an old row does not wipe a newer open one.
            if (swipeMode == Mode.Multiple)
                openPositions.remove(position);
            else if (position == singlePosition)
                    singlePosition = -1;
        }

        @Override
        public void onStartOpen(final SwipeLayout layout) {
            // Closing the others as soon as a drag starts keeps at most one row visibly open in
            // Single mode.
            if (swipeMode == Mode.Single) {
                closeOthers(layout);
            }
        }

        @Override
        public void onOpen(final SwipeLayout layout) {
            if (swipeMode == Mode.Multiple)
                openPositions.add(position);
            else {
                closeOthers(layout);

                // Recorded after the other layouts have been told to close.
                singlePosition = position;
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /** this class is used to store swipelayout config.*/
    class SwipeLayoutTag {
        /**
         * Kept in the view tag so a rebind can reach the same listener objects and change their
         * position.
         */
        PositionSwipeListener swipeListener;
        OpenStateListener stateListener;
        int position;
        SwipeLayoutTag(int position, PositionSwipeListener swipeListener, OpenStateListener stateListener) {
            this.swipeListener = swipeListener;
            this.stateListener = stateListener;
            this.position = position;
        }
    }

    /**
     * Attaches the listeners once per SwipeLayout, keyed by the resource id tag. A recycled view
     * only gets its position updated and is tracked again, so the listeners are never added twice.
     */
    public void bindSwipeLayout(View convertView, int position) {
        int resId = adapter.getSwipeLayoutResourceId(position) ;
        // convertView must contain a SwipeLayout with that id, else an IllegalStateException is
        // thrown.
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(resId);
        if (swipeLayout == null)
            throw new IllegalStateException("can not find SwipeLayout in target view");

        // A layout without this tag has not been bound before and gets fresh listeners.
        if (swipeLayout.getTag(resId) == null) {
            OpenStateListener onLayoutListener = new OpenStateListener(position);
            PositionSwipeListener swipeListener = new PositionSwipeListener(position);
            swipeLayout.addSwipeListener(swipeListener);
            swipeLayout.addOnLayoutListener(onLayoutListener);
            swipeLayout.setTag(resId, new SwipeLayoutTag(position, swipeListener, onLayoutListener));
            // openLayouts collects every bound layout, open or closed; it is what closeOthers and
            // closeAll iterate.
            openLayouts.add(swipeLayout);
        } else {
            SwipeLayoutTag tag = (SwipeLayoutTag) swipeLayout.getTag(resId);
            // Added again, as a swipe mode switch empties the set.
            openLayouts.add(swipeLayout);
            tag.swipeListener.setPosition(position);
            tag.stateListener.setPosition(position);
            tag.position = position;
        }
    }

    /** it is used for single mode judge.*/
    protected int singlePosition = -1;

    public final int noPosition = -1;

    protected Set<Integer> openPositions = new HashSet<Integer>();

    protected Set<SwipeLayout> openLayouts = new HashSet<SwipeLayout>();

    @Override
    public void openPosition(int position) {
        // Multiple mode adds the position; a position already present is left as is.
        if (swipeMode == Mode.Multiple) {
            if (!openPositions.contains(position)) {
                openPositions.add(position);
            }
        } else {
            // Single mode replaces the record: opening 2 then 5 leaves only 5 reported open by
            // isOpen.
            singlePosition = position;
        }

        // Only state changes here; the view itself follows through the adapter refresh, not
        // directly.
        adapter.notifyDataSetChanged();

    }
    
    
    @Override
    public void closePosition(int position) {
        if (swipeMode == Mode.Multiple) {
            // Set has only remove(Object), so the int is boxed and removed by value, not by index.
            openPositions.remove(position);
        } else {
            // Closing a position that is not the recorded one leaves Single state untouched.
            if (singlePosition == position)
                singlePosition = noPosition;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closeOthers(SwipeLayout swipeLayout) {
        // Compares by reference, so the passed layout stays as it is while every other bound
        // layout is closed.
        for (SwipeLayout layout : openLayouts) {
            if (layout != swipeLayout)
                layout.close();
        }
    }

    /**
     * Forgets all open positions and closes every bound layout.
     */
    @Override
    public void closeAll() {
        // Clears only the active mode's record, then closes every bound view.
        if (swipeMode == Mode.Multiple) openPositions.clear();
        else singlePosition = noPosition;

        for (SwipeLayout layout : openLayouts) {
            layout.close();
        }
    }

    @Override
    public void removeLayout(SwipeLayout swipeLayout) {
        // Stops closeOthers and closeAll from reaching this layout until it is bound again.
        openLayouts.remove(swipeLayout);
    }

    /**
     * get swipeLayout open state.
     */
    @Override
    public boolean isOpen(int position) {
        return swipeMode == Mode.Multiple ? openPositions.contains(position) : singlePosition == position;
    }

    //open state listener
    class OpenStateListener implements SwipeLayout.OnLayoutListener {

        private int position;

        OpenStateListener(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onLayout(SwipeLayout layout) {
            // Forces the view to match the recorded state of the position it is bound to now, so a
            // recycled row does not keep the previous row's open state.
            if (isOpen(position)) {
                layout.open(false, false);
            } else {
                layout.close(false, false);
            }
        }
        
    }
    
    @Override
    public List<Integer> getOpenPositions() {
        // Returns a copy, so callers cannot change the set.
        if (swipeMode == Mode.Multiple) {
            return new ArrayList<Integer>(openPositions);
        } else {
            // Single mode always yields one element, -1 when no row is open.
            return Collections.singletonList(singlePosition);
        }
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        // A copy of every bound layout, not only the open ones.
        return new ArrayList<SwipeLayout>(openLayouts);
    }


}
