/*
 * Adapts BadgeRemover.removeBadge to a JMFunction: apply casts its input to Coupon, so any other
 * type throws ClassCastException, and returns removeBadge's result.
 */
package com.tellerel.style.flow;

import com.tellerel.style.model.Coupon;

import kr.co.plasticcity.jmata.function.JMFunction;

final class BadgeRemoveFunction implements JMFunction {
    private final CouponMachine.BadgeRemover target;

    private BadgeRemoveFunction(CouponMachine.BadgeRemover target) {
        this.target = target;
    }

    public static JMFunction create(CouponMachine.BadgeRemover target) {
        return new BadgeRemoveFunction(target);
    }

    @Override
    public Object apply(Object object) {
        return target.removeBadge((Coupon) object);
    }
}
