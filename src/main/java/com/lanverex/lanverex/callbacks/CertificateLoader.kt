/*
 * Builds CertificatePin values from the raw certificates resource: readRawLines collects every
 * line of it, and loadCertificates splits each line on " --- " into the two constructor arguments.
 */
package com.lanverex.lanverex.callbacks

import android.content.Context

import com.lanverex.actifymove.R
import com.lanverex.lanverex.model.pin.CertificatePin

/**
 * Object to load the certificates from raw resource folder.
 */

object CertificateLoader {
    /**
     * Reads all lines of a raw resource.
     */
    private fun readRawLines(resId: Int, context: Context): List<String> {
        val file = context.resources.openRawResource(resId)
        val lines: MutableList<String> = arrayListOf()
        file.bufferedReader().useLines { sequence -> sequence.forEach { lines.add(it) } }
        return lines
    }

    fun loadCertificates(context: Context): List<CertificatePin> {
        val result: MutableList<CertificatePin> = arrayListOf()
        val stringList = readRawLines(R.raw.certificates, context)

        stringList.forEach {
            val splitString = it.split(" --- ")
            // A line without the separator, including an empty line, splits into one part, so
            // index 1 throws; any parts past the second are ignored.
            result.add(CertificatePin(splitString[0], splitString[1]))
        }

        return result
    }
}
