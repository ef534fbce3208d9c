/*
 * Shows the action buttons that apply to an order and forwards taps to a handler. initViews
 * inflates the button layout into this frame and registers the view as the click listener on all
 * four buttons. setOrderStatusType first hides every button group, then shows the one that matches
 * the status. Taps go to the OrderActionHandler given to setListener, and the stored
 * OrderActionCallback is passed to the cancel and confirm actions. setOrderBtnFunctionHandler
 * wraps the IOnClickOrderFunction interface in such a handler. Until a handler is set, taps do
 * nothing.
 */
package com.tellerel.style.n18.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.n18.order.api.IChangeOrderCallback;
import com.tellerel.style.n18.order.api.IOnClickOrderFunction;
import com.tellerel.style.n18.order.contract.OrderActionCallback;
import com.tellerel.style.n18.order.contract.OrderActionHandler;

public class N18OrderBtnFunctionView extends FrameLayout implements View.OnClickListener {


    /**
     * Order cancel button.
     */
    private TextView cancelButton;

    /**
     * Order cancel request button.
     */
    private TextView cancelRequestButton;

    /**
     * Layout holding the purchase confirm and refund buttons.
     */
    private ViewGroup twiceButtonLayout;


    private TextView confirmButton;
    private TextView refundButton;


    /**
     * Null until setListener is called; onClick checks for this.
     */
    private OrderActionHandler listener;

    /**
     * Passed unchanged to cancelOrder and confirmReceipt; null when the wrapper handler below is
     * used.
     */
    private OrderActionCallback order;

    public N18OrderBtnFunctionView(Context context) {
        super(context);
        initViews();
    }

    public N18OrderBtnFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public N18OrderBtnFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the root's own layout size attributes are dropped; addView
        // then gives it FrameLayout's default match-parent params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_order_function, null);
        addView(view);

        cancelButton = (TextView) view.findViewById(R.id.order_cancel);
        cancelRequestButton = (TextView) view.findViewById(R.id.order_cancel_request);
        twiceButtonLayout = (ViewGroup) view.findViewById(R.id.order_twice_btn_layout);

        confirmButton = (TextView) view.findViewById(R.id.purchase_confirm);
        refundButton = (TextView) view.findViewById(R.id.purchase_refund);

        cancelButton.setOnClickListener(this);
        cancelRequestButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);
    }

    public void setOrderStatusType(int orderStatus) {
        // Hiding everything first means a later call with a different status leaves no earlier
        // button showing. Statuses other than 0, 1, 3 and 5 show no buttons; for example, 3 shows
        // only the confirm and refund pair.
        twiceButtonLayout.setVisibility(GONE);

        cancelRequestButton.setVisibility(GONE);

        cancelButton.setVisibility(GONE);

        // Show only the buttons that apply to the given order status
        switch (orderStatus) {
            case 0:
                cancelButton.setVisibility(VISIBLE);
                break;
            case 1:
            case 5:
                cancelRequestButton.setVisibility(VISIBLE);
                break;
            case 3:
                twiceButtonLayout.setVisibility(VISIBLE);
                break;
        }
    }

    public void setListener(OrderActionHandler listener, OrderActionCallback order) {
        this.listener = listener;
        this.order = order;
    }

    /**
     * Older handler form (ImplOrderStatusManagerCn): the same four actions, reporting to callback.
     */
    public void setOrderBtnFunctionHandler(final IOnClickOrderFunction function, final IChangeOrderCallback callback) {
        // This handler ignores its order argument and passes the captured callback instead, so
        // null is stored as the order.
        setListener(new OrderActionHandler() {
            public void requestCancel() { function.onClickRequestOrderCancel(); }
            public void cancelOrder(OrderActionCallback order) { function.onClickOrderCancel(callback); }
            public void requestRefund() { function.onClickRequestRefund(); }
            public void confirmReceipt(OrderActionCallback order) { function.onClickConfirmPurchase(callback); }
        }, null);
    }

    @Override
    public void onClick(View v) {

        if (listener == null) {
            return;
        }

        // Cancel and confirm receive the stored order, while the two request actions take no
        // argument.
        switch (v.getId()) {

            case R.id.order_cancel:
                //주문 취소
                listener.cancelOrder(order);
                break;
            case R.id.order_cancel_request:
                //주문 취소 요청
                listener.requestCancel();
                break;
            case R.id.purchase_confirm:
                //구매 확정
                listener.confirmReceipt(order);
                break;
            case R.id.purchase_refund:
                //환불 요청
                listener.requestRefund();
                break;
        }
    }
}
