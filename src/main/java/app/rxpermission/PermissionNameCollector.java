package app.rxpermission;

import io.reactivex.functions.BiConsumer;

/**
 * Appends each name to the builder, separated by ", "; the constructor argument is never stored.
 */
public class PermissionNameCollector implements BiConsumer<StringBuilder, String> {

    public PermissionNameCollector(Permission permission) {}

    @Override
    public void accept(StringBuilder builder, String name) {
        if (builder.length() != 0) {
            builder.append(", ");
        }
        builder.append(name);
    }
}
