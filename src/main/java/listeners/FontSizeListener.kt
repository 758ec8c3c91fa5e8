/*
 * Implementers must handle -1 as well as 0..4 before using the value as a level.
 */
package listeners

/**
 * Gets the picked font size level (0..4), or -1 when OK is pressed without a pick.
 */
interface FontSizeListener {
    fun onFontSizeSelected(size: Int)
}
