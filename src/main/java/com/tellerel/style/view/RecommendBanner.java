/*
 * A banner that shows a referral summary: a friend count, an amount or rate line, and a progress
 * counter, each made by formatting a string resource. Its children are bound in onFinishInflate,
 * so the setters work only after the layout has been inflated. setAmount and setRate write the
 * same second line, so whichever is called later decides its text.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.currency.CurrencyFormatter;

public class RecommendBanner extends RelativeLayout {
	
	@InjectView(R.id.recommend_banner_body) RelativeLayout body;
	@InjectView(R.id.recommend_banner_label) ImageView imvLabel;
	@InjectView(R.id.recommend_banner_txv_content0) TextView txvContent0;
	@InjectView(R.id.recommend_banner_txv_content1) TextView txvContent1;
	@InjectView(R.id.recommend_banner_txv_progress) TextView txvProgress;
	
	public RecommendBanner(Context context) {
		super(context);
	}
	
	public RecommendBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RecommendBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Binding happens here because the children exist only once inflation has finished, not in
		// the constructors.
		ButterKnife.inject(this);
	}

	public void setNumFriends(int cntFriend) {
		txvContent0.setText(String.format(getResources().getString(R.string.recommend_banner_line0), cntFriend));
	}

	public void setAmount(int sumAmount) {
		// The amount is formatted with its currency unit before it goes into the line-1 template.
		txvContent1.setText(String.format(getResources().getString(R.string.recommend_banner_line1), CurrencyFormatter.formatPriceWithUnit(getContext(), sumAmount)));
	}

	public void setRate(int upperLimitRate) {
		// Uses the same template as setAmount, with the rate as a percent. For example, 15 gives
		// "15%".
		txvContent1.setText(String.format(getResources().getString(R.string.recommend_banner_line1), upperLimitRate + "%"));
	}

	public void setProgress(int idx, int total) {
		txvProgress.setText(String.format(getResources().getString(R.string.recommend_banner_progress), idx, total));
	}
	
	/**
	 * Swaps the label image and halves the body's opacity to 0.5.
	 */
	public void showNextBadge() {
		imvLabel.setImageResource(R.drawable.coupon_next_badge);
		body.setAlpha(0.5f);
	}
}
