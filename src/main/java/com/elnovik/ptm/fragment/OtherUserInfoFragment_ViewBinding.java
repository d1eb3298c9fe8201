/*
 * Connects OtherUserInfoFragment's annotated fields and its onClick handler to the views of an
 * inflated layout. The constructor looks up each view by id and assigns it to the fragment. For
 * the six clickable views it also attaches a listener that forwards the view to target.onClick.
 * Those views are kept in fields of their own, so that unbind can detach their listeners after it
 * clears the fragment's fields.
 */
package com.elnovik.ptm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnovik.ptm.R;
import com.elnovik.ptm.views.BounceScrollView;
import com.makeramen.roundedimageview.RoundedImageView;

public class OtherUserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, and that is how a second unbind is detected.
   */
  private OtherUserInfoFragment target;

  /**
   * Holds the avatar view so unbind can detach its listener. The five fields below do the same for
   * the friend view, the view whose click finishes the activity, the left and right buttons, and
   * the report view.
   */
  private View view7f0901a4;

  private View view7f0902e8;

  private View view7f090436;

  private View view7f0904ef;

  private View view7f0904f0;

  private View view7f090534;

  @UiThread
  public OtherUserInfoFragment_ViewBinding(final OtherUserInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception carrying the given field or method description
    // if the id is missing or the type does not match, so the layout and the fields must stay in
    // step.
    target.bounceScrollView = Utils.findRequiredViewAsType(source, R.id.activity_profile_other_bounce_sv, "field 'bounceScrollView'", BounceScrollView.class);
    view = Utils.findRequiredView(source, R.id.activity_profile_other_avatar, "field 'avatar' and method 'onClick'");
    target.avatar = Utils.castView(view, R.id.activity_profile_other_avatar, "field 'avatar'", RoundedImageView.class);
    view7f0901a4 = view;
    // The debouncing listener drops rapid repeated taps and forwards the rest to target.onClick,
    // which dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.identity = Utils.findRequiredViewAsType(source, R.id.activity_profile_other_identity, "field 'identity'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.activity_profile_other_name, "field 'name'", TextView.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.activity_profile_other_gender, "field 'gender'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.activity_profile_other_friend, "field 'friend' and method 'onClick'");
    target.friend = Utils.castView(view, R.id.activity_profile_other_friend, "field 'friend'", ImageView.class);
    view7f0902e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.roomId = Utils.findRequiredViewAsType(source, R.id.activity_profile_other_room_id, "field 'roomId'", TextView.class);
    target.signature = Utils.findRequiredViewAsType(source, R.id.activity_profile_other_signature, "field 'signature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reportTv, "field 'reportTv' and method 'onClick'");
    target.reportTv = Utils.castView(view, R.id.reportTv, "field 'reportTv'", TextView.class);
    view7f090534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_profile_other_left_btn, "field 'leftBtn' and method 'onClick'");
    target.leftBtn = view;
    view7f0904ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_profile_other_right_btn, "field 'rightBtn' and method 'onClick'");
    target.rightBtn = view;
    view7f0904f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view has no field on the fragment; it is looked up only to attach the click forwarder.
    view = Utils.findRequiredView(source, R.id.layout_daohanglan_fanhui, "method 'onClick'");
    view7f090436 = view;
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
    OtherUserInfoFragment target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bounceScrollView = null;
    target.avatar = null;
    target.identity = null;
    target.name = null;
    target.gender = null;
    target.friend = null;
    target.roomId = null;
    target.signature = null;
    target.reportTv = null;
    target.leftBtn = null;
    target.rightBtn = null;

    // Listeners are removed through the saved views, since the fragment's own fields were set to
    // null above.
    view7f0901a4.setOnClickListener(null);
    view7f0901a4 = null;
    view7f0902e8.setOnClickListener(null);
    view7f0902e8 = null;
    view7f090534.setOnClickListener(null);
    view7f090534 = null;
    view7f0904ef.setOnClickListener(null);
    view7f0904ef = null;
    view7f0904f0.setOnClickListener(null);
    view7f0904f0 = null;
    view7f090436.setOnClickListener(null);
    view7f090436 = null;
  }
}
