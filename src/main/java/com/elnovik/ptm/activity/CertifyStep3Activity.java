/*
 * Third certification screen: it takes the front of an identity card from the same kinds of source
 * as the screenshot step, namely an old certificate URL, a URI from Cache, or a new camera or
 * gallery pick, and forwards everything to CertifyStep4Activity. onCreate copies the screenshot
 * URI, OLD and NEW from the Intent and writes the current user's id into NEW. It closes early when
 * there is no user, when the id does not parse, or when OLD is present but neither a screenshot
 * URI nor an old snapshot exists. Submit checks the screenshot again and then requires an id card
 * image before starting step 4 with both URIs and both CertificateInfo objects.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.base.Cache;
import com.elnovik.ptm.base.UrlConstant;
import com.elnovik.ptm.bean.certify.CertificateInfo;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.CloseActivityEvent;
import com.elnovik.ptm.views.PickChosePopupWindow;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * 上传身份证图片
 */
public class CertifyStep3Activity extends PictureUploadActivity implements View.OnClickListener {

    private ImageView right,img;
    private View submit;
    private PickChosePopupWindow pickChosePopupWindow;
    /**
     * Static, so it outlives this instance: a later launch whose Intent has no GAME_SNAP_SHOT_URI
     * keeps the URI from the previous launch.
     */
    private static Uri gameSnapshotUri;
    private String uid;

    private CertificateInfo oldCertificateInfo,newCertificateInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getEventBus().register(this);
        if(getIntent().getParcelableExtra("GAME_SNAP_SHOT_URI")!=null){
            gameSnapshotUri = getIntent().getParcelableExtra("GAME_SNAP_SHOT_URI");
        }
        if(getIntent().getParcelableExtra("OLD")!=null){
            oldCertificateInfo = getIntent().getParcelableExtra("OLD");
        }

        if(getIntent().getParcelableExtra("NEW")!=null){
            newCertificateInfo = getIntent().getParcelableExtra("NEW");
        }

        // Without a current user the screen closes at once, because the uid has to be written into
        // NEW.
        UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
        if(userInfo!=null) {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric id, and a
            // missing NEW makes setUid throw NullPointerException. Both are RuntimeExceptions, so
            // either case ends the screen before any view is set up.
            try{
                uid = userInfo.getUserId();
                newCertificateInfo.setUid(Integer.parseInt(uid));
            }catch (RuntimeException ep){
                finish();
                return;
            }

            // With OLD present but no snapshot on either side the screen closes. With OLD absent
            // and no URI the screen still opens, and the submit check catches it later.
            if(gameSnapshotUri==null && oldCertificateInfo != null
                    && TextUtils.isEmpty(oldCertificateInfo.getGameSnapshot())){
                DialogUtil.showToast(CertifyStep3Activity.this,"数据错误，无法操作");
                finish();
            }else {
                initView();
                initEvent();
            }



        }else {//无uid，则不能操作
            finish();
        }

    }

    @Override
    public void onDestroy() {

        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        right.setOnClickListener(this);
        // The example link uses the id activity_renzheng_2_shili inside this layout; onClick maps
        // it to the id card example page.
        findViewById(R.id.activity_renzheng_2_shili).setOnClickListener(this);
        img.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_renzheng_3);
        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("认证");
        right = (ImageView) findViewById(R.id.layout_daohanglan_right_iv);
        right.setImageResource(R.drawable.renzhengjiedan_shili);
        right.setVisibility(View.VISIBLE);
        img = (ImageView) findViewById(R.id.activity_renzheng_3_img);
        // As in step 2, an old id card URL comes first; otherwise the cached id card URI is
        // restored into bitmapUri, so a previous pick counts at submit.
        if(oldCertificateInfo!=null
                && !TextUtils.isEmpty(oldCertificateInfo.getIdcardFront())){

            Glide.with(this).load(oldCertificateInfo.getIdcardFront()).into(img);

        }else {
            if(Cache.getInstance().getIdcardUri()!=null){
                bitmapUri = Cache.getInstance().getIdcardUri();
                Glide.with(this).load(bitmapUri).into(img);
            }

        }
        submit = findViewById(R.id.activity_renzheng_3_submit);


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
                intent1.putExtra("URL", UrlConstant.IDCARD_UPLOAD_EXAMPLE);
                intent1.putExtra("TITLE","示例");
                startActivity(intent1);
                break;
            case R.id.activity_renzheng_3_img:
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
            case R.id.activity_renzheng_3_submit:
                // Checks run in order: first the screenshot (the static URI or the old snapshot),
                // then the id card (bitmapUri or the old idcardFront). OLD with a snapshot but an
                // empty idcardFront and no new pick fails only the second check.
                if((gameSnapshotUri == null && oldCertificateInfo == null) ||
                        (gameSnapshotUri == null && oldCertificateInfo !=null
                                && TextUtils.isEmpty(oldCertificateInfo.getGameSnapshot()))){
                    DialogUtil.showToast(CertifyStep3Activity.this,"段位信息不得为空");
                }else if((bitmapUri == null && oldCertificateInfo == null) ||
                        (bitmapUri == null && oldCertificateInfo !=null
                                && TextUtils.isEmpty(oldCertificateInfo.getIdcardFront()))){
                    DialogUtil.showToast(CertifyStep3Activity.this,"身份信息不得为空");
                }else {

                    Intent intent2 = new Intent(this, CertifyStep4Activity.class);
                    if(gameSnapshotUri!=null){
                        intent2.putExtra("GAME_SNAP_SHOT_URI",gameSnapshotUri);
                    }
                    if(bitmapUri !=null){
                        intent2.putExtra("IDCARD_URI",bitmapUri);
                    }
                    if(oldCertificateInfo!=null){
                        intent2.putExtra("OLD",oldCertificateInfo);
                    }

                    if(newCertificateInfo!=null){
                        intent2.putExtra("NEW",newCertificateInfo);

                    }

                    // Caches the id card URI for when this screen is reopened; a null bitmapUri
                    // sets the cached value to null.
                    Cache.getInstance();
                    Cache.idcardUri = bitmapUri;

                    startActivity(intent2);
                }
                break;
            default:break;
        }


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
     * Shows the inherited bitmap when set, otherwise the empty frame drawable.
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
     * Finishes only for a CloseActivityEvent tagged with CertifyStep4Activity's class name,
     * matching steps 1 and 2.
     */
    @Subscribe
    public void onEvent(CloseActivityEvent event){
        if(CertifyStep4Activity.class.getName().equals(event.getTargetTag())){
            finish();
        }
    }
}
