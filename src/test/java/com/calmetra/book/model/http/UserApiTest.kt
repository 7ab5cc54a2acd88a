package com.calmetra.book.model.http

import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.CheckToken
import com.calmetra.book.model.bean.CreateAudition
import com.calmetra.book.model.bean.CreateOrder
import com.calmetra.book.model.bean.CreateOrderProduct
import com.calmetra.book.model.bean.GetOrder
import com.calmetra.book.model.bean.GetOrderList
import com.calmetra.book.model.bean.GetProductInfo
import com.calmetra.book.model.bean.GetUserBasicInfo
import com.calmetra.book.model.bean.GetUserVipInfo
import com.calmetra.book.model.bean.PhoneLogin
import com.calmetra.book.model.bean.RefreshToken
import com.calmetra.book.model.bean.SendCode
import com.calmetra.book.model.bean.StudentModify
import com.calmetra.book.model.bean.WeChatPaymentAppPay
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.util.AliOssUploader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.URL
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UserApiTest {
    private val user get() = RetrofitClient.getService(UserApi::class.java)

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
    }

    @Test
    fun smsCodeLogsInAndTheServerChecksTheTokens() {
        val phone = "13912345678"
        RetrofitClient.getService(CommonApi::class.java).sendCode(SendCode(phone)).blockingFirst()
        val code = TestServer.smsCode(phone)!!
        val wrong = user.phoneLogin(PhoneLogin(phone, if (code == "000000") "111111" else "000000")).blockingFirst()
        assertFalse(wrong.isSuccess)
        assertEquals(10000, wrong.code)

        val token = user.phoneLogin(PhoneLogin(phone, code)).blockingFirst().body
        RuntimePool.getInstance().accessToken = token.accessToken
        val student = user.getUserBasicInfo(GetUserBasicInfo(token.studentGuid, phone)).blockingFirst().body
        assertEquals(phone, student.phoneNo)
        assertEquals("a new student picks a grade first", "", student.gradeType)

        RuntimePool.getInstance().accessToken = "a token the server never issued"
        assertEquals(10001, user.getUserVipInfo(GetUserVipInfo(token.studentGuid)).blockingFirst().code)
        val renewed = user.refreshToken(RefreshToken(token.refreshToken)).blockingFirst().body
        RuntimePool.getInstance().accessToken = renewed.accessToken
        assertEquals(1, user.checkToken(CheckToken(token.studentGuid, renewed.accessToken)).blockingFirst().body)
        assertEquals(0, user.checkToken(CheckToken(token.studentGuid, token.accessToken)).blockingFirst().body)
    }

    @Test
    fun avatarUploadedToObjectStorageIsSavedWithTheProfile() {
        val guid = TestServer.login("13912345678")
        val picture = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
        val uploaded = CompletableFuture<List<String>>()
        AliOssUploader.getInstance(RuntimeEnvironment.getApplication()).setOnUploadListener(object : AliOssUploader.OnUploadListener {
            override fun onProgress(progressPercent: Int, progressItem: Int) {}
            override fun onSuccess(remoteUrls: List<String>?) { uploaded.complete(remoteUrls) }
            override fun onFailure(msg: String?) { uploaded.completeExceptionally(AssertionError(msg)) }
        }).uploadItem(picture.path, "img")
        val url = uploaded.get(20, TimeUnit.SECONDS).single()
        assertArrayEquals(picture.readBytes(), URL(url).readBytes())

        user.studentModify(StudentModify(guid, "小明", "2016/5/3", "3", url, 2, "浙江省", "杭州市")).blockingFirst()
        val student = user.getUserBasicInfo(GetUserBasicInfo(guid, "13912345678")).blockingFirst().body
        assertEquals(url, student.avatar)
        assertEquals("2016-05-03", student.birthday)
        assertEquals("三年级", student.gradeName)
    }

    @Test
    fun membershipComesOnlyFromAPaidOrder() {
        val guid = TestServer.login("13912345678")
        val product = user.getProductInfo(GetProductInfo("0480AFD0-924C-4602-B2CA-1C8BF66B04AC")).blockingFirst().body
        val order = user.createOrder(CreateOrder(guid, listOf(CreateOrderProduct(product.productGuid, 1, product.Price)))).blockingFirst().body
        assertTrue(user.weChatPaymentAppPay(WeChatPaymentAppPay(product.productName, order, product.Price)).blockingFirst().body.isNotEmpty())
        assertTrue(user.createAudition(CreateAudition(guid, 1)).blockingFirst().isSuccess)
        assertEquals("unpaid", 0, user.getOrder(GetOrder(order)).blockingFirst().body.paymentStatusID)
        assertEquals("no member yet", 1, user.getUserVipInfo(GetUserVipInfo(guid)).blockingFirst().body.membershipStatusID)

        TestServer.markOrderPaid(order)
        val vip = user.getUserVipInfo(GetUserVipInfo(guid)).blockingFirst().body
        assertEquals(2, vip.membershipStatusID)
        assertEquals(365, vip.remainDays)
        assertEquals(order, user.getOrderList(GetOrderList(guid)).blockingFirst().body.single().orderId)
    }
}
