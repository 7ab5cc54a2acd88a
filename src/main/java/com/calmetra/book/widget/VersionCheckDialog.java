/*
 * Shows an update prompt for a VersionBean: a version label, a bulleted list split from the update
 * text, and a confirm button. The close icon appears only when the update is not forced. Confirm
 * tries a fixed list of store apps in order and opens this app's store page in the first installed
 * one that launches. If none opens, it opens a web download page and finishes the owner Activity.
 * After three counted attempts, confirm skips the stores and goes straight to the web page.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.tool.util.SizeUtils;
import com.star.tool.util.StringUtils;
import com.calmetra.book.R;
import com.calmetra.book.model.bean.common.VersionBean;

import java.util.ArrayList;
import java.util.List;

public class VersionCheckDialog extends Dialog {
    private VersionBean mVersionBean;
    private Context mContext;
    /**
     * Rises by one per confirm tap and by one more per exception while launching a store; once it
     * reaches 3, stores are no longer tried.
     */
    private int tryCount = 0;

    public VersionCheckDialog(Context context, VersionBean versionBean) {
        super(context, R.style.PopWindowStyle);
        // The context must be an Activity: it is cast here for the owner and again in the confirm
        // handler to finish it.
        this.setOwnerActivity((Activity) context);
        this.mContext = context;
        this.mVersionBean = versionBean;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_version_check);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A force value of 1 hides the close icon and blocks back presses and outside taps, so
        // only confirm leaves the dialog; any other value allows all three.
        if (mVersionBean.isForce() == 1) {
            findViewById(R.id.iv_close).setVisibility(View.GONE);
            this.setCancelable(false);
        } else {
            findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
            this.setCancelable(true);
        }
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: taps with no exceptions bring tryCount to 1, 2 and 3, so the fourth tap
                // takes the else branch. A single tap where two stores throw adds 3, so the next
                // tap goes straight to the web page.
                if (tryCount < 3) {
                    boolean market = false;
                    List<String> marketArray = new ArrayList<>();
                    marketArray.add("com.xiaomi.market");
                    marketArray.add("com.oppo.market");
                    marketArray.add("com.baidu.appsearch");
                    marketArray.add("com.tencent.android.qqdownloader");
                    marketArray.add("com.huawei.appmarket");
                    marketArray.add("com.meizu.mstore");
                    marketArray.add("com.yingyonghui.market");
                    // Stores are checked in list order, and the loop stops at the first launch
                    // that does not throw; a store that throws is skipped and the next one is
                    // tried.
                    for (String mk : marketArray) {
                        try {
                            if (isAvailable(mk)) {
                                launchAppDetail("com.calmetra.book", mk);
                                market = true;
                                break;
                            }
                        } catch (Exception e) {
                            tryCount++;
                        }
                    }
                    // Reached when no listed store is installed or every installed one threw.
                    if (!market) {
                        Uri uri = Uri.parse("http://www.app-download.example/App/Download");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();
                    }
                    // Added once per tap whatever the outcome, including after a successful store
                    // launch.
                    tryCount++;
                } else {
                    Uri uri = Uri.parse("http://www.app-download.example/App/Download");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                }
            }
        });
        TextView versionTv = findViewById(R.id.tv_version);
        versionTv.setText("V" + mVersionBean.getVersion());
        ViewGroup tipContainer = findViewById(R.id.ll_tip);
        if (!StringUtils.isEmpty(mVersionBean.getUpdateContent())) {
            // The regex matches a literal backslash followed by n, not a line break, so only those
            // two characters in the content split it into separate tips.
            String tips[] = mVersionBean.getUpdateContent().split("\\\\n");
            for (String tip : tips) {
                // Each tip row is built in code: a horizontal row 10dp below the previous one, a
                // 6dp dot moved 8dp down, then 15sp text 10dp to its right.
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                parentLayoutParams.topMargin = SizeUtils.dp2px(10);
                layout.setLayoutParams(parentLayoutParams);
                ImageView icon = new ImageView(mContext);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(6), SizeUtils.dp2px(6));
                iconParams.topMargin = SizeUtils.dp2px(8);
                icon.setLayoutParams(iconParams);
                icon.setImageDrawable(mContext.getDrawable(R.drawable.shape_primary_radius_3));
                layout.addView(icon);
                TextView tipTv = new TextView(mContext);
                LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tipParams.leftMargin = SizeUtils.dp2px(10);
                tipTv.setLayoutParams(tipParams);
                tipTv.setTextColor(mContext.getColor(R.color.text_grey_41414D));
                tipTv.setTextSize(15);

                tipTv.setText(tip);
                layout.addView(tipTv);
                tipContainer.addView(layout);
            }

        }

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 查询手机内是否安装应用市场
     *
     * @param pkgName 应用市场的包名
     * @return 是否安装应用市场
     * @throws Exception
     */
    private boolean isAvailable(String pkgName) throws Exception {
        final PackageManager packageManager = mContext.getPackageManager();
        // Collects every installed package name and checks membership; a null package list counts
        // as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(pkgName);
    }

    /*
     * 启动到应用商店app详情界面
     *
     * @param appPkg 要跳转的app包名
     *
     * @param marketPkg 应用商店包名 ,如果为"" 则由系统弹出应用商店列表供用户选择,否则调转到目标市场的应用详情界面，
     * 某些应用商店可能会失败
     */
    private void launchAppDetail(String appPkg, String marketPkg) throws Exception {
        if (TextUtils.isEmpty(appPkg)) {
            return;
        }
        // The store URI names the app by its package. Pinning the intent to marketPkg lets only
        // that store handle it, and startActivity throws when that store cannot, which the caller
        // catches and counts.
        Uri uri = Uri.parse("market://details?id=" + appPkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
