/*
 * Shows OCR text blocks beside their translations as RecyclerView rows, pairing the block and the
 * translated text at the same index. The row count is the shorter of the two lists, so extra
 * unmatched entries are never shown. Each row's copy button puts both texts on the clipboard.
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

class ContrastAdapter(completeResult: CompleteResult) : RecyclerView.Adapter<ContrastAdapter.ContrastHolder>() {

  /**
   * Either list is null when the result lacks that part, and the item count then becomes zero.
   */
  private val blockList: List<Block>? = completeResult.ocrResult?.blocks
  private val responseList: List<String>? = completeResult.transResponse?.result?.texts

  class ContrastHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val source: TextView = itemView.findViewById(R.id.source)
    val target: TextView = itemView.findViewById(R.id.target)
    val copy: View = itemView.findViewById(R.id.ic_copy)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContrastHolder {
    return ContrastHolder(LayoutInflater.from(parent.context).inflate(R.layout.contrast_item, parent, false))
  }

  override fun onBindViewHolder(holder: ContrastHolder, position: Int) {

    // getItemCount keeps position below both list sizes, so these get calls stay in range.
    val source = blockList?.get(position)?.text
    val target = responseList?.get(position)

    // Views are set only when both sides are non-empty; otherwise both are cleared.
    if (!source.isNullOrEmpty() && !target.isNullOrEmpty()) {
      holder.source.text = source
      holder.target.text = target
    } else {
      holder.source.text = ""
      holder.target.text = ""
    }

    // The listener reads the views at click time, so a cleared row copies just a single space.
    holder.copy.setOnClickListener {
      it.context.clipboard("Contrast", "${holder.source.text} ${holder.target.text}")
      logEvent("PT_contrast_copy")
      Toast.makeText(it.context, R.string.copied_toast_contrast, Toast.LENGTH_SHORT).show()
    }
  }

  override fun getItemCount(): Int {
    return minOf(blockList?.size ?: 0, responseList?.size ?: 0)
  }
}
