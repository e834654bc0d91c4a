/*
 * Uses javax.imageio to resize JPEG bytes by redrawing them onto an RGB canvas of the requested
 * size, and to read a JPEG's width and height.
 */
package com.dradebex.util.imageio

import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

fun ByteArray.resizeJPG(width: Int, height: Int): ByteArray {
    val image = ImageIO.read(ByteArrayInputStream(this))
    val resizedImage = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    val graphics2D = resizedImage.createGraphics()
    // Stretches to exactly width by height, so the aspect ratio changes whenever the target's
    // ratio differs.
    graphics2D.drawImage(image, 0, 0, width, height, null)
    graphics2D.dispose()
    image.flush()
    val outputStream = ByteArrayOutputStream()
    ImageIO.write(resizedImage, "jpg", outputStream)
    resizedImage.flush()
    return outputStream.toByteArray()
}

fun ByteArray.readJPGSize(): Pair<Int, Int> {
    val image = ImageIO.read(ByteArrayInputStream(this))
    val size = Pair(image.width, image.height)
    image.flush()
    return size
}
