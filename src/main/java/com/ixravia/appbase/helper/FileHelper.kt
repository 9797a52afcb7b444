package com.ixravia.appbase.helper

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaScannerConnection
import android.webkit.MimeTypeMap
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Helper class used to write files and check files existence
 */
object FileHelper{

    private const val JPG_EXT = ".jpg"

    /**
     * Writes in a given file path, the given string, then asks the media scanner to scan it
     *
     * @throws IllegalArgumentException if the path denotes a directory or the file cannot be written.
     * @throws IOException if the file cannot be created or written.
     * *
     * @param data with information wanted to write in given file
     * *
     * @param path path where the file is expected to be saved
     */
    @Throws(IOException::class, IllegalArgumentException::class)
    fun writeToFile(context: Context, data: String, path: String) {
        val file = File(path)
        // An existing file is kept here, but FileWriter then truncates it, so its old content is
        // replaced.
        file.createNewFile()
        // Must be a file, not a directory.
        if (!file.isFile) {
            throw IllegalArgumentException("Should not be a directory: $file")
        }
        // File must be writable.
        if (!file.canWrite()) {
            throw IllegalArgumentException("File cannot be written: $file")
        }
        val writer = BufferedWriter(FileWriter(file))
        try {
            writer.write(data)
        } catch (e: IOException) {
            throw e
        } finally {
            // Closing before the scan lets the scanner read the flushed content. The scan runs
            // even when writing failed.
            writer.close()
            try {
                val mimeTypeMap = MimeTypeMap.getSingleton()
                val extension = getExtension(path)
                // Takes the extension without the dot. An unknown extension gives a null MIME
                // type.
                val mimeType = mimeTypeMap.getMimeTypeFromExtension(extension)
                MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath),
                        arrayOf(mimeType), null)
            } catch (e: Exception) {
                //do nothing
            }
        }
    }

    /**
     * Get extension for a giving path
     * @param path path of the file
     */
    fun getExtension(path: String) : String {
        // Examples: "a/photo.jpg" gives "jpg" and "a/b." gives "". Without a dot the whole path
        // comes back, and a dot only in a folder name, as in "x.d/f", gives "d/f".
        val dot = path.lastIndexOf(".") + 1
        return path.substring(Math.min(path.length, dot))
    }

    /**
     * Checks if the given path exists
     * @param  path string path of the file
     */
    fun exists(path: String): Boolean {
        val f = File(path)
        return f.exists()
    }

    /**
     * Create a temp file to save an image
     */
    @Throws(IOException::class)
    @SuppressLint("SimpleDateFormat")
    fun createImageTempFile(context: Context, publicFolder : Boolean): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = PathHelper.getPictureFolder(context, publicFolder)
        // The timestamp only goes to the second. createTempFile adds random characters, so calls
        // within the same second still get distinct names.
        return File.createTempFile(imageFileName, JPG_EXT, storageDir)
    }
}
