package io.agora.openvcall.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.elnovik.MyApplication;
import com.elnovik.ptm.utils.LogUtil;

import io.agora.openvcall.model.EngineConfig;
import io.agora.openvcall.model.MyEngineEventHandler;
import io.agora.openvcall.model.WorkerThread;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

/**
 * Base of the voice and video room screens. It gives them the application's RTC worker thread
 * (worker(), rtcEngine(), event(), config()), the audio/video permission check, the knock played
 * when someone enters, and the progress dialog. initUIandEvent runs once the screen is created,
 * deInitUIandEvent when it is destroyed.
 */
public abstract class BaseActivity extends FragmentActivity {

    private static final int REQUEST_CODE_ROOM_PERMISSIONS = 0x100;

    private static final String[] ROOM_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    private ToneGenerator mToneGenerator;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!isFinishing()) {
            initUIandEvent();
        }
    }

    @Override
    protected void onDestroy() {
        deInitUIandEvent();
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
        DialogUtil.closeProgressDialog();
        super.onDestroy();
    }

    protected abstract void initUIandEvent();

    protected abstract void deInitUIandEvent();

    /**
     * The application's worker thread, started here if it is not running yet.
     */
    protected final WorkerThread worker() {
        MyApplication application = (MyApplication) getApplication();
        if (application.getWorkerThread() == null) {
            application.initWorkerThread();
        }
        return application.getWorkerThread();
    }

    protected RtcEngine rtcEngine() {
        return worker().getRtcEngine();
    }

    protected final EngineConfig config() {
        return worker().getEngineConfig();
    }

    protected final MyEngineEventHandler event() {
        return worker().eventHandler();
    }

    /**
     * True when both the microphone and the camera may be used. Otherwise the missing ones are
     * asked for and false is returned.
     */
    protected boolean checkSelfPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : ROOM_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        LogUtil.d("checkSelfPermissions, missing: " + missing);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_CODE_ROOM_PERMISSIONS);
        return false;
    }

    /**
     * Plays a short knock tone on the voice-call stream.
     */
    protected void knock() {
        try {
            if (mToneGenerator == null) {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
            }
            mToneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 150);
        } catch (RuntimeException e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Posted to the UI thread, so engine callbacks and network callbacks may call it.
     */
    protected void showProgressDialog(final Context context, final String content, final boolean cancelable, final boolean canceledOnTouchOutside) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showProgressDialog(context, content, cancelable, canceledOnTouchOutside);
            }
        });
    }

    protected void closeProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.closeProgressDialog();
            }
        });
    }
}
