/*
 * Shows a contrast list from the activity's shared view model and opens an edit screen from the
 * menu button. Each emission of completeModel builds a new adapter; a null emission is skipped and
 * keeps the last adapter. On a menu click, the current value is wrapped in a binder and sent to
 * ContrastEditActivity.
 */
package com.cylerex.translate.ocr.result

import androidx.lifecycle.asLiveData
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bramerel.translation.R
import com.bramerel.translation.databinding.ContrastSentenceFragmentBinding
import com.cylerex.translate.base.utils.logEvent

class ContrastSentenceFragment : Fragment(R.layout.contrast_sentence_fragment),
    View.OnClickListener {
    var mAdapter: ContrastAdapter? = null
    /**
     * activityViewModels returns the host activity's instance, so this fragment reads the same
     * completeModel the activity and its other fragments use.
     */
    private val model: ContrastViewModel by activityViewModels()
    private lateinit var binding: ContrastSentenceFragmentBinding
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ContrastSentenceFragmentBinding.bind(view)
        // Scoped to viewLifecycleOwner, so observation stops when the view is destroyed and never
        // touches a binding for a dead view.
        model.completeModel.asLiveData().observe(viewLifecycleOwner) {
            mAdapter = ContrastAdapter(it ?: return@observe)
            binding.contrast.adapter = mAdapter
        }
        binding.toolbar.setNavigationOnClickListener {
            // Ends the whole host activity, not only this fragment.
            activity?.finish()
        }
        binding.menu.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.menu -> {
                val mBundle = Bundle()
                // Sent as a binder under "complete_result", the key the edit screen must read; the
                // value may still be null.
                mBundle.putBinder("complete_result",
                    CompleteTransfer(model.completeModel.value))
                val intent = Intent(requireContext(), ContrastEditActivity::class.java)
                intent.putExtras(mBundle)
                startActivity(intent)
                logEvent("PT_contrast_edit")
            }
        }
    }
}
