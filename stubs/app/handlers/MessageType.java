// Stand-in for the unidentified library type that app.handlers.DiscoveryHandler and ListenHandler
// take as their message type.
package app.handlers;

public interface MessageType {
}
