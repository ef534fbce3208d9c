/*
 * Callback interface receiving a clicked header view together with its header id.
 */
package com.tellerel.style.view.sticky;

import android.view.View;

public interface OnHeaderClickListener {
    void onHeaderClick(View header, long headerId);
}
