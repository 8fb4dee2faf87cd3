/*
 * Accepts TCP connections on a port and wraps each one in a SocketConnection. The constructor only
 * binds the socket and sets running; an AcceptThread has to be assigned and started by the caller.
 * For each connection the listener's onAccept runs first and only then does the connection's
 * reader thread start, so a message listener can be attached before any message arrives.
 */
package app.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public final class SocketAcceptor {
    public final ServerSocket serverSocket;
    public AcceptListener listener;
    /**
     * Volatile so that clearing it from another thread ends the accept loop.
     */
    public volatile boolean running;
    public AcceptThread acceptThread;

    // Listener that receives accepted connections and accept errors.
    public interface AcceptListener {
        void onError(SocketAcceptor acceptor, Exception exception);

        void onAccept(SocketAcceptor acceptor, SocketConnection connection);
    }

    public final class AcceptThread extends Thread {
        @Override
        public void run() {
            while (SocketAcceptor.this.running) {
                System.out.println("Server: AcceptThread Started.");
                Socket socket = null;
                try {
                    socket = SocketAcceptor.this.serverSocket.accept();
                } catch (Exception e) {
                    // An accept failure stops the loop. It is reported once, and not at all if
                    // running was already cleared.
                    if (SocketAcceptor.this.running) {
                        SocketAcceptor.this.running = false;
                        if (SocketAcceptor.this.listener != null) {
                            listener.onError(SocketAcceptor.this, e);
                        }
                    }
                }
                if (socket != null) {
                    SocketConnection connection;
                    try {
                        connection = new SocketConnection(socket);
                    } catch (IOException e) {
                        // Failing to get the socket's streams ends the accept thread with an
                        // unchecked exception.
                        throw new RuntimeException(e);
                    }
                    if (SocketAcceptor.this.listener != null) {
                        listener.onAccept(SocketAcceptor.this, connection);
                    }
                    // The thread starts only after onAccept, so messages are not delivered before
                    // a listener can be attached.
                    Thread thread = connection.connectionThread;
                    if (thread != null) {
                        thread.start();
                    }
                }
            }
        }
    }

    public SocketAcceptor(int port, AcceptListener listener) throws IOException {
        this.listener = listener;
        this.serverSocket = new ServerSocket(port);
        this.running = true;
    }
}
