/*
 * Builds a settings screen whose rows either open other screens or act in place: log out, clear
 * the image cache, and check for a newer app version. All wiring happens once in initEventAndData,
 * which the base class is expected to call after the layout from getLayout is inflated. Logging
 * out wipes SharedPreUtils and nulls the session fields in the RuntimePool singleton, then
 * restarts MainActivity as a fresh task. The version check fetches the server's version list,
 * turns each dotted version into an integer, compares it with the hard-coded current version, and
 * shows either a toast or a VersionCheckDialog. The only state held here is the cached image size
 * shown after clearing.
 */
package com.calmetra.book.ui.mine.activity

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetVersionList
import com.calmetra.book.model.bean.common.VersionBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.ui.common.activity.AddTeacherActivity
import com.calmetra.book.ui.common.activity.MainActivity
import com.calmetra.book.ui.common.activity.PrivateProtocolActivity
import com.calmetra.book.ui.common.activity.ReceiveAddressActivity
import com.calmetra.book.ui.common.activity.UserProtocolActivity
import com.calmetra.book.util.GlideCacheUtil
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.CommonYesNoDialog
import com.calmetra.book.widget.VersionCheckDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SettingActivity : SimpleActivity() {

    /**
     * Holds the Glide cache size as text; it is read in initEventAndData before any click can use
     * it, and read again after each clear so the next message reports the new size.
     */
    private lateinit var mCacheSize: String

    override fun getLayout(): Int = R.layout.activity_setting

    /**
     * Paints the status bar white and sets the light-status-bar flag so its icons are drawn dark
     * and stay visible on the white background.
     */
    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        val window = getWindow()
        val decor = window.getDecorView()
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }

    override fun initEventAndData() {

        // Taken once when the screen opens, so the clear-cache message reports the size from that
        // moment or from the last clear, not a live value.
        mCacheSize = GlideCacheUtil.getInstance().getCacheSize(this)

        findViewById<TextView>(R.id.tv_log_out)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val dialog = CommonYesNoDialog(this@SettingActivity)
                        dialog.show()
                        dialog.setDesc("确定要退出账号？")
                        dialog.setOnYesNoClickListener(object : CommonYesNoDialog.OnYesNoClickListener {
                            override fun onYes() {
                                // Persisted data is cleared first, then each in-memory session
                                // field in RuntimePool is reset, so neither storage nor memory
                                // keeps the old login.
                                SharedPreUtils.getInstance().clearAllData()
                                RuntimePool.getInstance().accessToken = null
                                RuntimePool.getInstance().refreshToken = null
                                RuntimePool.getInstance().selectGrade = null
                                RuntimePool.getInstance().selectGradeLabel = null
                                RuntimePool.getInstance().userBasicInfo = null
                                RuntimePool.getInstance().studentGuid = null
                                RuntimePool.getInstance().userVipInfo = null
                                val intent = Intent(this@SettingActivity, MainActivity::class.java)
                                // CLEAR_TASK together with NEW_TASK removes every activity in the
                                // current task, this one included, so Back cannot return to a
                                // logged-in screen.
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                            }
                            override fun onNo() {
                            }
                        })
                    }
                })

        findViewById<RelativeLayout>(R.id.rl_address)
                .setOnClickListener(object : OnClickListenerWithLoginCheck() {
                    // The navigation lives in afterCheck, not onClick, so it runs only when the
                    // OnClickListenerWithLoginCheck base class calls it.
                    override fun afterCheck(v: View) {
                        val intent = Intent(this@SettingActivity, ReceiveAddressActivity::class.java)
                        startActivity(intent)
                    }
                })

        findViewById<RelativeLayout>(R.id.rl_version_info)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(this@SettingActivity, AboutUsActivity::class.java)
                        startActivity(intent)
                    }
                })

        findViewById<RelativeLayout>(R.id.layout_user_protocol)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(this@SettingActivity, UserProtocolActivity::class.java)
                        startActivity(intent)
                    }
                })

        findViewById<RelativeLayout>(R.id.layout_private_protocol)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(this@SettingActivity, PrivateProtocolActivity::class.java)
                        startActivity(intent)
                    }
                })

        findViewById<RelativeLayout>(R.id.rl_clear_cache)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val dialog = CommonYesNoDialog(this@SettingActivity)
                        dialog.show()
                        dialog.setDesc("是否要清除缓存？")
                        dialog.setBtnText("取消", "确定")
                        dialog.setOnYesNoClickListener(object : CommonYesNoDialog.OnYesNoClickListener {
                            override fun onYes() {
                            }

                            // The clearing and the message sit in onNo, and onYes is empty, so
                            // only the dialog's onNo callback clears the cache.
                            override fun onNo() {
                                GlideCacheUtil.getInstance().clearImageAllCache(this@SettingActivity)
                                // The message shows mCacheSize as it was before the clear, which
                                // is the amount just removed.
                                Toast.makeText(mContext, "缓存清理成功:已清理${mCacheSize}缓存", Toast.LENGTH_SHORT).show()
                                mCacheSize = GlideCacheUtil.getInstance().getCacheSize(this@SettingActivity)
                            }

                        })
                    }
                })

        val tvVersion = findViewById<TextView>(R.id.tv_version)
        tvVersion.setText("V3.0.0")

        findViewById<RelativeLayout>(R.id.rl_version_check).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The request runs on the IO scheduler, and the result is delivered on the main
                // thread, because onSuccess shows toasts and dialogs.
                RetrofitClient.getService(CommonApi::class.java)
                        .getVersionList(GetVersionList("Android"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : SimpleBaseObserver<ArrayResp<VersionBean>>(this@SettingActivity, 1) {
                            override fun onSuccess(t: ArrayResp<VersionBean>?) {
                                // A null response or an empty list returns silently, and no
                                // message is shown.
                                if (null == t || t.body.isNullOrEmpty()) {
                                    return
                                }
                                for (versionBean in t.body!!) {
                                    // Each version string maps to an integer: "3.1" gives
                                    // 3*100+1*10 = 310, and "3.0.5" gives 300+0+5 = 305. Strings
                                    // with another number of parts keep their existing versionInt,
                                    // and a part that is not a number makes toInt throw
                                    // NumberFormatException.
                                    val parts = versionBean.version.split(".")
                                    if (parts.size == 2) {
                                        versionBean.versionInt = parts[0].toInt() * 100 + parts[1].toInt() * 10
                                    } else if (parts.size == 3) {
                                        versionBean.versionInt = parts[0].toInt() * 100 + parts[1].toInt() * 10 + parts[2].toInt()
                                    }
                                }

                                // The current version is a fixed string that goes through the same
                                // mapping as the server entries: "3.0.0" gives 300.
                                val currentVersionName = "3.0.0"
                                val split = currentVersionName.split(".")
                                var currentVersionInt = 0
                                if (split.size == 2) {
                                    currentVersionInt = split[0].toInt() * 100 + split[1].toInt() * 10
                                } else if (split.size == 3) {
                                    currentVersionInt = split[0].toInt() * 100 + split[1].toInt() * 10 + split[2].toInt()
                                }

                                // Only the first list entry is compared, so the code relies on the
                                // server putting the newest version first. For example, entries
                                // 310, 305, 290 against 300: 300 < 310, so an upgrade dialog is
                                // shown.
                                if (currentVersionInt >= t.body!![0].versionInt) {
                                    Toast.makeText(this@SettingActivity, "当前已是最新版本", Toast.LENGTH_SHORT).show()
                                } else {
                                    // When the first entry is itself forced, it is shown as-is and
                                    // the scan below is skipped.
                                    if (t.body!![0].isForce == 1) {
                                        val dialog = VersionCheckDialog(this@SettingActivity, t.body!![0])
                                        dialog.show()
                                    } else {
                                        // This is the same object as body[0], not a copy, so the
                                        // flags set in the loop change the response's first entry
                                        // and are passed to the dialog.
                                        val upgradeVersionBean = t.body!![0]
                                        for (versionBean in t.body!!) {
                                            // Entries at or below the current version are ignored.
                                            // With current 300, only 310 and 305 from the example
                                            // above are checked.
                                            if (versionBean.versionInt <= currentVersionInt) {
                                                continue
                                            }

                                            // Any newer forced entry makes the upgrade forced and
                                            // ends the scan. Otherwise, any newer entry that asks
                                            // for a dialog sets showDialog on the upgrade entry.
                                            // For example, if 305 is forced, the dialog for 310
                                            // opens as forced.
                                            if (versionBean.isForce == 1) {
                                                upgradeVersionBean.isForce = 1
                                                break
                                            } else {
                                                if (versionBean.showDialog == 1) {
                                                    upgradeVersionBean.showDialog = 1
                                                }
                                            }
                                        }

                                        val dialog = VersionCheckDialog(this@SettingActivity, upgradeVersionBean)
                                        dialog.show()
                                    }
                                }
                            }
                        })
            }
        })
        // This check runs once when the screen opens. If there is no token, the log-out text is
        // disabled. Logging in while this screen stays open does not re-enable it.
        if (RuntimePool.getInstance().accessToken.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_log_out).setEnabled(false);
        }

        findViewById<RelativeLayout>(R.id.layout_customer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@SettingActivity, AddTeacherActivity::class.java)
                startActivity(intent)
            }
        })
        findViewById<RelativeLayout>(R.id.layout_remove_account).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The token is checked at click time, so a logged-out user gets a toast instead of
                // the account-removal screen.
                if (RuntimePool.getInstance().accessToken.isNullOrEmpty()) {
                    Toast.makeText(this@SettingActivity, "未登录账户", Toast.LENGTH_SHORT).show()
                    return
                }
                val intent = Intent(this@SettingActivity, RemoveAccountActivity::class.java)
                startActivity(intent)
            }
        })
    }
}
