/*
 * A single method carries both values, so one listener can handle every colorType.
 */
package listeners

/**
 * Gets the picked colour and, unchanged, the colorType the dialog was opened with.
 */
interface ColorPickerDialogueListener {
    fun onColorPicked(color: Int, colorType: Int)
}
