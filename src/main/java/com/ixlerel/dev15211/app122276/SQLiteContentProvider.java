/*
 * Abstract ContentProvider base that keeps a Boolean flag per thread.
 */
package com.ixlerel.dev15211.app122276;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
   private final ThreadLocal<Boolean> transactionFlag = new ThreadLocal<>();
}
