/*
 * Runs a bound service that owns one TCP socket and does all network work on its own looper
 * thread. onCreate starts that thread; run prepares a Looper and creates mWorkerHandler there. The
 * binder's sendMessage builds a JSON message, encodes it as UTF-8 and posts it to that handler.
 * The handler writes it as a length-prefixed frame, connecting or reconnecting first as needed.
 * Calls made before the handler exists are dropped. onDestroy posts the socket close and the
 * looper quit onto the same thread, so they run after sends already queued.
 */
package io.agora.openvcall.androidService;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.elnovik.ptm.base.HeartBeatConstant;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import io.agora.openvcall.entity.socket.MessageBean;
import io.agora.openvcall.entity.socket.RoomUserBean;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class SocketService extends Service implements Runnable {

    /**
     * Created once in onCreate; its body is this service's run method.
     */
    Thread loopThread;
    /**
     * Handler of the worker thread
     */
    WorkerThreadHandler mWorkerHandler;
    /**
     * The only what value handleMessage acts on; its obj must be the byte[] payload.
     */
    public static final int SEND_HEART_BEAT_MESSAGE = 12;

    /**
     * Read and replaced only by code running on the worker thread, so no locking is used.
     */
    private Socket socket;

    private MyBinder mBinder = new MyBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("onCreate() executed");
        startLoopThread();
    }

    /**
     * Start the looper thread
     */
    private void startLoopThread() {
        if (loopThread == null) {
            loopThread = new Thread(this);
            loopThread.start();
            //Execute run method in this thread
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("onStartCommand() executed");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestroy() executed");
        if (mWorkerHandler != null) {
            // Posting, rather than closing here, keeps socket access on the worker thread and lets
            // earlier queued sends finish first.
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (Exception e) {
                            LogUtil.e("", e);
                        }
                        socket = null;
                    }
                    // Runs on the worker thread, so this is its looper; quitting returns
                    // Looper.loop in run and ends the thread.
                    Looper.myLooper().quit();
                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }

    @Override
    public void run() {
        // Must come before creating the handler, because a Handler built with no arguments binds
        // to the current thread's Looper; loop then blocks until quit.
        Looper.prepare();
        mWorkerHandler = new WorkerThreadHandler();
        Looper.loop();
    }

    /**
     * Send message to remote server
     */

    private void sendHeartBeatMessage(byte[] message) {

        // With no network the payload is only logged and discarded, not queued.
        if (!AndroidUtil.isNetworkAvailable(this)) {
            LogUtil.d("workStatus is not connected 1!");
        } else {

            if (socket == null) {
                connectService();
            }

            //如果未连接 开始循环连接
            if (!socket.isConnected() || socket.isClosed()) {
                //连接一次 如果不行就重新循环链接
                //实现循环连接 如果没连接上就置空等待下次重新连接
                LogUtil.d("workStatus is not connected 2!");
                // Each attempt uses a new Socket, because one that failed or closed cannot connect
                // again; each waits up to 6 s, so this can block the worker for about 18 s.
                for (int i = 0; i < 3; i++) {
                    socket = null;
                    connectService();
                    if (socket.isConnected() && !socket.isClosed()) {
                        LogUtil.d("workStatus is not connected!11333");
                        break;
                    }
                }
                // After three failed attempts the payload is discarded.
                if (!socket.isConnected() || socket.isClosed()) {
                    LogUtil.d("workStatus is not connected!111444");
                    return;
                }
            }
            //socket未关闭 写入数据
            if (!socket.isOutputShutdown()) {
                try {

                    // The frame is a two-byte big-endian length followed by the payload; for 300
                    // bytes (0x012C) it writes 0x01, then 0x2C. Only lengths up to 65535 fit.
                    int length = message.length;

                    //长度的高八位  低八位
                    byte lengthHigh = (byte) (length >> 8 & 0xFF);

                    byte lengthLow = (byte) (length & 0xFF);

                    OutputStream os = socket.getOutputStream();

                    // write(int) sends just the low 8 bits of its argument.
                    os.write(lengthHigh);
                    os.write(lengthLow);

                    // A failed write is logged and not retried. The socket is closed so the next
                    // send reconnects.
                    os.write(message, 0, message.length);

                    os.flush();

                    // 发送一个心跳包
                    LogUtil.w("发送一个心跳包成功");

                } catch (Exception e) {

                    LogUtil.d("workStatus is not connected!55555666666");

                    LogUtil.e("", e);

                    try {
                        // Nulling the field makes the next send take the socket == null path and
                        // call connectService.
                        socket.close();
                    } catch (Exception ex) {
                        LogUtil.e("", ex);
                    }
                    socket = null;
                }
            }
        }

    }

    /**
     * Connect to remote server
     */
    private void connectService() {
        try {
            // Assigned before connect, so socket is non-null even when connect throws; callers
            // then test isConnected to see whether it worked.
            socket = new Socket();
            SocketAddress socAddress = new InetSocketAddress(HeartBeatConstant.getAddress(), 6666);
            // Fails after 6000 ms at most; every exception is logged and swallowed, so callers
            // judge success by the socket's state.
            socket.connect(socAddress, 6 * 1000);
        } catch (SocketException ex) {
            LogUtil.e("", ex);
        } catch (SocketTimeoutException ex) {
            LogUtil.e("", ex);
        } catch (Exception ex) {
            LogUtil.e("", ex);
        }
    }
    /**
     * Handler that run on working thread
     */
    private final class WorkerThreadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Other message codes fall through and are ignored.
                case SEND_HEART_BEAT_MESSAGE:

                    LogUtil.d("处理一个心跳消息");
                    sendHeartBeatMessage((byte[]) msg.obj);

                    break;
            }
        }
    }


    private void sendMessageToThread(String roomID,String authKey,String userId,int opt) {


        try {
            if (mWorkerHandler != null) {

                RoomUserBean roomUserBean = new RoomUserBean();
                roomUserBean.setRoomId(roomID);
                roomUserBean.setOpt(opt);
                // Only one credential is set: authKey when it is non-empty, otherwise userId.
                if(!TextUtils.isEmpty(authKey)){
                    roomUserBean.setAuthKey(authKey);
                }else{
                    roomUserBean.setUserId(userId);
                }


                MessageBean messageBean = new MessageBean();
                // Every message sent from here uses this fixed type.
                messageBean.setMessageType(15009);
                messageBean.setMessageBody(roomUserBean);

                // The length prefix written later counts these UTF-8 bytes, not characters.
                byte[] data = JsonUtil.pojo2json(messageBean).getBytes("UTF-8");

                showBytes(data);

                Message m = Message.obtain();
                m.what = SEND_HEART_BEAT_MESSAGE;
                m.obj = data;
                // Hands the payload to the worker thread; the caller returns without waiting for
                // the send.
                mWorkerHandler.sendMessage(m);

            }
        } catch (Exception e) {

            // JSON or encoding failures are logged and the message is dropped.
            LogUtil.e("", e);

        }
    }

    /**
     * Logs only the payload length and blank lines, never the bytes.
     */
    public static void showBytes(byte[] raw){
        LogUtil.e("raw.length:"+raw.length);

        LogUtil.e("\n\n");
    }


    /**
     * Composite communication for Service - Activity
     */
    public class MyBinder extends Binder {
        /**
         * Safe to call from the UI thread because all blocking work happens on the worker thread.
         */
        public void sendMessage(String roomID, String authKey, String userId, int opt) {
            Log.d("TAG","sendMessage() executed");
            sendMessageToThread(roomID,authKey,userId,opt);
        }
    }
}
