// Stand-in for the video-URL resolver library's source type.
package e9;

public enum a_2 {
    YOUTUBE, VIMEO, DIRECT_URL, LOCAL, GOOGLEDRIVE, STREAMABLE
}
