/*
 * Does the same page switch as MainPageSwitchCallback, to index 3 of the mainViewPage pager, but
 * for the ExploreListener interface; a missing view throws NullPointerException.
 */
package app.ui.screen;

import com.tormevia.nmg.R;
import com.tormevia.nmg.activity.MainActivity;
import com.tormevia.nmg.widget.ViewPageEx;

import app.guide.tutorial.ExploreListener;

public final class MainPageSwitchListener implements ExploreListener {

    public final MainActivity activity;

    public MainPageSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExplore() {
        ((ViewPageEx) activity.findViewById(R.id.mainViewPage)).setCurrentItem(3);
    }
}
