/*
 * Checks that SubtitleFormat.parseFormat maps a Format line's comma-separated names to column
 * indexes, with -1 for an absent style, plus the total field count.
 */
package app.subtitle

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubtitleFormatTest {
    private fun columns(line: String) = SubtitleFormat.parseFormat(line)
        ?.run { listOf(startIndex, endIndex, styleIndex, textIndex, fieldCount) }

    @Test
    fun formatLineGivesColumnsAndFieldCount() {
        // Layer takes column 0, so Start, End, Style and Text fall at 1, 2, 3 and 5 of 6 fields.
        assertEquals(listOf(1, 2, 3, 5, 6), columns("Format: Layer, Start, End, Style, Name, Text"))
        // case-insensitive, style optional, a repeated name keeps its last position
        assertEquals(listOf(0, 3, -1, 2, 4), columns("Format:START,end, TEXT ,End"))
    }

    @Test
    fun missingColumnGivesNullAndMissingPrefixThrows() {
        // A line without Text, or without End, gives null; a line without the Format prefix throws
        // instead.
        assertNull(columns("Format: Start, End, Style"))
        assertNull(columns("Format: Start, Text"))
        assertThrows(IllegalArgumentException::class.java) { columns("Start, End, Text") }
    }
}
