package com.calmetra.book

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.GetUserBasicInfo
import com.calmetra.book.model.bean.GetUserVipInfo
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.UserApi

/** Test helper: the phone logged in as the login screen leaves the app, with the user's info and VIP info; the student's GUID. */
fun TestServer.loginWithInfo(phone: String): String {
    val guid = login(phone)
    val user = RetrofitClient.getService(UserApi::class.java)
    RuntimePool.getInstance().userBasicInfo = user.getUserBasicInfo(GetUserBasicInfo(guid, phone)).blockingFirst().body
    RuntimePool.getInstance().userVipInfo = user.getUserVipInfo(GetUserVipInfo(guid)).blockingFirst().body
    return guid
}
