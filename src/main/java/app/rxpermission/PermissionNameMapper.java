package app.rxpermission;

/**
 * Maps a Permission to its name; the constructor argument is never stored.
 */
public class PermissionNameMapper implements i.b.w.h_2<Permission, String> {

    public PermissionNameMapper(Permission permission) {}

    @Override
    public String apply(Permission permission) {
        return permission.name;
    }
}
