/*
 * Routes Permissions4M results for LoginActivity by request code. Each method receives the
 * activity and the code of a finished request, then calls the matching annotated activity method.
 * Only code 1, the activity's EXTERNAL_STORAGE_WRITE, reaches the activity; any other code is
 * ignored.
 */
package com.zalnonia.mobileplatform.business.activity.login;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class LoginActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<com.zalnonia.mobileplatform.business.activity.login.LoginActivity> {
  @Override
  public void granted(com.zalnonia.mobileplatform.business.activity.login.LoginActivity object,
      int request) {
    // Code 1 equals LoginActivity.EXTERNAL_STORAGE_WRITE, so changing that constant means this
    // case must change with it.
    switch (request) {
      case 1:
        object.writeExtStorageGranted();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(com.zalnonia.mobileplatform.business.activity.login.LoginActivity object,
      int request) {
    switch (request) {
      case 1:
        object.writeExtStorageDenied();
        break;
      default:
        break;
    }
  }

  @Override
  public void rationale(com.zalnonia.mobileplatform.business.activity.login.LoginActivity object,
      int request) {
    switch (request) {
      case 1:
        object.writeExtStorageRationale();
        break;
      default:
        break;
    }
  }

  @Override
  public boolean customRationale(
      com.zalnonia.mobileplatform.business.activity.login.LoginActivity object, int request) {
    // Returning true reports that cusRationale, which gets the same code, handled the rationale;
    // false reports that no custom rationale exists for that code.
    switch (request) {
      case 1:
        object.cusRationale(request);
        return true;
      default:
        return false;
    }
  }

  @Override
  public void intent(com.zalnonia.mobileplatform.business.activity.login.LoginActivity object,
      int request, Intent intent) {
    // The Intent is passed on unchanged, and writeExtStorageNonRationale starts it.
    switch (request) {
      case 1:
        object.writeExtStorageNonRationale(intent);
        break;
      default:
        break;
    }
  }

  @Override
  public void startSyncRequestPermissionsMethod(
      com.zalnonia.mobileplatform.business.activity.login.LoginActivity object) {
    Permissions4M.requestPermission(object, "null", 0);
  }
}
