package app.network;

import ea.g_2;
import ea.i_2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import app.server.SocketConnection;
import app.server.UdpServer;

import q9.d_2;

/**
 * A peer on the local network.
 *
 * This class:
 * - Picks a local non-loopback IPv4 address.
 * - Without a socket connection, starts a UDP server on port 12033.
 * - Collects the ACK replies received by that server together with the sender's address.
 */
public final class UdpPeer {

    public String localIp;
    public SocketConnection client;
    public ArrayList<String> ips;
    public UdpServer udpServer;

    /**
     * Creates a peer without a socket connection; it starts its own UDP server.
     */
    public UdpPeer() {
        this(null);
    }

    public UdpPeer(SocketConnection client) {
        super();
        try {
            this.client = client;
            this.localIp = "";
            this.ips = new ArrayList<>();
            ArrayList<String> placeholders = new ArrayList<>(1);
            for (int index = 0; index < 1; ++index) {
                placeholders.add("");
            }
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                Iterable<NetworkInterface> interfaceList = Collections.list(interfaces);
                ArrayList<d_2> results = new ArrayList<>(r9.c_2.p(interfaceList));
                for (NetworkInterface networkInterface : interfaceList) {
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    d_2 unit = null;
                    String res;
                    if (addresses != null) {
                        Iterator<InetAddress> addressIterator = Collections.list(addresses).iterator();
                        Object object;
                        // first non-loopback IPv4 address of the interface
                        do {
                            if (!addressIterator.hasNext()) {
                                object = null;
                                break;
                            }
                            InetAddress candidate = addressIterator.next();
                            if ((!candidate.isLoopbackAddress() && candidate instanceof Inet4Address)) {
                                object = candidate;
                                break;
                            }
                        } while (true);
                        InetAddress address = (InetAddress) object;
                        if (address != null) {
                            // among 192.x.x.x addresses containing "168", the one with the lowest third octet wins
                            if (g_2.s(this.localIp, "192") && i_2.t(this.localIp, "168")) {
                                String ipPart3 = this.localIp.substring(i_2.x(this.localIp, '.', 0, 6) + 1).substring(i_2.x(this.localIp.substring(i_2.x(this.localIp, '.', 0, 6) + 1), '.', 0, 6) + 1).substring(0, i_2.x(this.localIp.substring(i_2.x(this.localIp, '.', 0, 6) + 1).substring(i_2.x(this.localIp.substring(i_2.x(this.localIp, '.', 0, 6) + 1), '.', 0, 6) + 1), '.', 0, 6));
                                res = address.getHostAddress();
                                String ipPart32 = res.substring(i_2.x(res, '.', 0, 6) + 1).substring(i_2.x(res.substring(i_2.x(res, '.', 0, 6) + 1), '.', 0, 6) + 1).substring(0, i_2.x(res.substring(i_2.x(res, '.', 0, 6) + 1).substring(i_2.x(res.substring(i_2.x(res, '.', 0, 6) + 1), '.', 0, 6) + 1), '.', 0, 6));
                                if (Integer.parseInt(ipPart32) < Integer.parseInt(ipPart3)) {
                                    res = address.getHostAddress();
                                    this.localIp = res;
                                }
                            } else {
                                res = address.getHostAddress();
                                this.localIp = res;
                            }
                            unit = d_2.a;
                        }
                    }
                    results.add(unit);
                }
            }
            if (this.client == null) {
                this.startUdpServer();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Starts a UDP server to listen for incoming packets from peers.
     *
     * Records ACK replies together with the sender's address and restarts itself on errors.
     */
    public final void startUdpServer() {
        this.udpServer = new UdpServer(12033, new UdpServer.UdpListener() {
            @Override
            public void onPacket(UdpServer udpHandler, DatagramPacket packet, String data) {
                System.out.println("NETWORK: Receive " + data + ", packet: " + packet.getAddress().getHostAddress() + ", " + packet.getSocketAddress().toString());
                if (i_2.y(data, "ACK", 0, false, 6) == 0) {
                    String ack = "ACK|" + packet.getAddress().getHostAddress() + '|' + data.substring(i_2.y(data, "ACK|", 0, false, 6) + 4);
                    ips.add(ack);
                }
            }

            @Override
            public void onError(UdpServer handler, IOException exception) {
                if (handler != null) {
                    handler.close();
                }
                startUdpServer();
            }
        });
        (this.udpServer.receiveThread = this.udpServer.new ReceiveThread()).start();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
