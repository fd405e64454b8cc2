/*
 * Fills the seven view fields of a MyFavNewsActivity from its view hierarchy and returns an object
 * that clears them again. bind looks up each id in the source through the Finder, casts the view
 * to the field's type and assigns it on the target. The returned InnerUnbinder keeps that target,
 * and unbind nulls the same seven fields, which can be done only once.
 */
package com.elraro.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.R;

public class MyFavNewsActivity$$ViewBinder<T extends MyFavNewsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is built before any lookup and holds the target from the start; createUnbinder
    // is the hook a subclass can override to supply its own unbinder.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted field name is
    // used in that error and in castView's type-mismatch error.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.mListView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.mListView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.no_content, "field 'noContent'");
    target.noContent = finder.castView(view, R.id.no_content, "field 'noContent'");
    view = finder.findRequiredView(source, R.id.btn_select_all, "field 'btnSelectAll'");
    target.btnSelectAll = finder.castView(view, R.id.btn_select_all, "field 'btnSelectAll'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'");
    target.btnDelete = finder.castView(view, R.id.btn_delete, "field 'btnDelete'");
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends MyFavNewsActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target reference is dropped after the first unbind, so a second call throws here
      // instead of nulling fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.btnBack = null;
      target.btnRight = null;
      target.mListView = null;
      target.noContent = null;
      target.btnSelectAll = null;
      target.btnDelete = null;
      target.bottomBar = null;
    }
  }
}
