/*
 * Exercises the encode and decode entry points end to end on one synthetic 64 by 48 JPG, in byte
 * form and in file form, checking payload size, decoded dimensions and colours. File paths come
 * from a JUnit temporary folder, so each test writes its inputs there before calling the codecs.
 */
package com.dradebex.util.imageio

import java.io.ByteArrayInputStream
import java.io.File
import java.nio.file.Path
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue
import org.junit.jupiter.api.io.TempDir

class ImageCompressTest {
    @TempDir
    lateinit var dir: Path

    /**
     * Left half red, right half blue, with seeded noise; shared by every test that does not write
     * its own image.
     */
    private val jpg = testImage(64, 48)

    private fun path(name: String) = dir.resolve(name).toString()

    private fun size(path: String) = readFile(path).readJPGSize()

    private fun assertCloseColour(expected: Int, actual: Int) {
        for (shift in listOf(16, 8, 0)) {
            // Each 8-bit channel must differ by less than 48, so the expected 0xEF1010 accepts a
            // red channel from 0xC0 to 0xFF.
            assertTrue(abs((expected shr shift and 0xFF) - (actual shr shift and 0xFF)) < 48, "%06x ~ %06x".format(expected, actual and 0xFFFFFF))
        }
    }

    @Test
    fun payloadOfTheTargetSizeDecodesBackToTheSameImage() {
        val payload = ImageEncoder.encode(jpg, 1500)
        // The target is not met exactly: for 1500 bytes the payload may fall up to 300 below it or
        // 150 above it.
        assertTrue(payload.size in 1200..1650, "payload ${payload.size} bytes")
        val image = ImageIO.read(ByteArrayInputStream(ImageDecoder.decode(payload)))
        assertEquals(64 to 48, image.width to image.height)
        // x = 10 lies in the red half (x < 32) and x = 54 in the blue half, both on the middle
        // row.
        assertCloseColour(0xEF1010, image.getRGB(10, 24))
        assertCloseColour(0x1010EF, image.getRGB(54, 24))
    }

    @Test
    fun payloadCutShortStillDecodes() {
        val payload = ImageEncoder.encode(jpg, 1500)
        // Keeping only the first two thirds of the payload must still decode to the full 64 by 48
        // size.
        assertEquals(64 to 48, ImageDecoder.decode(payload.copyOf(payload.size * 2 / 3)).readJPGSize())
    }

    @Test
    fun fileFormsEncodeAndDecode() {
        writeFile(path("in.jpg"), jpg)
        assertTrue(ImageEncoder.encode(path("in.jpg"), path("a.bin"), 1500))
        assertTrue(ImageEncoder.encode(jpg, path("b.bin"), 1500))
        assertTrue(ImageDecoder.decode(path("a.bin"), path("a.jpg")))
        assertTrue(ImageDecoder.decode(readFile(path("b.bin")), path("b.jpg")))
        assertEquals(64 to 48, size(path("a.jpg")))
        assertEquals(64 to 48, size(path("b.jpg")))
    }

    @Test
    fun encodeResizesToTheGivenWidthAndHeight() {
        writeFile(path("in.jpg"), jpg)
        // Width comes before height, so swapping them to 24 and 32 gives a portrait result.
        assertEquals(32 to 24, ImageDecoder.decode(ImageEncoder.encode(jpg, 800, 32, 24)).readJPGSize())
        assertTrue(ImageEncoder.encode(path("in.jpg"), path("out.bin"), 800, 24, 32))
        assertEquals(24 to 32, ImageDecoder.decode(readFile(path("out.bin"))).readJPGSize())
    }

    @Test
    fun encodeResizesToTheResolutionType() {
        // The file holds a portrait 48 by 64 image, while the byte-form call below uses the
        // landscape one, so the two results have swapped dimensions.
        writeFile(path("in.jpg"), testImage(48, 64))
        assertEquals(320 to 240, ImageDecoder.decode(ImageEncoder.encode(jpg, 8000, ResolutionType.S_240P)).readJPGSize())
        assertTrue(ImageEncoder.encode(path("in.jpg"), path("out.bin"), 8000, ResolutionType.S_240P))
        assertEquals(240 to 320, ImageDecoder.decode(readFile(path("out.bin"))).readJPGSize())
    }

    @Test
    fun wholeFilesConvertBetweenJpgAndJp2() {
        writeFile(path("in.jpg"), jpg)
        assertTrue(compressJpg(path("in.jpg"), path("out.jp2"), 2000))
        assertContentEquals(byteArrayOf(0, 0, 0, 12, 0x6A, 0x50, 0x20, 0x20, 0x0D, 0x0A, -121, 0x0A), readFile(path("out.jp2")).copyOf(12))
        assertTrue(decompressJpg(path("out.jp2"), path("back.jpg")))
        assertEquals(64 to 48, size(path("back.jpg")))
    }

    @Test
    fun nativeCodecRefusesFilesOfTheWrongKind() {
        File(path("bad")).writeText("P5\n2 2\n255\nabcd")
        assertNotEquals(0, ImageCompress.encode(path("bad"), path("bad.jp2"), "10"))
        assertNotEquals(0, ImageCompress.decode(path("bad"), path("bad.ppm")))
        // Returns an empty array rather than throwing for this 200-byte input.
        assertContentEquals(ByteArray(0), ImageDecoder.decode(ByteArray(200).also { it[50] = -1; it[51] = -112 }))
    }
}
