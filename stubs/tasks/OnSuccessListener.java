// Stand-in for the cloud file store's task API: the success listener.
package tasks;

public interface OnSuccessListener {
    void onSuccess(Object result);
}
