/*
 * Resolves the pictures folder either in shared external storage or in this app's own external
 * files area, and turns files into file-scheme URI strings.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File

object PathHelper {
    fun getPictureFolder(context: Context, publicFolder: Boolean): File? {
        return if (publicFolder) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        } else {
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        }
    }

    fun getFileActionViewPath(file: File) = Uri.fromFile(file).toString()
}
