/*
 * Connects OrderChatRoomActivity's fields to the views of its layout and sends clicks on the
 * invite slots, the flag controls and the hide view to target.onViewClicked. The constructor looks
 * up each view by id in source, casts it to the field's type and stores it on the target. Each
 * clickable view is also kept in a view_* field of its own, so unbind can still detach its
 * listener after the target's fields are cleared. unbind works once per binding and leaves every
 * bound field on the target null.
 */
package com.elnovik.ptm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.makeramen.roundedimageview.RoundedImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnovik.ptm.R;

/**
 * Binding used by ButterKnife.bind(this) in OrderChatRoomActivity: the room header, the four invite slots and
 * the win/lose flag panel; the listed clicks go to target.onViewClicked(View).
 */
public class OrderChatRoomActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that is how a second unbind is detected.
   */
  private OrderChatRoomActivity target;

  /**
   * Kept only so unbind can remove its listener; hide has no field on the target because only its
   * click is bound.
   */
  private View view_hide;

  /**
   * Each view_* field holds the same view as the matching target field, stored apart because
   * unbind nulls the target's fields first.
   */
  private View view_flagTips;

  private View view_flagClose;

  private View view_flagUpload;

  private View view_flagFinish;

  private View view_invite1;

  private View view_invite2;

  private View view_invite3;

  private View view_invite4;

  private View view_flagSub;

  private View view_flagAdd;

  /**
   * Searches the window's decor view, so any id in the activity's content tree can be found once
   * setContentView has run.
   */
  @UiThread
  public OrderChatRoomActivity_ViewBinding(OrderChatRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so a layout missing one of these ids fails here instead of leaving a
   * null field on the activity.
   */
  @UiThread
  public OrderChatRoomActivity_ViewBinding(final OrderChatRoomActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception thrown when the id is absent or the
    // view is not a RoundedImageView.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", RoundedImageView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", TextView.class);
    target.chatFrame = Utils.findRequiredViewAsType(source, R.id.chatFrame, "field 'chatFrame'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.invite1, "field 'invite1' and method 'onViewClicked'");
    target.invite1 = Utils.castView(view, R.id.invite1, "field 'invite1'", ImageView.class);
    view_invite1 = view;
    // ButterKnife's debouncing listener ignores further clicks until the first has been handled,
    // so a quick double tap on a slot reaches onViewClicked once. Every click shares that one
    // method, which tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.avatar1 = Utils.findRequiredViewAsType(source, R.id.avatar1, "field 'avatar1'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.invite2, "field 'invite2' and method 'onViewClicked'");
    target.invite2 = Utils.castView(view, R.id.invite2, "field 'invite2'", ImageView.class);
    view_invite2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.avatar2 = Utils.findRequiredViewAsType(source, R.id.avatar2, "field 'avatar2'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.invite3, "field 'invite3' and method 'onViewClicked'");
    target.invite3 = Utils.castView(view, R.id.invite3, "field 'invite3'", ImageView.class);
    view_invite3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.avatar3 = Utils.findRequiredViewAsType(source, R.id.avatar3, "field 'avatar3'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.invite4, "field 'invite4' and method 'onViewClicked'");
    target.invite4 = Utils.castView(view, R.id.invite4, "field 'invite4'", ImageView.class);
    view_invite4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.avatar4 = Utils.findRequiredViewAsType(source, R.id.avatar4, "field 'avatar4'", RoundedImageView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", ImageView.class);
    // castView checks each view against its field's declared type: flagAdd and flagSub must be
    // Buttons, while the other flag controls are ImageView or TextView.
    view = Utils.findRequiredView(source, R.id.flagAdd, "field 'flagAdd' and method 'onViewClicked'");
    target.flagAdd = Utils.castView(view, R.id.flagAdd, "field 'flagAdd'", Button.class);
    view_flagAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flagSub, "field 'flagSub' and method 'onViewClicked'");
    target.flagSub = Utils.castView(view, R.id.flagSub, "field 'flagSub'", Button.class);
    view_flagSub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flagWin = Utils.findRequiredViewAsType(source, R.id.flagWin, "field 'flagWin'", TextView.class);
    target.flagLose = Utils.findRequiredViewAsType(source, R.id.flagLose, "field 'flagLose'", TextView.class);
    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.flagTips, "field 'flagTips' and method 'onViewClicked'");
    target.flagTips = Utils.castView(view, R.id.flagTips, "field 'flagTips'", ImageView.class);
    view_flagTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flagClose, "field 'flagClose' and method 'onViewClicked'");
    target.flagClose = Utils.castView(view, R.id.flagClose, "field 'flagClose'", ImageView.class);
    view_flagClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flagUpload, "field 'flagUpload' and method 'onViewClicked'");
    target.flagUpload = Utils.castView(view, R.id.flagUpload, "field 'flagUpload'", TextView.class);
    view_flagUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flagFinish, "field 'flagFinish' and method 'onViewClicked'");
    target.flagFinish = Utils.castView(view, R.id.flagFinish, "field 'flagFinish'", TextView.class);
    view_flagFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up only for its click; no field on the target refers to this view.
    view = Utils.findRequiredView(source, R.id.hide, "method 'onViewClicked'");
    view_hide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A subclass that overrides unbind must call this, or the fields and listeners are not released.
   */
  @Override
  @CallSuper
  public void unbind() {
    OrderChatRoomActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops referring to the activity.
    this.target = null;

    target.avatar = null;
    target.time = null;
    target.userName = null;
    target.right = null;
    target.chatFrame = null;
    target.invite1 = null;
    target.avatar1 = null;
    target.invite2 = null;
    target.avatar2 = null;
    target.invite3 = null;
    target.avatar3 = null;
    target.invite4 = null;
    target.avatar4 = null;
    target.state = null;
    target.flagAdd = null;
    target.flagSub = null;
    target.flagWin = null;
    target.flagLose = null;
    target.flag = null;
    target.flagTips = null;
    target.flagClose = null;
    target.flagUpload = null;
    target.flagFinish = null;

    // Each listener captures target, so removing it before dropping the reference keeps a view
    // that outlives the activity from holding on to it.
    view_hide.setOnClickListener(null);
    view_hide = null;
    view_flagTips.setOnClickListener(null);
    view_flagTips = null;
    view_flagClose.setOnClickListener(null);
    view_flagClose = null;
    view_flagUpload.setOnClickListener(null);
    view_flagUpload = null;
    view_flagFinish.setOnClickListener(null);
    view_flagFinish = null;
    view_invite1.setOnClickListener(null);
    view_invite1 = null;
    view_invite2.setOnClickListener(null);
    view_invite2 = null;
    view_invite3.setOnClickListener(null);
    view_invite3 = null;
    view_invite4.setOnClickListener(null);
    view_invite4 = null;
    view_flagSub.setOnClickListener(null);
    view_flagSub = null;
    view_flagAdd.setOnClickListener(null);
    view_flagAdd = null;
  }
}
