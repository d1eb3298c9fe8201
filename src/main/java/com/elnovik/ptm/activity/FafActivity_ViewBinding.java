/*
 * Wires FafActivity's title bar, its two tab labels with their indicators, and the pager. The
 * constructor looks each view up under the given root and writes it into the target's field,
 * giving three of them a debounced click listener that calls target.onClick. unbind nulls every
 * field, detaches those three listeners, and may run only once.
 */
package com.elnovik.ptm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnovik.ptm.R;

/**
 * Binding used by ButterKnife.bind(this) in FafActivity: title bar and pager fields; back, follow and fan
 * clicks go to target.onClick(View).
 */
public class FafActivity_ViewBinding implements Unbinder {
  private FafActivity target;

  /**
   * The three clickable views are kept here so unbind can still reach them after the target's
   * fields are nulled.
   */
  private View view_layout_daohanglan_fanhui;

  private View view_activity_faf_follow;

  private View view_activity_faf_fan;

  @UiThread
  public FafActivity_ViewBinding(FafActivity target) {
    // The decor view as root means this must run after FafActivity has called setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FafActivity_ViewBinding(final FafActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing, so a layout change that drops a view fails
    // here rather than later on a null field.
    view = Utils.findRequiredView(source, R.id.layout_daohanglan_fanhui, "field 'layout_daohanglan_fanhui' and method 'onClick'");
    target.layout_daohanglan_fanhui = Utils.castView(view, R.id.layout_daohanglan_fanhui, "field 'layout_daohanglan_fanhui'", ImageView.class);
    view_layout_daohanglan_fanhui = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title row only gets its field set; it has no click listener, so unbind has nothing to
    // detach for it.
    target.activity_faf_title = Utils.findRequiredViewAsType(source, R.id.activity_faf_title, "field 'activity_faf_title'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_faf_follow, "field 'activity_faf_follow' and method 'onClick'");
    target.activity_faf_follow = Utils.castView(view, R.id.activity_faf_follow, "field 'activity_faf_follow'", TextView.class);
    view_activity_faf_follow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Stored as a plain View with no cast, so any view type under this id is accepted; the same
    // holds for fan_indicator.
    target.follow_indicator = Utils.findRequiredView(source, R.id.activity_faf_follow_indicator, "field 'follow_indicator'");
    view = Utils.findRequiredView(source, R.id.activity_faf_fan, "field 'activity_faf_fan' and method 'onClick'");
    target.activity_faf_fan = Utils.castView(view, R.id.activity_faf_fan, "field 'activity_faf_fan'", TextView.class);
    view_activity_faf_fan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fan_indicator = Utils.findRequiredView(source, R.id.activity_faf_fan_indicator, "field 'fan_indicator'");
    // findRequiredViewAsType does the lookup and the cast in one call, which is enough for views
    // without a click handler.
    target.activity_faf_vp = Utils.findRequiredViewAsType(source, R.id.activity_faf_vp, "field 'activity_faf_vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FafActivity target = this.target;
    // Reading target into a local first lets the check and the clearing below use one value; a
    // second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_daohanglan_fanhui = null;
    target.activity_faf_title = null;
    target.activity_faf_follow = null;
    target.follow_indicator = null;
    target.activity_faf_fan = null;
    target.fan_indicator = null;
    target.activity_faf_vp = null;

    // Listeners are detached only from the three views that were given one.
    view_layout_daohanglan_fanhui.setOnClickListener(null);
    view_layout_daohanglan_fanhui = null;
    view_activity_faf_follow.setOnClickListener(null);
    view_activity_faf_follow = null;
    view_activity_faf_fan.setOnClickListener(null);
    view_activity_faf_fan = null;
  }
}
