/*
 * Turns the native encode and decode status into a Boolean, where only 0 counts as success.
 */
package com.dradebex.util.imageio

fun String.compressImage(outputPath: String, rate: Long): Boolean = ImageCompress.encode(this, outputPath, rate.toString()) == 0

fun String.decompressImage(outputPath: String): Boolean = ImageCompress.decode(this, outputPath) == 0
