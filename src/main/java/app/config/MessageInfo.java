/*
 * Immutable holder for a message's display texts (title, subtitle, label, description, message,
 * detail, hint), a MessageAction and an int code. Every field is final and is set once by the
 * constructor, which does no null checks.
 */
package app.config;

import action.MessageAction;

public final class MessageInfo {
    public final String title, subtitle, label, description;
    public final MessageAction action;
    public final String message, detail, hint;
    public final int code;

    public MessageInfo(String title, String subtitle, String label,
                       String description, MessageAction action,
                       String message, String detail, String hint, int code) {
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.description = description;
        this.action = action;
        this.message = message;
        this.detail = detail;
        this.hint = hint;
        this.code = code;
    }
}
