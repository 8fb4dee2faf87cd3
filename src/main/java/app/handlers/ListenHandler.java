package app.handlers;

import e5.c0_2;

public final class ListenHandler extends BaseHandler {

    public ListenHandler(String tag, String data, c0_2 messageType) {
        super(tag, data, messageType, 3);
    }

}
