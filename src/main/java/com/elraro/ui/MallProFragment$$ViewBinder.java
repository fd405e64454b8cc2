/*
 * Binds MallProFragment's single RecyclerView field from the inflated view and clears it again on
 * unbind. bind fails through the Finder if mall_recycler is absent. The returned InnerUnbinder
 * nulls the field once and throws IllegalStateException if unbind is called a second time.
 */
package com.elraro.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.R;

public class MallProFragment$$ViewBinder<T extends MallProFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.mall_recycler, "field 'mallRecycler'");
    target.mallRecycler = finder.castView(view, R.id.mall_recycler, "field 'mallRecycler'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MallProFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means this binding was already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mallRecycler = null;
    }
  }
}
