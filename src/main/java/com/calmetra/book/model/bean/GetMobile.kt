/*
 * Wraps one non-null AccessToken string, which alone decides equality and hashCode.
 */
package com.calmetra.book.model.bean

data class GetMobile(val AccessToken: String
)
