/*
 * Empty type with only a no-argument constructor; Actionable declares a field of this type.
 */
package app.links;

public final class Tracker {
    public Tracker() {
    }
}
