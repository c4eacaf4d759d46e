package app.rxpermission;

/**
 * Tests a Permission by its granted flag; the constructor argument is never stored.
 */
public class GrantedPredicate implements i.b.w.i_2<Permission> {

    public GrantedPredicate(Permission permission) {}

    @Override
    public boolean test(Permission permission) {
        return permission.granted;
    }
}
