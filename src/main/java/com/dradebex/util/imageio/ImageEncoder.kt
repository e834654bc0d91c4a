package com.dradebex.util.imageio

object ImageEncoder {
    /**
     * 编码
     * @param jpgData 原始图片的数据
     * @param targetByteSize 期望的输出数据大小
     * @param targetWidth 输出图片的宽度
     * @param targetHeight 输出图片的高度
     */
    fun encode(jpgData: ByteArray, targetByteSize: Long, targetWidth: Int, targetHeight: Int): ByteArray {
        return encode(jpgData.resizeJPG(targetWidth, targetHeight), targetByteSize)
    }

    /**
     * 编码
     * @param jpgData 原始图片的数据
     * @param targetByteSize 期望的输出数据大小
     * @param targetResolutionType 输出图片的分辨率
     */
    fun encode(jpgData: ByteArray, targetByteSize: Long, targetResolutionType: ResolutionType): ByteArray {
        val baseSize = jpgData.readJPGSize()
        val size = ResolutionType.convert(baseSize.first, baseSize.second, targetResolutionType)
        return encode(jpgData.resizeJPG(size[0], size[1]), targetByteSize)
    }

    /**
     * 编码
     * @param jpgData 原始图片的数据
     * @param targetByteSize 期望的输出数据大小
     */
    fun encode(jpgData: ByteArray, targetByteSize: Long): ByteArray {
        val jpgFilePath = getCacheFilePathWithSuffix("encode.jpg")
        writeFile(jpgFilePath, jpgData)
        val outputFilePath = getCacheFilePathWithSuffix("encode.jp2")
        if (!compressJpg(jpgFilePath, outputFilePath, targetByteSize)) {
            deleteFile(jpgFilePath)
            deleteFile(outputFilePath)
            return ByteArray(0)
        }
        var outData = readFile(outputFilePath)
        outData = outData.copyOfRange(12, outData.size)
        deleteFile(jpgFilePath)
        deleteFile(outputFilePath)
        return outData
    }

    /**
     * 编码
     * @param jpgFilePath 原始图片的文件位置
     * @param outputFilePath 输出文件的位置
     * @param targetByteSize 期望的输出数据大小
     * @param targetWidth 输出图片的宽度
     * @param targetHeight 输出图片的高度
     */
    fun encode(jpgFilePath: String, outputFilePath: String, targetByteSize: Long, targetWidth: Int, targetHeight: Int): Boolean {
        var jpgData = readFile(jpgFilePath)
        jpgData = jpgData.resizeJPG(targetWidth, targetHeight)
        return encode(jpgData, outputFilePath, targetByteSize)
    }

    /**
     * 编码
     * @param jpgFilePath 原始图片的文件位置
     * @param outputFilePath 输出文件的位置
     * @param targetByteSize 期望的输出数据大小
     * @param targetResolutionType 输出图片的分辨率
     */
    fun encode(jpgFilePath: String, outputFilePath: String, targetByteSize: Long, targetResolutionType: ResolutionType? = null): Boolean {
        var jpgData = readFile(jpgFilePath)
        if (targetResolutionType != null) {
            val baseSize = jpgData.readJPGSize()
            val size = ResolutionType.convert(baseSize.first, baseSize.second, targetResolutionType)
            jpgData = jpgData.resizeJPG(size[0], size[1])
        }
        return encode(jpgData, outputFilePath, targetByteSize)
    }

    /**
     * 编码
     * @param jpgData 原始图片的数据
     * @param outputFilePath 输出文件的位置
     * @param targetByteSize 期望的输出数据大小
     * @return 是否成功
     */
    fun encode(jpgData: ByteArray, outputFilePath: String, targetByteSize: Long): Boolean {
        val data = encode(jpgData, targetByteSize)
        if (data.isEmpty()) return false
        writeFile(outputFilePath, data)
        return true
    }
}
