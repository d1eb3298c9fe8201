// Stand-in for the app's message socket server: speaks socket.MessageCodec's frames on loopback.
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Frames, little-endian: int id, short type, int body length, UTF-8 body. A client's registration (type 1) is
 * answered with the same frame; every frame a client sends is recorded; send() hands an envelope to every
 * connected client.
 */
public final class MessageSocketServer extends LoopbackSocketServer {

    /** One frame as the server read it. */
    public static final class Frame {
        public final int id, type;
        public final String body;

        Frame(int id, int type, String body) {
            this.id = id;
            this.type = type;
            this.body = body;
        }

        @Override
        public String toString() {
            return type + "#" + id + " " + body;
        }
    }

    /** The port that socket.service.MessageService connects to. */
    public static final int PORT = 10011;

    private static MessageSocketServer running;

    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    public final List<Frame> received = new CopyOnWriteArrayList<>();

    private MessageSocketServer(int port) throws IOException {
        super(port, "message-socket");
        listen();
    }

    /** Starts the server once per class loader on the port the app's message service uses. */
    public static synchronized MessageSocketServer start() {
        if (running == null) {
            try {
                running = new MessageSocketServer(PORT);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on " + PORT, e);
            }
        }
        return running;
    }

    /** Sends a frame of the given type and JSON body to every connected client. */
    public void send(int type, String json) throws IOException {
        for (Socket client : clients) {
            write(client, ids.incrementAndGet(), type, json);
        }
    }

    /** Closes every client's connection, as a server that goes away does. */
    public void dropClients() throws IOException {
        for (Socket client : clients) {
            client.close();
        }
    }

    /** Resets every client's connection (RST, not FIN), as a server that crashes or restarts does. */
    public void resetClients() throws IOException {
        for (Socket client : clients) {
            client.setSoLinger(true, 0);
            client.close();
        }
    }

    public boolean hasClient() {
        return !clients.isEmpty();
    }

    @Override
    void serve(Socket client) {
        clients.add(client);
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            byte[] header = new byte[10];
            while (true) {
                in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int id = h.getInt();
                int type = h.getShort();
                byte[] body = new byte[h.getInt()];
                in.readFully(body);
                String json = new String(body, StandardCharsets.UTF_8);
                received.add(new Frame(id, type, json));
                if (type == 1) {
                    write(client, id, type, json);
                }
            }
        } catch (IOException e) {
            clients.remove(client);
        }
    }

    private static synchronized void write(Socket client, int id, int type, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(10 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(id).putShort((short) type).putInt(body.length).put(body);
        OutputStream out = client.getOutputStream();
        out.write(frame.array());
        out.flush();
    }
}
