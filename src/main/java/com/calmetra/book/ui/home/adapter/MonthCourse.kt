/*
 * Holds one row for the section adapter: either a month header, carrying its month text and an
 * isCurrent flag, or a course carried as t.
 */
package com.calmetra.book.ui.home.adapter

import com.aliyun.svideo.common.baseAdapter.entity.SectionEntity
import com.calmetra.book.model.bean.course.CourseBean

class MonthCourse: SectionEntity<CourseBean> {
    var isCurrent: Boolean = false
    constructor(isHeader: Boolean, header: String?, isCurrent: Boolean = false) : super(isHeader, header) {
        this.isCurrent = isCurrent
    }
    constructor(t: CourseBean?) : super(t)
}
