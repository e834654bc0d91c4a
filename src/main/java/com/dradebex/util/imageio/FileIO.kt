/*
 * Picks an unused cache path by adding -1, -2 and so on before the extension, then writes a
 * one-byte placeholder to claim it.
 */
package com.dradebex.util.imageio

fun getCacheFilePathWithSuffix(fileName: String): String {
    val ls = fileName.split(".")
    val name = ls[0]
    val end = ls.subList(1, ls.size).joinToString(".")
    var index = 0
    var filePath = getCacheFilePath(fileName)
    while (fileExists(filePath)) { // 已存在
        index++
        filePath = getCacheFilePath("$name-$index.$end")
    }
    writeFile(filePath, ByteArray(1){0})
    return filePath
}
