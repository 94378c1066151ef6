package com.lanverex.lanverex.callbacks

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.MimeTypeMap

import com.lanverex.actifymove.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Object that helps with gathering or processing a photo.
 */

object PhotoHelper {
    /**
     * A function that calculates sample size. To ensure the captured image doesn't consume too much memory.
     *
     * @param options - bitmap options.
     * @param reqWidth - width to upscale or downscale.
     * @param reqHeight - height to upscale or downscale.
     * @return the sample size
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        // Only powers of two are used. A 4000x3000 image at 800x800 gives halves 2000x1500, the
        // loop stops at 2, and the image decodes at 2000x1500.
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * A function that corrects the photo orientation after taking a picture.
     *
     * @param context - activity dependent on
     * @param bitmap - bitmap of photo
     * @param photoFile - photo file object
     * @return the corrected orientation photo bitmap
     */
    private fun fixOrientation(context: Context?, bitmap: Bitmap, photoFile: File): Bitmap {
        val stream = context?.contentResolver?.openInputStream(Uri.fromFile(photoFile))
        val exif: ExifInterface =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                ExifInterface(stream!!)
            } else {
                ExifInterface(photoFile.path)
            }
        stream?.close()
        // A missing orientation tag counts as normal.
        val orientation: Int = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL)

        // Mirrored or transposed orientations fall to else and come back unchanged.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> return rotateBitmap(bitmap, 90)
            ExifInterface.ORIENTATION_ROTATE_180 -> return rotateBitmap(bitmap, 180)
            ExifInterface.ORIENTATION_ROTATE_270 -> return rotateBitmap(bitmap, 270)
            ExifInterface.ORIENTATION_NORMAL -> return bitmap
            else -> return bitmap
        }
    }

    /**
     * A simple function that rotates the bitmap - corrects the photo orientation.
     *
     * @param source - source of photo bitmap which got from gallery or latest taken photo
     * @param angle - the correct angle of photo
     * @return rotated bitmap
     */
    private fun rotateBitmap(source: Bitmap, angle: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        val rotatedImg = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        // The source is recycled here, so callers must use only the returned bitmap afterwards.
        source.recycle()

        return rotatedImg
    }

    /**
     * A function that copies the input to output stream.
     *
     * @param input - input stream to copy
     * @param output - output stream to copy
     */
    private fun copyStream(input: InputStream?, output: OutputStream) {
        // use closes both streams even when copying throws. A null input copies nothing, but the
        // output is still closed.
        input.use { inputStream ->
            output.use { fileOut ->
                inputStream?.copyTo(fileOut)
            }
        }
    }

    /**
     * A function to create an image file.
     *
     * @param context - activity or application context where to create a photo
     * @return created image file
     */
    fun createImageFile(context: Context?): File {
        val dtf = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")
        val timeStamp = LocalDateTime.now().format(dtf)
        val imageFileName = context?.getString(R.string.account_photo_name, timeStamp)

        // createTempFile puts a random part between prefix and suffix, so two calls in the same
        // second get distinct files. A null directory falls back to the default temp directory.
        return File.createTempFile(imageFileName, ".jpg", context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
    }

    /**
     * A function to get a mime type from photo file.
     *
     * @param file - photo file object
     * @return mime type of provided photo file object
     */
    fun getMimeType(file: File): String {
        // This is the fallback when no extension can be read from the path.
        var type = "image/jpeg"
        val extension = MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: type
        }

        return type
    }

    /**
     * A function to compress the picture to reach the max needed size.
     *
     * @param context - activity or application context to get access to file
     * @param file - photo file object which need to compress
     * @param maxSize - max size of photo file object in bytes
     */
    fun compressImage(context: Context?, file: File, maxSize: Long = 2048000) {
        // Get the dimensions of the bitmap
        val bitmapOptions = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. The flag
        // must be false again before the real decode.
        bitmapOptions.inJustDecodeBounds = true

        BitmapFactory.decodeFile(file.absolutePath, bitmapOptions)

        // Determine how much to scale down the image
        bitmapOptions.inJustDecodeBounds = false
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
        bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, 800, 800)

        // Compress the bitmap image
        val bitmap: Bitmap = BitmapFactory.decodeFile(file.absolutePath, bitmapOptions)
                            ?: return

        // Re-encodes in memory, lowering the quality by 5 after each pass that is too large, until
        // the JPEG is smaller than maxSize (2048000 bytes by default); that quality is saved.
        var compressQuality = 100
        var streamLength: Int

        do {
            val bmpStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream)
            val bmpPicByteArray = bmpStream.toByteArray()
            streamLength = bmpPicByteArray.size
            if (streamLength >= maxSize) compressQuality -= 5
        } while (streamLength >= maxSize)

        // Rotation recycles the bitmap it is given, so it has to come after the size loop has
        // finished using that bitmap.
        val newBitmap: Bitmap = fixOrientation(context, bitmap, file)

        val bmpStream = FileOutputStream(file)
        bmpStream.use { stream ->
            newBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, stream)
            newBitmap.recycle()
        }
    }

    /**
     * A function that copies the uri to file which got from gallery.
     *
     * @param photoFile - photo file object where need to copy
     * @param uri - uri to get the input stream
     * @param context - activity or application context to get access to file and contentResolver
     */
    fun copyUriToFile(photoFile: File, uri: Uri, context: Context?) {
        val input: InputStream? = context?.contentResolver?.openInputStream(uri)
        val output = FileOutputStream(photoFile)
        // copyStream already closes both streams.
        copyStream(input, output)
        output.close()
        input?.close()
    }
}
