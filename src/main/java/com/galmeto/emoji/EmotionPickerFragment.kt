/*
 * Each page is built from a kind name in its arguments, looked up in EmotionHelper's map, and
 * shows seven emotions per row. Each cell is rendered through parseEmotions. A tap inserts the
 * bracketed code into the EditText given by setInputEditText and re-renders that text. The kind
 * travels in the arguments from newInstance, so it survives the fragment being recreated.
 */
package com.galmeto.emoji

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** One kind's page of the emotion panel: a grid of its emotions; a tap puts the emotion at the input's cursor. */
class EmotionPickerFragment : Fragment() {
    private var inputEditText: EditText? = null

    fun setInputEditText(inputEt: EditText?) {
        inputEditText = inputEt
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing kind, or a map not yet filled by init, gives an empty list and an empty grid.
        val names = EmotionHelper.getInstance().emotionMap[arguments?.getString(KIND)].orEmpty()
        return RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(context, 7)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = names.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                    gravity = Gravity.CENTER
                    setPadding(0, 16, 0, 16)
                }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val code = EmotionHelper.code(names[position])
                    (holder.itemView as TextView).text = EmotionHelper.parseEmotions(holder.itemView.context, SpannableStringBuilder(code))
                    // The listener captures this position's code, so rebinding a recycled cell
                    // replaces it.
                    holder.itemView.setOnClickListener { insert(code) }
                }
            }
        }
    }

    private fun insert(code: String) {
        // Nothing happens until setInputEditText has been called with a field.
        val input = inputEditText ?: return
        // selectionStart is -1 when the field has no cursor; coercing it puts the code at the
        // start.
        val start = input.selectionStart.coerceAtLeast(0)
        input.text.insert(start, code)
        // Re-parses the whole text so the new code becomes an image. This needs the Editable to be
        // a SpannableStringBuilder, which is what EditText's default factory creates.
        EmotionHelper.parseEmotions(requireContext(), input.text as SpannableStringBuilder)
    }

    companion object {
        private const val KIND = "kind"

        @JvmStatic
        fun newInstance(kind: String) = EmotionPickerFragment().apply { arguments = Bundle().apply { putString(KIND, kind) } }
    }
}
