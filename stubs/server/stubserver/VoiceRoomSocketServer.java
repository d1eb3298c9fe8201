// Stand-in for the app's voice-room socket server: reads io.agora.openvcall.androidService.SocketService's frames on loopback.
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Frames: a 2-byte big-endian length, then that many bytes of UTF-8 JSON (a MessageBean, e.g. type 15009 saying
 * which room a user enters or leaves). Every frame a client sends is recorded. The client only writes and never
 * reads its socket, so nothing is answered.
 */
public final class VoiceRoomSocketServer extends LoopbackSocketServer {

    /** The port that SocketService connects to. */
    public static final int PORT = 6666;

    private static VoiceRoomSocketServer running;

    public final List<String> received = new CopyOnWriteArrayList<>();

    private VoiceRoomSocketServer(int port) throws IOException {
        super(port, "voice-room-socket");
        listen();
    }

    /** Starts the server once per class loader on the port the app's voice-room service uses. */
    public static synchronized VoiceRoomSocketServer start() {
        if (running == null) {
            try {
                running = new VoiceRoomSocketServer(PORT);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on " + PORT, e);
            }
        }
        return running;
    }

    @Override
    void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                received.add(new String(body, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
    }
}
