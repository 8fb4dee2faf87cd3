/*
 * Sends one string as a UTF-8 datagram to the given host and port through the socket of a
 * UdpServer, each time run is called (for example from another thread). All inputs are fixed at
 * construction. A failed send is passed to the server's listener if one is set, and dropped
 * otherwise.
 */
package app.server;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;

/** @noinspection KotlinInternalInJava*/
public final class DatagramSender implements Runnable {
    public final String data;
    public final String ip;
    public final int port;
    public final UdpServer udpServer;

    @Override
    public void run() {
        // Kotlin null checks that stop with an exception before anything is sent if a field is
        // null.
        Intrinsics.checkNotNullParameter(data, "$data");
        Intrinsics.checkNotNullParameter(ip, "$ip");
        Intrinsics.checkNotNullParameter(udpServer, "this$0");
        try {
            byte[] bytes = data.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length, new InetSocketAddress(ip, port));
            udpServer.socket.send(packet);
        } catch (IOException ex) {
            // With no listener set, a send error is silently lost.
            if (udpServer.listener != null) {
                udpServer.listener.onError(udpServer, ex);
            }
        }
    }

    public DatagramSender(String data, String ip, int port, UdpServer udpServer) {
        this.data = data;
        this.ip = ip;
        this.port = port;
        this.udpServer = udpServer;
    }
}
