/*
 * Looks up the seven views MainActivity marks with @BindView and assigns them to its fields, then
 * returns an Unbinder that clears them again. bind requires each id to exist in the source layout
 * and casts the found view to the field's type, naming the field in any failure message. The
 * returned InnerUnbinder holds the target until unbind nulls every field and drops the reference,
 * so a second unbind call throws.
 */
package com.elraro.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.R;
import com.elraro.view.ptr.PullToRefreshListView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Each lookup fails if its id is absent, so the inflated layout must contain all seven
        // views before bind runs.
        view = finder.findRequiredView(source, R.id.mListView, "field 'pullView'");
        target.pullView = finder.castView(view, R.id.mListView, "field 'pullView'");
        view = finder.findRequiredView(source, R.id.menu_back, "field 'menuBack'");
        target.menuBack = finder.castView(view, R.id.menu_back, "field 'menuBack'");
        view = finder.findRequiredView(source, R.id.menu_forward, "field 'menuForward'");
        target.menuForward = finder.castView(view, R.id.menu_forward, "field 'menuForward'");
        view = finder.findRequiredView(source, R.id.menu_home, "field 'menuHome'");
        target.menuHome = finder.castView(view, R.id.menu_home, "field 'menuHome'");
        view = finder.findRequiredView(source, R.id.menu_share, "field 'menuShare'");
        target.menuShare = finder.castView(view, R.id.menu_share, "field 'menuShare'");
        view = finder.findRequiredView(source, R.id.menu_more, "field 'menuMore'");
        target.menuMore = finder.castView(view, R.id.menu_more, "field 'menuMore'");
        view = finder.findRequiredView(source, R.id.search_container, "field 'searchContainer'");
        target.searchContainer = finder.castView(view, R.id.search_container, "field 'searchContainer'");
        return unbinder;
    }

    /**
     * This is an overridable step, so a subclass binder can return its own InnerUnbinder subclass
     * that also clears extra fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The target reference doubles as the bound flag: after the first unbind it is null,
            // so a repeated call fails loudly instead of silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.pullView = null;
            target.menuBack = null;
            target.menuForward = null;
            target.menuHome = null;
            target.menuShare = null;
            target.menuMore = null;
            target.searchContainer = null;
        }
    }
}
