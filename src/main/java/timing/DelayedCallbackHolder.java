package timing;

import android.os.Handler;
import android.os.Looper;

import app.fonts.ResourceTaskRunnable;

import kotlin.jvm.functions.Function0;

/**
 * Runs a callback on the main looper once no new debounce() call has moved its deadline for
 * delay ms.
 */
public final class DelayedCallbackHolder {
    public Object deadline;
    public long delay;
    private boolean pending;
    private Function0 latest;

    public DelayedCallbackHolder(int kind) {
    }

    public final void debounce(Function0 fn, long delay) {
        deadline = System.currentTimeMillis() + delay;
        this.delay = delay;
        latest = fn;
        if (!pending) {
            pending = true;
            schedule(() -> {
                pending = false;
                return latest.invoke();
            });
        }
    }

    public final void schedule(Function0 fn) {
        new Handler(Looper.getMainLooper()).postDelayed(new ResourceTaskRunnable(this, fn, 8), delay);
    }
}
