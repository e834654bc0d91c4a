/*
 * Wraps java.io.File for reading, writing, checking and deleting files, and builds cache paths
 * inside one per-process temporary directory.
 */
package com.dradebex.util.imageio

import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

/** 只有本用户可进入的缓存目录，其他用户无法在其中预先放置链接 */
private val cacheDir = Files.createTempDirectory(Paths.get("/tmp"), "imageio").toFile().apply { deleteOnExit() }

/**
 * For example, thread 7 asking for a.ppm gets cacheDir/7-a.ppm, so threads running at the same
 * time get different names.
 */
fun getCacheFilePath(fileName: String) = "$cacheDir/${Thread.currentThread().id}-$fileName"

fun readFile(path: String): ByteArray = File(path).readBytes()

fun writeFile(path: String, data: ByteArray) = File(path).writeBytes(data)

fun fileExists(path: String): Boolean = File(path).exists()

fun deleteFile(path: String): Boolean = File(path).delete()
