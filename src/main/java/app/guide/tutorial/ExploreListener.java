/*
 * Single-method callback that KissDirectoryTutorialDialog calls when its explore button is tapped.
 */
package app.guide.tutorial;

public interface ExploreListener {

    void onExplore();
}
