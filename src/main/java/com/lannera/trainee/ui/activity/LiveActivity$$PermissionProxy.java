/*
 * Routes permission results for request code 100 to LiveActivity: a grant calls
 * onVideoPermissionSuccess and a denial calls onVideoPermissionDenied. Other codes are ignored,
 * and no rationale is ever requested.
 */
package com.lannera.trainee.ui.activity;

import com.zhy.m.permission.PermissionProxy;

public class LiveActivity$$PermissionProxy implements PermissionProxy<LiveActivity> {

  @Override
  public void grant(LiveActivity source, int requestCode) {
    switch (requestCode) {
      // Matches REQUEST_CODE_PERMISSION in LiveActivity.
      case 100:
        source.onVideoPermissionSuccess();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(LiveActivity source, int requestCode) {
    switch (requestCode) {
      case 100:
        source.onVideoPermissionDenied();
        break;
      default:
        break;
    }
  }

  @Override
  public void rationale(LiveActivity source, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    return false;
  }
}
