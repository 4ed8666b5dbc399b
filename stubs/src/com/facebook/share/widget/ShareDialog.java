// Stand-in for Facebook's ShareDialog: shows the content through an ACTION_SEND intent.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
  private final Activity activity;
  public ShareDialog(Activity activity) { this.activity = activity; }
  /**
   * Always true here, where Facebook's dialog checks that it can show this content type.
   */
  public static boolean canShow(Class<? extends ShareContent> contentType) { return true; }
  public void show(ShareContent content) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    if (content instanceof ShareLinkContent) {
      ShareLinkContent link = (ShareLinkContent) content;
      intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, link.getQuote() + "\n" + link.getContentUrl());
    } else {
      intent.setType("image/*").putExtra("photo", ((SharePhotoContent) content).getPhotos().get(0).getBitmap());
    }
    activity.startActivity(intent);
  }
}
