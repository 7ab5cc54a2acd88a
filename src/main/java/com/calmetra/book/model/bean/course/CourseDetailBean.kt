package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 定期课程详情实体类
 */
data class CourseDetailBean (

        /**
         * 视频
         */
        @SerializedName(value = "Videos", alternate = ["StudentVideo"])
        val videos: List<Video>,

        /**
         * 作者
         */
        @SerializedName("Author")
        val author: String,

        /**
         * 0: 系列课程   1 单篇文章
         */
        @SerializedName("RecordCourseType")
        val recordCourseType: String,

        /**
         * 详情描述
         */
        @SerializedName("DetailDescription")
        val detailDescription: String,

        /**
         * 语言知识
         */
        @SerializedName("LanguageKnowledge")
        val languageKnowledge: String,

        /**
         * 阅读故事
         */
        @SerializedName("ReadingStory")
        val readingStory: String,

        /**
         * 出版社
         */
        @SerializedName("Press")
        val press: String,

        /**
         * 文章字数
         */
        @SerializedName("TextCount")
        val textCount: String,

        /**
         * 0: 无试听  1 有试听
         */
        @SerializedName("IsAudition")
        val isAudition: Int,

        /**
         * 0: 不开闹钟   1 开启闹钟
         */
        @SerializedName("IsOpenClock")
        val isOpenClock: Int,

        /**
         * 0: 没答闹钟   1  答了闹钟
         */
        @SerializedName("StudentIsClock")
        var studentIsClock: Int,
        /**
         * 闹钟问题标题
         */
        @SerializedName("ClockQuestion")
        val clockQuestion: String,

        /**
         * 问题id
         */
        @SerializedName("PK_RecordCourseReadingClockGuid")
        val questionId: String,

        /**
         * 0: 不开启设置  1 开启设置
         */
        @SerializedName("IsOpenSetting")
        val isOpenSetting: Int,

        /**
         * 主理人
         */
        @SerializedName("MainTitle")
        val mainTitle: String,

        /**
         * 导读人
         */
        @SerializedName("SubTitle")
        val subTitle: String,

        /**
         * 配音老师
         */
        @SerializedName("Dub")
        val dub: String

): CourseBean(),Serializable{

}
