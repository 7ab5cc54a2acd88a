/*
 * Tinker application entry that loads patches, then delegates to App.
 */
package com.calmetra.book.app

import com.tencent.tinker.loader.app.TinkerApplication

class ProxyApp : TinkerApplication(15, "com.calmetra.book.app.App", "com.tencent.tinker.loader.TinkerLoader", false, true)
