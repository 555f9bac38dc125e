// Stand-in for the Google Mobile Ads SDK's banner sizes, in dp; -1 is the full width.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int larghezza;
    final int altezza;

    public AdSize(int width, int height) {
        larghezza = width;
        altezza = height;
    }
}
