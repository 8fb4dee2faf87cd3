package app.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public final class SocketAcceptor {
    public final ServerSocket serverSocket;
    public AcceptListener listener;
    public volatile boolean running;
    public AcceptThread handler;

    // 수락된 연결과 수락 오류를 전달받는 리스너.
    public interface AcceptListener {
        void onError(SocketAcceptor socketAcceptor, Exception exc);

        void onAccept(SocketAcceptor socketAcceptor, SocketConnection socketConnection);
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
                    if (SocketAcceptor.this.running) {
                        SocketAcceptor.this.running = false;
                        if (SocketAcceptor.this.listener != null) {
                            listener.onError(SocketAcceptor.this, e);
                        }
                    }
                }
                if (socket != null) {
                    SocketConnection newSession;
                    try {
                        newSession = new SocketConnection(socket);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    if (SocketAcceptor.this.listener != null) {
                        listener.onAccept(SocketAcceptor.this, newSession);
                    }
                    Thread handler = newSession.handler;
                    if (handler != null) {
                        handler.start();
                    }
                }
            }
        }
    }

    public SocketAcceptor(int port, AcceptListener newListener) throws IOException {
        this.listener = newListener;
        this.serverSocket = new ServerSocket(port);
        this.running = true;
    }
}
