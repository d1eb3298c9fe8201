/*
 * Wires AdvertisementActivity's ad image. The constructor finds the view under the given root,
 * stores it in the target's field and gives it a debounced click listener. unbind clears that
 * field and the listener, and can run only once.
 */
package com.elnovik.ptm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnovik.ptm.R;

/**
 * Binding used by ButterKnife.bind(this) in AdvertisementActivity: the ad image, whose click goes to
 * target.onClick(View).
 */
public class AdvertisementActivity_ViewBinding implements Unbinder {
  private AdvertisementActivity target;

  /**
   * Keeps the clicked view so unbind can detach its listener after the target's field is cleared.
   */
  private View view_activity_advertisement_iv;

  @UiThread
  public AdvertisementActivity_ViewBinding(AdvertisementActivity target) {
    // Uses the window's decor view as root, so it must run after setContentView, or the lookup
    // below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisementActivity_ViewBinding(final AdvertisementActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id, instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.activity_advertisement_iv, "field 'activity_advertisement_iv' and method 'onClick'");
    target.activity_advertisement_iv = Utils.castView(view, R.id.activity_advertisement_iv, "field 'activity_advertisement_iv'", ImageView.class);
    view_activity_advertisement_iv = view;
    // The debouncing listener drops a second click that comes before the first has been handled,
    // so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisementActivity target = this.target;
    // A second unbind throws here instead of failing later on the already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_advertisement_iv = null;

    view_activity_advertisement_iv.setOnClickListener(null);
    view_activity_advertisement_iv = null;
  }
}
