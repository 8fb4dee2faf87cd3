package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.e;
import androidx.lifecycle.j_2;

import java.util.Map;
import java.util.Objects;

public final class b_2 {
    public final a_2 b;
    public final c_2 a;

    public b_2(c_2 owner) {
        a = owner;
        b = new a_2();
    }

    /**
     * Must run while the lifecycle is still INITIALIZED, and only once. A second call throws
     * because c is already set.
     */
    public final void a(Bundle bundle) {
        e lifecycle = a.a();
        if (((j_2) lifecycle).b != e.c_2.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.a(new Recreator(a));
        a_2 registry = b;
        if (registry.c) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        if (bundle != null) {
            // With no saved bundle, previously restored state is left as is.
            registry.b = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.a(new SavedStateRegistry$1(registry));
        registry.c = true;
    }

    public final void b(Bundle outBundle) {
        a_2 registry = b;
        Objects.requireNonNull(registry);
        Bundle components = new Bundle();
        Bundle restored = registry.b;
        // Restored entries are copied first, so providers registered now overwrite them. Keys
        // nobody re-registered are still saved.
        if (restored != null) {
            components.putAll(restored);
        }
        n.b_2.d_2 iterator = registry.a.f();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            components.putBundle((String) entry.getKey(), ((a_2.b_2) entry.getValue()).a());
        }
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
