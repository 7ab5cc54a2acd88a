/*
 * Describes one course lesson decoded from JSON by Gson. Each SerializedName gives the JSON key
 * read into the property beside it. Implementing Serializable lets an instance be written with
 * Java serialization.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is a read-only val, so changing a lesson means making a copy(). The study,
 * summary, homework and correction states arrive as Int rather than Boolean, so callers compare
 * numbers. The media type is likewise a numeric ID, paired with a MediaParam string.
 */
data class LessonBean(
        //课程id
        @SerializedName("PK_RecordCourseGuid")
        val courseId: String,
        //课时id
        @SerializedName("PK_RecordCourseLessonGuid")
        val lessonId: String,
        //课程名
        @SerializedName("RecordCourseName")
        val RecordCourseName: String,
        //课时名
        @SerializedName("RecordCourseLessonName")
        val recordCourseLessonName: String,
        //课程封面
        @SerializedName("CoverImageUrl")
        val coverImageUrl: String,
        //是否观看过课程
        @SerializedName("HasStudy")
        val hasStudy: Int,
        //是否提交过总结
        @SerializedName("HasSummary")
        val hasSummary: Int,
        //是否提交过作业
        @SerializedName("HasHomework")
        val hasHomework: Int,
        //是否批改过
        @SerializedName("HasCorrect")
        val hasCorrect: Int,
        //媒体类型
        @SerializedName("MediaTypeID")
        val mediaTypeID: Int,
        //媒体参数
        @SerializedName("MediaParam")
        val mediaParam: String,
        //作业标题
        @SerializedName("HomeworkTitle")
        val homeworkTitle: String,
        @SerializedName("HomeworkTypeName")
        val homeworkTypeName: String,
        @SerializedName("HomeworkRequirement")
        val homeworkRequirement: String,
        @SerializedName("HomeworkTip")
        val homeworkTip: String,

        //课程总结内容
        @SerializedName("Summary")
        val summary: String,

        @SerializedName("KnowledgeList")
        val knowledgeList: List<Knowledge>

) : Serializable {
}
