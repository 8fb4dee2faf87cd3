package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.util.Objects;

public final class b_2 {
    public final SavedStateRegistry b;
    public final SavedStateRegistryOwner a;

    public b_2(SavedStateRegistryOwner owner) {
        a = owner;
        b = new SavedStateRegistry();
    }

    /**
     * Must run while the lifecycle is still INITIALIZED, and only once. A second call throws
     * because the registry is already restored.
     */
    public final void a(Bundle bundle) {
        Lifecycle lifecycle = a.getLifecycle();
        if (((LifecycleRegistry) lifecycle).getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(a));
        SavedStateRegistry registry = b;
        if (registry.isRestored()) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        registry.performRestore(lifecycle, bundle);
    }

    public final void b(Bundle outBundle) {
        SavedStateRegistry registry = b;
        Objects.requireNonNull(registry);
        // Restored entries are copied first, so providers registered now overwrite them. Keys
        // nobody re-registered are still saved.
        registry.performSave(outBundle);
    }
}
