/*
 * Shows one message string in a dialog that the user cannot cancel. The text comes from the
 * fragment's arguments under "EXTRA_MESSAGE". onCreateView inflates title_item and keeps its
 * binding, onViewCreated fills in the text, and onDestroy drops the binding.
 */
package app.util

import com.pelnelio.scm.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding2.TitleItemBinding

class MessageFragment : DialogFragment() {
    private var binding: TitleItemBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.TransparentDialogFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.title_item, container, false)
        binding = TitleItemBinding.bind(rootView)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Turning off both cancel paths means neither a tap outside nor the back key closes the
        // dialog, so it stays until code dismisses it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws IllegalStateException when the fragment was created without
        // arguments; when the key is missing, the text is an empty string.
        binding!!.titleText.text = requireArguments().getString("EXTRA_MESSAGE", "")
    }
}
