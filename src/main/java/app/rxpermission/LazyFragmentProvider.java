/*
 * Lazily supplies the single PermissionFragment under a host fragment's child FragmentManager. It
 * reuses a fragment already registered under PermissionHost.TAG before adding a new one, and
 * caches the result for later calls.
 */
package app.rxpermission;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class LazyFragmentProvider implements PermissionHost.Provider<PermissionFragment> {
    public final PermissionHost host;
    public final FragmentManager fragmentManager;
    public PermissionFragment fragment;

    public LazyFragmentProvider(PermissionHost permissionHost, FragmentManager fragmentManager) {
        this.host = permissionHost;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public PermissionFragment getFragment() {
        // Locking on the provider makes concurrent first calls share one fragment instead of each
        // adding its own.
        synchronized (this) {
            if (fragment == null) {
                // Reuse a retained fragment, otherwise add a new one
                PermissionFragment rxFragment = (PermissionFragment) fragmentManager.findFragmentByTag(PermissionHost.TAG);
                boolean isNewInstance = rxFragment == null;
                if (isNewInstance) {
                    rxFragment = new PermissionFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(rxFragment, PermissionHost.TAG);
                    // commitNow attaches the fragment before returning, so a lookup by tag and any
                    // use of its pending map right afterwards both see it.
                    transaction.commitNow();
                }
                fragment = rxFragment;
            }
            return fragment;
        }
    }
}
