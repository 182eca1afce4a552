package com.elribex.app

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.elribex.app.audio.ChordDetectionEngine
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

/** The app with its startup work (seeding, default profile, first unlocks) done. */
fun startedApp(): ElriBexApp {
    val app = ApplicationProvider.getApplicationContext<ElriBexApp>()
    while (!app.startup.isCompleted) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return app
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** The pitch classes (C = 0) set in a chord's 12-bin note template. */
fun pitchClassesOf(template: List<Int>) = template.indices.filter { template[it] == 1 }

/** The sum of sine waves at the given pitch classes in the octave of middle C, from sample [start]. */
fun chordSamples(pitchClasses: List<Int>, count: Int, start: Int = 0) = ShortArray(count) { i ->
    pitchClasses.sumOf { pc ->
        val frequency = 440.0 * 2.0.pow((pc - 9) / 12.0)
        6000 * sin(2 * PI * frequency * (start + i) / ChordDetectionEngine.SAMPLE_RATE)
    }.toInt().toShort()
}

/** Makes the shadowed microphone play the given pitch classes, as a continuous signal. */
fun feedMicrophone(pitchClasses: List<Int>) {
    var position = 0
    val source = object : ShadowAudioRecord.AudioRecordSource {
        override fun readInShortArray(audioData: ShortArray, offset: Int, size: Int, isBlocking: Boolean): Int {
            chordSamples(pitchClasses, size, position).copyInto(audioData, offset)
            position += size
            return size
        }
    }
    ShadowAudioRecord.setSourceProvider { source }
}
