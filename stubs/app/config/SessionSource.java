// Stand-in for an unidentified library type that app.config.SessionData holds as its source.
package app.config;

public interface SessionSource {
}
