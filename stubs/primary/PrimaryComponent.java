// Stand-in for an unidentified library type that app.config.SessionData holds as its primary part.
package primary;

public interface PrimaryComponent {
}
