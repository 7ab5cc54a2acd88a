/*
 * Declares HomePageActivity as an empty class with no supertype or members.
 */
package com.calmetra.book.ui.home.activity

class HomePageActivity
