package app.links;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds a source, medium and campaign triple, and hasAnyValue tells whether any of the three is
 * non-empty. Both shared presets leave source null and set only medium and campaign.
 */
public final class TrackingSource {

    public String source;

    public String medium;

    public String campaign;

    public static final Companion Companion = new Companion(null);

    public static final TrackingSource DIRECT_OPEN = new TrackingSource(null, "mobile", "app_direct_open");

    public static final TrackingSource NOTIFICATION = new TrackingSource(null, "notification", "app");

    public TrackingSource(final String source, final String medium, final String campaign) {
        this.source = source;
        this.medium = medium;
        this.campaign = campaign;
    }

    /**
     * Null and empty count alike as no value: (null, "", "x") gives true, while (null, "", null)
     * gives false.
     */
    public final boolean hasAnyValue() {
        String[] values = new String[]{this.source, this.medium, this.campaign};
        boolean hasValue = false;
        // Stops at the first non-empty entry; if none of the three is non-empty, the result stays
        // false.
        for(int i = 0; i < 3; i++) {
            String string = values[i];
            if(!(string == null || string.length() == 0)) {
                hasValue = true;
                break;
            }
        }
        return hasValue;
    }

    public static final class Companion {

        public Companion(final DefaultConstructorMarker marker) {
        }
    }
}
