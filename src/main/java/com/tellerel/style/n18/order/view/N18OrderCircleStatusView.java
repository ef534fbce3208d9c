/*
 * Vertical layout built in code: a horizontal RecyclerView of status circles above a TextView for
 * the delivery code. The circles come from an N18OrderCircleStatusAdapter made for one shipping
 * type, and setStreamSelection tells it which step is current, then redraws. The chosen step is
 * kept in this view, so switching the shipping type builds a new adapter that still marks the same
 * step.
 */
package com.tellerel.style.n18.order.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellerel.style.n18.order.control.N18OrderCircleStatusAdapter;

/**
 * Order progress: a row of status circles (N18OrderCircleStatusAdapter) above the delivery code.
 * The row is built by setShippingType; setStreamSelection marks the steps up to the given one.
 */
public class N18OrderCircleStatusView extends LinearLayout {

    private RecyclerView stepList;
    private TextView deliveryCodeView;
    private N18OrderCircleStatusAdapter adapter;
    /**
     * Stays -1 until setStreamSelection is called. It is handed to each new adapter.
     */
    private int selection = -1;

    public N18OrderCircleStatusView(Context context) {
        this(context, null);
    }

    public N18OrderCircleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        stepList = new RecyclerView(context);
        stepList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(stepList, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        deliveryCodeView = new TextView(context);
        addView(deliveryCodeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Ensures an adapter exists from construction on, so setStreamSelection always has one to
        // update.
        setShippingType(N18OrderCircleStatusAdapter.SHIPPING_DELIVERY);
    }

    public void setShippingType(int shippingType) {
        // No notify is needed here, because setting a fresh adapter makes the list bind from
        // scratch.
        adapter = new N18OrderCircleStatusAdapter(getContext(), shippingType);
        adapter.setStreamSelection(selection);
        stepList.setAdapter(adapter);
    }

    public void setStreamSelection(int step) {
        selection = step;
        adapter.setStreamSelection(step);
        adapter.notifyDataSetChanged();
    }

    public TextView getDeliveryCodeView() {
        return deliveryCodeView;
    }
}
