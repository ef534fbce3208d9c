/*
 * Shows product categories as a three-column grid. Row 0 is a full-width search header, row 1 is a
 * view-all cell, and each category gets one cell after that. The constructor sizes cells from the
 * screen width and starts preloading icon bitmaps into an in-memory map, and bindCategory checks
 * that map before it falls back to a Glide load. Each cell's tag holds its category index. The
 * touch listener reads it to swap pressed and normal images, and the click handler passes it to
 * the category screen.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.CategoryActivity;
import com.tellerel.style.activity.sub.SearchActivity;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ImageScaleTypes;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.model.ProductCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryBtnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	private static int VIEW_TYPE_HEADER = 1;
	private static int VIEW_TYPE_ITEM = 2;

	private static int headerCount = 2; //헤더와 전체보기 두 row 가 추가됨

	private Activity context;
	private List<ProductCategory> categories;
	private int iconSize = 0;
	private int cellSize = 0;

	private Map<String, BitmapDrawable> imageCache = new HashMap<>();


	public CategoryBtnAdapter(Activity context, List<ProductCategory> categories) {
		this.context = context;
		this.categories = categories;

		// The three cells share the width left after both side paddings. For example, screenWidth
		// 1080 and padding 30 give (1080-60)/3 = 340, and an item padding of 20 then gives a 300
		// px icon.
		cellSize = (DisplayHelper.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.category_recycler_padding) * 2) / 3;
		iconSize = cellSize - context.getResources().getDimensionPixelSize(R.dimen.category_recycler_item_padding) * 2;

		preloadIcons();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

		RecyclerView.ViewHolder holder = null;

		if(type == VIEW_TYPE_HEADER) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_category_header, viewGroup, false);
			holder = new CategoryHeaderHolder(view);
		} else {
			View view = LayoutInflater.from(context).inflate(R.layout.item_category_btn, viewGroup, false);
			holder = new CategoryBtnHolder(view);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		//position 0 은 헤더 뷰가 온다.
		if(position <= 0) return;

		CategoryBtnHolder viewHolder = (CategoryBtnHolder) holder;

		// Row 1 maps to -1, the view-all cell, and row 2 maps to category 0. The tag stores this
		// index for the touch and click handlers.
		int categoryPosition = position - headerCount;
		viewHolder.bindCategory(categoryPosition, viewHolder.normalState);
		viewHolder.itemView.setTag(categoryPosition);
	}

	@Override
	public int getItemCount() {

		// For example, 5 categories give 7 rows: the header, view-all, then categories 0 to 4.
		return categories.size() + headerCount;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
	}

	/**
	 *  이미지를 미리 메모리에 올려둠
	 */
	private void preloadIcons() {
		try {
			imageCache.clear();

			for (ProductCategory category : categories) {

				// Only image index 2, the pressed image, is preloaded. Normal-state binds ask for
				// index 1, so they never find a cache entry and load through Glide.
				String url = ImageUrlBuilder.buildScaledUrl(category.getImageUrl(2), 0, ImageScaleTypes.fit, "png", false);

				// The preload runs asynchronously, so a cell bound before its bitmap arrives loads
				// through Glide instead.
				Glide.with(context)
						.load(url)
						.asBitmap()
						.listener(new RequestListener<String, Bitmap>() {
							@Override
							public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
								// Returning false lets Glide handle the failure as usual; that
								// icon is simply not cached.
								return false;
							}

							@Override
							public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

								// The key is the requested URL, which is the same string
								// bindCategory builds, so lookups match. The first bitmap stored
								// for a URL is kept.
								if(!imageCache.containsKey(model)) {
									Bitmap bitmap = Bitmap.createBitmap(resource);
									BitmapDrawable drawable = new BitmapDrawable(bitmap);
									imageCache.put(model, drawable);
								}

								return false;
							}
						})
						.preload();
			}
		}catch (Exception e) {
			// An exception while building URLs ends preloading for every remaining category.
			e.printStackTrace();
		}
	}

	public void clearImageCache() {

		if(imageCache != null) {
			imageCache.clear();
		}

		imageCache = null;
	}

	public GridLayoutManager createLayoutManager() {

		GridLayoutManager layoutManager = new GridLayoutManager(context, 3);

		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {

				// Row 0 spans all three columns; every other row takes one cell.
				return position == 0 ? 3 : 1;
			}
		});

		return layoutManager;
	}

	public class CategoryHeaderHolder extends RecyclerView.ViewHolder {

		public CategoryHeaderHolder(View view) {
			super(view);
			ButterKnife.inject(this, view);
		}

		@OnClick(R.id.search_edittext)
		void onClickEdit() {
			AnalyticsTracker.trackEvent(context, "\uce74\ud14c\uace0\ub9ac \uc120\ud0dd", "\uac80\uc0c9\ubc14");
			Intent intent = new Intent(context, SearchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent);
		}
	}

	public class CategoryBtnHolder extends RecyclerView.ViewHolder {

		public final int normalState = 0;
		public final int pressedState = 1;

		@InjectView(R.id.category_icon)
		ImageButton categoryIcon;

		@InjectView(R.id.category_text)
		TextView categoryText;
		
		public CategoryBtnHolder(View view) {
			super(view);

			ButterKnife.inject(this, view);
			categoryIcon.getLayoutParams().width = iconSize;
			categoryIcon.getLayoutParams().height = iconSize;

			// On touch down the cell shows the pressed image and color. On up or cancel it goes
			// back to normal.
			categoryIcon.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							bindCategory((int) itemView.getTag(), pressedState);
							categoryText.setTextColor(context.getResources().getColor(R.color.category_text_press));
							break;
						case MotionEvent.ACTION_UP:
							bindCategory((int) itemView.getTag(), normalState);
							categoryText.setTextColor(context.getResources().getColor(R.color.category_text_normal));
							break;
						case MotionEvent.ACTION_CANCEL:
							bindCategory((int) itemView.getTag(), normalState);
							categoryText.setTextColor(context.getResources().getColor(R.color.category_text_normal));
							break;
						default:
							break;
					}

					// Returning false leaves the event unconsumed, so the click listener still
					// fires.
					return false;
				}
			});

		}

		@OnClick(R.id.category_icon)
		void onClickEvent() {
			int position = (int) itemView.getTag();
			// -1 marks the view-all cell, whose name comes from resources. The same -1 or category
			// index is sent as the categorynum extra.
			String categoryName = position == -1
					? context.getResources().getString(R.string.all_category)
					: categories.get(position).name;
			AnalyticsTracker.trackEvent(context, "\uce74\ud14c\uace0\ub9ac \uc120\ud0dd", categoryName);

			Intent intent = new Intent(context, CategoryActivity.class);
			intent.putExtra("categorynum", position);
			context.startActivity(intent);
		}

		/**
		 * @param pos    num of category
		 * @param isPressed 0 이면 기본 이미지, 그 외에는 눌린 이미지
		 */
		public String getCategoryImageUrl(int pos, int isPressed) {
			if (categories.size() >= pos) {
                ProductCategory category = categories.get(pos);

                //이미지가 없을 경우 기본 이미지로 보여줌
                if (category.productCategoryImages.size() == 0) {
                    // An empty string makes bindCategory show the bundled view-all drawable
                    // instead of a network image.
                    return "";
                }

                return isPressed == 0
						?  ImageUrlBuilder.buildScaledUrl(category.getImageUrl(1), 0, ImageScaleTypes.fit, "png", false)
						:  ImageUrlBuilder.buildScaledUrl(category.getImageUrl(2), 0, ImageScaleTypes.fit, "png", false);
			}
			return "";
		}

		public void bindCategory(int position, int isPressed) {

			//전체보기일 경우
			if (position == -1) {

				if(isPressed == 0)
					Glide.with(context)
							.load(R.drawable.icon_catagory_all_nor)
							.into(categoryIcon);
				else
					Glide.with(context)
							.load(R.drawable.icon_catagory_all_sel)
							.into(categoryIcon);

				categoryText.setText(context.getResources().getString(R.string.all_category));

				return;
			}

			//카테고리 이름 변경
			categoryText.setText(categories.get(position).name);
			String imageUrl = getCategoryImageUrl(position, isPressed);

			// A cached drawable is used when present; otherwise Glide loads the URL into the icon.
			if(!imageUrl.isEmpty()) {
				BitmapDrawable drawable = imageCache.get(imageUrl);
				if (drawable != null) {
					categoryIcon.setImageDrawable(drawable);
				} else {
					Glide.with(context).load(imageUrl).into(categoryIcon);
				}
			}

			else {
				if (isPressed == 0)
					Glide.with(context)
							.load(R.drawable.icon_catagory_all_nor)
							.into(categoryIcon);
				else
					Glide.with(context)
							.load(R.drawable.icon_catagory_all_sel)
							.into(categoryIcon);
			}
		}
	}
}
