package com.elribex.app.data.seed

/**
 * Programmatic source of truth for all chord qualities supported by the
 * generated chord library. Each entry defines the interval pattern (semitones
 * above the root) and the chord-name suffix.
 *
 * Chords are grouped by [ChordQuality.group] for UI organisation.
 */
object ChordTheory {

    // Root names used both as the chord-name prefix and to index into a pitch-class array.
    val ROOT_NAMES = listOf("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "Bb", "B")

    /**
     * A single chord quality recipe.
     *
     * @param suffix        The quality string appended to the root name (e.g. "maj7").
     * @param idToken       A safe-for-IDs version of [suffix] (e.g. "maj" for "").
     * @param intervals     Semitone distances above the root for every chord tone.
     * @param group         6 = triad, 7 = sixth/seventh, 8 = extended.
     *                      Used to label library sections in the UI.
     */
    data class ChordQuality(
        val suffix: String,
        val idToken: String,
        val intervals: List<Int>,
        val group: Int
    )

    /**
     * Each idToken must stay unique, because generated ids combine it with the root and a repeat
     * would give two chords one id. Intervals past the octave are written reduced, so add9 and 9
     * list 2 rather than 14. List order is free since pitchClassesFor returns a set. Example: m7b5
     * on root 9 gives 9, 0, 3, 7. Any group other than 6 or 7 is labelled "Extended".
     */
    val QUALITIES: List<ChordQuality> = listOf(
        // --- Group 6: Basic triads ---
        ChordQuality("",      "maj",  listOf(0, 4, 7),         6),
        ChordQuality("m",     "min",  listOf(0, 3, 7),         6),
        ChordQuality("sus2",  "sus2", listOf(0, 2, 7),         6),
        ChordQuality("sus4",  "sus4", listOf(0, 5, 7),         6),
        ChordQuality("aug",   "aug",  listOf(0, 4, 8),         6),
        ChordQuality("dim",   "dim",  listOf(0, 3, 6),         6),
        // --- Group 7: Sixths & sevenths ---
        ChordQuality("7",     "7",    listOf(0, 4, 7, 10),     7),
        ChordQuality("maj7",  "maj7", listOf(0, 4, 7, 11),     7),
        ChordQuality("m7",    "m7",   listOf(0, 3, 7, 10),     7),
        ChordQuality("6",     "6",    listOf(0, 4, 7, 9),      7),
        ChordQuality("m6",    "m6",   listOf(0, 3, 7, 9),      7),
        // --- Group 8: Extended ---
        ChordQuality("dim7",  "dim7",  listOf(0, 3, 6, 9),    8),
        ChordQuality("m7b5",  "m7b5",  listOf(0, 3, 6, 10),   8),
        ChordQuality("add9",  "add9",  listOf(0, 4, 7, 2),    8),
        ChordQuality("9",     "9",     listOf(0, 4, 10, 2),   8),
        ChordQuality("7sus4", "7sus4", listOf(0, 5, 7, 10),   8),
    )

    /**
     * Convert a root index and quality to a Set of pitch classes (0-11).
     * Handles negative semitone values by wrapping them into [0..11].
     */
    fun pitchClassesFor(root: Int, quality: ChordQuality): Set<Int> =
        quality.intervals
            .map { interval -> ((root + interval) % 12 + 12) % 12 }
            .toSet()
}
