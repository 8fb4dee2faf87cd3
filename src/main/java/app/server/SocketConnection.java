/*
 * Exchanges UTF-8 text messages over one TCP socket. Each message is framed as a 4-byte big-endian
 * length followed by its bytes, and both directions use this framing. The constructor opens the
 * socket's streams inside a ConnectionThread but does not start it, so the owner starts
 * connectionThread. send writes whole frames and ignores write errors. The reader loop hands each
 * message to the listener and reports only the first failure before stopping.
 */
package app.server;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/** @noinspection KotlinInternalInJava*/
public final class SocketConnection {
    public ConnectionThread connectionThread;
    public ConnectionListener listener;

    // Listener that receives incoming messages and connection errors.
    public interface ConnectionListener {
        void onError(SocketConnection connection, Exception exception);

        void onMessage(SocketConnection connection, String message);
    }

    public SocketConnection(Socket socket) throws IOException {
        this.listener = null;
        this.connectionThread = new ConnectionThread(socket);
    }

    /**
     * Synchronized so that the length and body of two concurrent sends cannot interleave. "hi"
     * goes out as 00 00 00 02 followed by its two bytes.
     */
    public final synchronized void send(String message) {
        try {
            byte[] bytes = message.getBytes(Charsets.UTF_8);
            this.connectionThread.output.writeInt(bytes.length);
            this.connectionThread.output.write(bytes);
            this.connectionThread.output.flush();
        } catch (IOException ignored) {
        }
    }

    // Reads messages made of an int length followed by the body and hands them to the listener.
    public final class ConnectionThread extends Thread {
        public static final int READ_OFFSET = 0;
        // Largest message body accepted; a longer length prefix ends the connection with an error.
        public static final int MAX_MESSAGE_BYTES = 16 * 1024 * 1024;
        public final DataInputStream input;
        public final DataOutputStream output;
        public final Socket socket;
        /**
         * Holds the body currently being read and is reset to null after decoding.
         */
        public byte[] buffer;
        /**
         * Volatile so that clearing it from another thread stops the loop after the current read.
         */
        public volatile boolean running;

        @Override
        public void run() {
            System.out.println("SocketHandler: ConnectedThread run");
            while (this.running) {
                try {
                    System.out.println("SocketHandler: ConnectedThread run while");
                    // Blocks until four bytes arrive. End of stream throws and leads to the error
                    // path.
                    int bufferSize = input.readInt();
                    if (bufferSize > MAX_MESSAGE_BYTES) {
                        throw new IOException("message of " + bufferSize + " bytes is too long");
                    }
                    // A negative length makes this allocation throw, which also takes the error
                    // path.
                    byte[] bytes = new byte[bufferSize];
                    this.buffer = bytes;
                    // Blocks until the whole body has arrived. A stream that ends early throws.
                    input.readFully(bytes, READ_OFFSET, bufferSize);
                    byte[] received = this.buffer;
                    Intrinsics.checkNotNull(received);
                    String message = new String(received, Charsets.UTF_8);
                    this.buffer = null;
                    if (SocketConnection.this.listener != null) {
                        listener.onMessage(SocketConnection.this, message);
                    }
                } catch (Exception e) {
                    // Only the first failure is reported. Clearing running then ends the loop.
                    if (this.running) {
                        this.running = false;
                        if (SocketConnection.this.listener != null) {
                            listener.onError(SocketConnection.this, e);
                        }
                    }
                }
            }
        }

        public ConnectionThread(Socket socket) throws IOException {
            this.socket = socket;
            // Throws IOException if the socket is already closed, so the connection is never
            // created.
            this.input = new DataInputStream(socket.getInputStream());
            this.output = new DataOutputStream(socket.getOutputStream());
            this.running = true;
        }
    }
}
