/*
 * Rewrites an image path so that a resolution folder, such as "720p/", sits just before the file
 * name, and picks that folder from the device screen. Each getter goes through getResImagePath,
 * which splits the path at its last "/" with getPathArray and joins folder, size folder and name.
 * getOptimalImagePath chooses the size from the smaller screen dimension, measured once and cached
 * in screenSize. getScreenLayoutSize chooses a folder from the configuration's screen size class
 * instead.
 */
package com.ixravia.appbase.helper

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.view.WindowManager

object ImageSizeHelper {
	private val IMAGES_1080P = "1080p/"
	private val IMAGES_720P  = "720p/"
	private val IMAGES_480P  = "480p/"
	private val IMAGES_240P  = "240p/"
	private val IMAGES_100P  = "100p/"
	private val IMAGES_THUMBNAIL  = "thumbnail/"

	private val SIZE_1080P_LOWER_THRESHOLD = 1080
	private val SIZE_720P_LOWER_THRESHOLD = 900
	private val SIZE_480P_LOWER_THRESHOLD = 600
	private val SIZE_240P_LOWER_THRESHOLD = 360

	/**
	 * Filled on the first getScreenSize call and never cleared, so later calls return that first
	 * measurement whatever context or orientation they have.
	 */
	private var screenSize: Point? = null

	fun get1080pImagePath(imagePath: String): String? {
		return getResImagePath(imagePath, IMAGES_1080P)
	}

	fun get720pImagePath(imagePath: String): String? {
		return getResImagePath(imagePath, IMAGES_720P)
	}

	fun get480pImagePath(imagePath: String): String? {
		return getResImagePath(imagePath, IMAGES_480P)
	}

	fun get240pImagePath(imagePath: String): String? {
		return getResImagePath(imagePath, IMAGES_240P)
	}

	fun get100pImagePath(imagePath: String): String? {
		return getResImagePath(imagePath, IMAGES_100P)
	}

	fun getThumbnailImagePath(imagePath: String): String? {
		return getResImagePath(imagePath, IMAGES_THUMBNAIL)
	}

	/**
	 * For a 720x1280 screen the smaller side is 720, which is not below 360 or 600 but is below
	 * 900, so "img/a.jpg" becomes "img/720p/a.jpg"; a smaller side of 900 or more selects 1080p.
	 */
	fun getOptimalImagePath(context: Context, imagePath: String): String? {
		val pathArray = getPathArray(imagePath)
		val screenSize = getScreenSize(context)
		val minSize = Math.min(screenSize.x, screenSize.y)
		if (minSize < SIZE_240P_LOWER_THRESHOLD) {
			return get240pImagePath(imagePath)
		} else if (minSize < SIZE_480P_LOWER_THRESHOLD) {
			return get480pImagePath(imagePath)
		} else if (minSize < SIZE_720P_LOWER_THRESHOLD) {
			return get720pImagePath(imagePath)
		} else {
			return get1080pImagePath(imagePath)
		}
	}

	private fun getPathArray(imagePath: String?): Array<String>? {
		var pathArray:Array<String>? = null
		if (imagePath != null && imagePath.isNotEmpty()) {
			pathArray = Array<String>(2, init = {""})
			// Splits at the last "/", so "a/b/c.jpg" becomes ["a/b/", "c.jpg"]. With no "/" the
			// first part is "", and getCorrectPath leaves it so.
			val path  = imagePath.substring(0, imagePath.lastIndexOf("/")+1)
			pathArray[0] = path
			val resName = imagePath.substring(imagePath.lastIndexOf("/")+1)
			pathArray[1] = resName
		}
		return pathArray
	}

	/**
	 * An empty path gives null; "a.jpg" has no folder, so it becomes "" + "480p/" + "a.jpg" =
	 * "480p/a.jpg".
	 */
	private fun getResImagePath(imagePath: String, imageSize: String): String? {
		val pathArray = getPathArray(imagePath)
		if (pathArray != null && pathArray.size > 0) {
			return getCorrectPath(pathArray[0]) + imageSize + pathArray[1];
		}
		return null
	}

	/**
	 * Folders from getPathArray already end in "/" or are empty, so they pass through unchanged.
	 */
	private fun getCorrectPath(path: String): String {
		var fixedPath = path
		if (fixedPath.isNotEmpty() && !fixedPath.endsWith("/")) {
			fixedPath = fixedPath + "/"
		}
		return fixedPath
	}

	@SuppressLint("NewApi")
	fun getScreenSize(context: Context): Point {
		if (screenSize == null) {
			val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
			val point = Point()
			display.getSize(point)
			screenSize = point
		}
		return screenSize!!
	}

	/**
	 * Returns only a folder name, not a path; large, undefined and unmatched size classes all map
	 * to "720p/", and small and normal both map to "480p/".
	 */
	fun getScreenLayoutSize(context: Context): String {
		val configuration = context.resources.configuration
		val screenSize = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

		when (screenSize) {
			Configuration.SCREENLAYOUT_SIZE_LARGE -> return IMAGES_720P
			Configuration.SCREENLAYOUT_SIZE_SMALL, Configuration.SCREENLAYOUT_SIZE_NORMAL -> return IMAGES_480P
			Configuration.SCREENLAYOUT_SIZE_XLARGE -> return IMAGES_1080P
			Configuration.SCREENLAYOUT_SIZE_UNDEFINED -> return IMAGES_720P
			else -> return IMAGES_720P
		}
	}

	private fun getResText(context: Context, textResx: Int?):String? {
		// A null id gives null, and styled text comes back as its plain String.
		return ResourceHelper.getText(context, textResx)
	}
}
