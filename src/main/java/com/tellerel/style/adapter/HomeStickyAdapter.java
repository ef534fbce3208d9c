/*
 * Provides a sticky category tab bar for a RecyclerView: positions at or past stickyPosition map
 * to one header id and earlier ones to another. Each id gets one cached TabViewHolder, whose view
 * is placed in the list's parent rather than among the list's own children. Filter changes go out
 * as CategorySelection events, and the view's translationY decides whether the bar counts as
 * shown.
 */
package com.tellerel.style.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.event.CategorySelection;
import com.tellerel.style.fragment.main.HomeFragment;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.ProductCategory;
import com.tellerel.style.view.ObservableProductFilterView;
import com.tellerel.style.view.ProductFilterView;
import com.tellerel.style.view.sticky.StickyHeaderAdapter;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class HomeStickyAdapter implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

	private HomeFragment fragment;
	private RecyclerView recyclerView;

	public final long normalType = 1;
	public final long stickyType = 2;
	/**
	 * Holders are cached by header id; since getHeaderId yields only 1 or 2, at most two holders
	 * are ever inflated.
	 */
	private HashMap<Long, TabViewHolder> viewHolders = new HashMap<>();
	private int stickyPosition = 0;

	public HomeStickyAdapter(HomeFragment fragment, RecyclerView recyclerView) {
		this.fragment = fragment;
		this.recyclerView = recyclerView;
	}

	public void setStickyPosition(int pos) {
		stickyPosition = pos;
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, long headerId) {
		TabViewHolder holder;
		// Reusing the cached holder keeps the same view from being inflated and added to the
		// layout a second time.
		if (viewHolders.containsKey(headerId)) {
			holder = viewHolders.get(headerId);
		} else {
			// The view is inflated against, and then added to, the RecyclerView's parent, so the
			// bar sits outside the list's own rows.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_sticky, (ViewGroup) parent.getParent(), false);
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			((ViewGroup) parent.getParent()).addView(view);
			holder = new TabViewHolder(view);
			viewHolders.put(headerId, holder);
		}
		return holder;
	}

	@Override
	public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
		TabViewHolder h = (TabViewHolder) holder;

		// Hides the bar for positions before stickyPosition; for example, with stickyPosition 3,
		// position 2 is GONE and position 3 VISIBLE.
		if (position >= stickyPosition) {
			h.itemView.setVisibility(View.VISIBLE);
		} else {
			h.itemView.setVisibility(View.GONE);
		}
	}

	@Override
	public long getHeaderId(int position) {
		// With stickyPosition 3, positions 0 to 2 give normalType (1), and position 3 onward gives
		// stickyType (2).
		return position >= stickyPosition ? stickyType : normalType;
	}

	public int getStickyPosition() {
		return stickyPosition;
	}

	/**
	 * True only when the sticky holder exists and sits at translationY exactly 0; any other offset
	 * counts as hidden.
	 */
	public boolean isStickyShown() {
		return viewHolders != null && viewHolders.get(stickyType) != null
				? viewHolders.get(stickyType).itemView.getTranslationY() == 0f : false;
	}

	public void applyStickyOffset(int offset) {
		// Moves the sticky bar to the hide offset when the given offset is below stickyPosition;
		// this method never moves it back.
		if (offset < stickyPosition && viewHolders != null && viewHolders.get(stickyType) != null) {
			viewHolders.get(stickyType).itemView.setTranslationY(DisplayHelper.stickyHideOffset);
		}
	}

	/**
	 * ViewHolder
	 */
	public class TabViewHolder extends RecyclerView.ViewHolder {

		@InjectView(R.id.tab_bar) ObservableProductFilterView tabView;

		public TabViewHolder(View view) {
			super(view);
			ButterKnife.inject(this, view);

			tabView.setCategoryList(SessionManager.getCategories(fragment.getContext()));
			tabView.setFilterListener(new ProductFilterView.OnFilterChangedListener() {
				@Override
				public void onFilterChanged(ProductCategory category, String path, boolean selected) {
					EventBus.getDefault().post(new CategorySelection(category, path));
				}
			});
			tabView.setTouchListener(new ObservableProductFilterView.TouchListener() {
				@Override
				public void onTouched(MotionEvent motionEvent) {
					// forward touches to the list while the sticky bar is pushed down
					if (view.getTranslationY() > 0f && recyclerView != null) {
						recyclerView.onTouchEvent(motionEvent);
					}
				}
			});
		}
	}
}
