// Stand-in for the Facebook SDK's AccessToken; it carries the profile the stand-in login returned.
package p1;

public final class a_2 {
    public static a_2 current;

    public final String id;
    public final String name;
    public final String email;
    public final String picture;

    public a_2(String id, String name, String email, String picture) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.picture = picture;
    }

    /** Whether a current access token exists. */
    public static boolean b() {
        return current != null;
    }
}
