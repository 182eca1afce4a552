package com.elribex.app.data.seed

import com.elribex.app.audio.UkuleleVoicingFinder
import com.elribex.app.data.db.ChordEntity

/**
 * Generates the expanded chord library programmatically.
 *
 * Every root in [ChordTheory.ROOT_NAMES] is combined with every quality in
 * [ChordTheory.QUALITIES]. Note identity comes from [ChordTheory] and the
 * voicing from [UkuleleVoicingFinder]; any combination without a voicing is
 * skipped.
 *
 * ## Note templates
 *
 * The note template is a 12-element 0/1 array built from the pitch-class set
 * returned by [ChordTheory.pitchClassesFor], the same format used by the
 * curated chords in [ChordSeedData].
 *
 * ## Fingerings
 *
 * The fingering data is the found voicing joined with commas.
 *
 * ## Group assignment
 *
 * All generated chords use [LIBRARY_TIER] = 6. Their browse group label comes
 * from the quality's [ChordTheory.ChordQuality.group] mapped to a human name via
 * [libraryGroupLabel].
 */
object GeneratedChordSeedData {

    /**
     * Library-tier assigned to all programmatically generated chords.
     * One step above the curated core (tiers 1–5).
     */
    const val LIBRARY_TIER = 6

    /**
     * The full generated chord list.
     *
     * Uses a nested loop over roots × qualities.  Chords without a valid ukulele
     * voicing are omitted.  Lazy so the work happens only on first access.
     */
    val chords: List<ChordEntity> by lazy {
        // At most 12 roots × 16 qualities = 192 chords, ordered by root and then by quality.
        buildList {
            // ROOT_NAMES must stay in ascending semitone order from C, since rootIndex serves both
            // as the name index and as the pitch class.
            for (rootIndex in ChordTheory.ROOT_NAMES.indices) {
                for (quality in ChordTheory.QUALITIES) {
                    val pcs     = ChordTheory.pitchClassesFor(rootIndex, quality)
                    val voicing = UkuleleVoicingFinder.findVoicing(pcs) ?: continue

                    val rootName = ChordTheory.ROOT_NAMES[rootIndex]
                    // "C#" + "7" → id "chord_Cs_7", "A" + "m7" → id "chord_A_m7"
                    val id          = "chord_${safeToken(rootName)}_${quality.idToken}"
                    val displayName = "$rootName${quality.suffix}"
                    // Same 0/1 layout as ChordSeedData. For D minor, root 2, the ones sit at
                    // indices 2, 5 and 9.
                    val template    = (0..11).map { if (it in pcs) 1 else 0 }

                    // The "chord_" prefix keeps these ids apart from the curated "uke_" ids, so
                    // the two lists never collide.
                    add(
                        ChordEntity(
                            id              = id,
                            displayName     = displayName,
                            instrumentType  = ChordSeedData.UKULELE,
                            difficultyGroup = LIBRARY_TIER,
                            noteTemplate    = template,
                            fingeringData   = voicing.joinToString(","),
                            libraryGroup    = libraryGroupLabel(quality.group),
                        )
                    )
                }
            }
        }
    }

    /**
     * Maps a [ChordTheory.ChordQuality.group] integer to a human-readable
     * browse label.
     */
    private fun libraryGroupLabel(qualityGroup: Int): String = when (qualityGroup) {
        // Group 8, and any value other than 6 or 7, falls through to "Extended".
        6    -> "Triads"
        7    -> "Sixths & Sevenths"
        else -> "Extended"
    }

    /**
     * Converts a root name to an ID-safe token.
     * "C#" → "Cs", "Bb" → "Bb" (unchanged), "F#" → "Fs".
     */
    private fun safeToken(rootName: String): String = rootName.replace("#", "s")
}
