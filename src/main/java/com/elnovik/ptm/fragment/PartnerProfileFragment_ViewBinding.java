/*
 * Connects PartnerProfileFragment's annotated fields to views found in the inflated root and
 * forwards clicks on four of them to target.onClick. The constructor must run on the root before
 * the fragment touches any view field. unbind reverses every field assignment and listener, and a
 * second call throws.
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
import com.elnovik.ptm.views.RatingView;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * ButterKnife binder that fills the fragment's view fields. It also routes clicks on back, follow,
 * more and xiadan to target.onClick(View).
 */
public class PartnerProfileFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also uses the null value to reject a second call.
   */
  private PartnerProfileFragment target;

  /**
   * The four clickable views are kept in their own fields only so unbind can detach their
   * listeners.
   */
  private View view2131624322;

  private View view2131624324;

  private View view2131624323;

  private View view2131624338;

  @UiThread
  public PartnerProfileFragment_ViewBinding(final PartnerProfileFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = view;
    view2131624322 = view;
    // ButterKnife's debouncing listener ignores repeat clicks that arrive in quick succession, so
    // a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.follow, "field 'followIv' and method 'onClick'");
    // castView checks the view is an ImageView and fails with the given description otherwise.
    target.followIv = Utils.castView(view, R.id.follow, "field 'followIv'", ImageView.class);
    view2131624324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'onClick'");
    target.more = view;
    view2131624323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Finds the view and casts it in one step, failing if the id is missing or the type does not
    // match.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", RoundedImageView.class);
    target.genderIv = Utils.findRequiredViewAsType(source, R.id.genderiv, "field 'genderIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nametv, "field 'nameTv'", TextView.class);
    target.duanwentv = Utils.findRequiredViewAsType(source, R.id.duanwentv, "field 'duanwentv'", TextView.class);
    target.pingfentv = Utils.findRequiredViewAsType(source, R.id.pingfentv, "field 'pingfentv'", TextView.class);
    target.jiedanshutv = Utils.findRequiredViewAsType(source, R.id.jiedanshutv, "field 'jiedanshutv'", TextView.class);
    target.jiedanshenglvtv = Utils.findRequiredViewAsType(source, R.id.jedanshenglvtv, "field 'jiedanshenglvtv'", TextView.class);
    target.play_hero1 = Utils.findRequiredViewAsType(source, R.id.play_hero1, "field 'play_hero1'", RoundedImageView.class);
    target.play_hero2 = Utils.findRequiredViewAsType(source, R.id.play_hero2, "field 'play_hero2'", RoundedImageView.class);
    target.play_hero3 = Utils.findRequiredViewAsType(source, R.id.play_hero3, "field 'play_hero3'", RoundedImageView.class);
    target.battleRv = Utils.findRequiredViewAsType(source, R.id.battlerv, "field 'battleRv'", RatingView.class);
    target.serviceRv = Utils.findRequiredViewAsType(source, R.id.servicerv, "field 'serviceRv'", RatingView.class);
    target.teachRv = Utils.findRequiredViewAsType(source, R.id.teachrv, "field 'teachRv'", RatingView.class);
    target.announcementTv = Utils.findRequiredViewAsType(source, R.id.announcement, "field 'announcementTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.xiadan, "field 'xiadan' and method 'onClick'");
    target.xiadan = view;
    view2131624338 = view;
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
    PartnerProfileFragment target = this.target;
    // Having target null means unbind already ran, so a repeat call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its layout is gone.
    target.back = null;
    target.followIv = null;
    target.more = null;
    target.avatar = null;
    target.genderIv = null;
    target.nameTv = null;
    target.duanwentv = null;
    target.pingfentv = null;
    target.jiedanshutv = null;
    target.jiedanshenglvtv = null;
    target.play_hero1 = null;
    target.play_hero2 = null;
    target.play_hero3 = null;
    target.battleRv = null;
    target.serviceRv = null;
    target.teachRv = null;
    target.announcementTv = null;
    target.xiadan = null;

    // Detaching the listeners stops the views from holding the fragment through the click
    // callbacks.
    view2131624322.setOnClickListener(null);
    view2131624322 = null;
    view2131624324.setOnClickListener(null);
    view2131624324 = null;
    view2131624323.setOnClickListener(null);
    view2131624323 = null;
    view2131624338.setOnClickListener(null);
    view2131624338 = null;
  }
}
