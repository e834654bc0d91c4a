/*
 * Covers the helpers below the codecs: resolution scaling, conversion between image bytes and P6
 * PPM, cache file naming, and the decoder's refusal of bad input. The test images come from the
 * two top-level helpers, which encode a seeded noisy red and blue picture.
 */
package com.dradebex.util.imageio

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermissions
import javax.imageio.ImageIO
import kotlin.random.Random
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** Encodes [image] as [format]; by default a JPG made in the test, left half red, right half blue, with some noise. */
internal fun testImage(width: Int, height: Int, format: String = "jpg", image: BufferedImage = noisyHalves(width, height)): ByteArray =
    ByteArrayOutputStream().also { ImageIO.write(image, format, it) }.toByteArray()

/**
 * Seeded with 1, so every run yields the same pixels; noise n in 0..31 puts the main channel in
 * 0xE0..0xFF and the others in 0..31.
 */
private fun noisyHalves(width: Int, height: Int): BufferedImage {
    val image = BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR)
    val random = Random(1)
    for (x in 0 until width) for (y in 0 until height) {
        val n = random.nextInt(32)
        image.setRGB(x, y, if (x < width / 2) (0xE0 + n shl 16) or (n shl 8) or n else (n shl 16) or (n shl 8) or (0xE0 + n))
    }
    return image
}

class ImageIOTest {
    @Test
    fun convertMakesTheShorterSideTheTypeSizeWidthFirst() {
        // The shorter side becomes 720 and the other side keeps the ratio: 1920 by 1080 becomes
        // 1280 by 720, and portrait input gives 720 by 1280.
        assertEquals(listOf(1280, 720), ResolutionType.convert(1920, 1080, ResolutionType.S_720P))
        assertEquals(listOf(720, 1280), ResolutionType.convert(1080, 1920, ResolutionType.S_720P))
    }

    @Test
    fun jpg2ppmWritesP6WithAnRgbBodyAndDropsAlpha() {
        // PNG keeps the colours exact; with the alpha type, the second pixel's 0x80 alpha must be
        // dropped from the output.
        for (type in listOf(BufferedImage.TYPE_3BYTE_BGR, BufferedImage.TYPE_4BYTE_ABGR)) {
            val image = BufferedImage(2, 1, type)
            image.setRGB(0, 0, 0xFF102030.toInt())
            image.setRGB(1, 0, 0x80405060.toInt())
            assertContentEquals("P6\n2 1\n255\n".toByteArray() + byteArrayOf(0x10, 0x20, 0x30, 0x40, 0x50, 0x60), jpg2ppm(testImage(2, 1, "png", image)))
        }
    }

    @Test
    fun ppm2jpgSkipsCommentLinesAndRefusesShortData() {
        // A comment line and a blank line sit before the size; the body is 3 × 2 × 3 = 18 bytes.
        assertEquals(3 to 2, ppm2jpg("P6\n# made in a test\n\n3 2\n255\n".toByteArray() + ByteArray(18)).readJPGSize())
        // A 4 by 4 body needs 48 bytes, so 47 is refused.
        assertFailsWith<IllegalArgumentException> { ppm2jpg("P6\n4 4\n255\n".toByteArray() + ByteArray(47)) }
        assertFailsWith<IllegalArgumentException> { ppm2jpg("P6\n0 4\n255\n".toByteArray()) }
    }

    @Test
    fun cacheFilePathTakesTheNextFreeNameInAFolderOnlyItsUserOpens() {
        // The timestamp keeps names from clashing across runs.
        val name = "cache${System.nanoTime()}"
        val first = getCacheFilePathWithSuffix("$name.bin")
        // The first call creates its file, so the same name now gets the -1 suffix.
        val second = getCacheFilePathWithSuffix("$name.bin")
        assertEquals(getCacheFilePath("$name.bin"), first)
        assertEquals(getCacheFilePath("$name-1.bin"), second)
        assertTrue(fileExists(second))
        // The cache folder must be open only to its owner.
        assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(File(first).parentFile.toPath())))
        deleteFile(first)
        deleteFile(second)
    }

    @Test
    fun decodeRefusesShortDataAndDataWithoutATilePart() {
        val output = getCacheFilePath("refused${System.nanoTime()}.jpg")
        assertFalse(ImageDecoder.decode(ByteArray(99) { 0xFF.toByte() }, output))
        assertFalse(ImageDecoder.decode(ByteArray(200) { 0x90.toByte() }, output))
        // A refused decode leaves no output file.
        assertFalse(fileExists(output))
    }
}
