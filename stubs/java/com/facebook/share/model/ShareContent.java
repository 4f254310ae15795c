// Stand-in for the Facebook SDK's ShareContent base.
package com.facebook.share.model;

public abstract class ShareContent {
}
