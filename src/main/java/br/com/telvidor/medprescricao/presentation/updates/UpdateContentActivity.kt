package br.com.telvidor.medprescricao.presentation.updates

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.data.Resource
import br.com.telvidor.medprescricao.commom.data.Status
import br.com.telvidor.medprescricao.content.data.Tab
import br.com.telvidor.medprescricao.contentSuggestion.data.SuggestedContentDatabase
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.update.data.UpdatesRepository
import br.com.telvidor.medprescricao.update.data.api.UpdatePost
import br.com.telvidor.medprescricao.update.data.api.UpdateResult
import br.com.telvidor.medprescricao.update.data.api.UpdatesApi
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import com.activeandroid.ActiveAndroid
import com.activeandroid.Model
import com.activeandroid.query.Delete
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_update_content.*
import org.koin.android.ext.android.inject

/**
 * Downloads what is new for the logged user (everything, on the first download) into the local
 * database: menus, categories, contents with their tabs, brand names, then the suggested contents.
 * It shows how many contents are new and how many rows are written, offers to try again when the
 * download fails, and ends with RESULT_OK. ORIGIN names who opened it: FIRST_DOWNLOAD (the home,
 * on a device with no contents) or the update alert ("alertaAtualizacao").
 */
class UpdateContentActivity : AppCompatActivity() {

    private val updatesRepository: UpdatesRepository.Remote by inject()
    private val updatesService: UpdatesApi.RestService by inject()
    private val suggestedContents: SuggestedContentDatabase.Remote by inject()
    private val userCredentialsUseCase: UserCredentialsUseCase by inject()
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_content)
        title = getString(R.string.update_content_title)
        button_try_again.setOnClickListener { download() }
        download()
    }

    private fun download() {
        val userId = userCredentialsUseCase.userCredentials.userId
        val firstUpdate = intent.getStringExtra(ORIGIN) == FIRST_DOWNLOAD
        button_try_again.setGone()
        progressBar_update.isIndeterminate = true
        textView_message.setText(R.string.update_content_checking)
        disposables.add(updatesRepository.getUpdatesHistory(userId, firstUpdate)
            .map { history -> history.get().orEmpty().sumBy { it.amount } }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { textView_message.text = getString(R.string.update_content_new, it) }
            .observeOn(Schedulers.io())
            .flatMap { updatesService.atualizar(post(userId, firstUpdate)) }
            .flatMapObservable { update -> save(update).map { it to update.atualizacoesDisponiveis } }
            .concatWith(suggestedContents.getContentSuggestionList().map { SuggestedContentDatabase().save(it.get().orEmpty()) }.ignoreElement())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (rows, total) ->
                progressBar_update.isIndeterminate = false
                progressBar_update.max = total
                progressBar_update.progress = rows
                textView_message.text = getString(R.string.update_content_progress, rows, total)
            }, {
                progressBar_update.isIndeterminate = false
                textView_message.setText(R.string.update_content_error)
                button_try_again.setVisible()
            }, {
                setResult(RESULT_OK)
                finish()
            }))
    }

    /** The download's body: the fixed fields of the history's request, for this user. */
    private fun post(userId: Int, firstUpdate: Boolean) = UpdatesApi.RestService.GetUpdatesHistory.Body(userId).run {
        UpdatePost(codigoApp, idioma, plataforma, userId, versaoApp, deviceId, firstUpdate)
    }

    /**
     * Writes the update in one transaction, each row in place of the stored one with its ids, and
     * emits how many rows are written.
     */
    private fun save(update: UpdateResult) = Observable.create<Int> { emitter ->
        var rows = 0
        fun <T : Model> T.replace(where: String, vararg ids: Any?) {
            Delete().from(javaClass).where(where, *ids).execute<T>()
            save()
            emitter.onNext(++rows)
        }
        ActiveAndroid.beginTransaction()
        try {
            update.menus.forEach { it.replace("id_menu = ?", it.menuId) }
            update.categories.forEach { it.replace("id_categoria = ?", it.categoryId) }
            update.contents.forEach { content ->
                Delete().from(Tab::class.java).where("id_conteudo = ?", content.contentId).execute<Tab>()
                content.tabs.orEmpty().forEach { it.contentId = content.contentId; it.save() }
                content.replace("id_conteudo = ?", content.contentId)
            }
            update.comercialNames.forEach { it.replace("id_nome_comercial = ?", it.comercialNameId) }
            update.contentComercialNames.forEach { it.replace("id_conteudo = ? and id_nome_comercial = ?", it.contentId, it.comercialNameId) }
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
        emitter.onComplete()
    }

    /** The answer's data; a refused one fails the download with its error. */
    private fun <T> Resource<T>.get(): T? = if (status == Status.ERROR) throw throwable!! else data

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val ORIGIN = "ORIGIN"
        /** The origin of the download that follows the first login on a device with no contents. */
        const val FIRST_DOWNLOAD = "primeiraAtualizacao"
    }
}
