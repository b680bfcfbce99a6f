/*
 * View callbacks for showing messages and errors and for showing or hiding a progress indicator.
 */
package com.zalnonia.mobileplatform.business.activity.common;

public interface IView {
    void showMessage(String message);
    void showErrorMessage(String errorMessage);
    void showProgress(String message);
    void hideProgress();
}
