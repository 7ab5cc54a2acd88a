/*
 * Holds a fixed list of course IDs and answers whether a given ID is in it.
 */
package com.calmetra.book.app

// 课程白名单
object CourseWhiteList {
    private var whiteList:List<String> = mutableListOf(
            "9B27C370-8259-42D1-9659-1C9459FE06F4",
            "80578A51-8207-4037-A2CF-A2715D0C54C9",
            "2FE7ADA9-6689-4225-AE3D-5F9309E79E11",
            "AEFCA135-21D4-47B3-97E8-14C6699A9516",
            "B27CCE7C-B169-4BEC-88EE-0124479CE6D7",
            "E8E86EDF-923C-4C00-8699-7D1B477A9DDF"
    )

    /**
     * The match is exact and case-sensitive, so an ID in lower case returns false.
     */
    fun contain(courseId: String):Boolean {
        return whiteList.contains(courseId)
    }
}
