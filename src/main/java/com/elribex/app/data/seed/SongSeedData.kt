/*
 * Seeds four songs and their chord sequences. The chord sequences refer to the curated "uke_" ids
 * from ChordSeedData.
 */
package com.elribex.app.data.seed

import com.elribex.app.data.db.SongChordEntity
import com.elribex.app.data.db.SongEntity

object SongSeedData {

    /**
     * Each song's id must match the songId passed to chords below.
     */
    val songs = listOf(
        SongEntity("song_aura_lee", "Aura Lee", difficultyGroup = 2),
        SongEntity("song_oh_susanna", "Oh Susanna", difficultyGroup = 2),
        SongEntity("song_scarborough_fair", "Scarborough Fair", difficultyGroup = 2),
        SongEntity("song_amazing_grace", "Amazing Grace", difficultyGroup = 4)
    )

    /**
     * Flattened into one list. Positions restart at 0 for each song.
     */
    val songChords = listOf(
        // Aura Lee
        chords("song_aura_lee",
            "uke_C", "uke_F", "uke_C", "uke_G7",
            "uke_C", "uke_F", "uke_G7", "uke_C"),

        // Oh Susanna
        chords("song_oh_susanna",
            "uke_C", "uke_F", "uke_C", "uke_G7", "uke_C",
            "uke_F", "uke_C", "uke_G7", "uke_C"),

        // Scarborough Fair
        chords("song_scarborough_fair",
            "uke_Dm", "uke_C", "uke_Dm", "uke_F",
            "uke_C", "uke_Dm", "uke_Am", "uke_Dm"),

        // Amazing Grace
        chords("song_amazing_grace",
            "uke_G", "uke_C", "uke_G", "uke_D7", "uke_G",
            "uke_C", "uke_G", "uke_D7", "uke_G")
    ).flatten()

    /**
     * Gives each chord id its index and four times that index as its last value, so the fourth
     * chord gets 3 and 12.
     */
    private fun chords(songId: String, vararg chordIds: String) =
        chordIds.mapIndexed { idx, chordId ->
            SongChordEntity(songId, idx, chordId, idx * 4)
        }
}
