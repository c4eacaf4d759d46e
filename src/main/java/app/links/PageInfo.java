/*
 * Contract for an object that exposes a link and a title as strings.
 */
package app.links;

public interface PageInfo {
    String getLink();

    String getTitle();
}
