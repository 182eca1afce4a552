package com.elribex.app.audio

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.core.content.ContextCompat
import com.elribex.app.data.db.ChordEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Listens to the microphone for a short take and judges whether it sounds a chord: each frame
 * becomes a 12-bin pitch-class chroma (C = 0), scored against the chord's note template.
 */
class ChordDetectionEngine(private val context: Context) {

    fun hasMicPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Records about two seconds off the main thread and returns the verdict of a
     * [SlidingChordDetector] at [threshold]. A failed read ends the take early; the recorder is
     * released either way.
     */
    suspend fun listenFor(chord: ChordEntity, threshold: Float): DetectionOutcome =
        withContext(Dispatchers.Default) {
            val detector = SlidingChordDetector(threshold.toDouble())
            val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING)
            val recorder = AudioRecord(
                MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING,
                maxOf(bufferSize, FRAME_SIZE * 2)
            )
            try {
                recorder.startRecording()
                val frame = ShortArray(FRAME_SIZE)
                for (i in 0 until TAKE_FRAMES) {
                    if (!readFrame(recorder, frame)) break
                    detector.addFrame(analyzeFrame(frame, chord.noteTemplate))
                }
                recorder.stop()
            } finally {
                recorder.release()
            }
            detector.evaluate()
        }

    private fun readFrame(recorder: AudioRecord, frame: ShortArray): Boolean {
        var filled = 0
        while (filled < frame.size) {
            val read = recorder.read(frame, filled, frame.size - filled)
            if (read <= 0) return false
            filled += read
        }
        return true
    }

    companion object {
        const val SAMPLE_RATE = 44100
        const val FRAME_SIZE = 8192
        private const val TAKE_FRAMES = 11
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT

        // MIDI notes G3 (a low-G ukulele's lowest string) to C7, which holds the upper harmonics.
        private const val LOWEST_NOTE = 55
        private const val HIGHEST_NOTE = 96

        fun analyzeFrame(samples: ShortArray, template: List<Int>): FrameResult {
            val chroma = chroma(samples)
            return FrameResult(chroma, score(chroma, template))
        }

        /**
         * The energy of the Hann-windowed frame at each note from LOWEST_NOTE to HIGHEST_NOTE
         * (Goertzel), summed per pitch class.
         */
        fun chroma(samples: ShortArray): DoubleArray {
            val n = samples.size
            val windowed = DoubleArray(n) { samples[it] * (0.5 - 0.5 * cos(2 * PI * it / (n - 1))) }
            val chroma = DoubleArray(12)
            for (note in LOWEST_NOTE..HIGHEST_NOTE) {
                val frequency = 440.0 * 2.0.pow((note - 69) / 12.0)
                val coefficient = 2 * cos(2 * PI * frequency / SAMPLE_RATE)
                var s1 = 0.0
                var s2 = 0.0
                for (x in windowed) {
                    val s = x + coefficient * s1 - s2
                    s2 = s1
                    s1 = s
                }
                chroma[note % 12] += s1 * s1 + s2 * s2 - coefficient * s1 * s2
            }
            return chroma
        }

        /**
         * Cosine similarity of chroma and template: 1.0 when the energy lies evenly on the chord's
         * notes alone, 0.0 for a silent frame.
         */
        fun score(chroma: DoubleArray, template: List<Int>): Double {
            val dot = chroma.indices.sumOf { chroma[it] * template[it] }
            val norms = sqrt(chroma.sumOf { it * it }) * sqrt(template.sumOf { it * it }.toDouble())
            return if (norms == 0.0) 0.0 else dot / norms
        }
    }
}
