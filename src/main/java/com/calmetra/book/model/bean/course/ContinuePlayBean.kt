/*
 * Immutable record of a course, a video info id and an integer position; Java-serializable.
 */
package com.calmetra.book.model.bean.course

import java.io.Serializable

data class ContinuePlayBean(val courseId:String,val videoInfoId:String,val currentPosition:Int) : Serializable
