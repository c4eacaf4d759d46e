package app.rxpermission;

/**
 * Tests a Permission by its rationale flag; the constructor argument is never stored.
 */
public class RationalePredicate implements i.b.w.i_2<Permission> {

    public RationalePredicate(Permission permission) {}

    @Override
    public boolean test(Permission permission) {
        return permission.shouldShowRationale;
    }
}
