/*
 * Runs a multi-step sign-up or profile-edit flow, showing one step at a time as a fragment in a
 * single container. onCreate picks a registration component, injects every step fragment from it
 * and shows the personal-data step as the root. Fragments move the flow forward by calling the
 * navigateTo methods. Most of those calls push a back-stack entry, and back navigation pops one
 * entry at a time. The app-level registration component is torn down in onDestroy and again when
 * the flow hands off to the home screen.
 */
package br.com.telvidor.medprescricao.cadastro.presentation

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.application.WhitebookApp
import br.com.telvidor.medprescricao.cadastro.CadastroComponent
import br.com.telvidor.medprescricao.commons.presentation.AnoFormaturaListFragment
import br.com.telvidor.medprescricao.commons.presentation.AreaAtuacaoListFragment
import br.com.telvidor.medprescricao.commons.presentation.EspecialidadeListFragment
import br.com.telvidor.medprescricao.commons.presentation.EstadoListFragment
import br.com.telvidor.medprescricao.commons.presentation.PaisListFragment
import br.com.telvidor.medprescricao.commons.presentation.UniversidadeListFragment
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.content.presentation.DetailContentActivity
import br.com.telvidor.medprescricao.home.presentation.HomeActivity
import br.com.telvidor.medprescricao.metricas.analytics.AnalyticsService
import br.com.telvidor.medprescricao.metricas.appsee.AppseeWrapper
import br.com.telvidor.medprescricao.sessao.autenticacao.GetCredenciaisUsuarioUseCase
import br.com.telvidor.medprescricao.usuario.User
import javax.inject.Inject

/**
 * Open so subclasses can override navigateToDadosAcessoView and navigateToTermosView, the only two
 * open steps.
 */
open class CadastroActivity : AppCompatActivity() {

    @Inject
    lateinit var appseeWrapper: AppseeWrapper

    @Inject
    lateinit var anoFormaturaListFragment: AnoFormaturaListFragment
    @Inject
    lateinit var areaAtuacaoListFragment: AreaAtuacaoListFragment
    @Inject
    lateinit var dadosAcessoFragment: DadosAcessoFragment
    @Inject
    lateinit var dadosEstudanteFragment: DadosEstudanteFragment
    @Inject
    lateinit var dadosOutrosProfissionaisFragment: DadosOutrosProfissionaisFragment
    @Inject
    lateinit var dadosPessoaisFragment: DadosPessoaisFragment
    @Inject
    lateinit var dadosProfissionaisFragment: DadosProfissionaisFragment
    @Inject
    lateinit var dadosProfissionaisMedicinaFragment: DadosProfissionaisMedicinaFragment
    @Inject
    lateinit var especialidadeListFragment: EspecialidadeListFragment
    @Inject
    lateinit var estadoListFragment: EstadoListFragment
    @Inject
    lateinit var getCredenciaisUsuario: GetCredenciaisUsuarioUseCase
    @Inject
    lateinit var googleAnalytics: AnalyticsService
    @Inject
    lateinit var paisListFragment: PaisListFragment
    @Inject
    lateinit var termosFragment: TermosFragment
    @Inject
    lateinit var universidadeListFragment: UniversidadeListFragment

    /**
     * Set in onCreate and nulled in onDestroy, so it is null outside that window.
     */
    var cadastroComponent: CadastroComponent? = null
    /**
     * The lookup is deferred until first use, which is after setContentView in onCreate. Before
     * the layout is set the view would not be found, and the non-null cast would throw.
     */
    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) as Toolbar }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cadastro_base)

        // The comparison with true also covers a null intent. With the NOVO_CADASTRO extra set,
        // the flow always starts from an empty User. Otherwise it reuses the app's live
        // registration component, or builds one from the stored credentials, where the !! requires
        // that lookup to return a user.
        cadastroComponent = if (intent?.getBooleanExtra(NOVO_CADASTRO, false) == true) {
            (application as WhitebookApp).buildRegistrationComponent(User())
        } else {
            (application as WhitebookApp).registrationComponent
                    ?: (application as WhitebookApp).buildRegistrationComponent(getCredenciaisUsuario.execute()!!)
        }

        // Fills every lateinit field, so it must run before the navigation and analytics calls
        // below touch them.
        cadastroComponent?.inject(this)

        // On recreation, clear the restored back stack so the flow restarts from the first step
        if (savedInstanceState != null) {
            // The immediate variant is required here: popBackStack only queues the pop, so the
            // count would not drop and this loop would never end on the main thread.
            while (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStackImmediate()
            }
        }
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // This replace adds no back-stack entry, which makes personal data the root; a count of
        // zero later means the user is on this step.
        navigateToPersonalDataView()
        googleAnalytics.screen("Cadastro")
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so these events are logged each time. A
        // null user counts as a new sign-up, and a stored user counts as an edit, with the email
        // sent as the event label.
        val user = getCredenciaisUsuario.execute()
        if (user == null) {
            googleAnalytics.screen("Cadastro")
            appseeWrapper.addEventCadastroAction("IniciouCadastro")
        } else {
            googleAnalytics.event("Cadastro", "alterarCadastro", user.email)
            appseeWrapper.addEventCadastroAction("IniciouAlterarCadastro")
        }
    }

    override fun onDestroy() {
        (application as WhitebookApp).destroyRegistrationComponent()
        cadastroComponent = null
        super.onDestroy()
    }

    fun navigateToPersonalDataView() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, dadosPessoaisFragment)
                .commit()
    }

    /**
     * The back-stack name records the step being left. The pops in this class take no name and
     * remove exactly one entry.
     */
    open fun navigateToDadosAcessoView() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, dadosAcessoFragment)
                .addToBackStack(DadosPessoaisFragment::class.java.simpleName)
                .commit()
    }

    fun navigateToDadosProfissionaisView() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, dadosProfissionaisFragment)
                .addToBackStack(DadosAcessoFragment::class.java.simpleName)
                .commit()
    }

    /**
     * Calling addToBackStack before replace has the same effect, because both apply when the
     * transaction commits.
     */
    fun navigateToEstadoListView() {
        supportFragmentManager.beginTransaction()
                .addToBackStack(DadosProfissionaisFragment::class.java.simpleName)
                .replace(R.id.container, estadoListFragment)
                .commit()
    }

    fun navigateToDadosOutrosProfissionaisView() {
        supportFragmentManager.beginTransaction()
                .addToBackStack(DadosProfissionaisFragment::class.java.simpleName)
                .replace(R.id.container, dadosOutrosProfissionaisFragment)
                .commit()
    }

    fun navigateToPaisListFragment() {
        supportFragmentManager.beginTransaction()
                .addToBackStack(DadosProfissionaisFragment::class.java.simpleName)
                .replace(R.id.container, paisListFragment)
                .commit()
    }

    fun navigateToAreaAtuacaoListFragment() {
        supportFragmentManager.beginTransaction()
                .addToBackStack(DadosProfissionaisFragment::class.java.simpleName)
                .replace(R.id.container, areaAtuacaoListFragment)
                .commit()
    }

    /**
     * Reached from the medicine step, so the entry is tagged with that step rather than the
     * general professional one.
     */
    fun navigateToEspecialidadeListFragment() {
        supportFragmentManager.beginTransaction()
                .addToBackStack(DadosProfissionaisMedicinaFragment::class.java.simpleName)
                .replace(R.id.container, especialidadeListFragment)
                .commit()
    }

    fun navigateToDadosEstudanteView() {
        supportFragmentManager.beginTransaction()
                .addToBackStack(DadosProfissionaisFragment::class.java.simpleName)
                .replace(R.id.container, dadosEstudanteFragment)
                .commit()
    }

    fun navigateToUniversidadeListView() {
        supportFragmentManager.beginTransaction()
                .addToBackStack(DadosEstudanteFragment::class.java.simpleName)
                .replace(R.id.container, universidadeListFragment)
                .commit()
    }

    fun navigateToDadosProfissionaisMedicinaView() {
        supportFragmentManager.beginTransaction()
                .addToBackStack(DadosProfissionaisFragment::class.java.simpleName)
                .replace(R.id.container, dadosProfissionaisMedicinaFragment)
                .commit()
    }

    fun navigateToAnoFormaturaListView() {
        supportFragmentManager.beginTransaction()
                .addToBackStack(DadosProfissionaisMedicinaFragment::class.java.simpleName)
                .replace(R.id.container, anoFormaturaListFragment)
                .commit()
    }

    open fun navigateToTermosView() {
        supportFragmentManager.beginTransaction()
                .addToBackStack(DadosProfissionaisMedicinaFragment::class.java.simpleName)
                .replace(R.id.container, termosFragment)
                .commit()
    }

    /**
     * Does the same thing as navigateToPoliticasPrivacidadeView; only the Content the caller
     * passes decides what the detail screen shows.
     */
    fun navigateToTermosUsoView(content: Content) {
        val intent = Intent(this, DetailContentActivity::class.java)
        intent.putExtra(DetailContentActivity.CONTENT_KEY_ARGUMENT, content)
        startActivity(intent)
    }

    fun navigateToPoliticasPrivacidadeView(content: Content) {
        val intent = Intent(this, DetailContentActivity::class.java)
        intent.putExtra(DetailContentActivity.CONTENT_KEY_ARGUMENT, content)
        startActivity(intent)
    }

    /**
     * Tears down the registration scope and builds the user scope from the saved user before
     * starting home. finish keeps back from home from returning to this flow.
     */
    fun navigateToHomeView(usuario: User) {
        (application as WhitebookApp).destroyRegistrationComponent()
        (application as WhitebookApp).buildUserComponent(usuario)
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    /**
     * Sends the toolbar up arrow through the same back handling, so it also confirms at the root.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Example: after Pessoais, then Acesso, then Profissionais, the count is 2, and back returns
     * to Acesso. Two more backs reach Pessoais with a count of 0, which shows the confirmation
     * instead.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.app_name)
            builder.setMessage(R.string.cancel_sign_in_confirmation)
            builder.setPositiveButton(R.string.register_cancelar_button_label) { dialogInterface, i ->
                finish()
            }
            // A null listener just dismisses the dialog and leaves the flow on its current step.
            builder.setNegativeButton("Não", null)
            builder.create()
            builder.show()
            return
        }
        supportFragmentManager.popBackStackImmediate()
    }

    companion object {
        /**
         * Intent extra key; a caller passing true forces a fresh empty registration even when a
         * component already exists.
         */
        const val NOVO_CADASTRO = "NOVO_CADASTRO"
    }

}
