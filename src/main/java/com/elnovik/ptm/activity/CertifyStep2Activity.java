/*
 * Second certification screen: it takes a game screenshot from one of three sources, namely the
 * old certificate's snapshot URL, a URI cached from an earlier visit, or a new picture picked
 * through the inherited camera or gallery helpers. OLD and NEW CertificateInfo arrive as Intent
 * extras. They are passed on unchanged, together with the chosen image URI, to
 * CertifyStep3Activity. Submitting needs either a picked URI or a non-empty old snapshot. Like
 * step 1, the screen listens on the app EventBus from onCreate to onDestroy and finishes on a
 * CloseActivityEvent aimed at CertifyStep4Activity.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.base.Cache;
import com.elnovik.ptm.base.UrlConstant;
import com.elnovik.ptm.bean.certify.CertificateInfo;
import com.elnovik.ptm.event.CloseActivityEvent;
import com.elnovik.ptm.views.PickChosePopupWindow;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * 上传游戏截图
 */
public class CertifyStep2Activity extends PictureUploadActivity implements View.OnClickListener {

    private ImageView right,img;
    private View shili,submit;
    private PickChosePopupWindow pickChosePopupWindow;

    private CertificateInfo oldCertificateInfo,newCertificateInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are copied only when present, so a missing OLD or NEW leaves the field null; the
        // checks and the forwarding below test for null.
        if(getIntent().getParcelableExtra("OLD")!=null){
            oldCertificateInfo = getIntent().getParcelableExtra("OLD");
        }

        if(getIntent().getParcelableExtra("NEW")!=null){
            newCertificateInfo = getIntent().getParcelableExtra("NEW");
        }
        MyApplication.getInstance().getEventBus().register(this);

        initView();
        initEvent();
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        right.setOnClickListener(this);
        shili.setOnClickListener(this);
        img.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_renzheng_2);
        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("认证");
        right = (ImageView) findViewById(R.id.layout_daohanglan_right_iv);
        right.setImageResource(R.drawable.renzhengjiedan_shili);
        right.setVisibility(View.VISIBLE);
        shili = findViewById(R.id.activity_renzheng_2_shili);


        img = (ImageView) findViewById(R.id.activity_renzheng_2_img);
        // An old snapshot URL takes priority and is loaded with Glide without animation. Only when
        // there is none is the URI from Cache restored into bitmapUri, which also makes that
        // earlier pick count at submit.
        if(oldCertificateInfo!=null
                && !TextUtils.isEmpty(oldCertificateInfo.getGameSnapshot())){

            RequestOptions requestOptions = new RequestOptions().dontAnimate();
            Glide.with(this).load(oldCertificateInfo.getGameSnapshot()).apply(requestOptions).into(img);

        }else {
            if(Cache.getInstance().getGameSnapshotUri()!=null){
                bitmapUri = Cache.getInstance().getGameSnapshotUri();
                RequestOptions requestOptions = new RequestOptions().dontAnimate();
                Glide.with(this).load(bitmapUri).apply(requestOptions).into(img);
            }

        }
        submit = findViewById(R.id.activity_renzheng_2_submit);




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
                case R.id.activity_renzheng_2_shili:
                    Intent intent1 = new Intent(this, StaticPageWebViewActivity.class);
                    intent1.putExtra("URL", UrlConstant.LEVEL_UPLOAD_EXAMPLE);
                    intent1.putExtra("TITLE","示例");
                    startActivity(intent1);
                    break;
                case R.id.activity_renzheng_2_img:
                    // The chooser is built on the first tap and then reused. Its first choice
                    // opens the camera and its second the local gallery, and the isShowing check
                    // avoids showing it twice.
                    if(pickChosePopupWindow == null){
                        pickChosePopupWindow = new PickChosePopupWindow(this);
                        pickChosePopupWindow.setChoseListener(new PickChosePopupWindow.ChoseListener() {
                            @Override
                            public void onPickSecondChoice() {
                                selectPicFromLocal();
                            }

                            @Override
                            public void onPickFirstChoice() {
                                selectPicFromCamera();
                            }
                        });
                    }
                    if(!pickChosePopupWindow.isShowing()){
                        pickChosePopupWindow.showPopWin(this);
                    }
                    break;
                case R.id.activity_renzheng_2_submit:
                    // Blocks submit when there is no picked or restored URI and no old snapshot to
                    // fall back on. With bitmapUri null and OLD present but getGameSnapshot empty,
                    // the toast shows; with bitmapUri null and a non-empty old snapshot, submit
                    // passes and forwards only OLD and NEW.
                    if((bitmapUri == null && oldCertificateInfo == null) ||
                            (bitmapUri == null && oldCertificateInfo !=null
                                    && TextUtils.isEmpty(oldCertificateInfo.getGameSnapshot()))){
                        DialogUtil.showToast(CertifyStep2Activity.this,"段位信息不得为空");
                    }else {
                        Intent intent2 = new Intent(this, CertifyStep3Activity.class);

                        if(bitmapUri!=null){
                            intent2.putExtra("GAME_SNAP_SHOT_URI",bitmapUri);
                        }
                        if(oldCertificateInfo!=null){
                            intent2.putExtra("OLD",oldCertificateInfo);
                        }
                        if(newCertificateInfo!=null){
                            intent2.putExtra("NEW",newCertificateInfo);
                        }

                        // Keeps the chosen URI in Cache so initView can restore it when this
                        // screen opens again without an old snapshot; a null bitmapUri sets the
                        // cached value to null.
                        Cache.getInstance();
                        Cache.gameSnapshotUri = bitmapUri;

                        startActivity(intent2);
                    }
                    break;
                default:break;
        }
    }

    @Override
    public void onDestroy() {

        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onFirst() {

    }

    @Override
    public void onSecond() {

    }

    @Override
    public void onThird() {

    }


    /**
     * Shows the inherited bitmap when one is set, otherwise the empty frame drawable.
     */
    @Override
    public void showResizeImage() {
        if(bitmap!=null){
            img.setImageBitmap(bitmap);
        }else {
            img.setImageResource(R.drawable.jiedanrenzheng_xiankuang);
        }
    }

    /**
     * Same close rule as the other steps: only the tag of CertifyStep4Activity finishes this
     * screen.
     */
    @Subscribe
    public void onEvent(CloseActivityEvent event){
        if(CertifyStep4Activity.class.getName().equals(event.getTargetTag())){
            finish();
        }
    }
}
