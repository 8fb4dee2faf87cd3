// Stand-in for the cloud file store's task API: a pending file-store result.
package tasks;

public abstract class ApiCall<T> {
    public abstract ApiTask<T> onSuccess(ThreadMode mode, OnSuccessListener listener);

    public abstract ApiTask<T> onFailure(OnFailureListener listener);
}
