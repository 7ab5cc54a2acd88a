/*
 * Holds a discover item's id, type and whether it is praised.
 */
package com.calmetra.book.model.bean.common

data class DiscoverPraiseEvent(val discoverId: String, val discoverType: String, val isPraise: Boolean)
