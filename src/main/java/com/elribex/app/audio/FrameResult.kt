/*
 * Holds one analysed audio frame's chroma vector and match score.
 */
package com.elribex.app.audio

data class FrameResult(
    val chroma: DoubleArray,
    val score: Double
)
