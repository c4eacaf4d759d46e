/*
 * Holds the lazy provider of the PermissionFragment attached under a given fragment's child
 * FragmentManager, plus constants shared by the permission classes.
 */
package app.rxpermission;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class PermissionHost {

    // Tag of the retained PermissionFragment
    public final static String TAG = "i";
    /**
     * Plain marker item that PermissionRequest emits when every permission already has a pending
     * request.
     */
    public final static Object LOCK = new Object();
    public Provider<PermissionFragment> fragmentProvider;

    public PermissionHost(Fragment fragment) {
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        fragmentProvider = new LazyFragmentProvider(this, fragmentManager);
    }

    @FunctionalInterface
    public interface Provider<V> {
        V getFragment();
    }

}
