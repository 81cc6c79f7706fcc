package br.com.telvidor.medprescricao.commom.data

/**
 * A generic class that contains data and status about loading this data.
 */
data class Resource<T>(val status: Status, val data: T?, val throwable: Throwable?) {
    /**
     * Each status has one shape: SUCCESS holds data, ERROR holds a throwable, LOADING holds
     * neither.
     */
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(throwable: Throwable): Resource<T> = Resource(Status.ERROR, null, throwable)

        fun <T> loading(): Resource<T> = Resource(Status.LOADING, null, null)
    }
}
