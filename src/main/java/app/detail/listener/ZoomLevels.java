/*
 * Holds one shared static array of four ascending int steps: 25, 50, 75 and 100.
 */
package app.detail.listener;

public final class ZoomLevels {

    public static int[] sizeSteps;

    static {
        sizeSteps = new int[]{25, 50, 75, 100};
    }

}
