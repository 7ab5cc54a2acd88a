/*
 * Holds one process-wide set of session values and cached reference data. Plain fields such as
 * tokens, student id, selected grade, flags and player loop settings live only in memory. Each
 * list and user-info property does more: every set writes its value to SharedPreferences as Gson
 * JSON under its own "runtime_pool_" key, and a get reloads it from that JSON when the memory copy
 * is null, or is an empty list. So a value set in one run is returned after a restart once it is
 * first read. Callers reach the single instance through instance or getInstance().
 */
package com.calmetra.book.app

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.model.bean.common.DictionaryBean
import com.calmetra.book.model.bean.common.ReadScoreConfigBean
import com.calmetra.book.model.bean.common.ResourceBean
import com.calmetra.book.model.bean.task.CheckInConfigBean
import com.calmetra.book.model.bean.user.UserBasicBean
import com.calmetra.book.model.bean.user.UserVipBean
import com.calmetra.book.util.SharedPreUtils

/**
 * @desc App运行时环境
 *
 */
class RuntimePool private constructor() {

    /**
     * The JVM initializes this holder object on first access, so the single RuntimePool is created
     * lazily and only once.
     */
    private object Instance {
        val instance = RuntimePool()
    }

    companion object {
        val instance: RuntimePool
            /**
             * Renaming the getter keeps its JVM name from clashing with the getInstance() function
             * below.
             */
            @JvmName("instance") get() = Instance.instance

        /**
         * Exposes the same holder instance as a static method, so Java callers can write
         * RuntimePool.getInstance() without going through Companion.
         */
        @JvmStatic
        fun getInstance() = Instance.instance
    }

    /**
     *  全局上下文
     */
    var appContext: Context? = null

    /**
     *  登录凭证
     */
    var accessToken: String? = null
    /**
     * Both tokens are memory-only here: nothing in this class persists them, so they are null
     * again after the process restarts until something sets them.
     */
    var refreshToken: String? = null

    /**
     *  学生Id
     */
    var studentGuid: String? = null
        /**
         * Same clash reason as above: the getter becomes studentGuid(), so it can coexist with the
         * explicit getStudentGuid() below, which returns the same field.
         */
        @JvmName("studentGuid") get

    fun getStudentGuid() = studentGuid

    /**
     *  当前选中年级
     */
    var selectGrade: String? = null
    var selectGradeLabel: String? = null

    /**
     * 短信验证码计时状态
     */
    var smsCodeInTime: Boolean = false

    /**
     *  api key
     */
    var apiKey: String? = null

    /**
     *  视频播放器循环次数
     */
    var loopTimes: Int = 2000
    var loopSpan: Int = 10

    /**
     * 以下数据同时缓存在 SharedPreferences 中，内存为空时从缓存读取
     */
    var gradeList: List<DictionaryBean>? = null
        get() {
            // An empty list counts as missing too. An empty list is saved as "[]", so each get
            // re-reads and re-parses that JSON, because the parsed result is still empty.
            if (field.isNullOrEmpty()) {
                val str = SharedPreUtils.getInstance().getValue("runtime_pool_gradeList","")
                // The default "" means the key was never written. Otherwise the JSON is parsed
                // with a TypeToken so Gson builds a List of DictionaryBean rather than raw maps,
                // and the result replaces the memory copy.
                if (str.isNotEmpty()) field = GsonBuilder().create().fromJson(str,object : TypeToken<List<DictionaryBean>>() {}.type)
            }
            return field
        }
        set(value) {
            field = value
            // Setting null still writes: Gson turns null into the text "null", which the getter
            // later parses back to null, so clearing the property also clears its stored copy.
            val str = GsonBuilder().create().toJson(field)
            SharedPreUtils.getInstance().saveValue("runtime_pool_gradeList",str)
        }
    var fullGradeList: List<DictionaryBean>? = null
        get() {
            if (field.isNullOrEmpty()) {
                val str = SharedPreUtils.getInstance().getValue("runtime_pool_fullGradeList","")
                if (str.isNotEmpty()) field = GsonBuilder().create().fromJson(str,object : TypeToken<List<DictionaryBean>>() {}.type)
            }
            return field
        }
        set(value) {
            field = value
            val str = GsonBuilder().create().toJson(field)
            SharedPreUtils.getInstance().saveValue("runtime_pool_fullGradeList",str)
        }
    private var courseTypeList: List<DictionaryBean>? = null

    /**
     * Same read-through cache as the list properties, written as explicit functions around a
     * private field.
     */
    fun getCourseTypeList(): List<DictionaryBean>? {
        if (courseTypeList.isNullOrEmpty()) {
            val str = SharedPreUtils.getInstance().getValue("runtime_pool_courseTypeList","")
            if (str.isNotEmpty()) courseTypeList = GsonBuilder().create().fromJson(str,object : TypeToken<List<DictionaryBean>>() {}.type)
        }
        return courseTypeList
    }

    /**
     * Takes a non-null list, so this cache cannot be cleared to null through its setter.
     */
    fun setCourseTypeList(list: List<DictionaryBean>) {
        courseTypeList = list
        val str = GsonBuilder().create().toJson(courseTypeList)
        SharedPreUtils.getInstance().saveValue("runtime_pool_courseTypeList",str)
    }
    var resourceList: List<ResourceBean>? = null
        get() {
            if (field.isNullOrEmpty()) {
                val str = SharedPreUtils.getInstance().getValue("runtime_pool_resourceList","")
                if (str.isNotEmpty()) field = GsonBuilder().create().fromJson(str,object : TypeToken<List<ResourceBean>>() {}.type)
            }
            return field
        }
        set(value) {
            field = value
            val str = GsonBuilder().create().toJson(field)
            SharedPreUtils.getInstance().saveValue("runtime_pool_resourceList",str)
        }
    var checkInConfigList: List<CheckInConfigBean>? = null
        get() {
            if (field.isNullOrEmpty()) {
                val str = SharedPreUtils.getInstance().getValue("runtime_pool_checkInConfigList","")
                if (str.isNotEmpty()) field = GsonBuilder().create().fromJson(str,object : TypeToken<List<CheckInConfigBean>>() {}.type)
            }
            return field
        }
        set(value) {
            field = value
            val str = GsonBuilder().create().toJson(field)
            SharedPreUtils.getInstance().saveValue("runtime_pool_checkInConfigList",str)
        }
    var readScoreConfigList: List<ReadScoreConfigBean>? = null
        get() {
            if (field.isNullOrEmpty()) {
                val str = SharedPreUtils.getInstance().getValue("runtime_pool_readScoreConfigList","")
                if (str.isNotEmpty()) field = GsonBuilder().create().fromJson(str,object : TypeToken<List<ReadScoreConfigBean>>() {}.type)
            }
            return field
        }
        set(value) {
            field = value
            val str = GsonBuilder().create().toJson(field)
            SharedPreUtils.getInstance().saveValue("runtime_pool_readScoreConfigList",str)
        }
    var userBasicInfo: UserBasicBean? = null
        get() {
            // Unlike the list properties, only null triggers a reload, since a single bean has no
            // empty state to check.
            if (field == null) {
                val str = SharedPreUtils.getInstance().getValue("runtime_pool_userBasicInfo","")
                // Parsed with the plain class rather than a TypeToken because the stored value is
                // one object, not a generic list.
                if (str.isNotEmpty()) field = GsonBuilder().create().fromJson(str,UserBasicBean::class.java)
            }
            return field
        }
        set(value) {
            field = value
            val str = GsonBuilder().create().toJson(field)
            SharedPreUtils.getInstance().saveValue("runtime_pool_userBasicInfo",str)
        }
    var userVipInfo: UserVipBean? = null
        get() {
            if (field == null) {
                val str = SharedPreUtils.getInstance().getValue("runtime_pool_userVipInfo","")
                if (str.isNotEmpty()) field = GsonBuilder().create().fromJson(str,UserVipBean::class.java)
            }
            return field
        }
        set(value) {
            field = value
            val str = GsonBuilder().create().toJson(field)
            SharedPreUtils.getInstance().saveValue("runtime_pool_userVipInfo",str)
        }
    var openScreenAdv: List<AdvertisementBean>? = null
        get() {
            if (field.isNullOrEmpty()) {
                val str = SharedPreUtils.getInstance().getValue("runtime_pool_openScreenAdv","")
                if (str.isNotEmpty()) field = GsonBuilder().create().fromJson(str,object : TypeToken<List<AdvertisementBean>>() {}.type)
            }
            return field
        }
        set(value) {
            // As with every cached property, memory is updated before the JSON is saved, so a get
            // right after this set returns the new value without reading storage, unless the list
            // is empty.
            field = value
            val str = GsonBuilder().create().toJson(field)
            SharedPreUtils.getInstance().saveValue("runtime_pool_openScreenAdv",str)
        }
}
