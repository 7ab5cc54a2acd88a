/*
 * Holds one non-null student id string.
 */
package com.calmetra.book.model.bean

data class GetSharePicture(val PK_StudentGuid: String)
