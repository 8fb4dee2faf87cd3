// Stand-in for the unidentified library base class of app.handlers.DiscoveryHandler and
// ListenHandler: it keeps what their constructors hand it.
package app.handlers;

import e5.c0_2;

public class BaseHandler {
    public final String tag;
    public final String data;
    public final c0_2 messageType;
    public final int kind;

    public BaseHandler(String tag, String data, c0_2 messageType, int kind) {
        this.tag = tag;
        this.data = data;
        this.messageType = messageType;
        this.kind = kind;
    }
}
