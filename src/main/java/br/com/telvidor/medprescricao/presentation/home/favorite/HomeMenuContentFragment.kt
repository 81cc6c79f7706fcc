/*
 * Shows one list on the home screen that switches between most-viewed contents and favorites. Each
 * mode loads a Cursor through an Rx stream that runs on a computation thread and delivers on the
 * main thread, then puts it into a reusable adapter. When the shared HomeViewModel reports a
 * subscription change, both adapters are dropped and rebuilt with the current free-user flag. Taps
 * from either adapter go to one listener, which loads the content and either opens the paywall or
 * the detail screen. In favorites mode a long press offers an unfavorite entry.
 */
package br.com.telvidor.medprescricao.presentation.home.favorite

import android.app.Activity
import android.database.Cursor
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.extensions.AppUtil
import br.com.telvidor.medprescricao.content.data.CategoriaDatabase
import br.com.telvidor.medprescricao.content.data.CategoriaLocalRepository
import br.com.telvidor.medprescricao.content.data.ConteudoDatabase
import br.com.telvidor.medprescricao.content.data.ConteudoLocalRepository
import br.com.telvidor.medprescricao.favorite.domain.FavoritesManager
import br.com.telvidor.medprescricao.presentation.favorite.FavoriteListAdapter
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.presentation.home.HomeViewModel
import br.com.telvidor.medprescricao.presentation.visualization.MostViewedListAdapter
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.presentation.extensions.changeImageColor
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.ui.subscription.PaywallActivity
import br.com.telvidor.medprescricao.visualization.domain.VisualizationManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel

class HomeMenuContentFragment : Fragment() {

    private lateinit var mListView: ListView
    /**
     * True only while the favorites list is shown. The tap listener reads it to decide whether to
     * send the most-viewed analytics event.
     */
    private var mShowingFavorites = false

    private lateinit var mostViewed: LinearLayout
    private lateinit var favorite: LinearLayout
    private lateinit var mostViewedIcon: ImageView
    private lateinit var favoriteIcon: ImageView
    private lateinit var mostViewedText: TextView
    private lateinit var favoriteText: TextView

    /**
     * Kept across mode switches so a new query only swaps the cursor. Null means the next delivery
     * builds a fresh adapter.
     */
    private var mostViewedListAdapter: MostViewedListAdapter? = null
    private var favoriteListAdapter: FavoriteListAdapter? = null

    private val favoritesManager: FavoritesManager by inject()

    private val visualizationManager: VisualizationManager by inject()

    /**
     * Holds only the latest subscription. Each show call overwrites it, so onDestroy disposes only
     * the most recent one of each kind.
     */
    lateinit var visualizationManagerDisposable: Disposable
    lateinit var favoritesManagerDisposable: Disposable

    private val sharedViewModel: HomeViewModel by sharedViewModel()

    /**
     * Lazy, so the database objects are built only on the first item tap.
     */
    private val categoryRepository: CategoriaLocalRepository by lazy { CategoriaDatabase() }
    private val contentRepository: ConteudoLocalRepository by lazy { ConteudoDatabase() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_home_content, container, false)
        mListView = rootView.findViewById(R.id.listView_contents)
        mostViewed = rootView.findViewById(R.id.mostViewed)
        favorite = rootView.findViewById(R.id.favorites)
        mostViewedIcon = rootView.findViewById(R.id.mostViewedIcon)
        favoriteIcon = rootView.findViewById(R.id.favoritesIcon)
        mostViewedText = rootView.findViewById(R.id.mostViewedText)
        favoriteText = rootView.findViewById(R.id.favoritesText)
        // A long press on the list then calls onCreateContextMenu, which adds an entry only in
        // favorites mode.
        registerForContextMenu(mListView)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as HomeActivity).googleAnalytics.screen("Home")

        sharedViewModel
            .subscriptionStatusChanged
            .observe(this, Observer<Unit> {
                logTimber().i("Reload HomeMenuContentFragment")
                // Both adapters are cleared because isFreeUser is passed only at construction. The
                // next load rebuilds them with the new value.
                mostViewedListAdapter = null
                favoriteListAdapter = null
                // After a subscription change the screen always returns to most viewed, even if
                // favorites were shown.
                showMostViewed()
            })

        //init with most viewed
        showMostViewed()
    }

    /**
     * Runs after onCreateView has bound the tab views, so the listeners can be set here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //register listeners to change the content of the list
        mostViewed.setOnClickListener { showMostViewed() }
        favorite.setOnClickListener { showFavorites() }

    }

    /**
     * The flag and tab styling change at once, but the list is filled only when the query
     * delivers. The shown tab gets white text and favorite_off_background; the other gets active
     * blue and favorite_on_background.
     */
    private fun showMostViewed() {
        mShowingFavorites = false

        visualizationManagerDisposable = visualizationManager
            .getAll()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { cursor ->
                    if (this.mostViewedListAdapter == null) {
                        // The first delivery builds the adapter around the cursor, and later
                        // deliveries reuse it with the new cursor.
                        mostViewedListAdapter =
                            MostViewedListAdapter(context!!, cursor, 0, sharedViewModel.user.isFreeUser, favoriteAdapterActionsListener)
                    } else {
                        mostViewedListAdapter!!.changeCursor(cursor)
                    }
                    // The adapter is set again on every delivery because the ListView may still
                    // hold the favorites adapter.
                    mListView.adapter = mostViewedListAdapter
                    mostViewedListAdapter!!.notifyDataSetChanged()
                },
                {
                    // Errors are only printed, and the list keeps whatever it showed before.
                    it.printStackTrace()
                }
            )

        mostViewedText.setTextColor(ContextCompat.getColor(context!!, R.color.white))
        mostViewed.background = ContextCompat.getDrawable(context!!, R.drawable.favorite_off_background)
        mostViewedIcon.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.bussola_off))

        favoriteText.setTextColor(ContextCompat.getColor(context!!, R.color.active_blue))
        favorite.background = ContextCompat.getDrawable(context!!, R.drawable.favorite_on_background)
        favoriteIcon.changeImageColor(R.color.active_blue)

        (activity as HomeActivity).googleAnalytics.screen("MaisAcessados")
    }

    /**
     * Shared by both adapters. The position is moved on the adapter's cursor, and the content and
     * category ids are read from the id_conteudo and id_categoria columns of that row.
     */
    private val favoriteAdapterActionsListener = object : FavoriteAdapterActionsListener {
        override fun onItemClickListener(cursor: Cursor, position: Int) {
            cursor.moveToPosition(position)
            val content = contentRepository.findById(cursor.getInt(cursor.getColumnIndex("id_conteudo")))
            content.category = categoryRepository.findById(cursor.getInt(cursor.getColumnIndex("id_categoria")))

            // The MaisAcessados event is sent only outside favorites mode. The Favoritos events
            // below are sent in both modes.
            if (!mShowingFavorites) {
                (activity as HomeActivity).googleAnalytics.event("MaisAcessados", "abriu", content.title)
            }
            // user type 1 is locked for free users
            if (content.userType.userTypeId == 1 && sharedViewModel.user.isFreeUser) {
                (activity as HomeActivity).googleAnalytics.event("Favoritos", "cadeadoFavoritos", content.title)
                // Content with userTypeId 1 opened by a free user leads to the paywall with this
                // content's id. For example, a paying user or type 2 goes to the detail screen
                // instead.
                PaywallActivity.openActivity(activity as Activity, "cadeadoFavoritos", "cadeadoFavoritos", content.contentId)
                (activity as HomeActivity).facebookEvents.openBannerSignature(activity!!)
            } else {
                (activity as HomeActivity).googleAnalytics.event( "Favoritos", "abriu", content.title)
                // A failure while opening the detail screen is printed instead of propagating out
                // of the tap.
                try {
                    AppUtil.goToDetailContentActivity(this@HomeMenuContentFragment.activity as Activity, content)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    private fun showFavorites() {
        mShowingFavorites = true

        // Mirrors showMostViewed, but with the favorites query and adapter, and the tab colors
        // reversed.
        favoritesManagerDisposable = favoritesManager.getAll()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (favoriteListAdapter == null) {
                    favoriteListAdapter = FavoriteListAdapter(
                        context, it, 0, sharedViewModel.user.isFreeUser, favoriteAdapterActionsListener
                    )
                } else {
                    // Called only when an existing adapter is reused, before it takes the new
                    // cursor.
                    favoriteListAdapter?.refreshParentCategoriesIndex()
                    favoriteListAdapter?.changeCursor(it)
                }


                mListView.adapter = favoriteListAdapter
                favoriteListAdapter!!.notifyDataSetChanged()
            }, {
                it.printStackTrace()
            })

        mostViewedText.setTextColor(ContextCompat.getColor(context!!, R.color.active_blue))
        mostViewed.background = ContextCompat.getDrawable(context!!, R.drawable.favorite_on_background)
        // The compass icon is swapped by resource here, while the favorites icon is recolored
        // instead.
        mostViewedIcon.setImageResource(R.drawable.bussola_on)

        favoriteText.setTextColor(ContextCompat.getColor(context!!, R.color.white))
        favorite.background = ContextCompat.getDrawable(context!!, R.drawable.favorite_off_background)
        favoriteIcon.changeImageColor(R.color.white)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // The entry is offered only when the favorites adapter is attached and the long press came
        // from the list itself.
        if (mListView.adapter is FavoriteListAdapter && v.id == R.id.listView_contents) {
            menu.add(0, 0, 0, R.string.unfavorite)
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Item id 0 matches the id given to the single entry in onCreateContextMenu. Choosing it
        // removes the long-pressed favorite and lists the favorites again.
        if (mListView.adapter is FavoriteListAdapter && item.itemId == 0) {
            // The cursor is moved to the long-pressed row so both ids come from that favorite.
            val cursor = favoriteListAdapter!!.cursor
            cursor.moveToPosition((item.menuInfo as AdapterView.AdapterContextMenuInfo).position)
            // After the removal completes, showFavorites runs the query again, which refreshes the
            // existing adapter with a new cursor.
            favoritesManager.desfavoritar(cursor.getInt(cursor.getColumnIndex("id_conteudo")), cursor.getInt(cursor.getColumnIndex("id_categoria")))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showFavorites() }, { it.printStackTrace() })
        }

        // Returns true for every item, so the selection is reported as handled even when nothing
        // was done.
        return true
    }

    override fun onDestroy() {
        // The isInitialized checks skip a disposable whose show method never ran.
        if (::visualizationManagerDisposable.isInitialized) {
            visualizationManagerDisposable.dispose()
        }
        if (::favoritesManagerDisposable.isInitialized) {
            favoritesManagerDisposable.dispose()
        }
        super.onDestroy()
    }

    /**
     * Implemented once in this fragment and passed into both list adapters so their rows report
     * taps back here.
     */
    interface FavoriteAdapterActionsListener {
        fun onItemClickListener(cursor: Cursor, position: Int)
    }

}
