/*
 * Holds a student reference, name, certificate picture URL and an integer type code.
 */
package com.calmetra.book.model.bean

data class GetCertificatePicture(val FK_StudentGuid: String,val StudentName: String, val CertificatePictureUrl: String,val Type: Int)
