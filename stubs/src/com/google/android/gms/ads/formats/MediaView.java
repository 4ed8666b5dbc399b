// Stand-in for Google Mobile Ads' MediaView: an empty frame.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
  public MediaView(Context context, AttributeSet attrs) { super(context, attrs); }
  /**
   * Ignored here, so nothing is shown.
   */
  public void setMediaContent(MediaContent mediaContent) { }
  public void setImageScaleType(ImageView.ScaleType scaleType) { }
}
