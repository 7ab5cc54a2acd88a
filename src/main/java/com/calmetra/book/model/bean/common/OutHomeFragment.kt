package com.calmetra.book.model.bean.common

/**
 * @des 返回首页
 */
class OutHomeFragment
