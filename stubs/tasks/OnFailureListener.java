// Stand-in for the cloud file store's task API: the failure listener.
package tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
