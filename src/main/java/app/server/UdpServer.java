package app.server;

import kotlin.text.Charsets;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public final class UdpServer {
    public final DatagramSocket socket;
    public UdpListener listener;
    public ReceiverThread receiver;

    // 수신한 패킷과 소켓 오류를 전달받는 리스너.
    public interface UdpListener {
        void onError(UdpServer udpServer, IOException iOException);

        void onPacket(UdpServer udpServer, DatagramPacket datagramPacket, String str);
    }

    // 수신 스레드를 멈추고 소켓을 닫는다.
    public final void close() {
        if (this.receiver != null) {
            receiver.running = false;
        }
        this.socket.close();
    }

    public UdpServer(int port, UdpListener newListener) throws IOException {
        this.listener = newListener;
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
                    byte[] receiveData = new byte[256];
                    DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                    socket.receive(receivePacket);
                    String packetString = new String(receiveData, 0, receivePacket.getLength(), Charsets.UTF_8);
                    if (UdpServer.this.listener != null) {
                        listener.onPacket(UdpServer.this, receivePacket, packetString);
                    }
                } catch (IOException e) {
                    System.out.println("UDPHandler: ReceiverThread run socket close");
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
