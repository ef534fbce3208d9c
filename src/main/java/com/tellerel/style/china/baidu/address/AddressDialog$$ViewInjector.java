/*
 * Binds an AddressDialog's title text view and list view from the given source once the layout
 * exists, and sets both references back to null on reset.
 */
package com.tellerel.style.china.baidu.address;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class AddressDialog$$ViewInjector<T extends AddressDialog>
        implements ButterKnife.Injector<T>
{
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source)
    {
        // The quoted field name describes the field if the required view is not found.
        target.tvTitle = (android.widget.TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'tvTitle'"), R.id.title, "field 'tvTitle'");
        target.recyclerView = (android.support.v7.widget.RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'recyclerView'"), R.id.list, "field 'recyclerView'");
    }

    @Override
    public void reset(T target)
    {
        target.tvTitle = null;
        target.recyclerView = null;
    }
}
