/*
 * Immutable record of a course, a lesson and an integer position; Java-serializable.
 */
package com.calmetra.book.model.bean.course

import java.io.Serializable

data class ContinueBean(val courseId:String,val lessonId:String,val lessonName:String,val currentPosition:Int) : Serializable
