/*
 * Stand-in for the byte helpers of the outside library `com.d10ng.common.base`, which no registry
 * reached here serves: only the members that ImageDecoder calls, written from those calls.
 */
package com.d10ng.common.base

/**
 * 十六进制文本转字节数组，如 "FF90" -> [0xFF, 0x90]
 */
fun String.toByteArrayFromHex(): ByteArray = chunked(2).map { it.toInt(16).toByte() }.toByteArray()

/**
 * 查找字节序列第一次出现的位置，不存在时返回 -1
 */
fun ByteArray.indexOf(bytes: ByteArray): Int =
    (0..size - bytes.size).firstOrNull { i -> bytes.indices.all { this[i + it] == bytes[it] } } ?: -1

/**
 * 字节按大端序读成无符号整数
 */
fun ByteArray.toUnsignedInt(): Int = fold(0) { value, byte -> (value shl 8) or (byte.toInt() and 0xFF) }

/**
 * 复制并在末尾用 padByte 补齐到 length
 */
fun ByteArray.padEnd(length: Int, padByte: Byte): ByteArray =
    if (size >= length) copyOf() else copyOf(length).also { it.fill(padByte, size, length) }
