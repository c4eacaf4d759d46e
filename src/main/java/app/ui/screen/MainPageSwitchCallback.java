/*
 * Tutorial explore listener for MainActivity that switches the ViewPageEx with id mainViewPage to
 * page index 3; if that view is missing or is not a ViewPageEx, the cast or the call throws.
 */
package app.ui.screen;

import com.tormevia.nmg.R;
import com.tormevia.nmg.activity.MainActivity;
import com.tormevia.nmg.widget.ViewPageEx;

import app.guide.tutorial.ItrialTutorialDialog;

public final class MainPageSwitchCallback implements ItrialTutorialDialog.ItrialExploreListener {

    public final MainActivity activity;

    public MainPageSwitchCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExplore() {
        ((ViewPageEx) activity.findViewById(R.id.mainViewPage)).setCurrentItem(3);
    }
}
