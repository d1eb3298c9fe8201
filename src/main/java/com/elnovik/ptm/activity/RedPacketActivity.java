/*
 * Lets the current user transfer an amount to another user whose id arrives in the USER_ID extra.
 * onCreate rejects a missing id, then builds the screen, shows the user's own balance, and loads
 * the recipient's avatar and nickname asynchronously. onStart wires the clear buttons, the amount
 * watcher and the submit button. submit parses the amount, sends the payment request and, on
 * success, returns the amount and recipient id to the caller as RESULT_OK.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.service.AccountService;
import com.elnovik.ptm.service.GamePlayOrderService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import net.lorleto.dialog.DialogUtil;

public class RedPacketActivity extends BaseActivity{
    /**
     * Intent extra keys: USER_ID is read on launch, and after a successful payment it is written
     * back into the result intent together with AMOUNT.
     */
    public static final String USER_ID = "USER_ID";
    public static final String AMOUNT = "AMOUNT";

    private String userId;
    private ImageView activity_red_packet_avatar;
    private TextView activity_red_packet_nickname;
    private TextView activity_red_packet_remaining;
    private EditText activity_red_packet_amount;
    private EditText activity_red_packet_description;
    private TextView activity_red_packet_submit;
    /**
     * Built once in onCreate and reused by the avatar load in initData.
     */
    private DisplayImageOptions imageOptions;
    private UserInfo mUserInfo;
    /**
     * Both backgrounds are loaded in onCreate before any listener exists, so the amount watcher
     * can swap them without reloading resources.
     */
    private Drawable shape_gray_solid;
    private Drawable shape_purple_solid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId=getIntent().getStringExtra(USER_ID);
        // An empty or absent id ends the screen before setContentView. Finishing inside onCreate
        // skips onStart, so initEvent never looks up views that were never inflated.
        if(TextUtils.isEmpty(userId)){
            DialogUtil.showToast(this,"数据传入错误");
            finish();
        }else {
            // The app logo is shown while loading, for an empty URL and for a failed load, and
            // resetViewBeforeLoading clears the previous image first.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.app_logo)
                    .showImageForEmptyUri(R.drawable.app_logo)
                    .showImageOnFail(R.drawable.app_logo)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565比起默认的ARGB_8888要节省大量的内存
                    .considerExifParams(true)
                    .resetViewBeforeLoading(true)
                    .build();

            shape_purple_solid = getResources().getDrawable(R.drawable.shape_purple_solid);
            shape_gray_solid = getResources().getDrawable(R.drawable.shape_gray_solid);
            // Order matters: initTitle and initData use views and options that exist only after
            // initView has inflated the layout and imageOptions has been set.
            initView();
            initTitle();
            initData();
        }
    }

    private void initView() {
        setContentView(R.layout.activity_red_packet);

        activity_red_packet_avatar= (ImageView) findViewById(R.id.activity_red_packet_avatar);
        activity_red_packet_nickname= (TextView) findViewById(R.id.activity_red_packet_nickname);
        activity_red_packet_remaining= (TextView) findViewById(R.id.activity_red_packet_remaining);
        activity_red_packet_amount= (EditText) findViewById(R.id.activity_red_packet_amount);
        activity_red_packet_description= (EditText) findViewById(R.id.activity_red_packet_description);
        activity_red_packet_submit= (TextView) findViewById(R.id.activity_red_packet_submit);

        // The raw id stands as the nickname until the profile request in initData replaces it; if
        // that request fails, the id stays.
        activity_red_packet_nickname.setText(String.valueOf(userId));

        int goldNum = 0;
        try {
            // Reads the signed-in user's gold count. A null count and any exception, such as a
            // missing current user, both leave 0, so the label shows 0 instead of crashing. With a
            // count of 35 the label shows 35 inside its fixed text.
            if (UserHolder.getInstance().getCurrentUserInfo().getGoldNum()==null){
                goldNum=0;
            }else {
                goldNum = UserHolder.getInstance().getCurrentUserInfo().getGoldNum();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        activity_red_packet_remaining.setText("猪队友余额为￥" + goldNum + "元");
    }



    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("转账");
        // The back arrow finishes without calling setResult, so the caller receives the default
        // cancelled result.
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    private void initData() {

        // Failures are ignored: the avatar keeps its logo placeholder and the nickname keeps the
        // raw id.
        new AccountService().getUserProfile(userId, new SimpleServiceCallBack<UserInfo>() {

            @Override
            public void onFailed(int responseCode, String showMessage,
                                 String detailMessage) {

            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                // The profile is kept in mUserInfo. Any error while filling the views, such as a
                // null profile, is only logged.
                try {
                    mUserInfo = userInfo;
                    ImageLoader.getInstance().displayImage(mUserInfo.getPhotoUrl(),activity_red_packet_avatar,imageOptions);
                    activity_red_packet_nickname.setText(mUserInfo.getNickName());
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are attached here, after onCreate has inflated the layout in initView.
        initEvent();
    }

    private void initEvent() {
        findViewById(R.id.activity_red_packet_clear_amount).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity_red_packet_amount.setText("");
            }
        });

        findViewById(R.id.activity_red_packet_clear_description).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity_red_packet_description.setText("");
            }
        });

        activity_red_packet_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The background only signals state. Whitespace-only text counts as empty and
                    // turns it gray, and anything else turns it purple. The click listener stays
                    // active either way, and submit itself rejects bad input.
                    if (s.toString().trim().length()==0){
                        //非活动状态
                        activity_red_packet_submit.setBackground(shape_gray_solid);
                    }else {
                        //活动状态
                        activity_red_packet_submit.setBackground(shape_purple_solid);
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        activity_red_packet_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submit();
            }
        });
    }

    public void submit() {

        try {
            // parseInt throws on empty, non-numeric or out-of-int-range text. The catch below
            // shows a message for it, and no payment request is sent.
            final int amount=Integer.parseInt(activity_red_packet_amount.getText().toString().trim());
            // Sends the recipient id, the parsed amount and the fixed value 2 to the payment
            // service. For input " 20 ", trim gives "20", so 20 is sent and, on success, also
            // stored under AMOUNT.
            new GamePlayOrderService().payment(userId, amount, 2, new SimpleServiceCallBack<Object>() {

                // onStart shows a progress dialog, and both onFailed and onSuccess close it.
                @Override
                public void onStart() {
                    showProgressDialog(RedPacketActivity.this, "请稍后", false, true);
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    closeProgressDialog();
                    // The server's message is shown and the screen stays open, so the user can
                    // edit the amount and submit again.
                    DialogUtil.showToast(RedPacketActivity.this, showMessage);
                }

                @Override
                public void onSuccess(Object object) {
                    closeProgressDialog();
                    // The launching intent is used as the result, so the caller gets its own
                    // extras back plus the final AMOUNT and USER_ID.
                    Intent intent=getIntent();
                    intent.putExtra(AMOUNT, amount);
                    intent.putExtra(USER_ID, userId);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        } catch (NumberFormatException e) {
            LogUtil.e("", e);
            DialogUtil.showToast(this, "请输入正确的金额");
        } catch (Exception e) {
            LogUtil.e("", e);
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The analytics and bug-report resume calls here pair with the pause calls in onPause.
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is handed to Bugtags first and then dispatched normally; the return value is
        // the standard dispatch result.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
