/*
 * Handles a denied permission request from AndPermission. When the library reports that a
 * permission in the list is always denied, a dialog names the permissions and offers to open this
 * app's system settings page. Otherwise the method does nothing.
 */
package com.calmetra.book.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.calmetra.book.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

public class PermissionDeniedAction implements Action<List<String>> {
    private Activity mActivity;

    public PermissionDeniedAction(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onAction(List<String> permissions) {
        if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
            // The title and message both name the denied permissions in readable form, and the
            // message uses the app name from resources.
            new AlertDialog.Builder(mActivity)
                    .setTitle("获取" + Permission.transformText(mActivity, permissions) + "权限被禁用")
                    .setMessage("请在 设置-应用管理-" + mActivity.getString(R.string.app_name) + "-权限管理 (将" + Permission.transformText(mActivity, permissions) + "权限打开)")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去设置",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The package: URI makes ACTION_APPLICATION_DETAILS_SETTINGS
                                    // open this app's own details page, where the user can grant
                                    // the permission by hand. The cancel button has no listener
                                    // and only closes the dialog.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.parse("package:" + mActivity.getPackageName());
                                    intent.setData(uri);
                                    mActivity.startActivity(intent);
                                }
                            }).show();
        }
    }
}
