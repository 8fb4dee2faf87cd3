package app.server;

import e5.Intrinsics;

import ea.Charsets;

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
        String $data = this.data;
        String $ip = this.ip;
        int $port = this.port;
        UdpServer $udpServer = this.udpServer;
        Intrinsics.h($data, "$data");
        Intrinsics.h($ip, "$ip");
        Intrinsics.h($udpServer, "this$0");
        try {
            byte[] bytes = $data.getBytes(Charsets.a);
            Intrinsics.g(bytes, "this as java.lang.String).getBytes(charset)");
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length, new InetSocketAddress($ip, $port));
            $udpServer.socket.send(packet);
        } catch (IOException ex) {
            if ($udpServer.listener != null) {
                $udpServer.listener.onError($udpServer, ex);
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
