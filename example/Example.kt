package com.dradebex.util.imageio

/**
 * 示例：把 jpg 压成目标字节大小的 jpeg2000 数据，再还原成 jpg
 * 参数：jpg 文件路径 目标字节大小
 */
fun main(args: Array<String>) {
    val jpgData = readFile(args[0])
    val payload = ImageEncoder.encode(jpgData, args[1].toLong())
    writeFile("${args[0]}.jp2data", payload)
    val jpgBack = ImageDecoder.decode(payload)
    writeFile("${args[0]}.decoded.jpg", jpgBack)
    println("jpg: ${jpgData.size} bytes, jpeg2000: ${payload.size} bytes, decoded jpg: ${jpgBack.size} bytes")
}
