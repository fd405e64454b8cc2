/*
 * Connects the views of MyCoinActivity's layout to its fields and routes clicks on the back
 * button, option text and other-dates text to its single onViewClicked handler. bind looks up each
 * view by id, casts it to the field's type and stores it on the target. For the three clickable
 * views it also keeps the view in the InnerUnbinder it returns. Calling unbind on that unbinder
 * once detaches the listeners and nulls every field, and a second call throws.
 */
package com.elraro.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.elraro.R;

public class MyCoinActivity$$ViewBinder<T extends MyCoinActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made first so each clickable view can be recorded on it as soon as it is
    // found. createUnbinder is protected so a subclass can return its own InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A required lookup: the text names the field and method that need this id, and it appears in
    // the error raised when source has no such view.
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
    // Kept here because unbind nulls target.backBtn but still has to clear this view's listener.
    unbinder.backBtnView = view;
    // A debouncing listener, so a fast repeat tap is dropped rather than handled twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views share this one handler, which tells them apart by view id.
        target.onViewClicked(p0);
      }
    });
    // Fields without a click handler are only assigned, and the unbinder keeps no reference to
    // them.
    view = finder.findRequiredView(source, R.id.title_navi, "field 'titleNavi'");
    target.titleNavi = finder.castView(view, R.id.title_navi, "field 'titleNavi'");
    view = finder.findRequiredView(source, R.id.option_tv, "field 'optionTv' and method 'onViewClicked'");
    target.optionTv = finder.castView(view, R.id.option_tv, "field 'optionTv'");
    unbinder.optionTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.coin_num, "field 'coinNum'");
    target.coinNum = finder.castView(view, R.id.coin_num, "field 'coinNum'");
    view = finder.findRequiredView(source, R.id.detail, "field 'detail'");
    target.detail = finder.castView(view, R.id.detail, "field 'detail'");
    view = finder.findRequiredView(source, R.id.show_datas, "field 'showDatas'");
    target.showDatas = finder.castView(view, R.id.show_datas, "field 'showDatas'");
    view = finder.findRequiredView(source, R.id.other_datas, "field 'otherDatas' and method 'onViewClicked'");
    target.otherDatas = finder.castView(view, R.id.other_datas, "field 'otherDatas'");
    unbinder.otherDatasView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.caleView, "field 'caleView'");
    target.caleView = finder.castView(view, R.id.caleView, "field 'caleView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.t1, "field 't1'");
    target.t1 = finder.castView(view, R.id.t1, "field 't1'");
    view = finder.findRequiredView(source, R.id.t2, "field 't2'");
    target.t2 = finder.castView(view, R.id.t2, "field 't2'");
    view = finder.findRequiredView(source, R.id.t3, "field 't3'");
    target.t3 = finder.castView(view, R.id.t3, "field 't3'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds what unbind needs: the target until unbinding, and the three views that carry listeners.
   */
  protected static class InnerUnbinder<T extends MyCoinActivity> implements Unbinder {
    private T target;

    View backBtnView;

    View optionTvView;

    View otherDatasView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so it doubles as the already-cleared flag.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Removes the listeners through the views saved here and nulls each field bound in bind, so
     * the activity no longer holds these views.
     */
    protected void unbind(T target) {
      backBtnView.setOnClickListener(null);
      target.backBtn = null;
      target.titleNavi = null;
      optionTvView.setOnClickListener(null);
      target.optionTv = null;
      target.coinNum = null;
      target.detail = null;
      target.showDatas = null;
      otherDatasView.setOnClickListener(null);
      target.otherDatas = null;
      target.caleView = null;
      target.recyclerView = null;
      target.t1 = null;
      target.t2 = null;
      target.t3 = null;
    }
  }
}
