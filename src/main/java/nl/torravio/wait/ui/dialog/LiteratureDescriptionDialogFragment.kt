/*
 * Shows a literature item's name and description in a dialog. newInstance stores the item in the
 * arguments bundle, and onCreateView reads it back under the same key. A missing argument leaves
 * both texts empty.
 */
package nl.torravio.wait.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nl.torravio.wait.databinding.DialogLiteratureDescriptionBinding
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.util.WaitDialogFragment

/** The name and full description of the literature item given as argument "literatureItem". */
class LiteratureDescriptionDialogFragment : WaitDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogLiteratureDescriptionBinding.inflate(inflater, container, false)
        // The getParcelable overload without a class argument is deprecated from API 33, so the
        // warning is suppressed.
        @Suppress("DEPRECATION")
        val item = arguments?.getParcelable<LiteratureItem>("literatureItem")
        binding.tvTitle.text = item?.name
        binding.tvDescription.text = item?.description
        // The close button only dismisses the dialog.
        binding.closeButton.setOnClickListener { dismiss() }
        return binding.root
    }

    companion object {
        fun newInstance(literatureItem: LiteratureItem) = LiteratureDescriptionDialogFragment().apply {
            arguments = Bundle().apply { putParcelable("literatureItem", literatureItem) }
        }
    }
}
