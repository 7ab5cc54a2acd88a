/*
 * Carries one non-null VideoId string; equality and copies are based on it.
 */
package com.calmetra.book.model.bean

data class GetDubVideoStatus(val VideoId:String)
