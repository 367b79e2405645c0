/*
 * Receives each PermissionResult from the request stream. A grant sets the shared flag and calls
 * the callback at once. A permanent denial shows a two-button dialog wired to the cancel and
 * settings listeners, and any other denial shows one wired to the dismiss and install-settings
 * listeners. Each listener gets this consumer to reach the fragment, the flag and the callback.
 */
package com.mobile.base;

import com.lib.FunSDK;
import com.sydevia.dialog.CommonDialog;

import io.reactivex.functions.Consumer;

import permission.PermissionResult;

import callback.PermissionCallback;

public class PermissionResultConsumer implements Consumer<PermissionResult> {

  public final BasePermissionFragment fragment;
  /**
   * One-element array shared with the requestPermissions caller and every button listener.
   */
  public final boolean[] granted;
  public final String message;
  public final PermissionCallback callback;

  public PermissionResultConsumer(BasePermissionFragment fragment, boolean[] granted, String message, PermissionCallback callback) {
    this.fragment = fragment;
    this.granted = granted;
    this.message = message;
    this.callback = callback;
  }

  @Override
  public void accept(final PermissionResult r) throws Exception {
    if (r.granted) {
      granted[0] = true;
    } else if (r.permanentlyDenied) {
      granted[0] = false;
      CommonDialog.showTwoButtonDialog(fragment.getActivity(), message,
              FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
              new CancelClickListener(PermissionResultConsumer.this, r),
              new SettingsClickListener(PermissionResultConsumer.this, r));
    } else{
      // This branch leaves granted[0] unchanged until a button is pressed.
      CommonDialog.showTwoButtonDialog(fragment.getActivity(), message,
              FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
              new DismissClickListener(PermissionResultConsumer.this, r),
              new InstallPermissionSettingsClickListener(PermissionResultConsumer.this, r));
    }
    // Runs for a grant only. For a denial the button listeners call the callback once a button is
    // pressed.
    if (r.granted) {
      callback.onResult(r);
    }
  }

}
