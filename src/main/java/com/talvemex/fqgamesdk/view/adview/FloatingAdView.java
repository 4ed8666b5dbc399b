/*
 * One full-screen overlay per activity carrying three ad slots in child order: a full-width banner
 * slot at the bottom, then the AdMob and Facebook native slots at the top-left. get rebuilds it
 * when FqGameHandler.currentActivity changes, setVisibility chooses which slot shows, and
 * setNativeParam places both native slots alike.
 */
package com.talvemex.fqgamesdk.view.adview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvemex.fqgamesdk.common.FqGameHandler;

/**
 * An overlay on the game's activity holding the banner (type 1), AdMob native (type 2) and
 * Facebook native (type 3) containers.
 */
public class FloatingAdView extends FrameLayout {
  private static FloatingAdView instance;
  private final FrameLayout adBanner;
  private final FrameLayout nativeAdmob;
  private final FrameLayout nativeFb;

  public static FloatingAdView get() {
    Activity activity = FqGameHandler.currentActivity;
    // A new overlay is made when none exists or the current activity differs; the old one stays in
    // its own activity's layout.
    if (instance == null || instance.getContext() != activity) {
      instance = new FloatingAdView(activity);
      ((ViewGroup) activity.findViewById(android.R.id.content)).addView(instance,
              new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    return instance;
  }

  private FloatingAdView(Activity activity) {
    super(activity);
    adBanner = addContainer(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    nativeAdmob = addContainer(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    nativeFb = addContainer(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    // Starts hidden, since type 0 matches no slot.
    setVisibility(false, 0);
  }

  private FrameLayout addContainer(LayoutParams params) {
    FrameLayout container = new FrameLayout(getContext());
    addView(container, params);
    return container;
  }

  /**
   * Only the slot whose type matches is shown, e.g. (true, 2) shows the AdMob native slot alone;
   * any other type hides all three.
   */
  public void setVisibility(boolean visible, int type) {
    adBanner.setVisibility(type == 1 ? VISIBLE : GONE);
    nativeAdmob.setVisibility(type == 2 ? VISIBLE : GONE);
    nativeFb.setVisibility(type == 3 ? VISIBLE : GONE);
    setVisibility(visible ? VISIBLE : GONE);
  }

  /** Places and sizes the native containers; a 0 height or width keeps wrap_content. */
  public void setNativeParam(float x, float y, int height, int width) {
    for (FrameLayout container : new FrameLayout[] {nativeAdmob, nativeFb}) {
      // Height comes before width in the arguments: (10, 20, 300, 400) gives a slot 400 px wide
      // and 300 px tall, offset 10 px right and 20 px down.
      container.setLayoutParams(new LayoutParams(width > 0 ? width : LayoutParams.WRAP_CONTENT,
              height > 0 ? height : LayoutParams.WRAP_CONTENT));
      container.setX(x);
      container.setY(y);
    }
  }

  public FrameLayout getAdBanner() {
    return adBanner;
  }

  public FrameLayout getNativeAdmob() {
    return nativeAdmob;
  }

  public FrameLayout getNativeFb() {
    return nativeFb;
  }
}
