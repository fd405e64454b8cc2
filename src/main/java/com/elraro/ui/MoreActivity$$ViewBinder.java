/*
 * Butter Knife generated binder for MoreActivity. It looks up each annotated view by id, casts it
 * to the field's type and assigns it, then returns an unbinder that nulls the same fields.
 * findRequiredView fails when an id is absent, so binding must run after the layout is set. An
 * unbinder works once; a second unbind throws because its target reference is already cleared.
 */
package com.elraro.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.R;

// Generated code from Butter Knife. Do not modify!
public class MoreActivity$$ViewBinder<T extends com.elraro.ui.MoreActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before any lookup so a subclass overriding createUnbinder can extend what gets
    // cleared.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.<TextView>castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_fav, "field 'tvFav'");
    target.tvFav = finder.<TextView>castView(view, R.id.tv_fav, "field 'tvFav'");
    view = finder.findRequiredView(source, R.id.tv_hository, "field 'tvHository'");
    target.tvHository = finder.<TextView>castView(view, R.id.tv_hository, "field 'tvHository'");
    view = finder.findRequiredView(source, R.id.tv_cookies, "field 'tvCookies'");
    target.tvCookies = finder.<TextView>castView(view, R.id.tv_cookies, "field 'tvCookies'");
    view = finder.findRequiredView(source, R.id.tv_cache, "field 'tvCache'");
    target.tvCache = finder.<TextView>castView(view, R.id.tv_cache, "field 'tvCache'");
    view = finder.findRequiredView(source, R.id.btn_jpush, "field 'btnJpush'");
    target.btnJpush = finder.<SwitchCompat>castView(view, R.id.btn_jpush, "field 'btnJpush'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.elraro.ui.MoreActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target means unbind already ran, so repeat calls fail loudly instead of doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields assigned in bind, dropping the activity's references to the views.
     */
    protected void unbind(T target) {
      target.btnBack = null;
      target.tvFav = null;
      target.tvHository = null;
      target.tvCookies = null;
      target.tvCache = null;
      target.btnJpush = null;
    }
  }
}
