/*
 * Declares a JPush service by subclassing JCommonService, adding nothing.
 */
package com.calmetra.book.push

import cn.jpush.android.service.JCommonService

class PushService : JCommonService()
