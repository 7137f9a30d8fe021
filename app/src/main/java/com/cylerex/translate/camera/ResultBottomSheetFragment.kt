/*
 * Shows an OCR-and-translation result in a bottom sheet that fills most of the screen, pairing
 * each recognised text block with its translation in a list and offering copy actions. The result
 * is read back from the fragment arguments each time completeResult is accessed, and it feeds both
 * the list adapters and the copy button. Dragging is gated by isCanDrag: a touch listener on the
 * drag flag view sets it while the flag is held, and the sheet callback reads it to undo drags
 * started anywhere else. The optional DialogDismiss listener is notified when the sheet closes.
 */
package com.cylerex.translate.camera

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bramerel.translation.R
import com.cylerex.translate.base.utils.clipboard
import com.cylerex.translate.ocr.datasource.CompleteResult

class ResultBottomSheetFragment() : BottomSheetDialogFragment() {

    /**
     * The result travels in the arguments (without its rendered picture, which the sheet doesn't
     * show), so the fragment manager can build the sheet again after a recreation.
     */
    constructor(completeResult: CompleteResult, onDismiss: DialogDismiss? = null) : this() {
        arguments = bundleOf("complete_result" to completeResult.copy(renderResult = null))
        this.onDismiss = onDismiss
    }

    /**
     * The arguments are read again on every access; requireArguments or the non-null assertion
     * throws if the sheet was built with the no-argument constructor and never given a result.
     */
    private val completeResult: CompleteResult
        get() = requireArguments().getParcelable("complete_result")!!
    /**
     * Held only in memory, unlike the result, so a sheet rebuilt by the fragment manager has no
     * listener.
     */
    private var onDismiss: DialogDismiss? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The base class handles its own dismissal first, then the listener, if one was given, is
        // told.
        onDismiss?.onDismiss(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL,R.style.AppBottomSheet)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState)

        // The sheet height is 88% of the screen height, so a 2000 px screen gives 1760 px; the
        // same value is used as the peek height below.
        val height = (resources.displayMetrics.heightPixels * 0.88).toInt()
        val contentView: View =
            View.inflate(context, R.layout.custom_bottom_sheet_dialog, null)

        val params: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, height
        )
        bottomSheetDialog.setContentView(contentView,params)

        if (bottomSheetDialog is BottomSheetDialog) {
            //拿到Behavior
            val bottomSheetBehavior = bottomSheetDialog.behavior
            bottomSheetBehavior.run {
                //设置完全展开的高度
                peekHeight = height
                maxWidth = height
                //设置折叠功能不可用
                skipCollapsed = true
                //展开到最大
                state = BottomSheetBehavior.STATE_EXPANDED
                //监听拖拽状态
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Swiping the sheet fully down hides it, and dismissing the dialog here
                        // closes it and fires onDismiss.
                        if(newState == BottomSheetBehavior.STATE_HIDDEN){
                            bottomSheetDialog.dismiss()
                        } else if (!isCanDrag && newState == BottomSheetBehavior.STATE_DRAGGING){
                            // A drag that did not start on the drag flag is answered by setting
                            // the collapsed state; since the peek height equals the full height,
                            // the sheet stays at the same size.
                            bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }
                })
            }
        }
        // Dragging starts locked, so only a touch held on the flag lets the sheet be pulled down.
        isCanDrag = false
        setTouchHook(contentView.findViewById(R.id.camera_drag_flag_touch))
        // Both lists receive the same data, but list0 is kept invisible while list is the one
        // shown.
        with(contentView.findViewById<RecyclerView>(R.id.list0)) {
            this?.apply {
                visibility = View.INVISIBLE
                layoutManager = LinearLayoutManager(context)
                adapter = Adapter(completeResult)
            }
        }
        with(contentView.findViewById<RecyclerView>(R.id.list)) {
            this?.apply {
                visibility = View.VISIBLE
                layoutManager = LinearLayoutManager(context)
                adapter = Adapter(completeResult)
            }
        }

        contentView.findViewById<View>(R.id.copy).setOnClickListener {
            val transResult = StringBuilder()
            // Each translated line is followed by a line break, so the texts "Hi" and "Bye" are
            // copied as Hi, newline, Bye, newline; with no translation response an empty string is
            // copied.
            completeResult.transResponse?.result?.texts?.forEach {
                transResult.append(it)
                transResult.appendLine()
            }
            context?.clipboard("result", transResult.toString())
            Toast.makeText(context, R.string.copied_toast_translation, Toast.LENGTH_SHORT).show()
            // The sheet closes after copying, which also triggers the dismiss listener.
            dismiss()
        }
        return bottomSheetDialog
    }

    /**
     * Shared between the touch hook and the sheet callback; it is true only while a finger is down
     * on the drag flag.
     */
    var isCanDrag = false

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchHook(view: View?) {
        // Returning true consumes every event, so the flag view keeps receiving the gesture up to
        // UP or CANCEL, which clears the flag again.
        view?.setOnTouchListener { v, event ->
            when (event.action) {
                //按住拖动标记时才允许下拉
                MotionEvent.ACTION_DOWN -> {
                    isCanDrag = true
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    isCanDrag = false
                }
            }
            true
        }
    }

    /**
     * Shows one row per OCR block: the row count and source text come from ocrResult, and the
     * translation is looked up by the same index. The texts list must have at least as many
     * entries as there are blocks, and neither ocrResult nor the translation may be null.
     */
    inner class Adapter(private val completeResult: CompleteResult) :
        RecyclerView.Adapter<CustomViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.camera_language_item, parent, false)
            return CustomViewHolder(view)
        }

        override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
            holder.sourceText.text = completeResult.ocrResult!!.blocks[position].text
            holder.transText.text =
                completeResult.transResponse!!.result!!.texts!![position]
            // A long press copies only this row's translation and consumes the event; any failure
            // while copying is only logged.
            holder.itemView.setOnLongClickListener {
                try {
                    val transResult = StringBuilder().append(holder.transText.text.toString())
                    context?.clipboard("item", transResult.toString())
                    Toast.makeText(context, R.string.copied_toast_translation, Toast.LENGTH_SHORT)
                        .show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                true
            }
        }

        override fun getItemCount(): Int {
            return completeResult.ocrResult!!.blocks.size
        }

    }


    /**
     * Holds a row's two text views, looked up once per created view rather than on every bind.
     */
    inner class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sourceText: TextView = itemView.findViewById(R.id.source_text)
        val transText: TextView = itemView.findViewById(R.id.trans_text)
    }

    /**
     * Callback passed to the constructor; it receives the dialog after the sheet has been
     * dismissed.
     */
    interface DialogDismiss {
        fun onDismiss(dialog: DialogInterface)
    }
}
