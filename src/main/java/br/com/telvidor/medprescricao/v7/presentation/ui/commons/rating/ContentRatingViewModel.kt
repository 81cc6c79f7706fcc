/*
 * Saves, looks up and uploads content ratings through four use cases. Each call runs on the IO
 * dispatcher inside viewModelScope and reports back through LiveData with postValue, which is safe
 * from background threads. sendContentRatingLocal loads every stored rating and, when any exist,
 * publishes them on pendingContentRating. sendContentRating uploads a given list and reports
 * Loading, then Success or Error, on postContentRatingState. findRatingByContentId reports on its
 * own state, getContentRatingByIdState.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.commons.rating

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.telvidor.medprescricao.v7.domain.entity.ContentRatingModel
import br.com.telvidor.medprescricao.v7.domain.usecase.FindRatingByContentIdUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetAllRatingsUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.PostContentRatingUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.SaveRatingUseCase
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContentRatingViewModel(
    private val saveRatingUseCase: SaveRatingUseCase,
    private val postContentRatingUseCase: PostContentRatingUseCase,
    private val findRatingByContentIdUseCase: FindRatingByContentIdUseCase,
    private val getAllRatingsUseCase: GetAllRatingsUseCase
) : ViewModel() {

    /**
     * Public and mutable, so code outside this class can also set it. Within this class it is set
     * only by sendContentRatingLocal, and only with a non-empty list.
     */
    val pendingContentRating: MutableLiveData<List<ContentRatingModel>> = MutableLiveData()
    private val _getContentRatingByIdState: MutableLiveData<ViewState<List<ContentRatingModel>, Unit>> =
        MutableLiveData()
    val getContentRatingByIdState: LiveData<ViewState<List<ContentRatingModel>, Unit>> =
        _getContentRatingByIdState
    private val _postContentRatingState: MutableLiveData<ViewState<String, String?>> =
        MutableLiveData()

    val postContentRatingState: LiveData<ViewState<String, String?>> = _postContentRatingState

    fun saveContentRating(contentRating: ContentRatingModel) {
        logTimber().i("Saving content rating")
        viewModelScope.launch(Dispatchers.IO) {
            // Both result handlers are empty, so this call never posts anything to any LiveData.
            saveRatingUseCase.run(SaveRatingUseCase.Params(contentRating)).unwrap({
                // Success
            }, {
                // Error
            })
        }
    }

    fun sendContentRatingLocal() {
        logTimber().w("Searching content ratings pending sync")
        viewModelScope.launch(Dispatchers.IO) {
            getAllRatingsUseCase.run().transformSuccess {
                // An empty result is only logged. Nothing is posted, so observers see no value
                // rather than an empty list.
                if (it.isNotEmpty()) {
                    logTimber().i("Found ${it.size} content ratings pending sync")
                    pendingContentRating.postValue(it)
                } else logTimber().w("There is no content rating pending sync")
            }
        }
    }

    fun sendContentRating(contentRatingList: List<ContentRatingModel>) {
        // An empty list returns at once without posting Loading, so postContentRatingState keeps
        // its earlier value.
        if (contentRatingList.isNotEmpty()) {
            // Loading is posted before the coroutine starts, so observers receive it ahead of
            // Success or Error.
            _postContentRatingState.postValue(ViewState.Loading())
            viewModelScope.launch(Dispatchers.IO) {
                postContentRatingUseCase.run(PostContentRatingUseCase.Params(contentRatingList))
                    .unwrap({
                    _postContentRatingState.postValue(ViewState.Success(it))
                }, {
                    // Error wraps the failure's errorMessage. The state type allows this message
                    // to be null.
                    _postContentRatingState.postValue(ViewState.Error(it.errorMessage))
                })
            }
        }
    }

    fun findRatingByContentId(contentId: Int) {
        // Loading goes out first. The ratings found for contentId then arrive as a Success list.
        _getContentRatingByIdState.postValue(ViewState.Loading())
        viewModelScope.launch(Dispatchers.IO) {
            findRatingByContentIdUseCase.run(FindRatingByContentIdUseCase.Params(contentId))
                .let { result ->
                    result.unwrap(
                        { _getContentRatingByIdState.postValue(ViewState.Success(it)) }
                    )
            }
        }
    }
}
