/*
 * Pairs a user name with an Int head image value.
 */
package com.calmetra.book.model.bean.common

data class HeadNameBean(
    val headImg: Int,
    val userName: String
)
