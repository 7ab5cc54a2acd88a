/*
 * Immutable data class whose two fields, student id and access token, are both nullable.
 */
package com.calmetra.book.model.bean

data class CheckToken(
        val PK_StudentGuid: String?, //    学生编号(选填),
        val AccessToken: String? //    令牌(选填)
)
