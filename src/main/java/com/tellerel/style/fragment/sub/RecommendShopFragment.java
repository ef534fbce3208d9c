/*
 * Shows one merchant's background and logo, fetched by id from the server, and opens
 * MerchantActivity when the background is tapped. The merchant comes from the fragment arguments.
 * The server reply supplies only the image paths, while the logo's image version and the click's
 * extras come from the argument merchant. Views are unbound in onDestroyView.
 */
package com.tellerel.style.fragment.sub;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.model.Merchant;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Deprecated
public class RecommendShopFragment extends Fragment {
	@InjectView(R.id.recommendshop_image) ImageView recommendShopImage;
	@InjectView(R.id.merchant_logo) ImageView merchantLogo;

	Activity activity;
	Merchant merchant;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommendshop, container, false);
		ButterKnife.inject(this, view);

		activity = getActivity();

		// Arguments must hold a Parcelable Merchant under "merchant". Without arguments, or
		// without that key, this line or the request below throws.
		merchant = getArguments().getParcelable("merchant");

		ApiManager.styleService.getMerchant(merchant.merchantId, new Callback<Merchant>() {
			@Override
			public void success(Merchant merchant, Response response) {
				// A reply after the view is gone has nothing to show.
				if (recommendShopImage == null) return;
				try {
					// The callback parameter shadows the field, so these paths come from the
					// server's merchant.
					String bgUrl = ImageUrlBuilder.buildOriginalImageUrl(merchant.merchantBg);

					Glide.with(activity)
							.load(bgUrl)
							.into(recommendShopImage);

					// Sized to the home_merchant_logo dimension in pixels, as jpg. The version is
					// read from the argument merchant through RecommendShopFragment.this, not from
					// the reply.
					String logoUrl = ImageUrlBuilder.buildSizedUrlWithVersion(merchant.imageUrl,
							getResources().getDimensionPixelSize(R.dimen.home_merchant_logo),
							"jpg",
							RecommendShopFragment.this.merchant.imageVersion);

					Glide.with(activity)
							.load(logoUrl)
							.into(merchantLogo);
				} catch (NullPointerException e) {}
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});

		// Both extras come from the argument merchant, not from the server reply.
		View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent = new Intent(activity, MerchantActivity.class);
            intent.putExtra("merchant_id", merchant.merchantId);
            intent.putExtra("merchant", merchant);
            activity.startActivity(intent);
            }
        };

        recommendShopImage.setOnClickListener(clickListener);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Sets both image fields to null, which is what the success callback checks for.
		ButterKnife.reset(this);
	}
}
