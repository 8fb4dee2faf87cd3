package app.handlers;

import e5.c0_2;

public final class DiscoveryHandler extends BaseHandler {

    public DiscoveryHandler(String tag, String data, c0_2 messageType) {
        super(tag, data, messageType, 2);
    }
}
