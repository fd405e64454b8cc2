/*
 * Binds the four views of a mall item holder by resource id and wires the exchange button to the
 * holder's click handler. The returned unbinder later clears the same fields. bind must run before
 * any field is read, and unbind undoes it exactly once.
 */
package com.elraro.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.R;

public class MallProAdapter$ItemViewHolder$$ViewBinder<T extends MallProAdapter.ItemViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the id is missing from the layout, so the layout must contain all
    // four views.
    view = finder.findRequiredView(source, R.id.goods_imageview, "field 'goodsImageview'");
    target.goodsImageview = finder.castView(view, R.id.goods_imageview, "field 'goodsImageview'");
    view = finder.findRequiredView(source, R.id.goods_title_tv, "field 'goodsTitleTv'");
    target.goodsTitleTv = finder.castView(view, R.id.goods_title_tv, "field 'goodsTitleTv'");
    view = finder.findRequiredView(source, R.id.coin_num, "field 'coinNum'");
    target.coinNum = finder.castView(view, R.id.coin_num, "field 'coinNum'");
    view = finder.findRequiredView(source, R.id.exchange, "field 'exchange' and method 'onViewClicked'");
    target.exchange = finder.castView(view, R.id.exchange, "field 'exchange'");
    // Kept so that unbind can detach the click listener after the holder's field is cleared.
    unbinder.exchangeView = view;
    // The debouncing listener ignores repeat clicks until the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MallProAdapter.ItemViewHolder> implements Unbinder {
    private T target;

    View exchangeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second call throws, because target is set to null after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.goodsImageview = null;
      target.goodsTitleTv = null;
      target.coinNum = null;
      exchangeView.setOnClickListener(null);
      target.exchange = null;
    }
  }
}
