package com.tellerel.style.event;

import com.tellerel.style.adapter.TermsAgreeAdapter;

/**
 * Pairs a TermsAgreeAdapter.TermsItem with an int position; both are public, mutable and set by
 * the constructor.
 */
public class TermsItemWrapper {
    public TermsAgreeAdapter.TermsItem holder;
    public int position = 0;

    public TermsItemWrapper(TermsAgreeAdapter.TermsItem holder, int position) {
        this.holder = holder;
        this.position = position;
    }
}
