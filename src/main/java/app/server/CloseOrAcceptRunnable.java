package app.server;

import app.tv.ScreenClickListener;
import app.ui.BottombarDialog;

import java.io.IOException;

/**
 * Kind 3 closes a BottombarDialog that is still shown, as its Close button does. Kind 4 runs the
 * accept loop of a FileStreamServer until its server socket is closed; each connection is
 * answered on the ResponseHandler's own thread.
 */
public final class CloseOrAcceptRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public CloseOrAcceptRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 3) {
            BottombarDialog dialog = (BottombarDialog) this.target;
            if (dialog.isAdded()) {
                new ScreenClickListener(dialog, 3).onClick(null);
            }
            return;
        }
        FileStreamServer server = (FileStreamServer) this.target;
        try {
            while (true) {
                server.new ResponseHandler(server.serverSocket.accept());
            }
        } catch (IOException e) {
        }
    }
}
