/*
 * Runs a local-network server. start() collects this machine's IPv4 addresses, draws a random
 * server id and code, and opens a TCP SocketAcceptor on a chosen port plus a UDP listener on port
 * 12022. A UDP "SYNC" datagram gets a reply listing the addresses, TCP port, id and code. Each
 * accepted TCP connection is wrapped in a UdpPeer and kept in clients; messages arriving on it are
 * split by CommandParser into a Command and a payload and passed to the single ConnectionListener,
 * along with add and remove events. The started flag guards start(), and stop() closes everything
 * and clears that flag so start() can run again.
 */
package app.network;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import app.server.DatagramSender;
import app.server.SocketAcceptor;
import app.server.SocketConnection;
import app.server.UdpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConnectionManager {

    /**
     * Maps each accepted TCP connection to the UdpPeer that wraps it. Entries are added in
     * onAccept and removed on connection errors, on acceptor errors and in stop(), so the map is
     * changed from those callbacks as well as from stop().
     */
    public final ConcurrentHashMap<SocketConnection, UdpPeer> clients;
    /**
     * TCP port. It is 0 until the first start(), which then uses 12001. stop() never resets it, so
     * every later start(), including the automatic restart after a UDP error, draws a random port
     * in 10000..40000 instead.
     */
    public int port;
    /**
     * Single receiver of server, client and command events. Every callback checks it for null, so
     * it may be left unset.
     */
    public ConnectionListener listener;
    public SocketAcceptor tcpServer;
    public UdpServer udpServer;
    /**
     * Set by start() to "KW" plus a random four-digit number, e.g. "KW4821"; serverCode is a
     * separate four-digit number. Both are drawn again on every start().
     */
    public String serverId = "";
    public String serverCode = "";
    /**
     * Local IPv4 addresses in preference order, rebuilt by start(); getFirstIp() and the SYNC
     * reply read it.
     */
    public ArrayList<String> ips = new ArrayList<>();
    /**
     * Guards start() against running twice. It is set only after both servers are started, so a
     * start() that throws leaves it false.
     */
    public boolean started = false;
    public String storeUrl = "";
    public static ConnectionManager instance;
    /**
     * Shared parser with no state, used by every connection's message callback.
     */
    public static final CommandParser parser;

    static {
        instance = null;
        parser = new CommandParser();
    }

    public ConnectionManager() {
        this.serverId = "";
        this.serverCode = "";
        this.clients = new ConcurrentHashMap<SocketConnection, UdpPeer>();
        this.storeUrl =
                "https://play.google.com/store/apps/details?id=com.example.remote";

    }

    /**
     * Returns the most preferred address in start()'s ordering. It returns an empty string before
     * start() or when no non-loopback IPv4 address was found.
     */
    public final String getFirstIp() {
        if (this.ips.size() == 0) {
            return "";
        }
        String firstIp = CollectionsKt.toList(this.ips).get(0);
        return firstIp;
    }

    /**
     * onClientAdded and onClientRemoved come from TCP accepts and connection errors, onCommand
     * from each received message, and onServerInfo from a UDP "INFO" datagram.
     */
    public interface ConnectionListener {

        void onServerInfo(String id, String code);

        void onClientRemoved(UdpPeer client);

        void onClientAdded(UdpPeer client);

        void onCommand(UdpPeer client, Command action, String payload);

    }

    /**
     * Each constant holds the numeric code that starts a client message; parseCommand maps codes
     * back to constants.
     */
    public enum Command {
        PLAYLIST("102"),
        ADDSONG("103"),
        REMOVESONG("104"),
        REMOVEALLSONG("204"),
        PLAYSONG("105"),
        ADDSONGS("106"),
        REMOTE("107"),
        MOVESONGUP("108"),
        MOVESONGDOWN("109"),
        UNKNOWN("000");

        public final String protocolCode;

        Command(String protocolCode) {
            this.protocolCode = protocolCode;
        }
    }

    public static final class CommandParser {
        /**
         * Takes the text before the first '|' as the code, e.g. "105|3" gives PLAYSONG. Codes not
         * listed, "000" included, give UNKNOWN. A message without '|' makes indexOf return -1, and
         * substring(0, -1) throws StringIndexOutOfBoundsException.
         */
        public final Command parseCommand(String message) {
            String code = message.substring(0, message.indexOf('|'));
            Command commandType;
            if (Intrinsics.areEqual(code, "102")) {
                commandType = Command.PLAYLIST;
            }else if (Intrinsics.areEqual(code, "103")) {
                commandType = Command.ADDSONG;
            } else if (Intrinsics.areEqual(code, "104")) {
                commandType = Command.REMOVESONG;
            } else if (Intrinsics.areEqual(code, "204")) {
                commandType = Command.REMOVEALLSONG;
            } else if (Intrinsics.areEqual(code, "108")) {
                commandType = Command.MOVESONGUP;
            } else if (Intrinsics.areEqual(code, "109")) {
                commandType = Command.MOVESONGDOWN;
            } else if (Intrinsics.areEqual(code, "105")) {
                commandType = Command.PLAYSONG;
            } else if (Intrinsics.areEqual(code, "106")) {
                commandType = Command.ADDSONGS;
            } else if (Intrinsics.areEqual(code, "107")) {
                commandType = Command.REMOTE;
            } else {
                commandType = Command.UNKNOWN;
            }
            return commandType;
        }

        /**
         * Extracts the payload from a message by removing the command code.
         *
         * @param message The full message string including the command code and payload.
         * @return The extracted payload string.
         */
        public final String extractPayload(String message) {
            // Everything after the first '|' is kept, later '|' characters included, e.g.
            // "106|a|b" gives "a|b". With no '|' the index becomes -1 + 1 = 0, so the whole
            // message is returned.
            String payload = message.substring(message.indexOf('|') + 1);
            return payload;
        }
    }

    /**
     * Collects the local IPv4 addresses, then starts the TCP server and the UDP discovery listener on port 12022.
     */
    public final void start() {
        try {
            // A second call while running returns at once and keeps the current port, id and code.
            if (this.started) {
                return;
            }
            this.ips.clear();
            // Each interface contributes at most its first non-loopback IPv4 address.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                Iterable<NetworkInterface> interfaceList = Collections.list(interfaces);
                ArrayList<Object> results = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(interfaceList, 10));
                for (NetworkInterface networkInterface : interfaceList) {
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    Object res;
                    if (addresses != null) {
                        Iterator<InetAddress> addressIterator = Collections.list(addresses).iterator();
                        Object object;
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
                            String ip = address.getHostAddress();
                            // 192.168.0.x and 192.168.1.x go first, other 192.168 addresses right after them
                            if (!this.ips.isEmpty()) {
                                if (ip.startsWith("192.168.0") || ip.startsWith("192.168.1")) {
                                    this.ips.add(0, ip);
                                    res = Unit.INSTANCE;
                                } else if (ip.startsWith("192.168")) {
                                    int index = 0;
                                    boolean added = false;
                                    for (Iterator<String> iterator = this.ips.iterator(); iterator.hasNext(); index++) {
                                        String knownIp = iterator.next();
                                        if (!knownIp.startsWith("192.168.0") && !knownIp.startsWith("192.168.1")) {
                                            this.ips.add(index, ip);
                                            added = true;
                                            break;
                                        }
                                    }
                                    if (!added) {
                                        this.ips.add(ip);
                                    }
                                    res = Unit.INSTANCE;
                                } else {
                                    res = this.ips.add(ip);
                                }
                            } else {
                                // The first address found is added whatever its range; later
                                // preferred addresses may push it back.
                                res = this.ips.add(ip);
                            }
                        } else {
                            res = null;

                        }
                    } else {
                        res = null;
                    }
                    results.add(res);
                }
            }
            // IntRange is inclusive at both ends, so both values lie in 1000..9999; clients
            // receive them in the SYNC reply.
            this.serverId = "KW" + RangesKt.random(new IntRange(1000, 9999), Random.Default);
            this.serverCode = String.valueOf(RangesKt.random(new IntRange(1000, 9999), Random.Default));
            if (this.port == 0) {
                this.port = 12001;
            } else {
                this.port = RangesKt.random(new IntRange(10000, 40000), Random.Default);
            }
            // The acceptor is only created here. Its accept thread is started near the end of
            // start(), after the UDP listener.
            this.tcpServer = new SocketAcceptor(this.port, new SocketAcceptor.AcceptListener() {
                @Override
                public void onError(SocketAcceptor acceptor, Exception exception) {
                    // each connection is closed before it leaves the map, so none stays open
                    for (SocketConnection connection : ConnectionManager.this.clients.keySet()) {
                        try {
                            connection.connectionThread.socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // These connections are dropped without onClientRemoved being called for them.
                    ConnectionManager.this.clients.clear();
                    SocketAcceptor.AcceptThread acceptThread = acceptor.acceptThread;
                    if (acceptThread != null) {
                        try {
                            // Stops and closes the old server socket, ignoring failures, before a
                            // fresh AcceptThread is started on the same acceptor.
                            acceptor.running = false;
                            acceptor.serverSocket.close();
                        } catch (Exception ignored) {
                        }
                    }
                    acceptor.acceptThread = null;
                    (acceptor.acceptThread = acceptor.new AcceptThread()).start();
                }

                @Override
                public void onAccept(SocketAcceptor acceptor, SocketConnection socketConnection) {
                    // The peer is given the connection, so its constructor does not open a UDP
                    // server of its own.
                    UdpPeer peer = new UdpPeer(socketConnection);
                    ConnectionManager.this.clients.put(socketConnection, peer);
                    ConnectionManager.ConnectionListener addedListener = ConnectionManager.this.listener;
                    if (addedListener != null) {
                        // The listener learns of the client before the per-connection listener is
                        // attached below.
                        addedListener.onClientAdded(peer);
                    }
                    socketConnection.listener = new SocketConnection.ConnectionListener() {
                        @Override
                        public void onError(SocketConnection connection, Exception exception) {
                            // Removes the connection and reports the same peer object that
                            // onAccept created; a null connection is ignored.
                            if (connection != null) {
                                ConnectionManager manager = ConnectionManager.this;
                                manager.clients.remove(connection);
                                ConnectionManager.ConnectionListener removedListener = manager.listener;
                                if (removedListener != null) {
                                    removedListener.onClientRemoved(peer);
                                }
                            }
                        }

                        @Override
                        public void onMessage(SocketConnection connection, String data) {
                            CommandParser commandParser = ConnectionManager.parser;
                            // Parses the message once for the log and again below. A message
                            // without '|' throws here, before the listener is reached.
                            System.out.println("Command: server received -> protocol: " + commandParser.parseCommand(data) + ", data: " + commandParser.extractPayload(data));
                            Command action = commandParser.parseCommand(data);
                            String payload = parser.extractPayload(data);
                            ConnectionManager.ConnectionListener commandListener = ConnectionManager.this.listener;
                            if (commandListener != null) {
                                // The peer is passed along so the listener can tell which client
                                // sent the command.
                                commandListener.onCommand(peer, action, payload);
                            }

                        }
                    };
                }
            });
            // Discovery listener on the fixed port 12022; unlike the TCP port, it stays the same
            // across starts.
            UdpServer udpServer = new UdpServer(12022, new UdpServer.UdpListener() {
                @Override
                public void onPacket(UdpServer server, DatagramPacket packet, String data) {
                    System.out.println("UDP: receive " + data);
                    // Only the exact texts "SYNC" and "INFO" are handled; anything else is logged
                    // and ignored.
                    if (Intrinsics.areEqual(data, "SYNC")) {
                        String ipsString = "";
                        for (String ip : ConnectionManager.this.ips) {
                            ipsString = ipsString + "|" + ip;
                        }
                        String clientIp = packet.getAddress().getHostAddress();
                        int clientPort = packet.getPort();
                        String responseMessage = "ACK" + ipsString + "|PORT|" + ConnectionManager.this.port + "|SERVER|" + ConnectionManager.this.serverId + "|" + ConnectionManager.this.serverCode;
                        // The reply goes to the datagram's source address and port and is sent
                        // from a new thread, so the receive callback does not wait on the send.
                        new Thread(new DatagramSender(responseMessage, clientIp, clientPort, server)).start();
                    } else if (Intrinsics.areEqual(data, "INFO")) {
                        // INFO sends nothing back; it only passes the id and code to the local
                        // listener.
                        ConnectionManager.ConnectionListener infoListener = ConnectionManager.this.listener;
                        if (infoListener != null) {
                            infoListener.onServerInfo(ConnectionManager.this.serverId, ConnectionManager.this.serverCode);
                        }
                    }
                }

                @Override
                public void onError(UdpServer server, IOException exception) {
                    System.out.println("onUDPError " + exception);
                    if (server != null) {
                        server.close();
                    }
                    // start() opens a new TCP server, so the old one is closed first
                    SocketAcceptor oldServer = ConnectionManager.this.tcpServer;
                    if (oldServer != null) {
                        oldServer.running = false;
                        try {
                            oldServer.serverSocket.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Clearing started lets the recursive start() do a full restart: a new address
                    // list, a new id and code, and, because port is already set, a new random TCP
                    // port. Existing clients stay in the map.
                    started = false;
                    start();
                }


            });
            this.udpServer = udpServer;
            (udpServer.receiver = udpServer.new ReceiverThread()).start();
            SocketAcceptor socketAcceptor = this.tcpServer;
            if (socketAcceptor != null) {
                // Drops any earlier accept-thread reference and starts a new AcceptThread for the
                // acceptor created above.
                socketAcceptor.acceptThread = null;
                (socketAcceptor.acceptThread = socketAcceptor.new AcceptThread()).start();
            }
            started = true;
        } catch (Throwable throwable) {
            // Checked exceptions, such as the SocketException from getNetworkInterfaces, leave
            // start() unchecked with started still false.
            throw sneakyThrow(throwable);
        }
    }

    public final void stop() {
        // For each peer, clears the connection's running flag, closes its streams and socket,
        // closes any UDP server the peer owns, and detaches both from the peer.
        Iterator<Map.Entry<SocketConnection, UdpPeer>> it = this.clients.entrySet().iterator();
        while (it.hasNext()) {
            UdpPeer peer = it.next().getValue();
            SocketConnection client = peer.client;
            if (client != null) {
                SocketConnection.ConnectionThread thread = client.connectionThread;
                if (thread != null) {
                    try {
                        thread.running = false;
                        thread.output.close();
                        thread.input.close();
                        thread.socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            UdpServer peerServer = peer.udpServer;
            if (peerServer != null) {
                peerServer.close();
            }
            peer.client = null;
            peer.udpServer = null;
        }
        // The map is cleared without any onClientRemoved calls.
        this.clients.clear();
        SocketAcceptor socketAcceptor = this.tcpServer;
        // The acceptor's socket is closed only if an accept thread was created for it.
        if (socketAcceptor != null && socketAcceptor.acceptThread != null) {
                try {
                    socketAcceptor.running = false;
                    socketAcceptor.serverSocket.close();
                } catch (Exception ignored) {
                }
        }
        UdpServer udpServer = this.udpServer;
        if (udpServer != null) {
            udpServer.close();
        }
        this.started = false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
