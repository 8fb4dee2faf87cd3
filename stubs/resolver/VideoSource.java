// Stand-in for the video-URL resolver library's source type.
package resolver;

public enum VideoSource {
    YOUTUBE, VIMEO, DIRECT_URL, LOCAL, GOOGLEDRIVE, STREAMABLE
}
