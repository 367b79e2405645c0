/*
 * Requests runtime permissions for a fragment through PermissionRequester and routes each result
 * to a PermissionResultConsumer, which shares a one-element boolean array with the caller.
 * checkAndRequestPermissions first checks whether everything is already granted, then finds the
 * denied permissions, and either requests directly or defers the request to a rationale dialog's
 * allow button. permissionHelper is only set in onCreateView, so these methods need the view
 * created first.
 */
package com.mobile.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import permission.PermissionRationaleDialog;

import java.util.ArrayList;

import permission.PermissionRequester;
import callback.PermissionCallback;
import app.common.AppConfig;
import app.common.DeniedPermissionFinder;
import app.common.PermissionUtils;

public abstract class BasePermissionFragment extends BaseFragment {

    public PermissionRequester permissionHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        permissionHelper = new PermissionRequester(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The consumer and its dialog button listeners write element 0 later, so a caller reading it
     * right after the return sees only what was set before subscribe returned.
     */
    public final boolean[] requestPermissions(final String message, final PermissionCallback callback, String[] permissions) {
        final boolean[] granted = {false};
        permissionHelper.request(permissions)
                .subscribe(new PermissionResultConsumer(this, granted, message, callback));
        return granted;
    }

    @SuppressLint("CheckResult")
    public boolean checkAndRequestPermissions(final String message, final PermissionCallback callback, final String ... permissions){
        // Stays false in the rationale branch, where the request waits for the allow click, and
        // when an exception is caught.
        boolean granted = false;
        try{
            // If everything is already granted, nothing is requested and true is returned.
            if(!PermissionUtils.isAllGranted(getActivity(), permissions)){
                ArrayList<String> deniedPermissions = DeniedPermissionFinder.find(getActivity(), permissions);
                if(deniedPermissions.size() > 0){
                    // Explain the denied permissions first, then request them once the user allows
                    if(!AppConfig.isEnabled(getActivity(), "SUPPORT_GOOGLE_AD")){
                        PermissionRationaleDialog.create(getActivity())
                                .setDeniedPermissions(deniedPermissions)
                                .setOnAllowListener(v -> requestPermissionsAgain(message, callback, permissions, v));
                    } else{
                        granted = requestPermissions(message, callback, permissions)[0];
                    }
                } else{
                    // Reached when not everything is granted but the finder returns an empty list;
                    // the full set is requested directly.
                    granted = requestPermissions(message, callback, permissions)[0];
                }
            } else{
                granted = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return granted;
    }

    /**
     * The returned array is dropped here, so in this path the outcome reaches the caller only
     * through the callback.
     */
    private void requestPermissionsAgain(String message, PermissionCallback callback, String[] permissions, View view){
        requestPermissions(message, callback, permissions);
    }
}
