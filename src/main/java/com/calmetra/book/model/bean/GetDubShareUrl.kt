/*
 * Pairs a required FK_StudentDubGuid with an FK_StudentGuid that may be null.
 */
package com.calmetra.book.model.bean

data class GetDubShareUrl(val FK_StudentDubGuid:String,val FK_StudentGuid:String?)
