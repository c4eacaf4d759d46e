// Stand-in for uCrop's AspectRatio (uCrop is not available here): a titled x:y ratio, 0:0 meaning
// the image's own ratio.
package com.yalantis.ucrop.model;

public final class AspectRatio {
    private final float x;
    private final float y;

    public AspectRatio(String title, float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getAspectRatioX() { return x; }

    public float getAspectRatioY() { return y; }
}
