/*
 * Holds a student reference, which may be null, and an integer type code.
 */
package com.calmetra.book.model.bean

data class CreateAudition(val FK_StudentGuid: String?, val Type: Int)
