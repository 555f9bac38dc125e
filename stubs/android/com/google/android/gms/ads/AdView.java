// Stand-in for the Google Mobile Ads SDK's banner: a plain grey view of the banner's size that
// loads nothing, so the screens keep their layout without an ad service.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    private AdSize adSize = AdSize.SMART_BANNER;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        int width = adSize.larghezza < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.larghezza * dp);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), (int) (adSize.altezza * dp));
    }
}
