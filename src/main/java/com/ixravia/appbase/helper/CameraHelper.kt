package com.ixravia.appbase.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.core.content.FileProvider

import java.io.File
import java.io.IOException

object CameraHelper {

    /**
     * These request codes tell thumbnail captures from full-size captures when the result comes
     * back through onActivityResult.
     */
    private const val REQUEST_IMAGE_CAPTURE = 1888
    private const val REQUEST_TAKE_PHOTO = 1889

    fun hasCamera(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    fun hasFlash(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    /**
     * Returns the target file only when a full-size capture was started. It returns null when no
     * camera app resolves the intent, when fullsize is false, or when the file could not be
     * created.
     */
    fun takePicture(activity: Activity, fullsize: Boolean, publicFolder: Boolean): File? {
        var file: File? = null
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(activity.packageManager) != null) {
            // Create the File where the photo should go
            if (fullsize) {
                try {
                    // An IOException leaves file null, so no capture is started.
                    file = FileHelper.createImageTempFile(activity, publicFolder)
                } catch (ex: IOException) {
                }

                // Continue only if the File was successfully created
                if (file != null) {
                    // With EXTRA_OUTPUT set, the camera app writes the full image to this file,
                    // through a content URI of the FileProvider that the app's manifest declares.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file))
                    activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO)
                }
            } else {
                // Without EXTRA_OUTPUT, the camera returns a small bitmap in the "data" extra.
                activity.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
            }
        }

        return file
    }

    fun takePictureThumbnail(activity: Activity) {
        takePicture(activity, false, false)
    }

    fun takePictureFullSize(activity: Activity, publicFolder: Boolean): File? {
        return takePicture(activity, true, publicFolder)
    }

    /**
     * Returns null for any other request code or for a result that is not RESULT_OK.
     */
    fun onActivityResultGetPictureThumbnail(requestCode:Int, resultCode: Int, data: Intent): Bitmap? {
        var imageBitmap: Bitmap? = null

        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            val extras = data.extras!!
            imageBitmap = extras.get("data") as Bitmap
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The full image went to EXTRA_OUTPUT, so the camera may return no data extra.
            val extras = data.extras
            imageBitmap = extras?.get("data") as Bitmap?
        }

        return imageBitmap
    }

    /**
     * Only full-size captures count, so an OK thumbnail result returns false.
     */
    fun onActivityResultWasPictureSuccessfull(requestCode:Int, resultCode: Int, data: Intent): Boolean {
        return requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK
    }
}
