package io.agora.openvcall.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.elnovik.ptm.utils.LogUtil;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.concurrent.CountDownLatch;

/**
 * Thread with its own looper that owns the RTC engine. The engine is created when the thread
 * starts (waitForReady blocks until then); joining, leaving, configuring and previewing are run on
 * this thread, whichever thread asks for them. exit() leaves the looper and destroys the engine.
 */
public class WorkerThread extends Thread {

    private static final int ACTION_WORKER_THREAD_QUIT = 0x1010;
    private static final int ACTION_WORKER_JOIN_CHANNEL = 0x2010;
    private static final int ACTION_WORKER_LEAVE_CHANNEL = 0x2011;
    private static final int ACTION_WORKER_CONFIG_ENGINE = 0x2012;
    private static final int ACTION_WORKER_PREVIEW = 0x2014;

    private final Context mContext;
    private final EngineConfig mEngineConfig;
    private final MyEngineEventHandler mEngineEventHandler;
    private final CountDownLatch mReady = new CountDownLatch(1);
    private volatile WorkerThreadHandler mWorkerHandler;
    private volatile RtcEngine mRtcEngine;

    public WorkerThread(Context context) {
        super("WorkerThread");
        this.mContext = context;
        this.mEngineConfig = new EngineConfig();
        this.mEngineEventHandler = new MyEngineEventHandler();
    }

    private final class WorkerThreadHandler extends Handler {

        WorkerThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object[] data = (Object[]) msg.obj;
            switch (msg.what) {
                case ACTION_WORKER_THREAD_QUIT:
                    doExit();
                    break;
                case ACTION_WORKER_JOIN_CHANNEL:
                    joinChannel((String) data[0], (Integer) data[1], (Boolean) data[2]);
                    break;
                case ACTION_WORKER_LEAVE_CHANNEL:
                    leaveChannel((String) data[0]);
                    break;
                case ACTION_WORKER_CONFIG_ENGINE:
                    configEngine((Integer) data[0], (String) data[1], (String) data[2]);
                    break;
                case ACTION_WORKER_PREVIEW:
                    preview((Boolean) data[0], (SurfaceView) data[1], (Integer) data[2]);
                    break;
            }
        }
    }

    @Override
    public void run() {
        LogUtil.d("WorkerThread start");
        Looper.prepare();
        mWorkerHandler = new WorkerThreadHandler(Looper.myLooper());
        ensureRtcEngineReady();
        mReady.countDown();
        Looper.loop();
        LogUtil.d("WorkerThread end");
    }

    /**
     * Blocks the caller until the thread runs its looper and the engine is made.
     */
    public final void waitForReady() {
        try {
            mReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private RtcEngine ensureRtcEngineReady() {
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(mContext, ConstantApp.APP_ID, mEngineEventHandler);
            } catch (Exception e) {
                LogUtil.e("", e);
            }
        }
        return mRtcEngine;
    }

    /**
     * True when called on this thread; otherwise the action is posted here and false returned.
     */
    private boolean onWorker(int action, Object... data) {
        if (Thread.currentThread() == this) {
            return true;
        }
        if (mWorkerHandler == null) {
            LogUtil.w("WorkerThread not ready, action dropped: " + action);
            return false;
        }
        Message msg = Message.obtain(mWorkerHandler, action, data);
        mWorkerHandler.sendMessage(msg);
        return false;
    }

    /**
     * Joins with video enabled.
     */
    public final void joinChannel(String channel, int uid) {
        joinChannel(channel, uid, true);
    }

    /**
     * Joins the channel as uid. Asking for the channel already joined does nothing, so the users
     * already seen there stay in eventHandler().uids; another channel is left first.
     */
    public final void joinChannel(String channel, int uid, boolean enableVideo) {
        if (!onWorker(ACTION_WORKER_JOIN_CHANNEL, channel, uid, enableVideo)) {
            return;
        }
        if (channel != null && channel.equals(mEngineConfig.mChannel)) {
            LogUtil.d("joinChannel: already in " + channel);
            return;
        }
        RtcEngine engine = ensureRtcEngineReady();
        if (engine == null) {
            return;
        }
        if (mEngineConfig.mChannel != null) {
            leaveChannel(mEngineConfig.mChannel);
        }
        if (enableVideo) {
            engine.enableVideo();
        } else {
            engine.disableVideo();
        }
        engine.joinChannel(null, channel, "", uid);
        mEngineConfig.mChannel = channel;
        LogUtil.d("joinChannel " + channel + " " + uid);
    }

    /**
     * Leaves the joined channel and forgets its users.
     */
    public final void leaveChannel(String channel) {
        if (!onWorker(ACTION_WORKER_LEAVE_CHANNEL, channel)) {
            return;
        }
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        mEngineConfig.reset();
        mEngineEventHandler.uids.clear();
        LogUtil.d("leaveChannel " + channel);
    }

    /**
     * Sets the video profile and, when given, the encryption secret and mode.
     */
    public final void configEngine(int videoProfile, String encryptionKey, String encryptionMode) {
        if (!onWorker(ACTION_WORKER_CONFIG_ENGINE, videoProfile, encryptionKey, encryptionMode)) {
            return;
        }
        RtcEngine engine = ensureRtcEngineReady();
        if (engine == null) {
            return;
        }
        mEngineConfig.mVideoProfile = videoProfile;
        if (!TextUtils.isEmpty(encryptionKey)) {
            engine.setEncryptionSecret(encryptionKey);
            if (!TextUtils.isEmpty(encryptionMode)) {
                engine.setEncryptionMode(encryptionMode);
            }
        }
        engine.setVideoProfile(videoProfile, false);
        LogUtil.d("configEngine " + videoProfile + " " + encryptionMode);
    }

    /**
     * start true turns video on and shows the local camera of uid in view; false stops the
     * preview.
     */
    public final void preview(boolean start, SurfaceView view, int uid) {
        if (!onWorker(ACTION_WORKER_PREVIEW, start, view, uid)) {
            return;
        }
        RtcEngine engine = ensureRtcEngineReady();
        if (engine == null) {
            return;
        }
        if (start) {
            engine.enableVideo();
            engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            engine.startPreview();
        } else {
            engine.stopPreview();
        }
    }

    public final RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    public final EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    /**
     * Ends the looper; the engine is destroyed on this thread before it ends.
     */
    public final void exit() {
        if (onWorker(ACTION_WORKER_THREAD_QUIT)) {
            doExit();
        }
    }

    private void doExit() {
        if (mRtcEngine != null) {
            if (mEngineConfig.mChannel != null) {
                mRtcEngine.leaveChannel();
                mEngineConfig.reset();
            }
            RtcEngine.destroy();
            mRtcEngine = null;
        }
        Looper looper = Looper.myLooper();
        if (looper != null) {
            looper.quit();
        }
        mWorkerHandler = null;
    }
}
