/*
 * Wraps one SavedStateRegistry for its owner. performRestore checks the owner's lifecycle,
 * attaches a Recreator observer and then restores the registry from a bundle. performSave writes
 * the same registry into an outgoing bundle.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.util.Objects;

public final class SavedStateController {
    public final SavedStateRegistry registry;
    public final SavedStateRegistryOwner owner;

    public SavedStateController(SavedStateRegistryOwner owner) {
        this.owner = owner;
        registry = new SavedStateRegistry();
    }

    /**
     * Must run while the lifecycle is still INITIALIZED, and only once. A second call throws
     * because the registry is already restored.
     */
    public final void performRestore(Bundle bundle) {
        Lifecycle lifecycle = owner.getLifecycle();
        // The cast assumes the owner's lifecycle is a LifecycleRegistry; any other Lifecycle type
        // fails here with ClassCastException before the state check runs.
        if (((LifecycleRegistry) lifecycle).getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(owner));
        SavedStateRegistry registry = this.registry;
        if (registry.isRestored()) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        registry.performRestore(lifecycle, bundle);
    }

    public final void performSave(Bundle outBundle) {
        SavedStateRegistry registry = this.registry;
        Objects.requireNonNull(registry);
        registry.performSave(outBundle);
    }
}
