/*
 * Settings screen showing the app version and cache size, with buttons to clear the cache, check
 * for updates, open the about page or log out, and two notification switches kept in preferences.
 * The cache size is measured on a background task, and only after that task finishes are the
 * layout, listeners and version text installed. Logging out does nothing here except set the
 * LOGOUT result and finish, which leaves the follow-up to the caller.
 */
package com.elnovik.ptm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.config.Configer;
import com.elnovik.ptm.helpers.PathHelper;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.service.UpdateService;
import com.elnovik.ptm.task.WeakAsyncTask;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.FileUtil;
import com.elnovik.ptm.utils.GlideCacheUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.UpdateDialog;

import java.io.File;

import net.lorleto.dialog.DialogUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView activity_setting_bbgx_tv;

    private TextView activity_setting_qchc_tv;

    private CheckBox n_fragment_profile_fjjctx_sb;

    private CheckBox n_fragment_profile_dkxxtz_sb;

    /**
     * Result code set by the logout row; this class only sets it and never reads it.
     */
    public static final int LOGOUT = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and click handlers are installed in onPostExecute. The size label is filled
        // only when a size string came back.
        new WeakAsyncTask<Void, Void, String, Activity>(this) {

            // Adds the byte size of the app cache directory to the Glide cache size and formats
            // the total. For example, 1,000 bytes plus 500 bytes are formatted from 1,500. Any
            // exception yields null, and the label then keeps its layout text.
            @Override
            protected String doInBackground(Activity activity, Void... params) {
                String result = null;
                try {
                    long cache2GAoXiaSize = FileUtil.getFileSize(new File(PathHelper.getCachePath())) + GlideCacheUtil.getInstance().getCacheLongSize(getPageContext());
                    result = FileUtil.FormatFileSize(cache2GAoXiaSize);
                } catch(Exception e) {
                    LogUtil.e("", e);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Activity activity, String result) {
                // initView has to come first, because initEvent and initData use the views it
                // looks up and the layout it sets.
                initView();
                initEvent();
                initData();
                if(!TextUtils.isEmpty(result)){
                    showCacheSize(result);
                }
            }
        }.execute();
    }

    private void initView() {
        setContentView(R.layout.activity_setting);

        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("设置");

        activity_setting_bbgx_tv = (TextView) findViewById(R.id.activity_setting_bbgx_tv);

        activity_setting_qchc_tv = (TextView) findViewById(R.id.activity_setting_qchc_tv);

        n_fragment_profile_fjjctx_sb = (CheckBox) findViewById(R.id.n_fragment_profile_fjjctx_sb);
        // Both switches get their stored state before initEvent adds listeners, so these
        // setChecked calls write nothing back and do not start or stop push.
        n_fragment_profile_fjjctx_sb.setChecked(PreferenceHelper.getIsEnterRoomNotify(this));

        n_fragment_profile_dkxxtz_sb = (CheckBox) findViewById(R.id.n_fragment_profile_dkxxtz_sb);
        n_fragment_profile_dkxxtz_sb.setChecked(PreferenceHelper.getIsMessageNotify(this));

    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.activity_setting_bbgx).setOnClickListener(this);

        findViewById(R.id.activity_setting_qchc).setOnClickListener(this);

        findViewById(R.id.activity_setting_gy).setOnClickListener(this);

        findViewById(R.id.activity_setting_tcdl).setOnClickListener(this);

        // The room-entry switch only persists its new state.
        n_fragment_profile_fjjctx_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.setIsEnterRoomNotify(getPageContext(), isChecked);
            }
        });
        // The message switch persists its state and also resumes or stops JPush, so turning it off
        // halts push delivery, not just the display.
        n_fragment_profile_dkxxtz_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.setIsMessageNotify(getPageContext(), isChecked);
                if(isChecked) {
                    JPushInterface.resumePush(getPageContext());

                } else {
                    JPushInterface.stopPush(getPageContext());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_setting_bbgx:
                // mustUpdate delegates to needToUpdate, so forced and optional updates show the
                // same dialog.
                Configer.getInstance().checkVersion(new Configer.CheckVersionCallback() {
                    @Override
                    public void mustUpdate(String downloadPath, String versionInfo) {
                        needToUpdate(downloadPath, versionInfo);
                    }

                    @Override
                    public void needToUpdate(final String downloadPath, String versionInfo) {
                        // The dialog's update button hands the download path to update(); the
                        // cancel listener does nothing, so dismissing it simply skips the update.
                        final UpdateDialog dialog = new UpdateDialog(SettingActivity.this,
                                false, versionInfo, new UpdateDialog.OnUpdateClickListener() {
                            @Override
                            public void onUpdateClick() {
                                update(downloadPath);
                            }
                        });
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void noNeedToUpdate() {
                        DialogUtil.showToast(getPageContext(), "当前已是最新版本");
                    }
                });
                break;
            case R.id.activity_setting_qchc:
                // The label is reset to "0B" before deleting, so it reads zero even if deletion
                // throws, whereas the toast appears only when both caches were cleared.
                activity_setting_qchc_tv.setText("0B");
                try {
                    // The app's own cache directory is removed first, then Glide's image disk
                    // cache, matching the two parts that doInBackground summed.
                    FileUtil.deleteDir(new File(PathHelper.getCachePath()));
                    GlideCacheUtil.getInstance().clearImageDiskCache(getPageContext());
                    DialogUtil.showToast(getPageContext(), "已清除缓存");
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                break;
            case R.id.activity_setting_gy:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_setting_tcdl:
                // The result must be set before finish, or the caller would not receive LOGOUT.
                setResult(LOGOUT);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The download is handed to UpdateService, started with the application context and given the
     * URL as the "url" extra.
     */
    private void update(String downloadPath) {
        // 开启一个Service
        Intent updateIntent = new Intent(MyApplication.getInstance(),
                UpdateService.class);
        // 传递参数给Service
        updateIntent.putExtra("url", downloadPath);
        startService(updateIntent);
        DialogUtil.showToast(SettingActivity.this, "正在后台下载");


    }

    private void initData() {

        // The version name goes into the same row that starts the update check.
        activity_setting_bbgx_tv.setText(AndroidUtil.getVerName(this));
    }

    private void showCacheSize(String result) {
        activity_setting_qchc_tv.setText(result);
    }


}
