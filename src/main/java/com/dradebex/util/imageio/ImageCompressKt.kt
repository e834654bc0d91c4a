@file:JvmName("ImageCompressKt")

package com.dradebex.util.imageio

/**
 * 将 jpg 压缩成 jpeg2000
 * @param inputPath jpg 或 jpeg 文件路径
 * @param outputPath 输出 jpeg2000 文件路径
 * @param targetByteSize 目标字节大小
 */
fun compressJpg(inputPath: String, outputPath: String, targetByteSize: Long): Boolean {
    val jpgData = readFile(inputPath)
    val ppmData = jpg2ppm(jpgData)
    val ppmPath = getCacheFilePathWithSuffix("compress.ppm")
    writeFile(ppmPath, ppmData)
    val rate = ppmData.size / targetByteSize
    val res = ppmPath.compressImage(outputPath, rate)
    deleteFile(ppmPath)
    return res
}

/**
 * 将 jpeg2000 解压成 jpg
 */
fun decompressJpg(inputPath: String, outputPath: String): Boolean {
    val ppmPath = getCacheFilePathWithSuffix("decompress.ppm")
    if (!inputPath.decompressImage(ppmPath)) return false
    val ppmData = readFile(ppmPath)
    val jpgData = ppm2jpg(ppmData)
    writeFile(outputPath, jpgData)
    deleteFile(ppmPath)
    return true
}
