/*
 * Supplies a fixed, hand-written list of ukulele chords as ChordEntity rows, each with a
 * difficulty group from 1 to 5, a four-value fingering string and a 12-slot note template. The
 * private template helper turns a list of pitch classes into that template, the same 0/1 format
 * GeneratedChordSeedData builds from ChordTheory.pitchClassesFor, where index 0 is C as in
 * ChordTheory.ROOT_NAMES. The list is built once, when the object is first used.
 */
package com.elribex.app.data.seed

import com.elribex.app.data.db.ChordEntity

/**
 * Hand-curated ukulele chords with note templates and fingerings.
 *
 * Fingerings list one fret per string, comma-separated.
 */
object ChordSeedData {
    /**
     * Instrument tag shared with GeneratedChordSeedData, which stamps its generated chords with
     * this same value, so changing it changes the tag on both curated and generated rows.
     */
    const val UKULELE = "ukulele"

    /**
     * Eighteen chords: four in group 1, four in group 2, three in group 3, four in group 4 and
     * three in group 5. Ids use the "uke_" prefix, which keeps them apart from the "chord_" ids
     * that GeneratedChordSeedData produces. SongSeedData refers to chords by these ids, so
     * renaming one also means updating every song that uses it. template only checks whether each
     * index 0..11 is among its arguments, so argument order and repeats make no difference. For
     * example, Am's template(9, 0, 4) gives ones at indices 0, 4 and 9, and any argument outside
     * 0..11 is silently dropped.
     */
    val ukuleleChords: List<ChordEntity> = listOf(
        ChordEntity(
            id = "uke_C",
            displayName = "C",
            instrumentType = UKULELE,
            difficultyGroup = 1,
            noteTemplate = template(0, 4, 7),
            fingeringData = "0,0,0,3"
        ),
        ChordEntity(
            id = "uke_Am",
            displayName = "Am",
            instrumentType = UKULELE,
            difficultyGroup = 1,
            noteTemplate = template(9, 0, 4),
            fingeringData = "2,0,0,0"
        ),
        ChordEntity(
            id = "uke_F",
            displayName = "F",
            instrumentType = UKULELE,
            difficultyGroup = 1,
            noteTemplate = template(5, 9, 0),
            fingeringData = "2,0,1,0"
        ),
        ChordEntity(
            id = "uke_Am7",
            displayName = "Am7",
            instrumentType = UKULELE,
            difficultyGroup = 1,
            noteTemplate = template(9, 0, 4, 7),
            fingeringData = "0,0,0,0"
        ),
        ChordEntity(
            id = "uke_G",
            displayName = "G",
            instrumentType = UKULELE,
            difficultyGroup = 2,
            noteTemplate = template(7, 11, 2),
            fingeringData = "0,2,3,2"
        ),
        ChordEntity(
            id = "uke_Em",
            displayName = "Em",
            instrumentType = UKULELE,
            difficultyGroup = 2,
            noteTemplate = template(4, 7, 11),
            fingeringData = "0,4,3,2"
        ),
        ChordEntity(
            id = "uke_A",
            displayName = "A",
            instrumentType = UKULELE,
            difficultyGroup = 2,
            noteTemplate = template(9, 1, 4),
            fingeringData = "2,1,0,0"
        ),
        ChordEntity(
            id = "uke_Dm",
            displayName = "Dm",
            instrumentType = UKULELE,
            difficultyGroup = 2,
            noteTemplate = template(2, 5, 9),
            fingeringData = "2,2,1,0"
        ),
        ChordEntity(
            id = "uke_D",
            displayName = "D",
            instrumentType = UKULELE,
            difficultyGroup = 3,
            noteTemplate = template(2, 6, 9),
            fingeringData = "2,2,2,0"
        ),
        ChordEntity(
            id = "uke_E",
            displayName = "E",
            instrumentType = UKULELE,
            difficultyGroup = 3,
            noteTemplate = template(4, 8, 11),
            fingeringData = "1,4,0,2"
        ),
        ChordEntity(
            id = "uke_Bm",
            displayName = "Bm",
            instrumentType = UKULELE,
            difficultyGroup = 3,
            noteTemplate = template(11, 2, 6),
            fingeringData = "4,2,2,2"
        ),
        ChordEntity(
            id = "uke_G7",
            displayName = "G7",
            instrumentType = UKULELE,
            difficultyGroup = 4,
            noteTemplate = template(7, 11, 2, 5),
            fingeringData = "0,2,1,2"
        ),
        ChordEntity(
            id = "uke_D7",
            displayName = "D7",
            instrumentType = UKULELE,
            difficultyGroup = 4,
            noteTemplate = template(2, 6, 9, 0),
            fingeringData = "2,0,2,0"
        ),
        ChordEntity(
            id = "uke_C7",
            displayName = "C7",
            instrumentType = UKULELE,
            difficultyGroup = 4,
            noteTemplate = template(0, 4, 7, 10),
            fingeringData = "0,0,0,1"
        ),
        ChordEntity(
            id = "uke_Csus4",
            displayName = "Csus4",
            instrumentType = UKULELE,
            difficultyGroup = 4,
            noteTemplate = template(0, 5, 7),
            fingeringData = "0,0,1,3"
        ),
        ChordEntity(
            id = "uke_Fsharpm",
            displayName = "F#m",
            instrumentType = UKULELE,
            difficultyGroup = 5,
            noteTemplate = template(6, 9, 1),
            fingeringData = "2,1,2,0"
        ),
        ChordEntity(
            id = "uke_Bb",
            displayName = "Bb",
            instrumentType = UKULELE,
            difficultyGroup = 5,
            noteTemplate = template(10, 2, 5),
            fingeringData = "3,2,1,1"
        ),
        ChordEntity(
            id = "uke_B7",
            displayName = "B7",
            instrumentType = UKULELE,
            difficultyGroup = 5,
            noteTemplate = template(11, 3, 6, 9),
            fingeringData = "2,3,2,2"
        )
    )

    /** Build a 12-element note template with ones at the given pitch-class indices. */
    private fun template(vararg pitchClasses: Int): List<Int> =
        (0..11).map { if (it in pitchClasses) 1 else 0 }
}
