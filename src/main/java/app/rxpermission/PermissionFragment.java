/*
 * Headless retained fragment that owns one PublishSubject per permission awaiting a system answer
 * and completes those subjects when results arrive. PermissionRequestMapper fills pendingSubjects
 * and asks for permissions with request code 42. This callback turns each answer into a
 * Permission, emits it on the matching subject, then removes the entry.
 */
package app.rxpermission;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class PermissionFragment extends Fragment {

    /**
     * Keyed by permission name; an entry marks a request still in flight, and PermissionRequest
     * checks these keys.
     */
    public Map<String, PublishSubject<Permission>> pendingSubjects = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps pendingSubjects alive across configuration changes, so
        // answers arriving after a rotation still find their subjects.
        setRetainInstance(true);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // request code used by PermissionRequestMapper
            case 42:

                // Rationale flags are read for every returned name before any subject emits.
                boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];

                for (int i = 0; i < permissions.length; i++) {
                    shouldShowRequestPermissionRationale[i] =
                            shouldShowRequestPermissionRationale(permissions[i]);
                }

                for (int i = 0, size = permissions.length; i < size; i++) {
                    // Find the corresponding subject
                    PublishSubject<Permission> subject = pendingSubjects.get(permissions[i]);
                    if (subject == null) {
                        // No subject found
                        Log.e(PermissionHost.TAG, "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                        // A result with no pending subject logs an error and ends the loop, so
                        // later results in the same callback are not delivered.
                        break;
                    }
                    // Removing the entry lets a later request for the same name create a new
                    // subject and ask again.
                    pendingSubjects.remove(permissions[i]);
                    boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale[i]));
                    subject.onComplete();
                }
                break;
        }

    }
}
