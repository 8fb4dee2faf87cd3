// Stand-in for the cloud file store's task API: runs one request off the main thread and hands its
// result or failure to the listeners on the main thread.
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ApiTask<T> extends ApiCall<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean done;
    private T result;
    private Exception error;

    public ApiTask(Callable<T> work) {
        Thread thread = new Thread(() -> {
            try {
                T value = work.call();
                mainHandler.post(() -> complete(value, null));
            } catch (Exception e) {
                mainHandler.post(() -> complete(null, e));
            }
        }, "ApiTask");
        thread.setDaemon(true);
        thread.start();
    }

    private void complete(T value, Exception e) {
        List<OnSuccessListener> successes;
        List<OnFailureListener> failures;
        synchronized (this) {
            done = true;
            result = value;
            error = e;
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
        }
        deliver(successes, failures);
    }

    private void deliver(List<OnSuccessListener> successes, List<OnFailureListener> failures) {
        if (error == null) {
            for (OnSuccessListener listener : successes) {
                listener.onSuccess(result);
            }
        } else {
            for (OnFailureListener listener : failures) {
                listener.onFailure(error);
            }
        }
    }

    @Override
    public synchronized ApiTask<T> onSuccess(ThreadMode mode, OnSuccessListener listener) {
        if (done) {
            mainHandler.post(() -> deliver(Collections.singletonList(listener), Collections.emptyList()));
        } else {
            successListeners.add(listener);
        }
        return this;
    }

    @Override
    public synchronized ApiTask<T> onFailure(OnFailureListener listener) {
        if (done) {
            mainHandler.post(() -> deliver(Collections.emptyList(), Collections.singletonList(listener)));
        } else {
            failureListeners.add(listener);
        }
        return this;
    }
}
