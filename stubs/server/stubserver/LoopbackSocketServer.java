// Part of the stand-in socket servers: listens on a loopback port and serves each client on a thread of its own.
package stubserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** What the message and voice-room socket stand-ins share; each reads its own frames in serve(). */
abstract class LoopbackSocketServer {

    private final ServerSocket server;
    private final String name;

    LoopbackSocketServer(int port, String name) throws IOException {
        this.name = name;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    /** Starts taking clients; a subclass calls it last in its constructor, once its own fields are set. */
    final void listen() {
        Thread accept = new Thread(this::accept, name + "-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Reads one client's frames until it goes. */
    abstract void serve(Socket client);

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                Thread reader = new Thread(() -> serve(client), name + "-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }
}
