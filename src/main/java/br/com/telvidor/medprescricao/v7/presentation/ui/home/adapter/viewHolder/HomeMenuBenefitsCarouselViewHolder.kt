/*
 * Hosts a nested carousel and scrolls it forward on its own. bindView puts a new
 * BenefitsCarouselRecyclerViewAdapter on the inner RecyclerView and starts a loop on the shared
 * handler that moves one item further every duration milliseconds, wrapping to the start after the
 * last item. The attach listener stops the loop when the row leaves the window and restarts it
 * from the inner list's current adapter when the row comes back.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

import android.app.Activity
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.AdapterActionsListener
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.BenefitsCarouselRecyclerViewAdapter

class HomeMenuBenefitsCarouselViewHolder(itemView: View, private val activity: Activity) : RecyclerView.ViewHolder(itemView) {

    /**
     * Holds at most one pending scroll step, since every start first clears all of this handler's
     * callbacks.
     */
    private val handler = Handler()
    private val duration: Long = 3000

    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The safe cast gives null while no adapter is set, so no loop starts before the
                // first bindView.
                val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerViewBenefitsCarousel)
                (recyclerView.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder>)?.let {
                    startAutoScroll(recyclerView, it)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                handler.removeCallbacksAndMessages(null)
            }
        })
    }

    fun bindView(item: HomeMenuUIModel, adapterActionsListener: AdapterActionsListener) {
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerViewBenefitsCarousel)

        val mAdapter = BenefitsCarouselRecyclerViewAdapter(
            item,
            adapterActionsListener,
            activity
        )
        recyclerView.adapter = mAdapter
        startAutoScroll(recyclerView, mAdapter)
    }

    private fun startAutoScroll(
        recyclerView: RecyclerView,
        adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    ) {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(object : Runnable {
            override fun run() {
                scrollToNextPosition(recyclerView, adapter)
                // Reschedules itself, so the loop keeps running until the handler is cleared by a
                // detach or a new start.
                startAutoScroll(recyclerView, adapter)
            }
        }, duration)
    }

    private fun scrollToNextPosition(
        recyclerView: RecyclerView,
        adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    ) {
        // Needs a LinearLayoutManager on the inner list; the cast throws otherwise.
        val firstVisibleItemPosition =
            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        recyclerView.smoothScrollToPosition(
            if (firstVisibleItemPosition + 1 >= adapter.itemCount) {
                0
            } else {
                firstVisibleItemPosition + 1
            }
        )
    }

}
