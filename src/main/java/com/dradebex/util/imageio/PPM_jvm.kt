/*
 * Converts between JPEG bytes and binary PPM (P6) bytes in memory using ImageIO. Both directions
 * copy pixels through a flat byte array and reverse each pixel's byte order, because the raster
 * stores BGR and PPM stores RGB. The header that jpg2ppm writes is three newline-terminated lines,
 * which is the same layout ppm2jpg reads back.
 */
package com.dradebex.util.imageio

import java.awt.image.BufferedImage
import java.awt.image.DataBufferByte
import java.awt.image.Raster
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStreamReader
import javax.imageio.ImageIO

fun jpg2ppm(jpgData:ByteArray):ByteArray
{
    val image=ImageIO.read(ByteArrayInputStream(jpgData))
    val width=image.width
    val height=image.height
    return ByteArrayOutputStream().use { ost ->
        val head=("P6\n$width $height\n255\n").toByteArray()
        ost.write(head)
        // Assumes the decoded image keeps one byte per sample, interleaved in a single
        // DataBufferByte; if it does not, this cast throws.
        val pixels=(image.raster.dataBuffer as DataBufferByte).data
        val hasAlphaChannel=image.alphaRaster!=null
        val step=if(hasAlphaChannel)4 else 3
        // With alpha, each pixel is stored as A,B,G,R, so i0=1 skips A. For bytes [A,B,G,R] at i,
        // pixels[i+3]=R is written first.
        val i0=if(hasAlphaChannel)1 else 0
        val bytes=ByteArray(width*height*3)
        var index=0
        // Raster stores pixels as (A)BGR; PPM expects RGB
        for(i in 0..pixels.size-1 step step)
        {
            bytes[index++]=pixels[i+i0+2]
            bytes[index++]=pixels[i+i0+1]
            bytes[index++]=pixels[i+i0]
        }
        ost.write(bytes)
        image.flush()
        ost.toByteArray()
    }
}
fun ppm2jpg(ppmData:ByteArray):ByteArray
{
    val reader=BufferedReader(InputStreamReader(ByteArrayInputStream(ppmData)))
    var offset=0
    var line=reader.readLine()
    // The offset counts each header line as its text plus one '\n' byte, so it matches the input
    // only when lines end with a single newline.
    offset+=(line+'\n').toByteArray().size
    line=reader.readLine()
    offset+=(line+'\n').toByteArray().size
    while(line.isEmpty() || line.startsWith("#"))
    {
        line = reader.readLine()
        offset += (line+'\n').toByteArray().size
    }
    val params=line.split(" ")
    val width=params[0].toInt()
    val height=params[1].toInt()
//2每个分量 8bit;
//3颜色分量数
    line=reader.readLine()
    // The maxval line is consumed without being parsed, and each sample is then read as one byte.
    offset+=(line+'\n').toByteArray().size
    require(width>0 && height>0) { "Invalid PPM size: ${width}x$height" }
    require(width.toLong()*height*3<=(ppmData.size-offset).toLong()) { "PPM data too short for ${width}x$height" }
    val bytes=ByteArray(width*height*3)
    var index=0
    var dataIndex=offset
    for(i in 0..height-1)
    {
        for(j in 0..width-1)
        {
            val r=ppmData[dataIndex++]
            val g=ppmData[dataIndex++]
            val b=ppmData[dataIndex++]
            bytes[index++]=b
            bytes[index++]=g
            bytes[index++]=r
        }
    }
    reader.close()
    val image=BufferedImage(width,height,BufferedImage.TYPE_3BYTE_BGR)
    image.data= Raster.createRaster(image.sampleModel, DataBufferByte(bytes, bytes.size), null)
    return ByteArrayOutputStream().use { ost ->
        ImageIO.write(image,"jpg",ost)
        image.flush()
        ost.toByteArray()
    }
}
