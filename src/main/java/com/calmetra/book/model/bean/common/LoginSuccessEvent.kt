package com.calmetra.book.model.bean.common

/**
 * @des 登陆成功事件定义
 */
class LoginSuccessEvent
