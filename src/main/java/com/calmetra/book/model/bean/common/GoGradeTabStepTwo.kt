/*
 * Holds a grade type that, unlike GoGradeTab's, cannot be null.
 */
package com.calmetra.book.model.bean.common

data class GoGradeTabStepTwo(val gradeType: String )
