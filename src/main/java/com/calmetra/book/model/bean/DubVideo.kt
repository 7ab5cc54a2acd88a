/*
 * Links one video ID to its list of DubAudio clips.
 */
package com.calmetra.book.model.bean

data class DubVideo(val VideoID: String,val Audios: List<DubAudio>)
