/*
 * Rx mapping function that turns each Permission into its name; the combining Permission
 * constructor uses it to gather names.
 */
package app.rxpermission;

import io.reactivex.functions.Function;

public class PermissionNameMapper implements Function<Permission, String> {

    public PermissionNameMapper(Permission permission) {}

    @Override
    public String apply(Permission permission) {
        return permission.name;
    }
}
