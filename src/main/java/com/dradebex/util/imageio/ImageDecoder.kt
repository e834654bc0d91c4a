/*
 * Turns raw JPEG 2000 bytes into a JPEG. It adds the fixed 12-byte startBytes header if it is
 * missing, pads the stream to the length found after the FF90 marker, and passes a cache copy to
 * decompressJpg. The ByteArray overload returns the JPEG bytes, or an empty array on failure.
 */
package com.dradebex.util.imageio

import com.d10ng.common.base.indexOf
import com.d10ng.common.base.padEnd
import com.d10ng.common.base.toByteArrayFromHex
import com.d10ng.common.base.toUnsignedInt

object ImageDecoder {
    private val startBytes = "0000000C6A5020200D0A870A".toByteArrayFromHex()

    fun decode(data: ByteArray, outputJpgFilePath: String): Boolean {
        if (data.size < 100) return false
        var inData = if (!data.copyOfRange(0, startBytes.size).contentEquals(startBytes)) startBytes + data else data.copyOf()
        // The length field starts 6 bytes after the marker; the check below rejects a marker at
        // index 0 or a negative index.
        val lengthIndex = inData.indexOf("FF90".toByteArrayFromHex()) + 6
        if (lengthIndex <= 6) {
            return false
        }
        val length = inData.copyOfRange(lengthIndex, lengthIndex + 4).toUnsignedInt()
        // Pads with zeros to length plus lengthIndex minus 4; for example, length 1000 at
        // lengthIndex 200 gives 1196 bytes.
        inData = inData.padEnd(length + lengthIndex - 4, 0)
        val inPath = getCacheFilePathWithSuffix("in.jp2")
        writeFile(inPath, inData)
        val success = decompressJpg(inPath, outputJpgFilePath)
        deleteFile(inPath)
        return success
    }

    /**
     * 解码
     * @return 返回输出后的 jpeg
     */
    fun decode(data: ByteArray): ByteArray {
        val outputJpgFilePath = getCacheFilePathWithSuffix("decompress.jpg")
        if (!decode(data, outputJpgFilePath)) {
            return ByteArray(0)
        }
        val jpgData = readFile(outputJpgFilePath)
        deleteFile(outputJpgFilePath)
        return jpgData
    }

    fun decode(compressFilePath: String, outputJpgFilePath: String): Boolean {
        val data = readFile(compressFilePath)
        return decode(data, outputJpgFilePath)
    }
}
