/*
 * Subclass of BaseHandler that always passes 2 as its last constructor argument.
 */
package app.handlers;

public final class DiscoveryHandler extends BaseHandler {

    public DiscoveryHandler(String tag, String data, MessageType messageType) {
        super(tag, data, messageType, 2);
    }
}
