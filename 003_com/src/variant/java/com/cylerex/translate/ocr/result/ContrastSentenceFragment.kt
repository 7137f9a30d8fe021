/*
 * Lists the source and translated sentences from the activity-scoped ContrastViewModel. The menu
 * button opens ContrastEditActivity with the current result. The view model's LiveData feeds the
 * adapter, and the menu handler reads the same LiveData's current value.
 */
package com.cylerex.translate.ocr.result

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bramerel.translation.R
import com.bramerel.translation.databinding.ContrastSentenceFragmentBinding
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.ocr.datasource.CompleteResult

class ContrastSentenceFragment : Fragment(R.layout.contrast_sentence_fragment),
    View.OnClickListener {

    /**
     * activityViewModels shares one instance with the host activity and its other fragments.
     */
    private val model: ContrastViewModel by activityViewModels()
    lateinit var binding: ContrastSentenceFragmentBinding
    var mAdapter: ContrastAdapter? =null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ContrastSentenceFragmentBinding.bind(view)
        // Each new result builds a fresh adapter instead of updating the old one, and observing
        // through viewLifecycleOwner stops updates once the view is destroyed.
        model.completeModel.observe(viewLifecycleOwner) {
            mAdapter = ContrastAdapter(it)
            binding.contrast.adapter = mAdapter
        }
        binding.toolbar.setNavigationOnClickListener {
            // Back navigation closes the whole host activity, not only this fragment.
            this.activity?.finish()
        }
        binding.menu.setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.menu -> {
                val bundle = Bundle().apply {
                    // The result goes into the extras wrapped as a binder through
                    // CompleteTransfer. The cast needs completeModel to hold a non-null value when
                    // the menu is tapped.
                    putBinder(
                        "complete_result",
                        CompleteTransfer(
                            model.completeModel.value as CompleteResult
                        )
                    )
                }
                val intent = Intent(requireContext(), ContrastEditActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                v.context.logEvent("PT_contrast_edit")
            }
        }
    }
}
