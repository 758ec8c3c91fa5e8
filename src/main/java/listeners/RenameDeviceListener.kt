/*
 * Implementers can use the name as given, since the dialog trims it and rejects an empty one
 * first.
 */
package listeners

/**
 * Gets the trimmed, non-empty name entered in the rename dialog.
 */
interface RenameDeviceListener {
    fun onRename(name: String)
}
