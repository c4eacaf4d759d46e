/*
 * Rx predicate that passes a Permission exactly when its granted flag is set.
 */
package app.rxpermission;

import io.reactivex.functions.Predicate;

public class GrantedPredicate implements Predicate<Permission> {

    public GrantedPredicate(Permission permission) {}

    @Override
    public boolean test(Permission permission) {
        return permission.granted;
    }
}
