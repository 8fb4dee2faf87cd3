// Stand-in for the video-URL resolver library's result: toString() is the playable URL.
package z2;

public final class k_2 {
    private final String url;

    public k_2(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
