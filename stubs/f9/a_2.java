// Stand-in for the video-URL resolver library's result callback: a on success, b on failure.
package f9;

public interface a_2 {
    void a(e9.a_2 type, z2.k_2 result);

    void b(e9.a_2 type, Exception e);
}
