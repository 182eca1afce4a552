package com.elribex.app.audio

/**
 * Exhaustive search for ukulele fret assignments that sound exactly a given pitch-class set.
 *
 * Open strings (GCEA standard tuning): G=7, C=0, E=4, A=9
 * Search bounds: frets 0–MAX_FRET (7); falls back to 0–FALLBACK_MAX_FRET (12).
 * Objective (lexicographic): minimize highest fret → fretted span → prefer more open strings.
 *
 * Returns [G, C, E, A] fret number for each string, or null if no voicing exists.
 */
object UkuleleVoicingFinder {
    // GCEA standard tuning: G=7, C=0, E=4, A=9
    private val OPEN_STRING_PITCH_CLASSES = listOf(7, 0, 4, 9)

    private const val MAX_FRET = 7
    private const val FALLBACK_MAX_FRET = 12

    /**
     * @param requiredPitchClasses set of required chord pitch classes (0=C … 11=B)
     * @return fret list [G, C, E, A] or null if no voicing found within the fallback limit
     */
    fun findVoicing(requiredPitchClasses: Set<Int>): List<Int>? =
        search(requiredPitchClasses, MAX_FRET)
            ?: search(requiredPitchClasses, FALLBACK_MAX_FRET)

    /**
     * Returns null for an empty set, a set of more than four classes, or any class outside 0..11.
     */
    private fun search(requiredPitchClasses: Set<Int>, maxFret: Int): List<Int>? {
        var best: List<Int>? = null
        var bestScore: Score? = null

        // Tries 8^4 = 4096 fret sets at MAX_FRET and 13^4 = 28561 in the fallback, which covers
        // the first range again.
        for (g in 0..maxFret) {
            for (c in 0..maxFret) {
                for (e in 0..maxFret) {
                    for (a in 0..maxFret) {
                        val frets = listOf(g, c, e, a)

                        // Resolve each string's sounding note to a pitch class 0..11
                        val pitchClasses = frets.mapIndexed { stringIndex, fret ->
                            (OPEN_STRING_PITCH_CLASSES[stringIndex] + fret) % 12
                        }.toSet()

                        // Needs an exact set match: an extra or missing pitch class rejects the
                        // voicing, but strings may repeat a pitch class.
                        if (pitchClasses != requiredPitchClasses) continue

                        // Open strings are left out of span, so [0,0,0,3] has span 0.
                        val fretted = frets.filter { it > 0 }
                        val score = Score(
                            maxFret = frets.max(),
                            span = if (fretted.isEmpty()) 0 else fretted.max() - fretted.min(),
                            openStringCount = frets.count { it == 0 }
                        )

                        // Strict less-than keeps the first voicing found on a full tie, the lowest
                        // by g, then c, e, a.
                        if (bestScore == null || score < bestScore) {
                            bestScore = score
                            best = frets
                        }
                    }
                }
            }
        }

        return best
    }

    private data class Score(
        val maxFret: Int,
        val span: Int,
        val openStringCount: Int
    ) : Comparable<Score> {
        override fun compareTo(other: Score): Int {
            if (maxFret != other.maxFret) return maxFret - other.maxFret
            if (span != other.span) return span - other.span
            return other.openStringCount - openStringCount  // more open strings = lower score
        }
    }
}
