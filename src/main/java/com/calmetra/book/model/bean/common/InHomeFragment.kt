package com.calmetra.book.model.bean.common

/**
 * @des 进入二级界面告知首页去除掉底部导航
 */
class InHomeFragment
