// Stand-in for Facebook's ShareContent, the base of what ShareDialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
}
