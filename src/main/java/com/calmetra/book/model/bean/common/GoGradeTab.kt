/*
 * Single-field value holding a grade type string that may be null.
 */
package com.calmetra.book.model.bean.common

data class GoGradeTab(val gradeType: String?)
