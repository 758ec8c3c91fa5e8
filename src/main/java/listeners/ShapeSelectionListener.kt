/*
 * Only the position is passed; the implementer maps it back to the shape.
 */
package listeners

/**
 * Gets the position of the shape tapped in DeviceShapeAdapter.
 */
interface ShapeSelectionListener {
    fun onShapeSelected(position: Int)
}
