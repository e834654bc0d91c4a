/*
 * Scales a width and height so the shorter side equals the chosen type's size, keeping the aspect
 * ratio and the orientation. For example, 1920x1080 with S_720P uses scale 720/1080 and returns
 * [1280, 720].
 */
package com.dradebex.util.imageio

import kotlin.math.roundToInt

enum class ResolutionType(val size:Int, val text:String) {
    S_4K(2160, "4K"),
    S_2K(1440, "2K"),
    S_1080P(1080, "1080P"),
    S_720P(720, "720P"),
    S_480P(480, "480P"),
    S_240P(240, "240P");

    companion object{
        fun convert(width: Int, height: Int, type: ResolutionType):List<Int>
        {
            val shorter=Math.min(width, height)
            val scale=type.size.toDouble()/shorter
            val longer=(Math.max(width, height)*scale).roundToInt()
            return if (width <= height) {
                listOf(type.size, longer)
            } else {
                listOf(longer, type.size)
            }
        }
    }
}
