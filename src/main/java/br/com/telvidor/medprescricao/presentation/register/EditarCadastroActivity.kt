package br.com.telvidor.medprescricao.presentation.register

import br.com.telvidor.medprescricao.keepConnected.domain.KeepConnectedManager
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.presentation.ui.register.RegisterActivity
import android.widget.Toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

/**
 * Edits the logged user's registration: the v7 sign-up opened at its professional step with the
 * logged user loaded, which sends the edited user as the sign-up does. Once the server takes it,
 * the session is renewed, which saves the user the server answers with, and the screen closes
 * with RESULT_OK.
 */
class EditarCadastroActivity : RegisterActivity() {

    private val keepConnectedManager: KeepConnectedManager by inject()

    override fun handleRegisterUserSuccess(userModel: UserModel) {
        keepConnectedManager.keepConnected()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { releaseRegisterIdling() }
            .subscribe({ setResult(RESULT_OK); finish() }, {
                Toast.makeText(this, "Não foi possível atualizar os dados da sessão.", Toast.LENGTH_LONG).show()
                finish()
            })
    }
}
