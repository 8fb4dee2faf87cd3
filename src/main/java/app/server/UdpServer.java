/*
 * Receives UTF-8 text datagrams on a UDP port and passes each one, with its packet, to a listener.
 * The packet carries the sender's address for any reply. The constructor only binds the socket; a
 * ReceiverThread has to be assigned and started by the caller. close clears the thread's running
 * flag before closing the socket. The receive blocked on the socket then fails, and that error
 * goes unreported because running is already false.
 */
package app.server;

import kotlin.text.Charsets;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public final class UdpServer {
    public final DatagramSocket socket;
    public UdpListener listener;
    public ReceiverThread receiver;

    // Listener that receives incoming packets and socket errors.
    public interface UdpListener {
        void onError(UdpServer server, IOException exception);

        void onPacket(UdpServer server, DatagramPacket packet, String data);
    }

    // Stops the receiver thread and closes the socket.
    public final void close() {
        if (this.receiver != null) {
            // Cleared before the socket closes so that the failing receive is treated as a
            // shutdown, not reported as an error.
            receiver.running = false;
        }
        this.socket.close();
    }

    public UdpServer(int port, UdpListener listener) throws IOException {
        this.listener = listener;
        this.socket = new DatagramSocket(port);
    }

    public final class ReceiverThread extends Thread {
        public volatile boolean running = true;

        @Override
        public void run() {
            System.out.println("UDPHandler: ReceiverThread run");
            while (this.running) {
                try {
                    System.out.println("UDPHandler: ReceiverThread run while");
                    // A fresh array for each packet, so a packet passed to the listener is not
                    // overwritten by the next receive. Datagrams longer than 256 bytes are cut to
                    // 256.
                    byte[] receiveData = new byte[256];
                    DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                    socket.receive(receivePacket);
                    // Only the received length is decoded, not the whole buffer.
                    String packetString = new String(receiveData, 0, receivePacket.getLength(), Charsets.UTF_8);
                    if (UdpServer.this.listener != null) {
                        listener.onPacket(UdpServer.this, receivePacket, packetString);
                    }
                } catch (IOException e) {
                    System.out.println("UDPHandler: ReceiverThread run socket close");
                    // Reports the first unexpected failure and then ends the loop.
                    if (this.running) {
                        this.running = false;
                        if (UdpServer.this.listener != null) {
                            listener.onError(UdpServer.this, e);
                        }
                    }
                }
            }
            System.out.println("UDPHandler: ReceiverThread run finish");
        }
    }
}
