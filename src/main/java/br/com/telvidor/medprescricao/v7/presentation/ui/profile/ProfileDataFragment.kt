/*
 * Shows the user's profile data in read-only rows, filled from a view model that Koin shares at
 * activity scope. On view creation it wires the edit button, which logs a click event and opens
 * the registration editor for a result, and it observes userInfoViewState so that each Success
 * state rewrites the rows. When the editor returns, its result code is passed to the host activity
 * and loadUserData is called again. Any later Success state then redraws the rows through the same
 * observer.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.presentation.register.EditarCadastroActivity
import br.com.telvidor.medprescricao.v7.domain.entity.FormationDegree
import br.com.telvidor.medprescricao.v7.domain.entity.OccupationArea
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.presentation.extensions.setColor
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue

import java.util.Locale

import org.koin.android.viewmodel.ext.android.sharedViewModel

class ProfileDataFragment: Fragment() {

    /**
     * Koin's sharedViewModel gives the instance owned by the host activity, so other fragments in
     * that activity get the same instance and its state.
     */
    private val profileViewModel: ProfileViewModel by sharedViewModel()

    companion object {
        // onActivityResult uses this code to recognise results that come back from
        // EditarCadastroActivity.
        private const val PROFILE_DATA_REQUEST_CODE = 400

        fun newInstance(): ProfileDataFragment {
            return ProfileDataFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The tracking event is sent before the editor starts, so the click is logged even if the
        // editor is then cancelled.
        this.view!!.findViewById<AppCompatButton>(R.id.buttonProfileSubscribe).setOnClickListener {
            WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
                    ButtonClickPropValue.PROFILE_EDIT_REGISTRATION.value, "profile_android")
            val intent = Intent(activity, EditarCadastroActivity::class.java)
            startActivityForResult(intent, PROFILE_DATA_REQUEST_CODE)
        }

        // The fragment is the lifecycle owner. States other than Success are ignored, so the
        // values already on screen stay as they are.
        profileViewModel.userInfoViewState.observe(this, Observer {
            when (it) {
                is ViewState.Success -> showFormUserData(it.data)
                else -> Unit
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The safe call skips forwarding when the fragment has no activity, but loadUserData still
        // runs.
        if(requestCode == PROFILE_DATA_REQUEST_CODE) {
            with(activity) {
                this?.setResult(resultCode)
            }
            profileViewModel.loadUserData()
        }
    }

    private fun showFormUserData(user: UserModel) {
        view!!.findViewById<TextView>(R.id.textviewProfileDataBornDate).text = user.birthday
        view!!.findViewById<TextView>(R.id.textviewProfileDataEmail).text = user.email

        // A null or empty phone number shows a placeholder string in the error colour. Otherwise
        // the number is shown in the normal text colour.
        view!!.findViewById<TextView>(R.id.textviewProfileDataCellphone).text = if(user.phoneNumber.isNullOrEmpty()) {
            view!!.findViewById<TextView>(R.id.textviewProfileDataCellphone).setColor(R.color.wb_red_error)
            getString(R.string.profile_empty_cellphone)
        } else {
            view!!.findViewById<TextView>(R.id.textviewProfileDataCellphone).setColor(R.color.wb_text_191847)
            user.phoneNumber
        }

        // Students and other professionals have no counsel number, so the CRM row is hidden
        if(user.formationDegree == FormationDegree.STUDENT ||
            user.occupationAreaId != null &&
            user.occupationAreaId == OccupationArea.OTHER_PROFESSIONALS.id) {
            view!!.findViewById<LinearLayout>(R.id.linearProfileDataCrm).setGone()
            // Only the upper-cased degree value is shown here, or an empty string when the degree
            // is null.
            view!!.findViewById<TextView>(R.id.textviewProfileDataGraduationType).text =
                user.formationDegree?.value?.toUpperCase(Locale.getDefault()).orEmpty()
        } else if (user.formationDegree == FormationDegree.PROFESSIONAL){
            // This branch is reached only when the first test failed. A user with no degree, or
            // another non-matching degree, leaves both the CRM row and the graduation text as they
            // were before.
            view!!.findViewById<LinearLayout>(R.id.linearProfileDataCrm).setVisible()
            view!!.findViewById<TextView>(R.id.textviewProfileDataCrm).text = user.professionalCounselNumber
            // A degree value v with specialty description s gives "V | s". With no specialty, only
            // "V" is shown.
            view!!.findViewById<TextView>(R.id.textviewProfileDataGraduationType).text =
                "${user.formationDegree?.value?.toUpperCase(Locale.getDefault())}${user.specialty?.descricao?.let { " | $it" }.orEmpty()}"
        }

        // The UF row shows the state code and becomes visible only when a state is set. It is
        // hidden when the state is null.
        user.state?.let {
            view!!.findViewById<LinearLayout>(R.id.linearProfileDataUF).setVisible()
            view!!.findViewById<TextView>(R.id.textviewProfileDataUF).text = it.code
        } ?: view!!.findViewById<LinearLayout>(R.id.linearProfileDataUF).setGone()

        // Both null and empty formation years hide the graduation date row.
        if(!user.formationYear.isNullOrEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.linearProfileDataGraduationDate).setVisible()
            view!!.findViewById<TextView>(R.id.textviewProfileDataGraduationDate).text = user.formationYear
        } else {
            view!!.findViewById<LinearLayout>(R.id.linearProfileDataGraduationDate).setGone()
        }
    }
}
