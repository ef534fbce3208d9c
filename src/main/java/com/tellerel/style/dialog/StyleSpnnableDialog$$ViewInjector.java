/*
 * Binds StyleSpnnableDialog's title, description and OK views from the source into the target's
 * fields and routes OK clicks to OnClickconfirmBtn. inject must run before the fields are used;
 * reset clears all three references.
 */
package com.tellerel.style.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class StyleSpnnableDialog$$ViewInjector<T extends StyleSpnnableDialog> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the layout lacks the id, naming the field in the error.
        view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.desc, "field 'tvDesc'");
        target.tvDesc = finder.castView(view, R.id.desc, "field 'tvDesc'");
        view = finder.findRequiredView(source, R.id.ok, "field 'btnOk' and method 'OnClickconfirmBtn'");
        target.btnOk = finder.castView(view, R.id.ok, "field 'btnOk'");
        // Debouncing drops rapid repeat taps on OK.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {

                        target.OnClickconfirmBtn();

                    }
                });
    }

    @Override public void reset(T target) {
        target.tvTitle = null;
        target.tvDesc = null;
        target.btnOk = null;
    }
}
