/*
 * One page showing a merchant's banner, built through newInstance with the Merchant in its
 * arguments. Each time the view is created, it asks the service for that merchant by id. The
 * reply's merchantBg goes through RolUrlHelper at the hotdeal_image_size dimension, "crop_top" and
 * "jpg", and Glide loads it with disk caching of all data. A tap anywhere on the page opens
 * MerchantActivity for the merchant.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.helper.RolUrlHelper;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Merchant;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NShowWindowFragment extends Fragment {

    private Activity mActivity;
    private Merchant mMerchant;

    /**
     * Because the merchant travels in the arguments Bundle, it is still there when the framework
     * recreates the fragment.
     */
    public static NShowWindowFragment newInstance(Merchant m) {

        NShowWindowFragment fragment = new NShowWindowFragment();
        Bundle args = new Bundle();
        args.putParcelable("merchant", m);
        fragment.setArguments(args);
        return fragment;
    }

    @InjectView(R.id.show_window_image)
    ImageView showWindowImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_show_window, container, false);
        ButterKnife.inject(this, v);
        mActivity = getActivity();
        // The argument merchant supplies only the id for the request and the extras on tap.
        mMerchant = getArguments().getParcelable("merchant");
        final Callback callback = new Callback<Merchant>() {

            public void success(Merchant merchant, Response response) {
                // A reply after the page's view is gone has nothing to show.
                if (showWindowImage == null) return;
                // The image comes from the freshly fetched merchant, not from the one in the
                // arguments.
                String ImageURL = RolUrlHelper.url(merchant.merchantBg, getResources().getDimensionPixelSize(R.dimen.hotdeal_image_size), "crop_top", "jpg");
                Glide.with(mActivity).load(ImageURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(showWindowImage);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        };
        ApiManager.styleService.getMerchant(mMerchant.merchantId, callback);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, MerchantActivity.class);
                i.putExtra("merchant_id", mMerchant.merchantId);
                i.putExtra("merchant", mMerchant);

                // The launch uses the activity captured when the view was created.
                mActivity.startActivity(i);
            }
        };
        v.setOnClickListener(onClickListener);
        return v;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the bindings nulls showWindowImage, so a reply arriving later returns early.
        ButterKnife.reset(this);
    }

}
