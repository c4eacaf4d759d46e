/*
 * Rx predicate that passes a Permission when it says a rationale should be shown; the combining
 * constructor tests it with any.
 */
package app.rxpermission;

import io.reactivex.functions.Predicate;

public class RationalePredicate implements Predicate<Permission> {

    public RationalePredicate(Permission permission) {}

    @Override
    public boolean test(Permission permission) {
        return permission.shouldShowRationale;
    }
}
