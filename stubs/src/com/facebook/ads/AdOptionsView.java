// Stand-in for Facebook Audience Network's AdOptionsView: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdOptionsView extends View {
  public AdOptionsView(Context context, NativeAd ad, ViewGroup layout) { super(context); }
}
