// Stand-in for an unidentified library type that app.config.MessageInfo holds as its action.
package action;

public interface MessageAction {
}
