package timing;

import android.os.Handler;
import android.os.Looper;

import app.fonts.ResourceTaskRunnable;

import w9.a_2;

/**
 * Runs a callback on the main looper once no new b() call has moved its deadline for delay ms.
 */
public final class DelayedCallbackHolder {
    public Object deadline;
    public long delay;
    private boolean pending;
    private a_2 latest;

    public DelayedCallbackHolder(int kind) {
    }

    public final void b(a_2 fn, long delay) {
        deadline = System.currentTimeMillis() + delay;
        this.delay = delay;
        latest = fn;
        if (!pending) {
            pending = true;
            schedule(() -> {
                pending = false;
                latest.invoke();
            });
        }
    }

    public final void schedule(a_2 fn) {
        new Handler(Looper.getMainLooper()).postDelayed(new ResourceTaskRunnable(this, fn, 8), delay);
    }
}
