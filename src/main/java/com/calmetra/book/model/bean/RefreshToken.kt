/*
 * Single-value holder whose RefreshToken may be null, so it can be built without a token.
 */
package com.calmetra.book.model.bean

data class RefreshToken(
    val RefreshToken: String?
)
