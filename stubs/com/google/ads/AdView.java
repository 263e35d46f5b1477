// Stand-in for the ad network's banner view: a plain View that shows no ads.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(final Context pContext, final AttributeSet pAttributes) {
        super(pContext, pAttributes);
    }
}
