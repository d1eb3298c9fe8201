/*
 * Lets the signed-in user pick one of twelve constellations and save it to their account profile.
 * onCreate reads the current user from UserHolder, builds the views and marks the stored choice.
 * Tile clicks go through select, which keeps the constellation field in step with the single
 * visible marker. The right-hand title button sends that field to
 * GeneratedAccountService.putUserInfo; on success it writes the value into the cached user, posts
 * UserInfoModifiedEvent and returns it to the caller under CONSTELLATION. The back button returns
 * the current field as the result without saving anything.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.UserInfoModifiedEvent;
import com.elnovik.ptm.helpers.ConstellationHelper;
import com.elnovik.ptm.service.v1.GeneratedAccountService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

public class ConstellationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the chosen constellation string, possibly null, is handed back
     * to the caller through setResult.
     */
    public static final String CONSTELLATION = "CONSTELLATION";

    private TextView finish;
    /**
     * Parallel arrays indexed like ConstellationHelper.CONSTELLATIONS: viewContainer[i] is the
     * clickable tile and viewSelected[i] is its marker. Index i in both arrays, in onClick and in
     * the helper array must name the same entry.
     */
    private View[] viewContainer;
    private View[] viewSelected;
    private UserInfo userInfo;
    /**
     * Current choice. It starts as the user's stored value, is rewritten by select, and becomes
     * null after the marked tile is tapped again.
     */
    private String constellation;
    /**
     * Request body for putUserInfo; only the constellation key is filled, in onClick just before
     * saving.
     */
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * Finds the index of a name in ConstellationHelper.CONSTELLATIONS by exact equals; null, empty
     * or unknown names give -1.
     */
    private int getPosition(String constellation){
        if (!TextUtils.isEmpty(constellation)) {
            for (int i = 0; i < ConstellationHelper.CONSTELLATIONS.length; i++){
                if (ConstellationHelper.CONSTELLATIONS[i].equals(constellation)){
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current user there is nothing to edit, so the screen closes; initView and
        // initEvent are reached only on this branch.
        if (UserHolder.getInstance().getCurrentUserInfo() != null){
            userInfo = UserHolder.getInstance().getCurrentUserInfo();
            constellation = userInfo.getConstellation();

            initView();
            initEvent();
        } else {
            this.finish();
        }
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        finish.setOnClickListener(this);
        for (int i = 0; i < viewContainer.length; i++){
            viewContainer[i].setOnClickListener(this);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_constellation);
        ((TextView)findViewById(R.id.layout_daohanglan_title)).setText("我的星座");
        // The right text view of the shared title bar acts as the confirm button handled in
        // onClick.
        finish = (TextView) findViewById(R.id.layout_daohanglan_right);
        finish.setText("完成");


        // The fixed size of twelve must match the number of entries in
        // ConstellationHelper.CONSTELLATIONS that select indexes into.
        viewContainer = new View[12];
        viewContainer[0] = findViewById(R.id.activity_constellation_baiyang);
        viewContainer[1] = findViewById(R.id.activity_constellation_jinniu);
        viewContainer[2] = findViewById(R.id.activity_constellation_shuangzi);
        viewContainer[3] = findViewById(R.id.activity_constellation_juxie);
        viewContainer[4] = findViewById(R.id.activity_constellation_shizi);
        viewContainer[5] = findViewById(R.id.activity_constellation_chunv);

        viewContainer[6] = findViewById(R.id.activity_constellation_tiancheng);
        viewContainer[7] = findViewById(R.id.activity_constellation_tianxie);
        viewContainer[8] = findViewById(R.id.activity_constellation_sheshou);
        viewContainer[9] = findViewById(R.id.activity_constellation_mojie);
        viewContainer[10] = findViewById(R.id.activity_constellation_shuiping);
        viewContainer[11] = findViewById(R.id.activity_constellation_shuangyu);

        viewSelected = new View[12];
        viewSelected[0] = findViewById(R.id.activity_constellation_baiyang_selected);
        viewSelected[1] = findViewById(R.id.activity_constellation_jinniu_selected);
        viewSelected[2] = findViewById(R.id.activity_constellation_shuangzi_selected);
        viewSelected[3] = findViewById(R.id.activity_constellation_juxie_selected);
        viewSelected[4] = findViewById(R.id.activity_constellation_shizi_selected);
        viewSelected[5] = findViewById(R.id.activity_constellation_chunv_selected);
        viewSelected[6] = findViewById(R.id.activity_constellation_tiancheng_selected);
        viewSelected[7] = findViewById(R.id.activity_constellation_tianxie_selected);
        viewSelected[8] = findViewById(R.id.activity_constellation_sheshou_selected);
        viewSelected[9] = findViewById(R.id.activity_constellation_mojie_selected);
        viewSelected[10] = findViewById(R.id.activity_constellation_shuiping_selected);
        viewSelected[11] = findViewById(R.id.activity_constellation_shuangyu_selected);

        // Marks the stored choice. With -1 every marker is hidden and constellation keeps the
        // value loaded in onCreate.
        select(getPosition(constellation));
    }

    /**
     * Shows at most one marker. Tapping the tile that is already marked clears it and sets
     * constellation to null; any other position marks that tile and takes
     * CONSTELLATIONS[position]. For example, with tile 3 marked, select(3) leaves nothing marked,
     * while select(5) hides marker 3 and shows marker 5.
     */
    private void select(int position){
        for (int i = 0; i < viewSelected.length; i++){
            if (i == position){
                if (viewSelected[i].getVisibility() == View.VISIBLE){
                    viewSelected[i].setVisibility(View.GONE);
                    constellation = null;
                } else {
                    viewSelected[i].setVisibility(View.VISIBLE);
                    constellation = ConstellationHelper.CONSTELLATIONS[i];
                }
            } else {
                viewSelected[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_daohanglan_fanhui:
                // Back returns the unsaved current choice; the stored profile is not changed on
                // this path.
                Intent intent = getIntent().putExtra(CONSTELLATION, constellation);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.activity_constellation_baiyang:
                select(0);
                break;
            case R.id.activity_constellation_jinniu:
                select(1);
                break;
            case R.id.activity_constellation_shuangzi:
                select(2);
                break;
            case R.id.activity_constellation_juxie:
                select(3);
                break;
            case R.id.activity_constellation_shizi:
                select(4);
                break;
            case R.id.activity_constellation_chunv:
                select(5);
                break;
            case R.id.activity_constellation_tiancheng:
                select(6);
                break;
            case R.id.activity_constellation_tianxie:
                select(7);
                break;
            case R.id.activity_constellation_sheshou:
                select(8);
                break;
            case R.id.activity_constellation_mojie:
                select(9);
                break;
            case R.id.activity_constellation_shuiping:
                select(10);
                break;
            case R.id.activity_constellation_shuangyu:
                select(11);
                break;
            case R.id.layout_daohanglan_right:
                // When nothing is selected, null is put as the value.
                params.put("constellation", constellation);
                saveUserInfo();
                break;
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then sends params; both outcomes close the dialog
     * first.
     */
    private void saveUserInfo() {
        showProgressDialog(this, "操作进行中", false, false);
        GeneratedAccountService generatedAccountService = new GeneratedAccountService();
        generatedAccountService.putUserInfo(this, params, new SimpleServiceCallBack<Object>(){
            @Override
            public void onSuccess(Object object) {
                closeProgressDialog();
                try {
                    // Updates the cached user with the value that was sent rather than with
                    // anything from the response. If the cached user is null, the resulting
                    // exception is caught and logged and the screen stays open.
                    final UserInfo tmp = UserHolder.getInstance().getCurrentUserInfo();
                    tmp.setConstellation(params.get("constellation"));
                    UserHolder.getInstance().setCurrentUserInfo(tmp);

                    // Broadcasts the change so that other subscribers on the application event bus
                    // can refresh.
                    MyApplication.getInstance().getEventBus().post(new UserInfoModifiedEvent());
                    DialogUtil.showToast(ConstellationActivity.this, "修改成功");
                    Intent intent = getIntent().putExtra(CONSTELLATION, constellation);
                    setResult(RESULT_OK, intent);
                    ConstellationActivity.this.finish();
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                switch (responseCode) {
                    // Code 1001 closes this screen and opens the login screen; any other code
                    // shows the server-provided message.
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(ConstellationActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(ConstellationActivity.this, showMessage);
                        break;
                }
            }
        });
    }
}
