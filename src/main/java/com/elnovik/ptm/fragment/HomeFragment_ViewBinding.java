/*
 * Binds HomeFragment's five view fields to views found by id under the given root and clears them
 * again on unbind. Binding fails at once if any id is missing or its view has another type.
 */
package com.elnovik.ptm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import com.daimajia.slider.library.SliderLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnovik.ptm.R;

/**
 * Binding used by ButterKnife.bind(this, root) in HomeFragment: the scroll container, banner slider, refresh
 * layout and companion list.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the view is absent or of the wrong class, so a
    // layout change surfaces at bind time rather than at first use.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", LinearLayout.class);
    target.sliderLayout = Utils.findRequiredViewAsType(source, R.id.banner, "field 'sliderLayout'", SliderLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of silently running
    // again; unbind is single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.main = null;
    target.sliderLayout = null;
    target.refreshLayout = null;
    target.recyclerview = null;
  }
}
