/*
 * Wraps one client connection, or stands alone, and in both cases picks a preferred local IPv4
 * address when constructed. A peer built without a connection opens a UDP listener on port 12033.
 * That listener stores each ACK datagram in ackReplies, tagged with the sender's address, and
 * reopens itself after an error. ConnectionManager creates one peer per accepted TCP connection,
 * so those peers only pick an address, and its stop() closes and nulls their client and udpServer.
 */
package app.network;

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

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * A peer on the local network.
 *
 * This class:
 * - Picks a local non-loopback IPv4 address.
 * - Without a socket connection, starts a UDP server on port 12033.
 * - Collects the ACK replies received by that server together with the sender's address.
 */
public final class UdpPeer {

    /**
     * Chosen at construction; it stays empty when no interface has a non-loopback IPv4 address.
     */
    public String localIp;
    /**
     * Null for a standalone peer; ConnectionManager.stop() also sets it to null.
     */
    public SocketConnection client;
    /**
     * Holds entries of the form "ACK|<sender ip>|<rest of reply>", appended by the UDP listener in
     * arrival order and never removed here.
     */
    public ArrayList<String> ackReplies;
    /**
     * Set only by startUdpServer(); each restart replaces it with a new instance.
     */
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
            this.ackReplies = new ArrayList<>();
            // Exceptions from the interface lookup are rethrown unchecked by the catch below.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                Iterable<NetworkInterface> interfaceList = Collections.list(interfaces);
                ArrayList<Unit> results = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(interfaceList, 10));
                for (NetworkInterface networkInterface : interfaceList) {
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    Unit unit = null;
                    String hostAddress;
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
                            // (an address outside that range never replaces one inside it)
                            if (this.localIp.startsWith("192") && this.localIp.contains("168")) {
                                String currentPart3 = this.localIp.substring(this.localIp.indexOf('.') + 1).substring(this.localIp.substring(this.localIp.indexOf('.') + 1).indexOf('.') + 1).substring(0, this.localIp.substring(this.localIp.indexOf('.') + 1).substring(this.localIp.substring(this.localIp.indexOf('.') + 1).indexOf('.') + 1).indexOf('.'));
                                hostAddress = address.getHostAddress();
                                String candidatePart3 = hostAddress.substring(hostAddress.indexOf('.') + 1).substring(hostAddress.substring(hostAddress.indexOf('.') + 1).indexOf('.') + 1).substring(0, hostAddress.substring(hostAddress.indexOf('.') + 1).substring(hostAddress.substring(hostAddress.indexOf('.') + 1).indexOf('.') + 1).indexOf('.'));
                                if (hostAddress.startsWith("192") && hostAddress.contains("168") && Integer.parseInt(candidatePart3) < Integer.parseInt(currentPart3)) {
                                    hostAddress = address.getHostAddress();
                                    this.localIp = hostAddress;
                                }
                            } else {
                                // Until a 192.168-style address is held, every address found
                                // replaces the previous one, so the last such interface's address
                                // is kept.
                                hostAddress = address.getHostAddress();
                                this.localIp = hostAddress;
                            }
                            unit = Unit.INSTANCE;
                        }
                    }
                    results.add(unit);
                }
            }
            // Only standalone peers listen on UDP; peers that wrap a connection skip this.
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
        try {
        // Fixed port 12033; exceptions from creating the server propagate unchecked through
        // sneakyThrow.
        this.udpServer = new UdpServer(12033, new UdpServer.UdpListener() {
            @Override
            public void onPacket(UdpServer server, DatagramPacket packet, String data) {
                System.out.println("NETWORK: Receive " + data + ", packet: " + packet.getAddress().getHostAddress() + ", " + packet.getSocketAddress().toString());
                if (data.indexOf("ACK") == 0) {
                    String ack = "ACK|" + packet.getAddress().getHostAddress() + '|' + data.substring(data.indexOf("ACK|") + 4);
                    ackReplies.add(ack);
                }
            }

            @Override
            public void onError(UdpServer server, IOException exception) {
                // Closes the failed server and calls startUdpServer again, which opens a fresh
                // server on the same port and replaces udpServer.
                if (server != null) {
                    server.close();
                }
                startUdpServer();
            }
        });
        (this.udpServer.receiver = this.udpServer.new ReceiverThread()).start();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
