/*
 * Connects the views of MyCoinDetailActivity's layout to its fields and sends clicks on the back
 * button and the other-dates text to onViewClicked through debouncing listeners. bind keeps those
 * two clickable views in the InnerUnbinder it returns. A single unbind call clears their listeners
 * and nulls all six fields, and a second call throws.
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

public class MyCoinDetailActivity$$ViewBinder<T extends MyCoinDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Fails with an error naming this field and method when source has no view with this id.
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
    // Saved so that unbind can still reach the view after target.backBtn is nulled.
    unbinder.backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views are assigned without a listener and are not recorded on the unbinder.
    view = finder.findRequiredView(source, R.id.title_navi, "field 'titleNavi'");
    target.titleNavi = finder.castView(view, R.id.title_navi, "field 'titleNavi'");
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
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MyCoinDetailActivity> implements Unbinder {
    /**
     * Cleared after the first unbind and checked on entry, so unbinding twice throws instead of
     * touching a released target.
     */
    private T target;

    View backBtnView;

    View otherDatasView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Protected so a subclass can clear extra bindings; it removes both listeners and nulls each
     * field set in bind.
     */
    protected void unbind(T target) {
      backBtnView.setOnClickListener(null);
      target.backBtn = null;
      target.titleNavi = null;
      target.showDatas = null;
      otherDatasView.setOnClickListener(null);
      target.otherDatas = null;
      target.caleView = null;
      target.recyclerView = null;
    }
  }
}
