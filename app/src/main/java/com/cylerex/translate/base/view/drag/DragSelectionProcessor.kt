package com.cylerex.translate.base.view.drag

/** Turns the drag of a [DragSelectTouchListener] into selection updates of the list's handler. */
class DragSelectionProcessor(private val handler: ISelectionHandler) : DragSelectTouchListener.OnDragSelectListener {
    /** The list's selection. */
    interface ISelectionHandler {
        fun getSelection(): Set<Int>
        fun isSelected(index: Int): Boolean
        fun updateSelection(start: Int, end: Int, isSelected: Boolean, calledFromOnStart: Boolean)
    }

    /** Simple: the dragged range is selected, rows the drag leaves again are unselected. */
    enum class Mode { Simple }

    private var mode = Mode.Simple

    fun withMode(mode: Mode) = apply { this.mode = mode }

    override fun onSelectionStarted(start: Int) {
        handler.updateSelection(start, start, true, true)
    }

    override fun onSelectChange(start: Int, end: Int, isSelected: Boolean) {
        handler.updateSelection(start, end, isSelected, false)
    }

    override fun onSelectionFinished(end: Int) {}
}
