/*
 * Checks the detection math without an audio device: the chroma of a single note, the cosine score
 * against a C-major template, and the verdict rule of the sliding detector. Frames come from
 * chordSamples at the engine's frame size.
 */
package com.elribex.app

import com.elribex.app.audio.ChordDetectionEngine
import com.elribex.app.audio.FrameResult
import com.elribex.app.audio.SlidingChordDetector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChordDetectionRulesTest {
    private val cMajor = listOf(0, 4, 7)
    /**
     * The template has ones at C, E and G (0, 4 and 7) and zeros elsewhere.
     */
    private val cTemplate = List(12) { if (it in cMajor) 1 else 0 }

    private fun scoreOf(pitchClasses: List<Int>, template: List<Int> = cTemplate) =
        ChordDetectionEngine.analyzeFrame(chordSamples(pitchClasses, ChordDetectionEngine.FRAME_SIZE), template).score

    @Test
    fun chromaPutsEachNoteInItsPitchClass() {
        val chroma = ChordDetectionEngine.chroma(chordSamples(listOf(9), ChordDetectionEngine.FRAME_SIZE))
        // A lone A must put nearly all of the energy in pitch class 9, over a hundred times the
        // rest combined.
        assertEquals(9, chroma.indices.maxBy { chroma[it] })
        assertTrue(chroma[9] > 100 * (chroma.sum() - chroma[9]))
    }

    @Test
    fun scoreIsCosineOfChromaAndTemplate() {
        assertEquals(1.0, scoreOf(cMajor), 0.02)
        // C with an added B: 3 / (2 * sqrt(3)).
        assertEquals(0.866, scoreOf(cMajor + 11), 0.02)
        // A minor shares two of three notes with C major.
        assertEquals(2.0 / 3, scoreOf(listOf(9, 0, 4)), 0.02)
        assertEquals(0.0, scoreOf(emptyList()), 0.0)
    }

    private fun detector(threshold: Double, vararg scores: Double) =
        SlidingChordDetector(threshold).apply { scores.forEach { addFrame(FrameResult(DoubleArray(12), it)) } }.evaluate()

    @Test
    fun detectorNeedsHalfOfTheFramesAtTheThreshold() {
        // The scores average 1.95 / 4 = 0.4875, which is the confidence. Two of the four frames
        // reach 0.75, and that half is enough for a match.
        val half = detector(0.75, 0.75, 0.9, 0.2, 0.1)
        assertTrue(half.isMatch)
        assertEquals(0.4875f, half.confidence, 1e-6f)
        assertEquals(4, half.frameCount)
        // With 0.74 in place of 0.75, only one frame of four reaches the threshold.
        assertFalse(detector(0.75, 0.74, 0.9, 0.2, 0.1).isMatch)
        // 0.866 falls below 0.9, so no frame counts.
        assertFalse(detector(0.9, 0.866, 0.866).isMatch)
        val empty = detector(0.75)
        // A take with no frames is never a match.
        assertFalse(empty.isMatch)
        assertEquals(0, empty.frameCount)
    }
}
