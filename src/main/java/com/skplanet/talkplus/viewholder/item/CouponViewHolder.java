/*
 * Binds a Coupon to one coupon-list row: it shows the id, name and validity period, and shows the
 * discount option and the description with their labels only when they are non-empty. Taps on the
 * inquire text go to a CouponInquiryAdapter listener. Views are looked up once in the constructor
 * and reused for every bind.
 */
package com.skplanet.talkplus.viewholder.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.adapter.CouponInquiryAdapter;
import com.skplanet.talkplus.model.Coupon;

public class CouponViewHolder {
    private CouponInquiryAdapter.OnItemClickListener clickListener;
    private TextView nameText;
    private TextView idText;
    private TextView optionText;
    private TextView optionLabel;
    private TextView explainText;
    private TextView explainLabel;
    private TextView periodText;
    private ImageView couponImage;
    private TextView inquireText;

    public CouponViewHolder(final View view) {
        nameText = (TextView)view.findViewById(R.id.text_coupon_name);
        idText = (TextView)view.findViewById(R.id.text_coupon_id);
        optionText = (TextView)view.findViewById(R.id.text_coupon_option);
        optionLabel = (TextView)view.findViewById(R.id.text_coupon_option_label);
        explainText = (TextView)view.findViewById(R.id.text_coupon_explain);
        explainLabel = (TextView)view.findViewById(R.id.text_coupon_explain_label);
        periodText = (TextView)view.findViewById(R.id.text_coupon_period);
        couponImage = (ImageView)view.findViewById(R.id.image_coupon);
        inquireText = (TextView)view.findViewById(R.id.text_inquire);
    }

    public void bind(final Coupon item) {
        // A null coupon leaves the previous row content in place.
        if (item == null) return;

        idText.setText(item.couponId);
        nameText.setText(item.couponName);

        String option = item.getDiscountDescription();

        // Label and text are hidden together with GONE, so an empty row takes up no space.
        if (!TextUtils.isEmpty(option)) {
            optionLabel.setVisibility(View.VISIBLE);
            optionText.setVisibility(View.VISIBLE);
            optionText.setText(option);
        } else {
            optionLabel.setVisibility(View.GONE);
            optionText.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.description)) {
            explainLabel.setVisibility(View.GONE);
            explainText.setVisibility(View.GONE);
        } else {
            explainLabel.setVisibility(View.VISIBLE);
            explainText.setVisibility(View.VISIBLE);
            explainText.setText(item.description);
        }

        // Begin and end are joined by " ~ ", e.g. values A and B show as "A ~ B".
        periodText.setText(item.beginDate + " ~ " + item.endDate);

        // The coupon rides on the clicked view, so the listener can read it back from the view it
        // receives.
        inquireText.setTag(item);
        inquireText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so setClickListener must have been called
                // before the first tap.
                clickListener.onItemClick(view);
            }
        });
    }

    public void setClickListener(CouponInquiryAdapter.OnItemClickListener listener) {
        this.clickListener = listener;
    }
}
