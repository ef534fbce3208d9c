/*
 * Shows the details of a grouped order that arrives as a Parcelable SalesGroup. The data comes
 * from the launching intent, or from saved state after recreation. onCreate loads the group and
 * then fills fixed text fields and inflated rows for products and coupons. From the items' payment
 * and shipping statuses it reveals either a confirm-all or a cancel-all button. Both buttons reuse
 * one dialog builder created during binding and then call the order API. On success they update
 * the screen and the in-memory group that onSaveInstanceState carries forward.
 */
package com.tellerel.style.activity.sub;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.MerchantHours;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.n18.order.AddressFormatter;
import com.tellerel.style.n18.phone.PhoneNumberHelper;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BunchOrderInfoActivity extends BaseActivity {
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.order_number) TextView orderNumber;
    @InjectView(R.id.order_date) TextView orderDate;
    @InjectView(R.id.method_payment) TextView methodPayment;
    @InjectView(R.id.payment_price) TextView paymentPrice;
    @InjectView(R.id.order_price) TextView orderPrice;
    @InjectView(R.id.coupon_sale_layout) LinearLayout couponSaleLayout;
    @InjectView(R.id.coupon_sale) TextView couponSale;
    @InjectView(R.id.delivery_price) TextView deliveryPrice;
    @InjectView(R.id.total_price) TextView totalPrice;
    @InjectView(R.id.delivery_person_name) TextView deliveryPersonName;
    @InjectView(R.id.delivery_person_phone) TextView deliveryPersonPhone;
    @InjectView(R.id.delivery_person_address) TextView deliveryPersonAddress;

    @InjectView(R.id.order_all_cancel_btn) TextView orderAllCancelBtn;
    @InjectView(R.id.order_all_confirm_btn) TextView orderAllConfirmBtn;
    @InjectView(R.id.received_visits_phone) TextView receivedVisitsPhone;
    @InjectView(R.id.received_visits_address) TextView receivedVisitsAddress;

    @InjectView(R.id.dynamic_area_product) LinearLayout dynamicAreaProduct;
    @InjectView(R.id.dynamic_area_coupon)LinearLayout dynamicAreaCoupon;
    @InjectView(R.id.dynamic_area_delivery_price) LinearLayout dynamicAreaDeliveryPrice;

    @InjectView(R.id.shipping_delivery_layout) LinearLayout shippingDeliveryLayout;
    @InjectView(R.id.shipping_received_visits_layout) LinearLayout shippingReceivedVisitsLayout;

    @InjectView(R.id.tv_totalpayment_desc) TextView tvTotalPaymentDesc;

    /**
     * These constants act as switch labels in addDynamicItem, where case labels must be
     * compile-time constants. Mode 1 adds coupon rows and mode 2 adds delivery rows, while
     * products use the literal 3.
     */
    private final int modeOne = 1;
    private final int modeTwo = 2;

    private SalesGroup salesGroup;
    /**
     * Shared by both button handlers, which overwrite its buttons and message before each show. It
     * exists only after bindOrderInfo has run, so the buttons depend on a successful onCreate.
     */
    protected AlertDialog.Builder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bunch_orderinfo);
        ButterKnife.inject(this);

        // View binding needs a loaded group. If none is found, the activity shows a short toast
        // and closes instead of binding an empty screen.
        if (loadSalesGroup(savedInstanceState)) {
            setupToolbar();
            bindOrderInfo();
        } else {
            Toast.makeText(BunchOrderInfoActivity.this, "salesGroup is empty", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Saved state wins over the intent, so after recreation the screen shows the group as last
     * updated, for example statuses marked done after a confirm. It returns false when the chosen
     * source holds no "sales_group" entry.
     */
    private boolean loadSalesGroup(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            salesGroup = getIntent().getParcelableExtra("sales_group");
        } else {
            salesGroup = savedInstanceState.getParcelable("sales_group");
        }

        return salesGroup != null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the possibly updated group under the same key that loadSalesGroup reads back.
        outState.putParcelable("sales_group", salesGroup);
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
        // The toolbar's back arrow behaves exactly like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void bindOrderInfo() {
        // Built once here and reused by both button handlers. The themed context gives the dialogs
        // the app's AppTheme styling.
        dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(BunchOrderInfoActivity.this, R.style.AppTheme));

        if (salesGroup != null) {
            // 주문 번호
            orderNumber.setText(String.valueOf(salesGroup.salesGroupId));

            // 주문일
            String formattedDate = MerchantHours.formatKstDate(salesGroup.createdDate);
            orderDate.setText(formattedDate);

            // 결제 방법, 결제가격, 주문상품 총 결제금액
            String alipay = getString(R.string.payment_method_alipay);
            methodPayment.setText(alipay);
            // The top payment price and the total further down both show totalPaymentPrice.
            CurrencyFormatter.setYenAmount(paymentPrice, salesGroup.totalPaymentPrice);
            CurrencyFormatter.setPlainAmount(orderPrice, salesGroup.paymentInfo.totalSalesPrice);

            // 할인쿠폰 Area
            if (salesGroup.paymentInfo.totalCouponPrice != 0) {
                CurrencyFormatter.setMinusAmount(couponSale, salesGroup.paymentInfo.totalCouponPrice);
            } else {
                couponSaleLayout.setVisibility(View.GONE);
            }

            // 배송비
            CurrencyFormatter.setPlusAmount(this, deliveryPrice, salesGroup.paymentInfo.totalShippingCharge);

            // 총주문 결제 금액
            CurrencyFormatter.setYenAmount(totalPrice, salesGroup.totalPaymentPrice);

            // ----------------------------------- 동적으로 생기는 부분 추가 -------------------------------
            // 상품정보 Area
            if (salesGroup.salesList != null) {
                for (int i = 0; i < salesGroup.salesList.size(); i++) {
                    Sales sales = salesGroup.salesList.get(i);

                    String itemInfo = sales.product.productName;
                    // qty is parsed from text, so a non-numeric value throws
                    // NumberFormatException. For example, realPrice 1200 with qty "3" gives 3600,
                    // shown as a plus amount in the product area.
                    int itemPrice = sales.realPrice * Integer.parseInt(sales.qty);
                    addDynamicItem(3, itemInfo, itemPrice);
                }
            }

            // 배송지정보 Area 바인딩
            if (salesGroup.shippingAddress != null) {
                deliveryPersonName.setText(salesGroup.shippingAddress.recipient);
                // Formats the recipient phone with the "CN" region code.
                deliveryPersonPhone.setText(PhoneNumberHelper.formatPhoneNumber(salesGroup.shippingAddress.phone, "CN"));
                deliveryPersonAddress.setText(AddressFormatter.formatAddress(salesGroup.shippingAddress));

            } else {
                // With no shipping address, the order is treated as a visit pickup. The delivery
                // section is swapped for the visit section, which shows the first item's merchant
                // address and contact.
                shippingDeliveryLayout.setVisibility(View.GONE);
                shippingReceivedVisitsLayout.setVisibility(View.VISIBLE);
                receivedVisitsAddress.setText(salesGroup.salesList.get(0).merchant.getMerchantAddress());
                receivedVisitsPhone.setText(salesGroup.salesList.get(0).merchant.getContact());
            }

            // 쿠폰 Dynamic Layout 처리
            List<SalesGroup.CouponInfo> couponInfoList = salesGroup.paymentInfo.couponInfoList;
            List<Sales> salesList = salesGroup.salesList;
            if (couponInfoList != null) {
                // Each coupon gets one row. By default it shows just the coupon name. If an item
                // with the same productId exists, the row adds a second line with the adapt label
                // and that first matching product's name.
                for (int i = 0; i < couponInfoList.size(); i++) {
                    SalesGroup.CouponInfo couponInfo = couponInfoList.get(i);
                    String couponAdaptProduct = couponInfo.couponName;
                    if (salesList != null) {
                        for (int j = 0; j < salesList.size(); j++) {
                            if (salesList.get(j).productId.equals(couponInfo.productId)) {
                                couponAdaptProduct = String.format("%s\n%s> %s", couponInfo.couponName, getString(R.string.coupon_bill_adapt), salesList.get(j).product.productName);
                                break;
                            }
                        }
                    }
                    addDynamicItem(modeOne, couponAdaptProduct, couponInfo.couponPrice);
                }
            }

            // The payment description is hidden on every order this screen shows.
            tvTotalPaymentDesc.setVisibility(View.GONE);

            // A status of 1 means every item is paid and delivered, so the buyer may confirm all.
            // A status of 2 means every item is paid but still waiting for shipping, so the buyer
            // may cancel all. A status of 0 leaves both buttons as the layout set them.
            int orderStatus = getOrderStatus();
            if (orderStatus == 1) {
                orderAllConfirmBtn.setVisibility(View.VISIBLE);
            } else if (orderStatus == 2) {
                orderAllCancelBtn.setVisibility(View.VISIBLE);
            }
        }
    }


    @OnClick(R.id.order_all_cancel_btn)
    public void onClickAllCancelBtn() {
        // Logs the button tap with the group id as label before the dialog opens, whether or not
        // the user then cancels.
        AnalyticsTracker.trackEventWithLabel(
                BunchOrderInfoActivity.this,
                "주문정보",
                "주문 전체 취소 버튼",
                salesGroup.salesGroupId
        );

        dialogBuilder.setPositiveButton(getString(R.string.dialog_btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                dialog.dismiss();

                // The request body is a fresh SalesGroup that carries only the group id and the
                // cancel type "cancel", not the full order.
                SalesGroup curSalesgroup = new SalesGroup();
                curSalesgroup.salesGroupId = salesGroup.salesGroupId;
                curSalesgroup.cancelType = "cancel";

                ApiManager.styleService.postCancelSalesGroup(curSalesgroup, new Callback<SalesGroup>() {
                    @Override
                    public void success(SalesGroup salesGroup, Response response) {
                        hideLoading();

                        // INVISIBLE hides the button but keeps its space in the layout, so the
                        // rows below do not shift.
                        orderAllCancelBtn.setVisibility(View.INVISIBLE);

                        showMessageDialog(R.string.order_func_msg_cancle_order_ok);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();

                        String errMsg = ApiManager.readErrorMessage(error);
                        // Shows the server's error text when it has any. Otherwise it falls back
                        // to a generic toast.
                        if (!TextUtils.isEmpty(errMsg))
                            showAlert(errMsg);
                        else
                            Toast.makeText(BunchOrderInfoActivity.this, R.string.order_func_msg_request_support_msg_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        dialogBuilder.setNegativeButton(getString(R.string.dialog_btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any exception thrown by dismiss is caught and ignored here.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

        dialogBuilder.setMessage(getString(R.string.order_func_msg_all_cancle_order_normal));
        dialogBuilder.show();
    }

    @OnClick(R.id.order_all_confirm_btn)
    public void onClickAllConfirmBtn() {
        AnalyticsTracker.trackEventWithLabel(
                BunchOrderInfoActivity.this,
                "주문정보",
                "전체 구매 확정 버튼",
                salesGroup.salesGroupId
        );
        final String message = getString(R.string.order_func_msg_all_delivery_confirm);
        dialogBuilder.setPositiveButton(getString(R.string.dialog_btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Order all confirm
                dialog.dismiss();
                // Builds a request with one Sales entry per item, carrying only its salesId and
                // the status SALESDONE. It adds to salesGroup2.salesList directly, so it relies on
                // a new SalesGroup starting with a list.
                final SalesGroup salesGroup2 = new SalesGroup();
                for (int i = 0; i < salesGroup.salesList.size(); i++) {
                    Sales sales = new Sales();
                    sales.salesId = salesGroup.salesList.get(i).salesId;
                    sales.currentStatus = "SALESDONE";
                    salesGroup2.salesList.add(sales);
                }
                showLoading();
                ApiManager.styleService.putSalesGroup(salesGroup2, new Callback<SalesGroup>() {
                    @Override
                    public void success(SalesGroup salesGroup, Response response) {
                        hideLoading();
                        orderAllConfirmBtn.setVisibility(View.INVISIBLE);
                        // The qualified this is needed because the callback's salesGroup parameter
                        // shadows the field. Marking the local items SALESDONE and SHIPPINGDONE
                        // keeps the saved state in step with the server.
                        for (int i = 0; i < BunchOrderInfoActivity.this.salesGroup.salesList.size(); i++) {
                            BunchOrderInfoActivity.this.salesGroup.salesList.get(i).currentStatus = "SALESDONE";
                            BunchOrderInfoActivity.this.salesGroup.salesList.get(i).shippingStatus = "SHIPPINGDONE";
                        }
                        showMessageDialog(R.string.china_order_func_msg_purchase_ok);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();
                        // A failure only shows a message. The button stays visible, so the user
                        // can try again.
                        showMessageDialog(R.string.china_order_func_msg_purchase_failed);
                    }
                });
            }
        });

        dialogBuilder.setNegativeButton(getString(R.string.dialog_btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

        dialogBuilder.setMessage(message);
        dialogBuilder.show();
    }


    // 할인쿠폰 Area, products Area Dynamic View Create
    private void addDynamicItem(int mode, String itemInfo, int price) {
        // The row is inflated without a parent. It is attached only by the switch below, and a
        // mode other than 1, 2 or 3 leaves it unattached.
        LinearLayout l = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_bunch_orderinfo, null);

        TextView item = (TextView) l.findViewById(R.id.detail_text);
        TextView priceView = (TextView) l.findViewById(R.id.detail_price);

        item.setText(itemInfo);


        // Coupon rows show a minus amount. Delivery and product rows show a plus amount. For
        // example, mode 3 with 3600 appends a plus 3600 row to the product area.
        switch (mode) {
            case modeOne:
                CurrencyFormatter.setMinusAmount(priceView, price);
                dynamicAreaCoupon.addView(l);
                break;
            case modeTwo:
                CurrencyFormatter.setPlusAmount(this, priceView, price);
                dynamicAreaDeliveryPrice.addView(l);
                break;
            case 3:
                CurrencyFormatter.setPlusAmount(this, priceView, price);
                dynamicAreaProduct.addView(l);
                break;
        }
    }

    private void showMessageDialog(@StringRes int messageId) {
        // Uses its own builder, so showing a result message does not overwrite the buttons on the
        // shared dialogBuilder.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(BunchOrderInfoActivity.this, R.style.AppTheme));

        builder.setPositiveButton(getString(R.string.dialog_btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setMessage(getString(messageId));
        builder.show();
    }

    /**
     * The two counts are compared to the item total. For example, three items that are all
     * PAIDDONE and SHIPPINGDONE give confirmCnt 3, so the status is 1. If only two are delivered,
     * both counts miss 3 and the status is 0. An empty list makes both counts equal to zero, which
     * yields 1.
     */
    private int getOrderStatus() {
        int status = 0;
        int totalCnt = salesGroup.salesList.size();
        int confirmCnt = 0;
        int cancelCnt = 0;

        for (int i = 0; i < salesGroup.salesList.size(); i++) {
            if ("PAIDDONE".equals(salesGroup.salesList.get(i).currentStatus) &&
                    "SHIPPINGREQ".equals(salesGroup.salesList.get(i).shippingStatus)) {
                cancelCnt++;
            }
            if ("SHIPPINGDONE".equals(salesGroup.salesList.get(i).shippingStatus) &&
                    "PAIDDONE".equals(salesGroup.salesList.get(i).currentStatus)) {
                confirmCnt++;
            }
        }
        // Confirm is checked first. Each item adds to at most one of the two counts, so both can
        // match the total only when the list is empty.
        if (totalCnt == confirmCnt) {
            status = 1;
        } else if (totalCnt == cancelCnt) {
            status = 2;
        }
        return status;
    }
}
