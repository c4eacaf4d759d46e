/*
 * Immutable result of a runtime permission check: a name, whether it was granted, and whether a
 * rationale should be shown. One constructor builds a single result. The other folds a list of
 * results into one by running three synchronous Rx pipelines over the list. equals and hashCode
 * cover all three fields, so results with equal values compare equal.
 */
package app.rxpermission;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableAllSingle;
import io.reactivex.internal.operators.observable.ObservableAnySingle;
import io.reactivex.internal.operators.observable.ObservableCollectSingle;
import io.reactivex.internal.operators.observable.ObservableMap;

import java.util.List;
import java.util.concurrent.Callable;

public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRequestPermissionRationale;
    }

    // Combines several results: names are collected, granted if all are granted,
    // rationale if any needs one.
    public Permission(List<Permission> permissions) {
        // Each field gets its own fromIterable pass, and blockingGet returns without waiting
        // because the list source emits synchronously.
        Observable source = Observable.fromIterable(permissions);
        PermissionNameMapper nameMapper = new PermissionNameMapper(this);
        ObjectHelper.requireNonNull(nameMapper, "mapper is null");
        ObservableMap names = new ObservableMap<>(source, nameMapper);
        StringBuilder builder = new StringBuilder();
        PermissionNameCollector collector = new PermissionNameCollector(this);
        ObjectHelper.requireNonNull(builder, "initialValue is null");
        Callable initialValueSupplier = Functions.justCallable(builder);
        ObjectHelper.requireNonNull(initialValueSupplier, "initialValueSupplier is null");
        ObjectHelper.requireNonNull(collector, "collector is null");
        // PermissionNameMapper maps out the names and PermissionNameCollector folds them into the
        // one StringBuilder, whose text becomes the combined name.
        this.name = ((StringBuilder) new ObservableCollectSingle(names, initialValueSupplier, collector).blockingGet()).toString();

        Observable grantedSource = Observable.fromIterable(permissions);
        GrantedPredicate grantedPredicate = new GrantedPredicate(this);
        ObjectHelper.requireNonNull(grantedPredicate, "predicate is null");
        // all over the list is true only if every entry is granted, and it is true for an empty
        // list.
        this.granted = (Boolean) new ObservableAllSingle(grantedSource, grantedPredicate).blockingGet();

        Observable rationaleSource = Observable.fromIterable(permissions);
        RationalePredicate rationalePredicate = new RationalePredicate(this);
        ObjectHelper.requireNonNull(rationalePredicate, "predicate is null");
        // any over the list is true if at least one entry wants a rationale, and it is false for
        // an empty list.
        this.shouldShowRationale = (Boolean) new ObservableAnySingle(rationaleSource, rationalePredicate).blockingGet();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Permission.class != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRationale != that.shouldShowRationale) return false;
        // name is compared last; a null name in this object throws NullPointerException here and
        // in hashCode.
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        // The fields fold with 31: for example, name hash h with granted true and no rationale
        // gives (31*h+1)*31.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRationale +
                '}';
    }
}
