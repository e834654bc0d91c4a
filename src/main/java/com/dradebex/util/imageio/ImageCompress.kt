/*
 * Loads the native imagecompress library and exposes its JPEG 2000 encode and decode functions. On
 * first access, init copies the library that matches the OS and architecture from the classpath
 * into the working directory. It then loads that copy with System.load and marks it for deletion
 * at exit.
 */
package com.dradebex.util.imageio

import java.io.File

object ImageCompress {
    private const val LIB_NAME = "imagecompress"

    init {
        initJVM()
    }

    private fun initJVM() {
        val systemName = System.getProperty("os.name")
        val systemArch = System.getProperty("os.arch")
        println("系统类型：$systemName, 系统架构：$systemArch")
        val isMac = systemName.contains("mac", true)
        val libName = if (isMac) "lib$LIB_NAME.dylib" else "lib$LIB_NAME.so"
        val libPath = if (isMac) "macos" else "linux"
        val userPath = System.getProperty("user.dir")
        val path = "$userPath${if (userPath.endsWith("/")) "" else "/"}$libName"
        // The resource path is lib/macos or lib/linux, then os.arch, then the file name; a missing
        // resource throws a NullPointerException here.
        val ins = this::class.java.classLoader?.getResourceAsStream("lib/$libPath/$systemArch/$libName")!!
        val libFile = File(path)
        libFile.writeBytes(ins.use { it.readBytes() })
        println("加载库：$path")
        System.load(path)
        libFile.deleteOnExit()
    }

    /**
     * 编码得到 jpeg2000 图片
     *
     * @param rate 图片压缩比
     */
    external fun encode(inputPath: String, outputPath: String, rate: String): Int

    /**
     * 解码 jpeg2000 得到 ppm 图片
     */
    external fun decode(inputPath: String, outputPath: String): Int
}
