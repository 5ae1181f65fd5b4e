/*
 * Inherits all behaviour from FileProvider unchanged, giving the library a provider class of its
 * own.
 */
package com.youzan.apub.updatelib;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
