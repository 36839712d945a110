/*
 * Subclass of the support-library FileProvider that adds no behaviour of its own.
 */
package com.evvetor.qingchat.common;

import android.support.v4.content.FileProvider;

public class QCFileProvider extends FileProvider {
}
