package com.dradebex.util.imageio

import java.io.File

fun getCacheFilePath(fileName: String) = "/tmp/${Thread.currentThread().id}-$fileName"

fun readFile(path: String): ByteArray = File(path).readBytes()

fun writeFile(path: String, data: ByteArray) = File(path).writeBytes(data)

fun fileExists(path: String): Boolean = File(path).exists()

fun deleteFile(path: String): Boolean = File(path).delete()
