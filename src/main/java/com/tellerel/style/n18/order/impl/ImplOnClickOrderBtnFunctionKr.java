package com.tellerel.style.n18.order.impl;

import android.content.Context;

import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;

/**
 * Order buttons for Korea orders: cancel and purchase confirmation as the base class does them.
 */
public class ImplOnClickOrderBtnFunctionKr extends ImplOnClickOrderBtnFunctionBase {

    public ImplOnClickOrderBtnFunctionKr(Context context, Sales sales, SalesGroup salesGroup){
        super(context, sales, salesGroup);
    }
}
