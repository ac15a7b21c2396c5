/*
 * Gives DiffUtil the two PortfolioModel lists to compare. Rows match by id alone, and a matched
 * row counts as unchanged only when the two models are equal. An edited item that keeps its id is
 * therefore reported as a change, not as a removal and insert.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.swipeutils

import androidx.recyclerview.widget.DiffUtil
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioModel

class SpotDiffCallback(
    private val old: MutableList<PortfolioModel>,
    private val new: MutableList<PortfolioModel>
) : DiffUtil.Callback() {
    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    /**
     * Because identity is the id only, the same post at a new index is seen as a move.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        old[oldItemPosition].id == new[newItemPosition].id

    /**
     * Uses PortfolioModel's equals, so what counts as unchanged depends on how that class defines
     * equality.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        old[oldItemPosition] == new[newItemPosition]
}
