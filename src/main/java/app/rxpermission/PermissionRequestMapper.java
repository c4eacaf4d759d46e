/*
 * Turns one trigger item into an observable of one Permission per requested name, in input order.
 * Names already granted, and every name before Android M, resolve at once as granted. Names
 * revoked by policy resolve at once as denied. The rest wait on PublishSubjects kept in
 * PermissionFragment.pendingSubjects. Names without a subject yet are requested together in a
 * single requestPermissions call with code 42, which PermissionFragment matches in its result
 * callback.
 */
package app.rxpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableConcatMap;
import io.reactivex.internal.util.ErrorMode;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestMapper implements Function<Object, ObservableSource> {

    public final PermissionHost host;
    public final String[] permissions;

    public PermissionRequestMapper(PermissionHost permissionHost, String[] permissions) {
        this.host = permissionHost;
        this.permissions = permissions;
    }

    @Override
    public ObservableSource apply(Object trigger) {
        // list keeps one source per name in the order of permissions, and the final concatenation
        // preserves that order.
        List<ObservableSource<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequestedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Activity activity = host.fragmentProvider.getFragment().getActivity();
                if (activity == null) {
                    // Checks need an attached activity; a detached fragment fails the whole call
                    // with IllegalStateException.
                    throw new IllegalStateException("This fragment must be attached to an activity.");
                }
                granted = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                granted = true;
            }
            if (granted) {
                // Already granted, or not Android M
                // Return a granted Permission object.
                list.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }

            boolean revoked;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Fragment fragment = host.fragmentProvider.getFragment();
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    throw new IllegalStateException("This fragment must be attached to an activity.");
                }
                revoked = activity.getPackageManager()
                        .isPermissionRevokedByPolicy(permission, fragment.getActivity().getPackageName());
            } else {
                revoked = false;
            }
            if (revoked) {
                // Revoked by a policy, return a denied Permission object.
                list.add(Observable.just(new Permission(permission, false, false)));
                continue;
            }

            PublishSubject<Permission> subject = host.fragmentProvider.getFragment().pendingSubjects.get(permission);
            if (subject == null) {
                // A name that already has a subject joins that in-flight request instead of asking
                // the system again.
                unrequestedPermissions.add(permission);
                subject = PublishSubject.create();
                // Subjects are stored before requestPermissions runs, so the result callback can
                // find them.
                host.fragmentProvider.getFragment().pendingSubjects.put(permission, subject);
            }
            list.add(subject);
        }

        if (!unrequestedPermissions.isEmpty()) {
            String[] unrequestedPermissionsArray = unrequestedPermissions.toArray(new String[unrequestedPermissions.size()]);
            TextUtils.join(", ", unrequestedPermissionsArray);
            // Only names with new subjects are sent, so repeated triggers do not ask again for
            // names still pending.
            host.fragmentProvider.getFragment().requestPermissions(unrequestedPermissionsArray, 42);
        }
        Observable source = Observable.fromIterable(list);
        int prefetch = Observable.bufferSize();
        ObjectHelper.requireNonNull(source, "sources is null");
        ObjectHelper.verifyPositive(prefetch, "prefetch");
        // concatMap subscribes to the sources one after another, so results keep input order even
        // when subjects answer later; IMMEDIATE ends the output at the first error.
        return new ObservableConcatMap(source, Functions.identity(), prefetch, ErrorMode.IMMEDIATE);
    }


}
