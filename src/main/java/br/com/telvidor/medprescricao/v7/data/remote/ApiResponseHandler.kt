package br.com.telvidor.medprescricao.v7.data.remote

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.CompleteResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.StatusType

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import retrofit2.Response

import java.io.IOException

/**
 * Every wrapper built here carries its headers, and its StatusType comes from the HTTP code,
 * except for a success with no body.
 */
object ApiResponseHandler {

    /**
     * Crio um CompleteResultWrapper com os dados da Response recebida (status, headers, corpo ou erro).
     * - Se a resposta foi sucesso (2xx):
     *     Se o body não for nulo, atribuo-o ao wrapper, junto com os headers e o StatusType correspondente ao código recebido.
     *     Se o body for nulo, crio o wrapper apenas com os headers e o StatusType.NULL_BODY_EXCEPTION.
     * - Se a resposta não foi sucesso:
     *     Crio um BaseErrorData com a message da resposta. Caso o tipo de ERROR não seja Unit e o errorBody não esteja vazio,
     *     faço o parse dele com o Gson e atribuo ao campo de dados do BaseErrorData.
     *     Atribuo também os headers e o StatusType correspondente ao código recebido.
     *
     * @param response Objeto correspondente ao retorno da requisição ao servidor, que contem o status code, os headers e o conteúdo
     * @throws IOException Quando a leitura do errorBody falha.
     * @return Objeto CompleteResultWrapper que encapsula os dados da requisição (status code, headers, response body, error body).
     */
    @Throws(IOException::class)
    inline fun <SUCCESS : Any?, reified ERROR : Any?> build(
        response: Response<SUCCESS>
    ): CompleteResultWrapper<SUCCESS, BaseErrorData<ERROR?>> {
        val headers = response.headers()
        // The header map is built separately for each wrapper. A header sent more than once keeps
        // only the value headers[name] returns, and a missing value becomes an empty string.
        val getHeadersHashMap: () -> Map<String, String> = { HashMap<String, String>().apply { headers.names().forEach { headerKey -> this[headerKey] = headers[headerKey] ?: "" }} }
        // On failure, errorBody() is read only when ERROR is not Unit and the body is not empty.
        // The reified ERROR lets TypeToken keep the full generic type for Gson.
        val responseBody = if (response.isSuccessful)
            // A 2xx reply with a null body, such as a 204, gets NULL_BODY_EXCEPTION rather than
            // the code's own StatusType.
            response.body()
                ?.let { CompleteResultWrapper<SUCCESS, BaseErrorData<ERROR?>>(it, statusType = StatusType.getByCode(response.code()), headers = getHeadersHashMap.invoke()) }
                ?: CompleteResultWrapper(statusType = StatusType.NULL_BODY_EXCEPTION, headers = getHeadersHashMap.invoke())
        else
            CompleteResultWrapper<SUCCESS, BaseErrorData<ERROR?>>(
                error = BaseErrorData(
                    if (ERROR::class != Unit::class) response.errorBody()?.string()?.takeIf { it.isNotEmpty() }?.let { Gson().fromJson<ERROR>(it, object : TypeToken<ERROR?>() {}.type) } else null,
                    response.message()
                ),
                headers = getHeadersHashMap.invoke(),
                statusType = StatusType.getByCode(response.code())
            )
        return responseBody
    }

    /**
     * Reified T keeps type arguments such as List<Foo> that a plain class literal would erase.
     */
    inline fun <reified T> Gson.fromJsonGeneric(json: String) = fromJson<T>(json, object : TypeToken<T>() {}.type)
}
