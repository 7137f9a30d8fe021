/*
 * Shows the text of each OCR block as one row and records selected rows as a set of positions.
 * Binding picks the selected or unselected background from that set, so each selection method
 * changes the set and then notifies the adapter so the rows it touched rebind. Taps and long
 * presses on a row's text go, with the row's adapter position, to an optional ItemClickListener.
 */
package com.cylerex.translate.camera

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.translation.R
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.OcrResult

class PickerParagraphAdapter(private val ocrResult: OcrResult) : RecyclerView.Adapter<PickerParagraphAdapter.ParagraphViewHolder>() {
    /**
     * Row positions that are selected; since it is a set, adding a position twice has no effect.
     */
    private val mSelected = HashSet<Int>()

    private var mClickListener: ItemClickListener? = null

    // inflates the cell layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParagraphViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.paragraph_text_item, parent, false)
        return ParagraphViewHolder(view)
    }

    // binds the data to the TextView in each cell
    override fun onBindViewHolder(holder: ParagraphViewHolder, position: Int) {
        val item = ocrResult.blocks[position]
        holder.paragraphText.text = item.text
        // The background is chosen only at bind time, which is why every selection change below
        // must call a notify method.
        if (mSelected.contains(position)) {
            holder.itemView.setBackgroundResource(R.drawable.paragraph_selected)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.paragraph_unselect)
        }
    }

    // total number of cells
    override fun getItemCount(): Int {
        return ocrResult.blocks.size
    }

    // stores and recycles views as they are scrolled off screen
    inner class ParagraphViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {
        val paragraphText: TextView

        override fun onClick(view: View) {
            // adapterPosition is passed on unchanged and can be RecyclerView.NO_POSITION when the
            // row is no longer bound.
            if (mClickListener != null) mClickListener!!.onItemClick(view, adapterPosition)
        }

        override fun onLongClick(view: View): Boolean {
            // With no listener the long press is reported as not consumed.
            return if (mClickListener == null) false else mClickListener!!.onItemLongClick(view, adapterPosition)
        }

        init {
            paragraphText = itemView.findViewById(R.id.paragraph_text)
            // The listeners are set on the text view, not on itemView, so only touches on the text
            // reach the listener.
            paragraphText.setOnClickListener(this)
            paragraphText.setOnLongClickListener(this)
        }
    }

    // allows clicks events to be caught
    fun setClickListener(itemClickListener: ItemClickListener) {
        mClickListener = itemClickListener
    }

    /**
     * Gives out the live set rather than a copy; a change a caller makes to it alters the
     * selection without refreshing any row.
     */
    val selection: HashSet<Int>
        get() = mSelected

    fun toggleSelection(pos: Int) {
        if (mSelected.contains(pos)) {
            mSelected.remove(pos)
        } else {
            mSelected.add(pos)
        }
        notifyItemChanged(pos)
    }

    /**
     * Unlike toggleSelection, the result is the same however many times it is called with the same
     * arguments.
     */
    fun select(pos: Int, selected: Boolean) {
        if (selected) {
            mSelected.add(pos)
        } else {
            mSelected.remove(pos)
        }
        notifyItemChanged(pos)
    }

    fun deselectAll() {
        mSelected.clear()
        notifyDataSetChanged()
    }

    /**
     * Adds positions 0 to size-1; with 3 blocks the set becomes {0, 1, 2}, and then every row is
     * refreshed.
     */
    fun selectAll() {
        var i = 0
        val size = ocrResult.blocks.size
        while (i < size) {
            mSelected.add(i++)
        }
        notifyDataSetChanged()
    }

    /**
     * Both ends are inclusive and start must not exceed end; start 2 and end 4 change positions 2,
     * 3 and 4 and notify a count of 3.
     */
    fun selectRange(start: Int, end: Int, selected: Boolean) {
        var i = start
        while (i <= end) {
            val s = i++
            if (selected) {
                mSelected.add(s)
            } else {
                mSelected.remove(s)
            }
        }
        notifyItemRangeChanged(start, end - start + 1)
    }

    /**
     * Uses the same indexing as the rows and the selection set.
     */
    fun getItem(position: Int): Block {
        return ocrResult.blocks[position]
    }

    /**
     * The boolean from onItemLongClick decides whether the long press is consumed.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun onItemLongClick(view: View, position: Int): Boolean
    }
}
