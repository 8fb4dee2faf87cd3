// Stand-in for the video-URL resolver library's result callback.
package resolver;

public interface ResolveCallback {
    void onResolved(VideoSource type, ResolvedVideo result);

    void onFailed(VideoSource type, Exception e);
}
