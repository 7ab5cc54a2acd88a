package com.calmetra.book.model.bean.common

/**
 * @des 关闭发送验证码页面的事件
 */
class FinishSmsCodeActivity
