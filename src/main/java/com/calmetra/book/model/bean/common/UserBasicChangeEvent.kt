package com.calmetra.book.model.bean.common

/**
 * @des 基本信息更改后，通知整个应用，更改相关字段
 */
class UserBasicChangeEvent
