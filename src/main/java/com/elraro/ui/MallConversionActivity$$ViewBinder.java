/*
 * Connects MallConversionActivity's layout views to its annotated fields, and routes clicks on the
 * back button, the submit text and the address button to onViewClicked. bind looks up each
 * required view under the given source, casts it to the field's type and stores it on the target.
 * It returns an InnerUnbinder that remembers the three clickable views. Calling unbind on that
 * object detaches those listeners and nulls every bound field, and it may be called only once per
 * bind.
 */
package com.elraro.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.R;

public class MallConversionActivity$$ViewBinder<T extends MallConversionActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so that each clickable view can be recorded on it as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field and the method, and ButterKnife uses it in its error
    // message when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
    unbinder.backBtnView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any debounced view until
    // the main thread has run a posted reset, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // titleNavi and the views after it that take no click handler are bound without listeners, so
    // the unbinder does not keep references to them.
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
    view = finder.findRequiredView(source, R.id.goods_imageview, "field 'goodsImageview'");
    target.goodsImageview = finder.castView(view, R.id.goods_imageview, "field 'goodsImageview'");
    view = finder.findRequiredView(source, R.id.goods_title_tv, "field 'goodsTitleTv'");
    target.goodsTitleTv = finder.castView(view, R.id.goods_title_tv, "field 'goodsTitleTv'");
    view = finder.findRequiredView(source, R.id.coin_num, "field 'coinNum'");
    target.coinNum = finder.castView(view, R.id.coin_num, "field 'coinNum'");
    view = finder.findRequiredView(source, R.id.tel_et, "field 'telEt'");
    target.telEt = finder.castView(view, R.id.tel_et, "field 'telEt'");
    view = finder.findRequiredView(source, R.id.virtual_ly, "field 'virtualLy'");
    target.virtualLy = finder.castView(view, R.id.virtual_ly, "field 'virtualLy'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.entity_ly, "field 'entityLy'");
    target.entityLy = finder.castView(view, R.id.entity_ly, "field 'entityLy'");
    view = finder.findRequiredView(source, R.id.tel_tv, "field 'telTv'");
    target.telTv = finder.castView(view, R.id.tel_tv, "field 'telTv'");
    view = finder.findRequiredView(source, R.id.addr_tv, "field 'addrTv'");
    target.addrTv = finder.castView(view, R.id.addr_tv, "field 'addrTv'");
    view = finder.findRequiredView(source, R.id.defalut_btn, "field 'defalutBtn' and method 'onViewClicked'");
    target.defalutBtn = finder.castView(view, R.id.defalut_btn, "field 'defalutBtn'");
    unbinder.defalutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target only until unbind, so the activity is not kept alive through the binding. The
   * three View fields exist solely so their click listeners can be cleared.
   */
  protected static class InnerUnbinder<T extends MallConversionActivity> implements Unbinder {
    private T target;

    View backBtnView;

    View optionTvView;

    View defalutBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks that unbind has already run, so a second call fails instead of
      // touching fields that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed through the saved views rather than through the target's fields, so
     * listener removal does not depend on fields that this same pass nulls.
     */
    protected void unbind(T target) {
      backBtnView.setOnClickListener(null);
      target.backBtn = null;
      target.titleNavi = null;
      optionTvView.setOnClickListener(null);
      target.optionTv = null;
      target.goodsImageview = null;
      target.goodsTitleTv = null;
      target.coinNum = null;
      target.telEt = null;
      target.virtualLy = null;
      target.nameTv = null;
      target.entityLy = null;
      target.telTv = null;
      target.addrTv = null;
      defalutBtnView.setOnClickListener(null);
      target.defalutBtn = null;
    }
  }
}
