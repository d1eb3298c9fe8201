/*
 * Connects LoginActivity's annotated view fields to the views with matching ids under a root view,
 * and sets those fields back to null when it is unbound. The field names in the messages are used
 * in errors when a view is missing or has the wrong type.
 */
package com.elnovik.ptm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnovik.ptm.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so it only works after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is not found. The AsType variants also check that the view
    // has the expected class.
    target.root = Utils.findRequiredView(source, R.id.activity_login_root, "field 'root'");
    target.phoneNumberEt = Utils.findRequiredViewAsType(source, R.id.activity_login_phone, "field 'phoneNumberEt'", EditText.class);
    target.verifyCodeEt = Utils.findRequiredViewAsType(source, R.id.activity_login_password, "field 'verifyCodeEt'", EditText.class);
    target.activity_login_login = Utils.findRequiredView(source, R.id.activity_login_login, "field 'activity_login_login'");
    target.activity_login_wx = Utils.findRequiredView(source, R.id.activity_login_wx, "field 'activity_login_wx'");
    target.activity_login_qq = Utils.findRequiredView(source, R.id.activity_login_qq, "field 'activity_login_qq'");
    target.verifyCodeTv = Utils.findRequiredViewAsType(source, R.id.activity_login_verify_code, "field 'verifyCodeTv'", TextView.class);
    target.user_agreement = Utils.findRequiredViewAsType(source, R.id.activity_long_user_agreement, "field 'user_agreement'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.phoneNumberEt = null;
    target.verifyCodeEt = null;
    target.activity_login_login = null;
    target.activity_login_wx = null;
    target.activity_login_qq = null;
    target.verifyCodeTv = null;
    target.user_agreement = null;
  }
}
