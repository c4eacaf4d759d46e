/*
 * Builds the observable for one multi-permission request. Each trigger item runs
 * PermissionRequestMapper, and so does one extra item when all names are already pending. The
 * mapper's per-name results are grouped by the number of names and folded into one combined
 * Permission.
 */
package app.rxpermission;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableBuffer;
import io.reactivex.internal.operators.observable.ObservableEmpty;
import io.reactivex.internal.operators.observable.ObservableFromArray;
import io.reactivex.internal.util.ArrayListSupplier;

import java.util.List;
import java.util.concurrent.Callable;

public class PermissionRequest {

    public final PermissionHost host;
    public final String[] permissions;

    public PermissionRequest(PermissionHost permissionHost, String[] permissions) {
        this.host = permissionHost;
        this.permissions = permissions;
    }

    public Observable<Permission> request(Observable trigger) {
        // Null or empty input is rejected before any fragment work; the buffer count below must
        // also be positive.
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        // Emits only when every permission already has a pending request
        Observable pending = null;
        for (String p : permissions) {
            // Calling getFragment here may create and attach the PermissionFragment.
            if (!host.fragmentProvider.getFragment().pendingSubjects.containsKey(p)) {
                pending = ObservableEmpty.INSTANCE;
                break;
            }
        }
        if (pending == null) {
            pending = Observable.just(PermissionHost.LOCK);
        }
        ObjectHelper.requireNonNull(trigger, "source1 is null");
        ObjectHelper.requireNonNull(pending, "source2 is null");
        ObservableSource[] sources = {trigger, pending};
        ObjectHelper.requireNonNull(sources, "items is null");
        // Trigger and pending are merged, and every merged item runs the mapper, which emits one
        // Permission per name in input order.
        Observable merged = new ObservableFromArray(sources).flatMap(Functions.identity(), false, 2)
                .flatMap(new PermissionRequestMapper(host, permissions), false, Integer.MAX_VALUE);
        int count = this.permissions.length;
        Callable callable = ArrayListSupplier.asCallable();
        ObjectHelper.verifyPositive(count, "count");
        ObjectHelper.verifyPositive(count, "skip");
        ObjectHelper.requireNonNull(callable, "bufferSupplier is null");
        // Buffers of count items combine the results. For example, names {A,B} with A granted and
        // B denied give one Permission with granted=false for each trigger item.
        return new ObservableBuffer<>(merged, count, count, callable).flatMap(new Function<List<Permission>, ObservableSource>() {
            @Override
            public ObservableSource apply(List<Permission> permissions) {
                // An empty buffer yields nothing rather than a combined Permission built from no
                // entries.
                if (permissions.isEmpty()) {
                    return ObservableEmpty.INSTANCE;
                }
                return Observable.just(new Permission(permissions));
            }
        }, false, Integer.MAX_VALUE);
    }

}
