/*
 * Binds StyleCommonDialog's title, description and OK views from the source into the target's
 * fields, and routes OK clicks to OnClickconfirmBtn. inject must run before those fields are used;
 * reset clears all three references.
 */
package com.tellerel.style.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class StyleCommonDialog$$ViewInjector<T extends StyleCommonDialog> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the layout lacks this id, and the string names the field in
        // that error.
        view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.desc, "field 'tvDesc'");
        target.tvDesc = finder.castView(view, R.id.desc, "field 'tvDesc'");
        view = finder.findRequiredView(source, R.id.ok, "field 'btnok' and method 'OnClickconfirmBtn'");
        target.btnok = finder.castView(view, R.id.ok, "field 'btnok'");
        // The debouncing wrapper drops rapid repeat clicks, so one tap triggers the confirm
        // handler once.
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
        target.btnok = null;
    }
}
