/*
 * Float-ball image view that adds itself to FloatBallManager's container. FloatBallManager.attach
 * must run before one is built, because the constructor already calls show.
 */
package com.talvemex.fqgamesdk.ball;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvemex.fqgamesdk.ball.manager.FloatBallManager;
import com.talvemex.fqgamesdk.utils.ResourceUtils;

/** The float ball at the left edge of the game's activity. */
public class ACFloatBall extends ImageView {
  public ACFloatBall(Activity activity) {
    super(activity);
    setImageResource(ResourceUtils.getId("fq_float_ball", "drawable"));
    show();
  }

  public void show() {
    // A second call only sets visibility, so the view is never added twice; after dismiss, show
    // adds it again.
    if (getParent() == null) {
      // Size in pixels is 48 dp times the density, e.g. 48 × 2.0 = 96 px.
      int size = (int) (48 * getResources().getDisplayMetrics().density);
      FloatBallManager.getInstance().getContainer()
              .addView(this, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }
    setVisibility(VISIBLE);
  }

  public void dismiss() {
    if (getParent() != null) {
      ((ViewGroup) getParent()).removeView(this);
    }
  }
}
