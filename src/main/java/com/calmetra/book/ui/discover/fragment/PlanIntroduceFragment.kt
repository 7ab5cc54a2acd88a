/*
 * Renders the descriptionRichText of a PlanIntroBean in a RichWebView. Each matching iframe is
 * rewritten into a div with a snapshot background and a tappable image that calls myFunction with
 * the video address. myFunction calls window.control.openVideo, which reaches the JsInteraction
 * registered under "control", and that starts SimplePlayerActivity. onDestroyView tears the web
 * view down.
 */
package com.calmetra.book.ui.discover.fragment

import android.app.Activity
import android.content.Intent
import com.calmetra.book.R
import com.calmetra.book.base.SimpleFragment
import com.calmetra.book.model.bean.discover.PlanIntroBean
import com.calmetra.book.ui.common.activity.SimplePlayerActivity
import com.calmetra.book.util.JsInteraction
import com.calmetra.book.widget.web.RichWebView

import java.util.regex.Pattern

class PlanIntroduceFragment : SimpleFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_plan_intro;
    }

    override fun initView() {
        // A missing argument throws here, because null cannot be cast to the non-null
        // PlanIntroBean type.
        val mPlanIntroBean = arguments?.getSerializable("keyPlanIntro") as PlanIntroBean
        var code = mPlanIntroBean.descriptionRichText

        // Replace embedded video iframes with a snapshot that opens the native player when tapped
        var ref: String = ""
        // The lazy .*? makes each iframe match on its own, and group 1 captures the src value.
        // Only iframes whose src is the last attribute, followed directly by "></iframe>", match;
        // all others pass through unchanged.
        var p = Pattern.compile("<iframe.*? src=\"(.*?)\"></iframe>")
        val m = p.matcher(code)
        while (m.find()) {
            // replaceAll returns the whole text with every match replaced, so ref holds the full
            // document, not just the iframes. $1 is inserted twice: once in the background URL
            // with a snapshot query appended, and once as the myFunction argument.
            ref = m.replaceAll("<div style=\"position: relative;width: 100%;padding-top: 56%;background:url('$1?x-oss-process=video/snapshot,t_1000,m_fast') no-repeat scroll center center;background-size: cover;\\\"><img onclick=\"myFunction('$1')\" data-type=\"video\" alt=\"https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fku.90sjimg.com%2Felement_origin_min_pic%2F00%2F91%2F58%2F7056f176377b0c4.jpg&refer=http%3A%2F%2Fku.90sjimg.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1619247737&t=4dda8bbcc4d0bb4a268df0b437e57d04\" style=\"width:20%;position: absolute;left:50%;top:50%;margin-left:-10%;margin-top:-10%;\" src=\"http://media-files.example/2021-03-25/202103251556178641\" /></div>")
        }

        var htmlCode = "";
        // An empty ref means no iframe matched, so the page loads as-is without the script.
        // Otherwise the script is prepended; for example, <p>a</p><iframe src="v.mp4"></iframe>
        // becomes the script, then <p>a</p>, then the new div.
        if (ref.isEmpty()) {
            htmlCode = code;
        } else {
            htmlCode =
                "<script type=\"text/javascript\">\n" +
                        "     function myFunction(a){\n" +
                        "     window.control.openVideo(a);" +
                        "    " +
                        "}" +
                        "</script>"
            htmlCode += ref
        }

        // With a null base URL, the content has no origin to resolve relative links against.
        requireView().findViewById<RichWebView>(R.id.web_view).loadDataWithBaseURL(
            null,
            htmlCode,
            "text/html",
            "utf-8", null
        )

        // The name "control" must match window.control inside myFunction, or taps on the video
        // image reach nothing.
        requireView().findViewById<RichWebView>(R.id.web_view).addJavascriptInterface(
            JsInteraction(
                activity as Activity,
                object : JsInteraction.H5CallBack {
                    override fun openImage(imageUrl: String?) {
                    }

                    override fun goCourseDetail(courseId: String?) {
                    }

                    // The tapped video address is passed under keyVideoUrl, with keyNeedScreenCost
                    // set to true.
                    override fun openVideo(videoUrl: String?) {
                        var intent = Intent(activity, SimplePlayerActivity::class.java)
                        intent.putExtra("keyVideoUrl", videoUrl)
                        intent.putExtra("keyNeedScreenCost", true)
                        activity?.overridePendingTransition(0, 0)
                        startActivity(intent)
                    }
                }
            ), "control"
        )
    }

    /**
     * The teardown detaches the clients, turns JavaScript off, clears the cache and removes child
     * views first. destroy comes last because the WebView must not be used after it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<RichWebView>(R.id.web_view)?.let {
            requireView().findViewById<RichWebView>(R.id.web_view).webChromeClient = null
            requireView().findViewById<RichWebView>(R.id.web_view).webViewClient = null
            requireView().findViewById<RichWebView>(R.id.web_view).settings
                ?.setJavaScriptEnabled(false)
            requireView().findViewById<RichWebView>(R.id.web_view).clearCache(true)
            requireView().findViewById<RichWebView>(R.id.web_view).removeAllViews()
            requireView().findViewById<RichWebView>(R.id.web_view).destroy()
        }
    }
}
