package com.calmetra.book.model.bean.common

/**
 * @des 更改用户类型
 */
class UserTypeChange
