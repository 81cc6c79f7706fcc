package br.com.telvidor.medprescricao.content.presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.telvidor.medprescricao.content.data.Content

/**
 * The screen of one content. The content's tabs (its text) are not in this tree, so it shows the
 * content's title and category.
 */
class DetailContentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = intent.getSerializableExtra(CONTENT_KEY_ARGUMENT) as Content
        title = content.title
        supportActionBar?.subtitle = content.category?.name
    }

    companion object {
        const val CONTENT_KEY_ARGUMENT = "CONTENT_KEY_ARGUMENT"
    }
}
