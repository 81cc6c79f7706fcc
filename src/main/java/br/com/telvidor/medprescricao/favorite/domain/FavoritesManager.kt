/*
 * Domain layer over FavoritesRepository for the current user. favoritar and desfavoritar wrap
 * their writes in Observables that run only on subscription. getAll queries at call time, using
 * flags from the user read once at construction.
 */
package br.com.telvidor.medprescricao.favorite.domain

import android.database.Cursor
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.favorite.data.FavoritesRepository
import br.com.telvidor.medprescricao.favorite.data.Favorito
import br.com.telvidor.medprescricao.user.data.User
import io.reactivex.Observable
import io.reactivex.Single

class FavoritesManager(private val favoritesRepository: FavoritesRepository,
                       private val userCredentialsUseCase: UserCredentialsUseCase) {

    /**
     * If getUserCredentials returns null, construction throws. The user is never read again, so
     * getAll keeps using these flags.
     */
    private var user: User = userCredentialsUseCase.getUserCredentials()!!

    fun favoritar(idConteudo: Int, idCategoria: Int): Observable<Boolean> {
        // The new row keeps sincronizado at 0, so findAll lists it.
        val favorito = Favorito()
        favorito.idCategoria = idCategoria
        favorito.idConteudo = idConteudo

        return Observable.fromCallable {
            favoritesRepository.save(favorito)
            true
        }
    }

    fun desfavoritar(idConteudo: Int, idCategoria: Int): Observable<Boolean> {
        return Observable.fromCallable {
            // The lookup and the -1 soft delete run only when subscribed, and they match
            // FavoritesRepository.delete.
            val favorito = favoritesRepository.findByIdConteudoIdCategoria(idConteudo, idCategoria)
            favorito.sincronizado = -1
            favorito.save()
            true
        }
    }

    fun salvar(favoritos: List<Favorito>) {
        favoritesRepository.save(favoritos)
    }

    /**
     * Single.just runs findAll right away, not on subscribe.
     */
    fun getAll(): Single<Cursor> =
            Single.just(
                    favoritesRepository.findAll(
                            isFreeUser = user.isFreeUser(),
                            isPaidUser = user.isPayingUser(),
                            userProfileId = user.getUserProfileId(),
                            isPhysician = user.isPhysician()
                    )
            )

    fun excluirTudo() {
        favoritesRepository.deleteAll()
    }
}
