package app.rxpermission;

import i.b.l_2;
import i.b.n_2;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableBuffer;
import io.reactivex.internal.util.ArrayListSupplier;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Requests the given permissions whenever the trigger emits, giving one combined Permission per
 * batch.
 */
public class PermissionRequest {

    public final PermissionHost host;
    public final String[] permissions;

    public PermissionRequest(PermissionHost permissionHost, String[] permissions) {
        this.host = permissionHost;
        this.permissions = permissions;
    }

    public n_2 request(l_2 trigger) {
        // Null or empty arrays are rejected before any stream is built.
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        // Emits only when every permission already has a pending request
        l_2 pending = null;
        for (String p : permissions) {
            // A single permission without a pending subject is enough to stop the loop.
            if (!host.fragmentProvider.getFragment().pendingSubjects.containsKey(p)) {
                pending = i.b.x.e.c.h_2.a;
                break;
            }
        }
        if (pending == null) {
            pending = l_2.c(PermissionHost.LOCK);
        }
        i.b.x.b.a.b(trigger, "source1 is null");
        i.b.x.b.a.b(pending, "source2 is null");
        n_2[] sources = {trigger, pending};
        i.b.x.b.a.b(sources, "items is null");
        l_2 merged = new i.b.x.e.c.i_2(sources).a(Functions.a_5, false, 2)
                .a(new PermissionRequestMapper(host, permissions), false, Integer.MAX_VALUE);
        // Results are grouped by the number of permissions, one per permission; three permissions
        // give groups of three.
        int count = this.permissions.length;
        Callable callable = ArrayListSupplier.asCallable();
        i.b.x.b.a.c(count, "count");
        i.b.x.b.a.c(count, "skip");
        i.b.x.b.a.b(callable, "bufferSupplier is null");
        return new ObservableBuffer<>(merged, count, count, callable).a(new i.b.w.h_2<List<Permission>, n_2>() {
            @Override
            public n_2 apply(List<Permission> permissions) {
                // An empty group produces nothing rather than a combined Permission.
                if (permissions.isEmpty()) {
                    return i.b.x.e.c.h_2.a;
                }
                return l_2.c(new Permission(permissions));
            }
        }, false, Integer.MAX_VALUE);
    }

}
