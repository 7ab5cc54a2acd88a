/*
 * Wraps a single FK_StudentGuid string that may be null.
 */
package com.calmetra.book.model.bean

data class GetPlanPush(val FK_StudentGuid: String?)
