/*
 * Immutable SessionState that pairs a primary and a secondary component with a timestamp and a
 * SessionSource. The getters return the stored references unchanged, and the constructor accepts
 * any values, null included.
 */
package app.config;

import primary.PrimaryComponent;
import secondary.SecondaryComponent;

public final class SessionData implements SessionState {
    public final long timestamp;
    public final SessionSource source;
    public final PrimaryComponent primary;
    public final SecondaryComponent secondary;

    public SessionData(long timestamp, SessionSource source,
                       PrimaryComponent primary, SecondaryComponent secondary) {
        this.timestamp = timestamp;
        this.source = source;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override public final PrimaryComponent getPrimary() { return primary; }
    @Override public final SecondaryComponent getSecondary() { return secondary; }
}
