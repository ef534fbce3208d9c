/*
 * Adapts CouponMachine.FragmentAttacher to JMConsumer. accept casts the value to
 * NMyShoppingFragment and calls attachFragment, so only that fragment type, or null, gets past the
 * cast without a ClassCastException.
 */
package com.tellerel.style.flow;

import com.tellerel.style.fragment.main.NMyShoppingFragment;

import kr.co.plasticcity.jmata.function.JMConsumer;

final class FragmentAttachForwarder implements JMConsumer {
    private final CouponMachine.FragmentAttacher target;
    private FragmentAttachForwarder(CouponMachine.FragmentAttacher target) { this.target = target; }
    public static JMConsumer create(CouponMachine.FragmentAttacher target) { return new FragmentAttachForwarder(target); }

    @Override
    public void accept(Object value) { target.attachFragment((NMyShoppingFragment) value); }
}
