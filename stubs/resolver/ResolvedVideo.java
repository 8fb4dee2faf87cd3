// Stand-in for the video-URL resolver library's result: toString() is the playable URL.
package resolver;

public final class ResolvedVideo {
    private final String url;

    public ResolvedVideo(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
