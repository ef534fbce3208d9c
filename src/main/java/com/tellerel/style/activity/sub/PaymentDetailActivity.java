/*
 * Shows one sale as an order detail screen and lets the user cancel it, confirm receipt or
 * purchase, look up the shipment and open the merchant's map location. onCreate binds the views
 * and loads the sale from the launching intent or from saved state. It closes the screen if the
 * sale lacks a shipping status or product; otherwise updateCard fills the bill, merchant,
 * shipping, payment and coupon sections from that one Sales object. The cancel and confirm dialogs
 * send requests, copy the returned status fields into the same object and call updateCard again.
 * onSaveInstanceState stores that object, so a recreated screen keeps any changed status.
 */
package com.tellerel.style.activity.sub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.tellerel.fashion.R;
import com.tellerel.style.event.SalesEvent;
import com.tellerel.style.helper.CommonViewHelper;
import com.tellerel.style.helper.GaProvider;
import com.tellerel.style.helper.IntentHelper;
import com.tellerel.style.helper.RolUrlHelper;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.Sales;
import com.tellerel.style.n18.currency.N18CurrencyHelper;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PaymentDetailActivity extends BaseActivity {

    /**
     * Injected in onCreate by ButterKnife.inject; each field is null before then, so nothing may
     * touch them earlier.
     */
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.search_button)
    TextView searchButton;
    @InjectView(R.id.request_cancel_button)
    TextView requestCancelButton;
    @InjectView(R.id.order_no)
    TextView orderNo;
    @InjectView(R.id.order_date)
    TextView orderDate;
    @InjectView(R.id.order_layout)
    RelativeLayout orderLayout;
    @InjectView(R.id.payment_thumb)
    ImageView paymentThumb;
    @InjectView(R.id.payment_product_name)
    TextView paymentProductName;
    @InjectView(R.id.payment_option)
    TextView paymentOption;
    @InjectView(R.id.original_price)
    TextView originalPrice;
    @InjectView(R.id.sale_price)
    TextView salePrice;
    @InjectView(R.id.payment_confirm_button)
    TextView paymentConfirmButton;
    @InjectView(R.id.product_layout)
    RelativeLayout productLayout;
    @InjectView(R.id.payment_receipt)
    TextView paymentReceipt;
    @InjectView(R.id.payment_contact)
    TextView paymentContact;
    @InjectView(R.id.payment_address)
    TextView paymentAddress;
    @InjectView(R.id.payment_title)
    TextView paymentTitle;
    @InjectView(R.id.order_product_name)
    TextView orderProductName;
    @InjectView(R.id.product_cost)
    TextView productCost;
    @InjectView(R.id.text_shipping_cost)
    TextView textShippingCost;
    @InjectView(R.id.shipping_cost)
    TextView shippingCost;
    @InjectView(R.id.shipping_cost_layout)
    LinearLayout shippingCostLayout;
    @InjectView(R.id.detail_layout)
    LinearLayout detailLayout;
    @InjectView(R.id.text_total_cost)
    TextView textTotalCost;
    @InjectView(R.id.total_cost)
    TextView totalCost;
    @InjectView(R.id.card_detail)
    TextView cardDetail;
    @InjectView(R.id.shipping_layout)
    LinearLayout shippingLayout;
    @InjectView(R.id.merchant_layout)
    LinearLayout merchantLayout;
    @InjectView(R.id.woman_img)
    ImageView womanImg;
    @InjectView(R.id.bill_card_title)
    TextView billCardTitle;
    @InjectView(R.id.merchant_address)
    TextView merchantAddress;
    @InjectView(R.id.shipping_coupon_layout)
    LinearLayout shippingCouponLayout;
    @InjectView(R.id.shipping_info_coupon_cost)
    TextView shippingCouponCost;

    /**
     * The one sale this screen shows and edits. It is set in initData and never reassigned; the
     * cancel and confirm callbacks overwrite its status fields in place.
     */
    private Sales mSales;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject, since injection searches the activity's content
        // views.
        setContentView(R.layout.activity_payment_detail);
        ButterKnife.inject(this);
        // mSales is needed by the check below and by every card method, so it is loaded before
        // either.
        initData(savedInstanceState);

        // Every later method reads mSales.product and mSales.shippingStatus without a null check,
        // so a sale missing either is rejected here before any card is drawn.
        if (TextUtils.isEmpty(mSales.shippingStatus) || mSales.product == null) {
            // Incomplete sales data: report it and close the screen
            Crashlytics.setString("sales", mSales.toString());
            Crashlytics.logException(new IllegalArgumentException());
            // finish() is followed by return so that updateCard never runs for a rejected sale.
            finish();
            return;
        }

        initToolbar();
        updateCard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GaProvider.setScreen runs on every resume, so returning from the map or web view reports
        // the screen again.
        GaProvider.setScreen(this, "Order detail");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that initData reads, so after recreation the sale comes back
        // with any status changed by cancel or confirm.
        outState.putParcelable("sales", mSales);
    }

    private void updateCard() {

        // Called from onCreate and from both network callbacks; once the activity is finishing,
        // the redraw is skipped.
        if(isFinishing())
            return;

        // The bill card sets the status picture, title and button states. refreshCouponUI runs
        // after initPaymentCard and writes totalCost again when a coupon exists.
        initBillCard();
        CommonViewHelper.setMerchantUi(this, merchantLayout, mSales.merchant);

        initShippingCard();
        initPaymentCard();

        refreshCouponUI();
    }

    private void initStoreCard() {
    }

    private void initPaymentCard() {
        // For a pending cancel or refund, the payment title and total label switch to refund-plan
        // wording; below, completed cancels and refunds get refund wording. Any other status keeps
        // whatever text the views already hold. currentStatus must be non-null, because equals is
        // called on it.
        if (mSales.currentStatus.equals("PAIDCANCELREQ") || mSales.currentStatus.equals("REFUNDREQ")) {
            paymentTitle.setText(getString(R.string.refund_plan_desc));
            textTotalCost.setText(getString(R.string.refund_total_desc));
        }
        if (mSales.currentStatus.equals("ORDERCANCEL") || mSales.currentStatus.equals("SALESCANCEL") || mSales.currentStatus.equals("REFUNDDONE")) {
            paymentTitle.setText(getString(R.string.refund_desc));
            textTotalCost.setText(getString(R.string.refund_total_desc));
        }

        orderProductName.setText(mSales.product.productName);
        // Amounts use the integer currency pattern from N18CurrencyHelper for this context; the
        // product row shows realPrice.
        productCost.setText(String.format(N18CurrencyHelper.getCurrencyIntFormat(this), mSales.realPrice));
        // Store sales get no shipping charge row; this code only ever shows the row and never
        // hides it.
        if (!isStoreSales()) {
            shippingCostLayout.setVisibility(View.VISIBLE);
            shippingCost.setText(String.format(N18CurrencyHelper.getCurrencyIntFormat(this), mSales.shippingCharge));
        }

        // The total is totalPaid, the same figure the bill card shows as the sale price.
        totalCost.setText(String.format(N18CurrencyHelper.getCurrencyIntFormat(this), mSales.totalPaid));
    }

    /**
     * Returns true only when couponPrice converted by intValue is above zero. A null couponPrice
     * throws inside the try and yields false. For example, 3000 gives true and the coupon row is
     * shown, while 0 gives false.
     */
    private boolean checkCouponCondition() {
        boolean isValid = false;

        try {
            isValid = Integer.valueOf(mSales.couponPrice.intValue()) > 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isValid;
    }

    /**
     * Hides the coupon row when checkCouponCondition is false, so a redraw never leaves a coupon
     * figure showing for a sale without a positive coupon.
     */
    private void refreshCouponUI() {
        if (!checkCouponCondition()) {
            shippingCouponLayout.setVisibility(View.GONE);
        } else {
            shippingCouponLayout.setVisibility(View.VISIBLE);

            // The coupon figure uses its own coupon format string rather than the integer currency
            // format used elsewhere.
            shippingCouponCost.setText(String.format(N18CurrencyHelper.getCurrencyCouponFormatString(this), mSales.couponPrice));
            // totalCost is written again with the same totalPaid value that initPaymentCard set.
            totalCost.setText(String.format(N18CurrencyHelper.getCurrencyIntFormat(this), mSales.totalPaid));
        }
    }

    private boolean isStoreSales() {
        // The constant comes first, so a null shippingStatus yields false instead of throwing.
        return "SHIPPINGSTORE".equals(mSales.shippingStatus);
    }

    private void initShippingCard() {
        // Receiver name, phone and address are filled only for non-store sales; a store sale
        // leaves the shipping card untouched.
        if (!isStoreSales()) {
            shippingLayout.setVisibility(View.VISIBLE);
            paymentReceipt.setText(mSales.shippingName);
            paymentContact.setText(mSales.shippingPhone);
            // payment_addr_format takes three arguments in this order: basic address, detail
            // address, zip code.
            paymentAddress.setText(String.format(getString(R.string.payment_addr_format), mSales.shippingAddressBasic, mSales.shippingAddressDetail, mSales.shippingZipCode));
        }
    }

    private void initBillCard() {
        // order_no_format receives salesCode; the date is shown as the raw updatedDate string,
        // with no parsing.
        orderNo.setText(String.format(getString(R.string.order_no_format), mSales.salesCode));
        orderDate.setText(mSales.updatedDate);

        // The thumbnail loads only if there is an image with a non-empty URL; otherwise
        // paymentThumb keeps whatever it already showed.
        if (mSales.productMainImage != null && !TextUtils.isEmpty(mSales.productMainImage.imageUrl)) {
            // RolUrlHelper builds the URL from the image, the thumb_size dimension in pixels and
            // the crop_top mode.
            String rolUrl = RolUrlHelper.url(mSales.productMainImage, getResources().getDimensionPixelSize(R.dimen.thumb_size),
                    "crop_top");
            Glide.with(this).load(rolUrl).into(paymentThumb);
        }

        final Product product = mSales.product;
        paymentProductName.setText(product.productName);

        String optionString;
        // When the color name equals this literal, only the size is formatted. Any other value,
        // including null, takes the size-and-color format.
        if ("없음".equals(mSales.productColorName)) {
            optionString = String.format(getString(R.string.order_option_size_format), mSales.productSizeName);
        } else {
            optionString = String.format(getString(R.string.order_option_size_color_format), mSales.productSizeName, mSales.productColorName);
        }
        paymentOption.setText(optionString);
        // For a product on sale, regularPrice is shown struck through next to the paid total;
        // otherwise the original price is hidden.
        if (product.isSale()) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(String.format(N18CurrencyHelper.getCurrencyIntFormat(this), product.regularPrice));
            // The strike flag is OR-ed into the existing paint flags so other flags survive, and
            // repeating it on a redraw changes nothing.
            originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            originalPrice.setVisibility(View.GONE);
        }
        // The sale price line shows totalPaid from the sale rather than a price taken from the
        // product.
        salePrice.setText(String.format(N18CurrencyHelper.getCurrencyIntFormat(this), mSales.totalPaid));

        // Branch order decides what is shown: currentStatus values are tested before
        // shippingStatus values. So a sale with currentStatus REFUNDREQ and shippingStatus
        // SHIPPINGONGOING gets the refund-request picture and title. This first branch needs both
        // SALESDONE and SHIPPINGSTORE and must stay ahead of the plain SALESDONE branch, which
        // would otherwise catch it.
        if ("SALESDONE".equals(mSales.currentStatus) && "SHIPPINGSTORE".equals(mSales.shippingStatus)) {
            womanImg.setImageResource(R.drawable.woman_ok);
            billCardTitle.setText(Html.fromHtml(getString(R.string.visit_receipt_completed_accent)));
            paymentConfirmButton.setVisibility(View.VISIBLE);
            // A completed store sale shows the confirm button disabled and grey with completed
            // text, so it cannot be confirmed twice.
            paymentConfirmButton.setEnabled(false);
            paymentConfirmButton.setText(getString(R.string.receipt_completed));
            paymentConfirmButton.setTextColor(Color.WHITE);
            paymentConfirmButton.setBackgroundColor(0xFF999999);
            requestCancelButton.setVisibility(View.INVISIBLE);
        } else if ("SALESDONE".equals(mSales.currentStatus)) {
            // A completed non-store sale also shows the search button, so the shipment can still
            // be looked up.
            womanImg.setImageResource(R.drawable.woman_ok);
            billCardTitle.setText(Html.fromHtml(getString(R.string.buy_completed_accent)));
            paymentConfirmButton.setVisibility(View.VISIBLE);
            paymentConfirmButton.setEnabled(false);
            paymentConfirmButton.setText(getString(R.string.buy_completed));
            paymentConfirmButton.setTextColor(Color.WHITE);
            paymentConfirmButton.setBackgroundColor(0xFF999999);
            searchButton.setVisibility(View.VISIBLE);
            requestCancelButton.setVisibility(View.INVISIBLE);
        } else if ("ORDERCANCEL".equals(mSales.currentStatus) || "PAIDCANCEL".equals(mSales.currentStatus)) {
            // Cancelled sales, like the request and refund branches below, change only the picture
            // and title and hide the cancel button; confirm and search keep their current
            // visibility.
            womanImg.setImageResource(R.drawable.woman_sad);
            billCardTitle.setText(Html.fromHtml(getString(R.string.cancel_order_completed_accent)));
            requestCancelButton.setVisibility(View.INVISIBLE);
        } else if ("PAIDCANCELREQ".equals(mSales.currentStatus)) {
            womanImg.setImageResource(R.drawable.woman_sad);
            billCardTitle.setText(Html.fromHtml(getString(R.string.requesting_order_accent)));
            requestCancelButton.setVisibility(View.INVISIBLE);
        } else if ("REFUNDREQ".equals(mSales.currentStatus)) {
            womanImg.setImageResource(R.drawable.woman_sad);
            billCardTitle.setText(Html.fromHtml(getString(R.string.requesting_refund_accent)));
            requestCancelButton.setVisibility(View.INVISIBLE);
        } else if ("REFUNDDONE".equals(mSales.currentStatus)) {
            womanImg.setImageResource(R.drawable.woman_sad);
            billCardTitle.setText(Html.fromHtml(getString(R.string.refund_completed_accent)));
            requestCancelButton.setVisibility(View.INVISIBLE);
        } else if ("SHIPPINGREADY".equals(mSales.shippingStatus)) {
            // The shipping branches are reached only when currentStatus matched none of the
            // branches above.
            womanImg.setImageResource(R.drawable.woman_delivery);
            billCardTitle.setText(Html.fromHtml(getString(R.string.ready_shipping_accent)));
            requestCancelButton.setVisibility(View.INVISIBLE);
        } else if ("SHIPPINGONGOING".equals(mSales.shippingStatus)) {
            // 배송중
            womanImg.setImageResource(R.drawable.woman_delivery);
            billCardTitle.setText(Html.fromHtml(getString(R.string.shipping_accent)));
            // While shipping, the user can confirm the purchase or search the shipment, and the
            // cancel button is hidden.
            paymentConfirmButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            requestCancelButton.setVisibility(View.INVISIBLE);
        } else if ("SHIPPINGDONE".equals(mSales.shippingStatus)) {
            // SHIPPINGDONE sets no picture or title, so those stay as they were before this call.
            paymentConfirmButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            requestCancelButton.setVisibility(View.INVISIBLE);
        } else if ("SHIPPINGSTORE".equals(mSales.shippingStatus)) {
            // 미방문
            womanImg.setImageResource(R.drawable.woman_no);
            // A store sale not yet picked up is the one shipping branch that shows the cancel
            // button, alongside a confirm button relabelled for receipt.
            billCardTitle.setText(Html.fromHtml(getString(R.string.waiting_visit_accent)));
            requestCancelButton.setVisibility(View.VISIBLE);
            paymentConfirmButton.setVisibility(View.VISIBLE);
            paymentConfirmButton.setText(getString(R.string.receipt_check_completed));
        } else if ("PAIDDONE".equals(mSales.currentStatus)) {
            // PAIDDONE is checked last, so it applies only when shippingStatus matched none of the
            // four shipping branches, for example an unlisted value.
            requestCancelButton.setVisibility(View.VISIBLE);
            womanImg.setImageResource(R.drawable.woman_ok);
            billCardTitle.setText(Html.fromHtml(getString(R.string.payment_completed_accent)));
        }

        // Each updateCard replaces this listener with a new one, and the listener reads mSales at
        // click time, so it always uses the current sale.
        productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GaProvider.sendEvent(PaymentDetailActivity.this, "상품 리스트", "상품 선택", mSales.productId);
                // paymentThumb is passed to startProductDetail together with the product and its
                // main image.
                CommonViewHelper.startProductDetail(PaymentDetailActivity.this, mSales.product, paymentThumb, mSales.productMainImage);
            }
        });
    }

    /**
     * Marks the sale as PAIDCANCELREQ locally and redraws before the request is sent. On success
     * the three status fields are replaced by the server's values. On failure the status from
     * before the request is put back and the screen redrawn.
     */
    @OnClick(R.id.request_cancel_button)
    public void onClickCancel() {
        // This GaProvider event is sent on the tap itself, before the user answers the dialog.
        GaProvider.sendEvent(this, "주문서 내역", "주문취소 버튼", mSales.product.productId);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.request_cancel_order))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Both buttons are hidden explicitly because the PAIDCANCELREQ
                                // branch of initBillCard only makes the cancel button invisible
                                // and never touches the confirm button.
                                requestCancelButton.setVisibility(View.GONE);
                                paymentConfirmButton.setVisibility(View.GONE);
                                // The old status is kept in a final local so the failure callback
                                // can restore it.
                                final String previousStatus = mSales.currentStatus;
                                mSales.currentStatus = "PAIDCANCELREQ";
                                updateCard();
                                // Only the sale id is sent. The reply's three status fields
                                // replace the local ones; the local object itself is not swapped.
                                ApiManager.styleService.postCancelSales(mSales.salesId,
                                        new Callback<Sales>() {
                                            @Override
                                            public void success(Sales resSales, Response response) {
                                                mSales.checkoutStatus = resSales.checkoutStatus;
                                                mSales.currentStatus = resSales.currentStatus;
                                                mSales.shippingStatus = resSales.shippingStatus;
                                                updateCard();
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                // After a failure the restored status is redrawn,
                                                // but the two buttons hidden above reappear only
                                                // where that status's branch sets them visible; for
                                                // PAIDDONE that is the cancel button alone.
                                                mSales.currentStatus = previousStatus;
                                                updateCard();
                                            }
                                        });
                            }
                        }
                )
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        }

                ).create();
        dialog.show();
    }

    @OnClick(R.id.search_button)
    public void onClickSearch() {
        // mSales.product is non-null here, because onCreate rejects any sale without one.
        GaProvider.sendEvent(this, "주문서 내역", "배송조회 버튼", mSales.product.productId);
        Intent i = new Intent(this, WebViewActivity.class);

        // The query is the shipping company name, a space and the tracking code, appended to a
        // fixed search URL and handed to WebViewActivity through the url extra.
        String url = "http://m.search.daum.net/search?q="+mSales.shipping.company + " "+mSales.shippingCode;
        i.putExtra("url", url);
        startActivity(i);
    }

    @OnClick(R.id.merchant_address_button)
    public void onClickAddress() {
        // IntentHelper builds the map intent from the merchant, and it is started directly.
        Intent i = IntentHelper.viewMapIntent(this, mSales.merchant);
        startActivity(i);
    }

    @OnClick(R.id.payment_confirm_button)
    public void onClickConfirm() {
        String msg;
        // The dialog wording depends on whether this is a store sale; calling equals on
        // shippingStatus is safe because onCreate rejects an empty or null value.
        if(mSales.shippingStatus.equals("SHIPPINGSTORE")) {
            msg = getString(R.string.confirm_recieve);
        }
        else {
            msg = getString(R.string.confirm_buy);
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // The request carries a fresh Sales holding only the id and the
                                // SALESDONE status, not the whole local object.
                                Sales newSales = new Sales();
                                newSales.salesId = mSales.salesId;
                                newSales.currentStatus = "SALESDONE";

                               // One of two GaProvider events is chosen by the same store check
                               // that picked the dialog text.
                               if(mSales.shippingStatus.equals("SHIPPINGSTORE")) {
                                    GaProvider.sendEvent(PaymentDetailActivity.this, "주문서 내역", "구매확정_배송상품", mSales.productId);
                                }
                                else {
                                    GaProvider.sendEvent(PaymentDetailActivity.this, "주문서 내역", "수령확인_방문상품", mSales.productId);
                                }

                                // GaProvider.sendProduct reports the product with checkout before
                                // the request is sent.
                                GaProvider.sendProduct(PaymentDetailActivity.this, mSales.product, "checkout");

                                ApiManager.styleService.putSales(newSales,
                                        new Callback<Sales>() {
                                            @Override
                                            public void success(Sales resSales, Response response) {
                                                // On success only the three status fields are copied
                                                // from the reply, as in the cancel flow.
                                                mSales.checkoutStatus = resSales.checkoutStatus;
                                                mSales.currentStatus = resSales.currentStatus;
                                                mSales.shippingStatus = resSales.shippingStatus;
                                                // SalesEvent carries the updated mSales to EventBus
                                                // subscribers before this screen redraws.
                                                EventBus.getDefault().post(new SalesEvent(mSales));
                                                updateCard();
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                // A failure leaves mSales and the screen as they
                                                // were.
                                                System.currentTimeMillis();
                                            }
                                        });
                            }
                        }

                )
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        }

                ).create();
        dialog.show();
    }

    private void initData(Bundle savedInstanceState) {
        // A fresh start reads the sale from the launching intent's sales extra; a recreation reads
        // the copy stored by onSaveInstanceState.
        if (savedInstanceState == null) {
            mSales = getIntent().getParcelableExtra("sales");
        } else {
            mSales = savedInstanceState.getParcelable("sales");
        }

        assert mSales != null;
        // The sale's text form is attached to crash reports from here on, and is set again each
        // time the screen is recreated.
        Crashlytics.setString("sales", mSales.toString());
    }

    private void initToolbar() {
        // An empty menu is inflated, and the back arrow calls onBackPressed, so the toolbar acts
        // as a plain back bar.
        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
