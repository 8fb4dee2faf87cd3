/*
 * Subclass of BaseHandler that always passes 3 as its last constructor argument.
 */
package app.handlers;

public final class ListenHandler extends BaseHandler {

    public ListenHandler(String tag, String data, MessageType messageType) {
        super(tag, data, messageType, 3);
    }

}
