package br.com.telvidor.medprescricao.update.data

import br.com.telvidor.medprescricao.commom.data.Resource
import io.reactivex.Single

interface UpdatesRepository {
    interface Remote {
        /**
         * How many contents were published on each day since the user's last update (or ever,
         * on the first one).
         */
        fun getUpdatesHistory(userUid: Int, isFirstUpdate: Boolean): Single<Resource<List<UpdateHistory>>>
    }
}
