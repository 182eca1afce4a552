/*
 * Checks what the startup job leaves in the database, read back through the DAOs. It also checks
 * that each curated ukulele fingering sounds only notes its template allows.
 */
package com.elribex.app

import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import com.elribex.app.data.seed.ChordSeedData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DatabaseSeedTest {
    @Test
    fun startupSeedsChordsAndSongsThatReadBackThroughTheDaos() = runBlocking {
        val app = startedApp()
        val chords = app.database.chordDao()
        // 18 curated chords plus 192 generated ones.
        assertEquals(18 + 192, chords.count())
        assertEquals(listOf(1, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0), chords.getById("uke_C")!!.noteTemplate)
        val cSharp7 = chords.getById("chord_Cs_7")!!
        // Pitch classes 1, 5, 8 and 11 are C#, F, G# and B.
        assertEquals(listOf(0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 0, 1), cSharp7.noteTemplate)
        assertEquals("Sixths & Sevenths", cSharp7.libraryGroup)
        assertEquals(6, cSharp7.difficultyGroup)

        assertEquals(4, app.database.songDao().count())
        val auraLee = app.songRepository.getSongWithChords("song_aura_lee")!!
        assertEquals("C F C G7 C F G7 C", auraLee.chords.joinToString(" ") { it.displayName })
        assertEquals("Player", app.database.profileDao().getFirstProfile()!!.nickname)
    }

    @Test
    fun everyCuratedFingeringSoundsOnlyNotesOfItsTemplate() {
        val openStrings = listOf(7, 0, 4, 9) // G C E A
        ChordSeedData.ukuleleChords.forEach { chord ->
            val sounded = chord.fingeringData.split(",").mapIndexed { string, fret -> (openStrings[string] + fret.toInt()) % 12 }
            // The assertion message names the chord that fails.
            assertTrue(chord.displayName, pitchClassesOf(chord.noteTemplate).containsAll(sounded))
        }
    }
}
