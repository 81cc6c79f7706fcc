/*
 * Shows a list of strings as a single-choice radio list in a RecyclerView that can be filtered by
 * text. Each string is wrapped once in a model holding its checked flag, and the full and filtered
 * lists share those same objects, so a choice survives filter changes. Rows bind from the filtered
 * list, while selection lookups search the full list.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.extensions.capitalizeWords
import br.com.telvidor.medprescricao.v7.presentation.extensions.rawContains

class SingleSelectorAdapter(private val context: Context,
                            items: ArrayList<String>,
                            initialSelectedIndex: Int? = -1) : RecyclerView.Adapter<SingleSelectorAdapter.SingleSelectorViewHolder>() {

    private val filteredItems: ArrayList<SingleSelectorModel> = arrayListOf()
    /**
     * Declared after filteredItems and before init, so both lists exist when init copies these
     * models into the filtered view.
     */
    private val items: ArrayList<SingleSelectorModel> = createSingleSelectorModels(items, initialSelectedIndex)

    init {
        filteredItems.addAll(this.items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleSelectorViewHolder {
        val view = LayoutInflater
                .from(context)
                .inflate(R.layout.list_item_single_choice, parent, false)
        return SingleSelectorViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filteredItems.size
    }

    override fun onBindViewHolder(holder: SingleSelectorViewHolder, position: Int) {
        val item = filteredItems[position]
        holder.bind(item)
        holder.itemView.setOnClickListener {
            val radioButton = it.findViewById<RadioButton>(R.id.radiobutton_item_single_choice)
            radioButton.isChecked = true
            if (!item.isChecked) {
                // Unchecks the previous choice in the full list, even when it is filtered out, so
                // at most one item stays checked; notifyDataSetChanged then rebinds every row.
                getCheckedItem()?.isChecked = false
                item.isChecked = true
                notifyDataSetChanged()
            }
        }
    }

    private fun getCheckedItem(): SingleSelectorModel? {
        return items.firstOrNull { it.isChecked }
    }

    /**
     * Index in the unfiltered list, or null when nothing is checked, such as after building with
     * the default -1.
     */
    fun getCheckedItemPosition(): Int? {
        return items.indexOfFirst { it.isChecked }
                .takeUnless { it == -1 }
    }

    fun filter(query: String) {
        filteredItems.clear()
        // A query that matches nothing shows no rows, but the checked model stays in items.
        filteredItems.addAll(items.filter { it.value.rawContains(query) })
        notifyDataSetChanged()
    }

    private fun createSingleSelectorModels(
            items: ArrayList<String>,
            selectedIndex: Int? = -1
    ): ArrayList<SingleSelectorModel> {
        val models = arrayListOf<SingleSelectorModel>()
        // Only the index equal to selectedIndex is checked: for ["a","b","c"] with 1, only "b"; -1
        // or null checks none.
        items.forEachIndexed { index: Int, item: String ->
            models.add(SingleSelectorModel(item, index == selectedIndex))
        }
        return models
    }

    class SingleSelectorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: SingleSelectorModel) {
            val radioButton = itemView.findViewById<RadioButton>(R.id.radiobutton_item_single_choice)
            radioButton.text = item.value.capitalizeWords()
            radioButton.isChecked = item.isChecked
            // Clicks are handled by the whole item view
            radioButton.isClickable = false
        }
    }
}
