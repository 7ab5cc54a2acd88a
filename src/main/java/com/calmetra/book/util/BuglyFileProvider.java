package com.calmetra.book.util;

import androidx.core.content.FileProvider;

/**
 * bugly FileProvider
 *
 */

public class BuglyFileProvider extends FileProvider {
}
