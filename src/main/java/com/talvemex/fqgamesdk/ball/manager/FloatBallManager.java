/*
 * Process-wide singleton holding the content view of the activity last passed to attach; the float
 * ball adds itself there, so a new attach sends later balls to the new activity.
 */
package com.talvemex.fqgamesdk.ball.manager;

import android.app.Activity;
import android.view.ViewGroup;

/** Knows the game's activity that the float ball is shown on. */
public class FloatBallManager {
  private static final FloatBallManager instance = new FloatBallManager();
  private ViewGroup container;

  public static FloatBallManager getInstance() {
    return instance;
  }

  public void attach(Activity activity) {
    container = activity.findViewById(android.R.id.content);
  }

  public ViewGroup getContainer() {
    return container;
  }
}
