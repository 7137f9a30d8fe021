/*
 * Shows OCR source blocks next to their translated texts, one row per index pair. Each row has a
 * copy button that puts both texts on the clipboard and logs an event.
 */
package com.cylerex.translate.ocr.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.translation.R
import com.cylerex.translate.base.utils.clipboard
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlin.math.min

/**
 * user-defined RecyclerView.Adapter<VH> and implements its required methods.
 */
class ContrastAdapter(completeResult: CompleteResult) :
    RecyclerView.Adapter<ContrastAdapter.ContrastHolder>() {

    /**
     * Either list may be null when the result has no OCR blocks or no translation texts.
     */
    private val blockList = completeResult.ocrResult?.blocks
    private val responseList = completeResult.transResponse?.result?.texts
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContrastHolder {
        return ContrastHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.contrast_item,
                parent,
                false
            ),
        )
    }

    override fun onBindViewHolder(
        holder: ContrastHolder,
        position: Int
    ) {
        val block = blockList?.get(position)
        val target = responseList?.get(position)
        // A row shows text only when both the block text and the translation are non-empty.
        // Otherwise both views are cleared, so a recycled holder never keeps text from an earlier
        // row.
        if (!block?.text.isNullOrEmpty() && !target.isNullOrEmpty()) {
            holder.source.text = block!!.text
            holder.target.text = target
        } else {
            holder.source.text = ""
            holder.target.text = ""
        }
        holder.copy.setOnClickListener {
            // This copies what the holder shows when the button is tapped, with the source and
            // target joined by one space. An empty row copies a single space.
            it.context.clipboard(
                "Contrast", "${holder.source.text} ${holder.target.text}"
            )
            it.context.logEvent("PT_contrast_copy")
            Toast.makeText(it.context, R.string.copied_toast_contrast, Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun getItemCount(): Int {
        // Rows stop at the shorter list, so the get calls above stay in range. For example, 5
        // blocks and 3 texts give 3 rows, and a null list gives 0.
        return min(blockList?.size ?: 0, responseList?.size ?:0)
    }

    class ContrastHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val source: TextView = itemView.findViewById(R.id.source)
        val target: TextView = itemView.findViewById(R.id.target)
        val copy: View = itemView.findViewById(R.id.ic_copy)
    }

}
