/*
 * Read-only access to a session's primary and secondary components, implemented by SessionData.
 */
package app.config;

import primary.PrimaryComponent;
import secondary.SecondaryComponent;

public interface SessionState {
    PrimaryComponent getPrimary();

    SecondaryComponent getSecondary();
}
