// Stand-in for the unidentified library base class of app.handlers.DiscoveryHandler and
// ListenHandler: it keeps what their constructors hand it.
package app.handlers;

public class BaseHandler {
    public final String tag;
    public final String data;
    public final MessageType messageType;
    public final int kind;

    public BaseHandler(String tag, String data, MessageType messageType, int kind) {
        this.tag = tag;
        this.data = data;
        this.messageType = messageType;
        this.kind = kind;
    }
}
