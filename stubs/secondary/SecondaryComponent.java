// Stand-in for an unidentified library type that app.config.SessionData holds as its secondary part.
package secondary;

public interface SecondaryComponent {
}
