package app.rxpermission;

import i.b.l_2;
import i.b.x.e.c.n_2;

import io.reactivex.internal.functions.Functions;

import java.util.List;

/**
 * Immutable result of a permission request; equals and hashCode both use all three fields.
 */
public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRequestPermissionRationale;
    }

    // Combines several results: names are collected, granted if all are granted,
    // rationale if any needs one.
    public Permission(List<Permission> permissions) {
        // Each field is derived from its own separate pass over the same permissions list.
        l_2 source = l_2.b(permissions);
        PermissionNameMapper nameMapper = new PermissionNameMapper(this);
        i.b.x.b.a.b(nameMapper, "mapper is null");
        n_2 names = new n_2<>(source, nameMapper);
        StringBuilder builder = new StringBuilder();
        PermissionNameCollector collector = new PermissionNameCollector(this);
        i.b.x.b.a.b(builder, "initialValue is null");
        Functions.e_2 initialValueSupplier = new Functions.e_2<>(builder);
        i.b.x.b.a.b(initialValueSupplier, "initialValueSupplier is null");
        i.b.x.b.a.b(collector, "collector is null");
        this.name = ((StringBuilder) new i.b.x.e.c.f_2(names, initialValueSupplier, collector).b()).toString();

        l_2 grantedSource = l_2.b(permissions);
        GrantedPredicate grantedPredicate = new GrantedPredicate(this);
        i.b.x.b.a.b(grantedPredicate, "predicate is null");
        this.granted = (Boolean) new i.b.x.e.c.b(grantedSource, grantedPredicate).b();

        l_2 rationaleSource = l_2.b(permissions);
        RationalePredicate rationalePredicate = new RationalePredicate(this);
        i.b.x.b.a.b(rationalePredicate, "predicate is null");
        this.shouldShowRationale = (Boolean) new i.b.x.e.c.d(rationaleSource, rationalePredicate).b();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals a Permission.
        if (o == null || Permission.class != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRationale != that.shouldShowRationale) return false;
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        // Keep in step with equals: the same three fields feed the hash.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The rationale flag is labelled with its longer constructor parameter name, not the field
        // name.
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRationale +
                '}';
    }
}
