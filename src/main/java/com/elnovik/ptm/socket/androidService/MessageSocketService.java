/*
 * Keeps one TCP connection to the message server alive and frames messages over it. A send thread
 * runs a Looper whose handler takes messages posted through the binder, checks the connection with
 * inspect() and writes each one. A receive thread wakes every two seconds, reads the available
 * bytes into a cache and cuts complete frames out of it for the registered IOnReceiveMessage. Both
 * threads share the socket and its streams, and inspect() and doSend() lock the service so that
 * reconnecting and writing never overlap. Each new connection first sends a registration frame
 * with the current user's id.
 */
package com.elnovik.ptm.socket.androidService;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elnovik.UserHolder;
import com.elnovik.ptm.base.HeartBeatConstant;
import com.elnovik.ptm.socket.bean.PTMMessageWrapper;
import com.elnovik.ptm.socket.bean.send.Code1;
import com.elnovik.ptm.socket.bean.send.Code3;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.NumberUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 长连接消息服务：与服务器收发消息
 */
public class MessageSocketService extends Service {
    private static final int SEND_PTM_MESSAGE = 10;
    /**
     * Loop flag for the receive thread. stop() clears it, and the thread ends only after its
     * current sleep or read returns.
     */
    public boolean running = true;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Replaced on every reconnect by connectService(); both streams are taken from it right after
     * the connect.
     */
    private Socket socket;
    private MessageSocketServiceBinder mBinder = new MessageSocketServiceBinder();
    /**
     * Listener for decoded frames; it is called on the receive thread.
     */
    private IOnReceiveMessage iOnReceiveMessage;
    SendThread sendThread;
    ReceiveThread receiveThread;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("onCreate() executed");
        // The threads start on creation, before any bind. The first connection attempt therefore
        // comes from the receive loop about two seconds later, even if no message is ever sent.
        startThread();
    }

    private void startThread() {
        // The null checks keep a second call from starting duplicate threads.
        if (sendThread == null) {
            sendThread = new SendThread();
            sendThread.start();
        }
        if (receiveThread == null) {
            receiveThread = new ReceiveThread();
            receiveThread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestroy() executed");
        // The receive thread leaves its sleep or its blocking read and ends on the cleared flag.
        stop();
        receiveThread.interrupt();
        try {
            // Closing the socket is what ends a blocked socket read; Thread.interrupt alone does
            // not unblock it.
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void stop() {
        running = false;
        // getWorkerHandler() blocks until the send thread has made its handler, so stop() never
        // quits a Looper that does not exist yet. quit() ends Looper.loop(), and with it the send
        // thread, and drops any messages still queued.
        sendThread.getWorkerHandler().getLooper().quit();
    }

    class ReceiveThread extends Thread {
        /**
         * Bytes read but not yet cut into frames. It can hold a partial frame across reads, or
         * several frames from one read.
         */
        private List<Byte> cache = new ArrayList<Byte>();
        /**
         * The read buffer is reused for every read, and one read takes at most 4096 bytes. A
         * 10000-byte frame therefore needs at least three reads, which means at least six seconds
         * of sleeps.
         */
        private byte[] bytes = new byte[4096];

        @Override
        public void run() {
            while (running) {
                try {
                    // The pause sets the polling rate to at most one read per 2000 ms. An
                    // interrupt during it is caught by the general catch below, after which the
                    // loop re-checks running.
                    sleep(2000);
                    //检查连接
                    if (inspect()) {
                        int length = inputStream.read(bytes);
                        // A read of -1 (stream closed) or 0 adds nothing to the cache. On -1 the
                        // socket is closed, so the next inspect() connects again.
                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                cache.add(bytes[i]);
                            }
                        } else if (length < 0) {
                            socket.close();
                        }

                        // 处理缓存中所有完整的消息
                        while (deal()) {
                            ;
                        }
                    } else {
                        LogUtil.e("socket inspect 失败");
                    }
                } catch (SocketException e) {
                    // A read on a reset connection throws. The socket is closed, as on -1, so
                    // the next inspect() connects again.
                    LogUtil.e("", e);
                    try {
                        socket.close();
                    } catch (Exception ex) {
                        LogUtil.e("", ex);
                    }
                } catch (Exception e) {
                    // Any other failure is logged and the loop goes on to its next sleep.
                    LogUtil.e("", e);
                }
            }

        }

        public void cleanCache() {
            // Called on each new connection, so bytes from an old stream never join frames from a
            // new one.
            cache.clear();
        }

        // 消息头：4字节msg_id、2字节type、4字节内容长度（小端），随后是内容
        private boolean deal() {
            // Ten bytes are the header; with fewer there is nothing to read yet. Example: a frame
            // made by ptmMessageWrapper2bytes2 for id 100, type 1 and a 5-byte body starts
            // 100,0,0,0, 1,0, 5,0,0,0, so deal() waits until the cache holds 15 bytes.
            if (cache.size() >= 10) {
                // Each header field is passed to NumberUtil highest index first, reversing the
                // little-endian order in which it arrives.
                byte[] msg_ids = new byte[]{cache.get(3), cache.get(2), cache.get(1), cache.get(0)};
                int msg_id = NumberUtil.bytes2int(msg_ids);

                byte[] types = new byte[]{cache.get(5), cache.get(4)};
                short type = NumberUtil.bytes2short(types);

                byte[] lengths = new byte[]{cache.get(9), cache.get(8), cache.get(7), cache.get(6)};
                int length = NumberUtil.bytes2int(lengths);
                // A negative length, or one so large that length + 10 would overflow int, cannot
                // be framed. The whole cache is dropped, and scanning stops until new bytes
                // arrive.
                if (length < 0 || length > Integer.MAX_VALUE - 10) {
                    LogUtil.e("长连接消息长度无效:" + length);
                    cache.clear();
                    return false;
                }
                // The body is copied out before the frame's bytes are removed, because the subList
                // views read from the cache itself.
                if (cache.size() >= length + 10) {
                    byte[] contentBytes =
                            list2bytes(cache.subList(10, length + 10));
                    cache.subList(0, length + 10).clear();
                    // Decoded with the platform default charset, the same one body.getBytes() uses
                    // when frames are built.
                    String contentStr = new String(contentBytes);
                    LogUtil.e(String.format("收到一条服务器长连接消息,msg_id:%d,type:%d,content:%s.", msg_id, type,
                            contentStr));

                    PTMMessageWrapper ptmMessageWrapper = new PTMMessageWrapper();
                    ptmMessageWrapper.id = msg_id;
                    ptmMessageWrapper.type = type;
                    ptmMessageWrapper.body = contentStr;
                    // With no listener set, the frame is still removed and logged but otherwise
                    // lost.
                    if (iOnReceiveMessage != null) {
                        iOnReceiveMessage.onReceiveMessage(ptmMessageWrapper);
                    }
                    // Returning true makes the caller's loop try again, so every complete frame
                    // from one read is delivered, in order.
                    return true;
                }
            }
            return false;
        }

        private byte[] list2bytes(List<Byte> content) {
            byte[] bytes = new byte[content.size()];
            for (int i = 0; i < content.size(); i++) {
                bytes[i] = content.get(i);

            }
            return bytes;
        }
    }

    // 检查链接是否正常
    // Synchronized on the service, as doSend's write is, so the receive and send threads never
    // reconnect or write at once; the receive thread's blocking read stays outside the lock.
    public synchronized boolean inspect() {
        boolean workStatus = false;
        // With no network it returns false without touching the socket, so no connect is tried.
        if (!AndroidUtil.isNetworkAvailable(this.getApplicationContext())) {
            LogUtil.d("workStatus is not connected 1!");
            return workStatus;
        }
        // connectService() assigns a new Socket before connecting, so socket is non-null after it
        // even when the connect itself fails.
        if (null == socket) {
            connectService();
        }
        if (socket.isConnected() && !socket.isClosed()) {
            workStatus = true;
        } else {
            LogUtil.d("workStatus is not connected 2!");
            // Up to three more attempts. If the first connect also failed, one call can make four
            // attempts, each waiting up to the 6000 ms connect timeout. That is about 24 seconds
            // spent holding the service lock.
            for (int i = 0; i < 3; i++) {
                socket = null;
                connectService();
                if (socket.isConnected()) {

                    if (!socket.isClosed()) {
                        LogUtil.d("workStatus is connected! " + 3);
                        workStatus = true;
                        break;
                    }
                }
            }
            if (socket.isConnected() && !socket.isClosed()) {
            } else {
                workStatus = false;
                LogUtil.d("workStatus is not connected! 4");
            }

        }
        return workStatus;
    }

    private void connectService() {
        try {
            socket = new Socket();
            SocketAddress socAddress =
                    new InetSocketAddress(HeartBeatConstant.getAddress(), 10011);
            // Waits at most 6000 ms. A failure is only logged below, leaving an unconnected socket
            // for inspect() to find.
            socket.connect(socAddress, 6000);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            receiveThread.cleanCache();

            Code1 regist = new Code1();
            // The user id is parsed as an int. A non-numeric id throws NumberFormatException,
            // which the last catch logs, and the socket then stays connected without a
            // registration frame.
            regist.uid = Integer.parseInt(UserHolder.getInstance().getCurrentUserInfo()
                    .getUserId());
            PTMMessageWrapper pTMMessageWrapper = new PTMMessageWrapper();
            pTMMessageWrapper.id = 100;
            pTMMessageWrapper.type = 1;
            pTMMessageWrapper.body = JsonUtil.pojo2json(regist);
            // Written directly, not posted to the handler, so registration goes out first on
            // whichever thread is inside inspect(). doSend re-enters the service lock that thread
            // already holds.
            sendThread.doSend(pTMMessageWrapper);
        } catch (SocketException ex) {
            LogUtil.e("", ex);
        } catch (SocketTimeoutException ex) {
            LogUtil.e("", ex);
        } catch (Exception ex) {
            LogUtil.e("", ex);
        }
    }

    class SendThread extends Thread {
        WorkerThreadHandler mWorkerHandler;

        @Override
        public void run() {
            Looper.prepare();
            // The handler binds to this thread's Looper, so all sends run here one at a time, in
            // posting order. getWorkerHandler() waits until run() has made it.
            synchronized (this) {
                // new Handler() with no arguments binds to the Looper of the thread that creates
                // it, which is why it is made here after Looper.prepare().
                mWorkerHandler = new WorkerThreadHandler();
                notifyAll();
            }
            Looper.loop();
        }



        public synchronized WorkerThreadHandler getWorkerHandler() {
            // An interrupt is ignored and the wait resumes, so callers block until the handler
            // exists.
            while (mWorkerHandler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            return mWorkerHandler;
        }

        public void setWorkerHandler(WorkerThreadHandler mWorkerHandler) {
            this.mWorkerHandler = mWorkerHandler;
        }

        public final class WorkerThreadHandler extends Handler {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case SEND_PTM_MESSAGE:
                        // Only SEND_PTM_MESSAGE is handled; any other what value is ignored.
                        sendMessageToServer((PTMMessageWrapper) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }

        public void sendMessageToServer(PTMMessageWrapper ptmMessageWrapper) {
            LogUtil.d("发送一个长连接消息");
            //检查连接
            if (inspect()) {
                doSend(ptmMessageWrapper);
            } else {
                LogUtil.e("socket inspect 失败");
            }
        }

        private void doSend(PTMMessageWrapper ptmMessageWrapper) {
            synchronized (MessageSocketService.this) {
                // The write is skipped when output is shut down. Write errors are logged, and the
                // message is lost.
                if (!socket.isOutputShutdown()) {
                    try {
                        // Frames go out in the little-endian layout that ReceiveThread.deal()
                        // reads.
                        byte[] bytes = ptmMessageWrapper2bytes2(ptmMessageWrapper);

                        outputStream.write(bytes);
                        outputStream.flush();
                        LogUtil.w("发送一个长连接消息成功");
                    } catch (Exception e) {
                        LogUtil.d("workStatus is not connected!" + 5);
                        LogUtil.e("", e);
                    }
                }
            }
        }

    }

    /**
     * Only one listener is held: a new call replaces the previous one, and null stops delivery.
     */
    public void setOnReceiceMessage(IOnReceiveMessage iOnReceiveMessage) {
        this.iOnReceiveMessage = iOnReceiveMessage;
    }

    public interface IOnReceiveMessage {
        void onReceiveMessage(PTMMessageWrapper ptmMessageWrapper);
    }

    public class MessageSocketServiceBinder extends Binder {

        public void sendMessage(PTMMessageWrapper ptmMessageWrapper) {
            Log.d("TAG", "sendMessage() executed");
            // This may block the caller until the send thread has created its handler. The message
            // is then queued and written later on that thread.
            SendThread.WorkerThreadHandler handler = sendThread.getWorkerHandler();
            final Message message = handler.obtainMessage(SEND_PTM_MESSAGE);
            message.obj = ptmMessageWrapper;
            handler.sendMessage(message);
        }

        /**
         * Gives a bound client the service itself, for setOnReceiceMessage and stop().
         */
        public MessageSocketService getMyService() {
            return MessageSocketService.this;
        }
    }

    /**
     *
     * 测试发送接口
     *
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {

        // Prints both encodings of one sample frame so their byte orders can be compared.
        PTMMessageWrapper ptmMessageWrapper = getpPtmMessageWrapper();
        show(ptmMessageWrapper2bytes1(ptmMessageWrapper));
        show(ptmMessageWrapper2bytes2(ptmMessageWrapper));

    }

    private static void copy(byte[] from, int fromPosition, byte[] to, int toPosition, int len) {
        for (int i = 0; i < len; i++) {
            to[toPosition + i] = from[fromPosition + i];
        }
    }

    private static void show(byte[] bytes) {
        System.out.println("-----------------");
        for (int i = 0; i < bytes.length; i++) {
            System.out.println("i:" + bytes[i]);
        }
        System.out.println("-----------------");
    }

    private static PTMMessageWrapper getpPtmMessageWrapper() throws Exception {
        Code3 obj3 = new Code3();
        obj3.uid = 1;
        PTMMessageWrapper ptmMessageWrapper = new PTMMessageWrapper();
        ptmMessageWrapper.id = 200;
        ptmMessageWrapper.type = 3;
        ptmMessageWrapper.body = JsonUtil.pojo2json(obj3);
        return ptmMessageWrapper;
    }

    /**
     * Writes type high byte first. msg_id and length go through NumberUtil.int2bytes, whose byte
     * order decides whether this layout matches ptmMessageWrapper2bytes2.
     */
    public static byte[] ptmMessageWrapper2bytes1(PTMMessageWrapper ptmMessageWrapper) {
        int msg_id = ptmMessageWrapper.id;
        short type = ptmMessageWrapper.type;
        byte[] bytes = ptmMessageWrapper.body.getBytes();
        byte[] types = new byte[]{(byte) (type >> 8 & 0xff), (byte) (type & 0xff)};
        byte[] result = new byte[bytes.length + 10];
        copy(NumberUtil.int2bytes(msg_id), 0, result, 0, 4);
        copy(types, 0, result, 4, 2);
        copy(NumberUtil.int2bytes(bytes.length), 0, result, 6, 4);
        copy(bytes, 0, result, 10, bytes.length);
        return result;
    }

    public static byte[] ptmMessageWrapper2bytes2(PTMMessageWrapper ptmMessageWrapper) {
        int msg_id = ptmMessageWrapper.id;
        short type = ptmMessageWrapper.type;
        byte[] bytes = ptmMessageWrapper.body.getBytes();
        // ByteBuffer writes big-endian by default. Switching to little-endian gives the layout
        // deal() expects, and the frame's total size is the body length plus 10.
        ByteBuffer buff = ByteBuffer.allocate(bytes.length + 10);
        buff.order(ByteOrder.LITTLE_ENDIAN);
        buff.putInt(msg_id);
        buff.putShort(type);
        buff.putInt(bytes.length);
        buff.put(bytes);
        return buff.array();
    }
}
