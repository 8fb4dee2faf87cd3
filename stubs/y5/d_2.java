// Stand-in for the cloud file store's task API: the failure listener (a shortened library name).
package y5;

public interface d_2 {
    void d(Exception exc);
}
