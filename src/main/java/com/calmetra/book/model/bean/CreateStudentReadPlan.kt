/*
 * Pairs a read plan reference with a student reference; neither may be null.
 */
package com.calmetra.book.model.bean

data class CreateStudentReadPlan(val FK_ReadPlanGuid: String, val FK_StudentGuid: String)
