package velladex.gasstationsinhungary;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Class for extending AdMob AdListener.
 * @see AdListener
 */
public class AdListener2 extends AdListener {
    /** The AdView. */
    private AdView mAdView;

    /** Initializes a new instance of AdListener2.
     * @param ad The AdView
     */
    public AdListener2(AdView ad)
    {
        // Keeps the view so the listener can show or hide it; a null view is allowed and both
        // callbacks then only call super.
        super();
        this.mAdView = ad;
    }

    /* Failed to load Ad */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The view is hidden on failure so a failed ad takes no layout space instead of leaving an
        // empty banner.
        super.onAdFailedToLoad(errorCode);

        // Hide layout
        if(this.mAdView != null)
            this.mAdView.setVisibility(View.GONE);
    }

    /* Ad loaded successfully */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if(this.mAdView != null)
            this.mAdView.setVisibility(View.VISIBLE);
    }
}
