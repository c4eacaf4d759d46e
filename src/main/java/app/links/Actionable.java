/*
 * Holds an action name, a data map keyed by ActionDataKey and a tracker slot. Equality and hashing
 * look only at name and data, so two instances that differ only in tracker count as equal.
 */
package app.links;

import com.tormevia.nmg.utils.ActionDataKey;
import com.tormevia.nmg.utils.ActionName;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class Actionable {
    public ActionName name;
    public Map<ActionDataKey, ? extends Object> data;
    public Tracker tracker;

    /**
     * The int argument is not stored, and tracker starts as null.
     */
    public Actionable(ActionName actionName, Map<ActionDataKey, ? extends Object> map, int i) {
        this.name = actionName;
        this.data = map;
        this.tracker = null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Actionable)) {
            return false;
        }
        Actionable actionable = (Actionable) obj;
        // name is compared by reference. data goes through Intrinsics.areEqual, which also treats
        // two null maps as equal.
        return this.name == actionable.name && Intrinsics.areEqual(this.data, actionable.data);
    }

    @Override
    public int hashCode() {
        // Example: if data hashes to 5 and name to 2, the result is (5 + 2 * 31) * 31 = 67 * 31 =
        // 2077. A null name or data throws a NullPointerException here.
        return (this.data.hashCode() + (this.name.hashCode() * 31)) * 31;
    }

    @Override
    public String toString() {
        StringBuilder newBuilder = new StringBuilder("Actionable(name=");
        newBuilder.append(this.name);
        newBuilder.append(", data=");
        newBuilder.append(this.data);
        newBuilder.append(", tracker=");
        // The literal null is appended, not the tracker field's value.
        newBuilder.append((Object) null);
        newBuilder.append(')');
        return newBuilder.toString();
    }
}
