/*
 * Collects the first part of a certification request: platform, server and level are chosen from
 * pickers and a phone number is typed in, then the filled CertificateInfo goes to
 * CertifyStep2Activity. One PickPopupWindow is shared by the three picker rows. Each click
 * installs that row's ChoseListener, which on confirm writes the display text into the row's
 * TextView and the matching value into newCertificateInfo. clickSubmit reads only
 * newCertificateInfo, so a row counts as set only after a confirm on this screen. The activity is
 * registered on the app EventBus from onCreate to onDestroy and finishes when a CloseActivityEvent
 * targets CertifyStep4Activity.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.base.UrlConstant;
import com.elnovik.ptm.bean.certify.CertificateInfo;
import com.elnovik.ptm.event.CloseActivityEvent;
import com.elnovik.ptm.helpers.OrderInfoHelper;
import com.elnovik.ptm.utils.RegexUtils;
import com.elnovik.ptm.views.PickPopupWindow;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;

public class CertifyStep1Activity extends BaseActivity implements View.OnClickListener {

    private TextView xitongTv,daquTv,duanweiTv;
    private View xitong,daqu,duanwei;
    private EditText phoneEt;
    private ImageView right;
    private View submit;
    private PickPopupWindow pickPopupWindow;

    /**
     * oldCertificateInfo drives the prefill checks in initView and is forwarded as OLD when
     * non-null; newCertificateInfo starts empty and is filled by the picker listeners and by
     * clickSubmit.
     */
    private CertificateInfo oldCertificateInfo,newCertificateInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getEventBus().register(this);


        // Both fields are set before initView runs, so the prefill checks there see their final
        // values.
        oldCertificateInfo = null;
        newCertificateInfo = new CertificateInfo();
        initView();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_renzheng_1);
        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("认证");
        right = (ImageView) findViewById(R.id.layout_daohanglan_right_iv);
        right.setImageResource(R.drawable.renzhengjiedan_shili);
        right.setVisibility(View.VISIBLE);

        xitong = findViewById(R.id.activity_renzheng_1_edit_xitong);
        xitongTv = (TextView) findViewById(R.id.activity_renzheng_1_xitong);
        // Prefill applies only when the old data has a non-empty platform; otherwise the layout's
        // default text stays, and the picker uses that text to find its starting position.
        if(oldCertificateInfo!=null && !TextUtils.isEmpty(oldCertificateInfo.getPlatform())){
            xitongTv.setText(oldCertificateInfo.getPlatform());
        }

        daqu = findViewById(R.id.activity_renzheng_1_edit_daqu);
        daquTv = (TextView) findViewById(R.id.activity_renzheng_1_daqu);
        if(oldCertificateInfo!=null && !TextUtils.isEmpty(oldCertificateInfo.getServer())){
            daquTv.setText(oldCertificateInfo.getServer());
        }

        duanwei = findViewById(R.id.activity_renzheng_1_edit_duanwei);
        duanweiTv = (TextView) findViewById(R.id.activity_renzheng_1_duanwei);
        // A non-null old level is turned into display text through OrderInfoHelper.getLevelText; a
        // null level leaves the default text.
        if(oldCertificateInfo!=null && oldCertificateInfo.getLevel()!=null){
            duanweiTv.setText(OrderInfoHelper.getLevelText(oldCertificateInfo.getLevel()));
        }

        phoneEt = (EditText) findViewById(R.id.activity_renzheng_1_phone_et);

        submit = findViewById(R.id.activity_renzheng1_submit);

        // One popup instance serves all three rows; onClick swaps its listener before each show.
        pickPopupWindow = new PickPopupWindow(this);
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        right.setOnClickListener(this);
        xitong.setOnClickListener(this);
        daqu.setOnClickListener(this);
        duanwei.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open picker when the screen pauses, so it is not left showing while another
        // activity is on top.
        if(pickPopupWindow!=null){
            pickPopupWindow.dismissPopWin();
        }
    }

    @Override
    public void onDestroy() {

        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.layout_daohanglan_right_iv:
                Intent intent = new Intent(this, StaticPageWebViewActivity.class);
                intent.putExtra("URL", UrlConstant.STATEMENT);
                intent.putExtra("TITLE","声明");
                startActivity(intent);
                break;
            case R.id.activity_renzheng_1_edit_xitong:
                // The listener must be set before showPopWin so the popup lists and confirms
                // against this row. getPositionByText looks up the row's current text in
                // PLATFORM_TEXT to preselect it, so the first highlight follows what is displayed.
                pickPopupWindow.setChoseListener(xitongChoseListener);
                pickPopupWindow.setChosedPosition(OrderInfoHelper.getPositionByText(xitongTv.getText().toString(),OrderInfoHelper.PLATFORM_TEXT));
                pickPopupWindow.showPopWin(this);
                break;
            case R.id.activity_renzheng_1_edit_daqu:
                pickPopupWindow.setChoseListener(daquChoseListener);
                pickPopupWindow.setChosedPosition(OrderInfoHelper.getPositionByText(daquTv.getText().toString(),OrderInfoHelper.SERVER_TEXT));
                pickPopupWindow.showPopWin(this);
                break;
            case R.id.activity_renzheng_1_edit_duanwei:
                pickPopupWindow.setChoseListener(duanweiChoseListener);
                pickPopupWindow.setChosedPosition(OrderInfoHelper.getPositionByText(duanweiTv.getText().toString(),OrderInfoHelper.LEVEL_TEXT));
                pickPopupWindow.showPopWin(this);
                break;
            case R.id.activity_renzheng1_submit:
                clickSubmit();
                break;
            default:break;
        }
    }


    /**
     * Checks platform, server, level and then phone in that order, stopping at the first failure
     * with a toast. The checks read newCertificateInfo, not the TextViews, so prefilled text alone
     * does not pass.
     */
    private void clickSubmit() {


        if(newCertificateInfo.getPlatform()==null){
            DialogUtil.showToast(CertifyStep1Activity.this,"必须指定系统");
        }else if(newCertificateInfo.getServer() ==null){
            DialogUtil.showToast(CertifyStep1Activity.this,"必须指定大区");

        }else if(newCertificateInfo.getLevel() ==null){
            DialogUtil.showToast(CertifyStep1Activity.this,"必须指定段位");
        }else {

            // The phone must be non-empty and, once trimmed, match RegexUtils.isMobileNum;
            // setPhone below then stores the untrimmed text.
            if(phoneEt.getText().length()==0
                    || !RegexUtils.isMobileNum(phoneEt.getText().toString().trim())){
                DialogUtil.showToast(CertifyStep1Activity.this,"请输入有效的手机号码");

            }else {
                newCertificateInfo.setPhone(phoneEt.getText().toString());
                Intent intent = new Intent(this,CertifyStep2Activity.class);

                // Both objects travel as Intent extras under OLD and NEW, and CertifyStep2Activity
                // reads them back with getParcelableExtra, so CertificateInfo has to stay
                // Parcelable.
                if(oldCertificateInfo!=null){
                    intent.putExtra("OLD",oldCertificateInfo);
                }
                if(newCertificateInfo!=null){
                    intent.putExtra("NEW",newCertificateInfo);
                }
                startActivity(intent);
            }

        }

    }

    /**
     * Display text and stored value come from parallel lists read at the same position. Confirming
     * position 2 shows PLATFORM_TEXT.get(2) and stores PLATFORM_VALUE.get(2), so each TEXT list
     * must match its VALUE list in order and length.
     */
    private PickPopupWindow.ChoseListener<String> xitongChoseListener = new PickPopupWindow.ChoseListener<String>(){

        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.PLATFORM_TEXT;
        }

        @Override
        public void onConfirm(int position) {
            xitongTv.setText(OrderInfoHelper.PLATFORM_TEXT.get(position));
            newCertificateInfo.setPlatform(OrderInfoHelper.PLATFORM_VALUE.get(position));
        }
    };

    /**
     * Same pattern as the platform listener, over SERVER_TEXT and SERVER_VALUE.
     */
    private PickPopupWindow.ChoseListener<String> daquChoseListener = new PickPopupWindow.ChoseListener<String>(){

        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.SERVER_TEXT;
        }

        @Override
        public void onConfirm(int position) {
            daquTv.setText(OrderInfoHelper.SERVER_TEXT.get(position));
            newCertificateInfo.setServer(OrderInfoHelper.SERVER_VALUE.get(position));
        }
    };

    /**
     * Same pattern again, over LEVEL_TEXT and LEVEL_VALUE.
     */
    private PickPopupWindow.ChoseListener<String> duanweiChoseListener = new PickPopupWindow.ChoseListener<String>(){

        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.LEVEL_TEXT;
        }

        @Override
        public void onConfirm(int position) {
            duanweiTv.setText(OrderInfoHelper.LEVEL_TEXT.get(position));
            newCertificateInfo.setLevel(OrderInfoHelper.LEVEL_VALUE.get(position));
        }
    };

    /**
     * Runs for every CloseActivityEvent on the app bus. Only an event whose target tag equals
     * CertifyStep4Activity's class name closes this screen, and steps 2 and 3 check the same tag,
     * so one such event closes all three.
     */
    @Subscribe
    public void onEvent(CloseActivityEvent event){
        if(CertifyStep4Activity.class.getName().equals(event.getTargetTag())){
            finish();
        }
    }
}
