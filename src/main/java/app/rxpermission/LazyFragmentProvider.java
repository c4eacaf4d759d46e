package app.rxpermission;

import androidx.fragment.app.FragmentManager;

import g.m.a.d0;

/**
 * Finds or creates the PermissionFragment on first use, then returns the cached one on every later
 * call.
 */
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
        // Locked so that concurrent first calls cannot both add a fragment under the same tag.
        synchronized (this) {
            if (fragment == null) {
                // Reuse a retained fragment, otherwise add a new one
                PermissionFragment rxFragment = (PermissionFragment) fragmentManager.J(PermissionHost.TAG);
                boolean isNewInstance = rxFragment == null;
                if (isNewInstance) {
                    rxFragment = new PermissionFragment();
                    d0 transaction = new g.m.a.a(fragmentManager);
                    transaction.h(0, rxFragment, PermissionHost.TAG, 1);
                    transaction.e();
                }
                // Cached even when just added, so later calls never look up or add again.
                fragment = rxFragment;
            }
            return fragment;
        }
    }
}
