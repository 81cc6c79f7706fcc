// Stand-in for the company's REST servers, which can't be had: one small HTTP server (the JDK's
// com.sun.net.httpserver) for every endpoint that the app's Retrofit APIs call on api-usuario,
// api-assinatura, api-drugs, api-zipcode, the news site and the older REST services. It works from
// the requests: registered users, sessions, subscriptions and ratings live in memory, seeded from
// the small files in stubs/server/data (on the class path under stubserver/).
// api.iugu.com, the card payment gateway, gets only a plain stand-in: it issues a token for a
// well-formed card, and the subscribe answer refuses every card charge, so nothing is paid here: a
// bank slip is issued as pending and stays so.
// The Snowplow collector (GET /i, POST /com.snowplowanalytics.snowplow/tp2) keeps each event it receives: its
// type, its schema and name, and the user id that the app sets on it; see [StubServer.events].
// With -Dmedprescricao.server=<baseUrl>, https://<host>/<path> becomes <baseUrl>/<host>/<path>; the
// paths that Retrofit resolves from the host root ("/assinatura/coupon" and the like) arrive with no
// host segment, so the routes go by the API path alone.
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.Normalizer
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors

class StubServer private constructor(private val http: HttpServer, private val api: Api) {
    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}"

    /** The events that the Snowplow collector received, in order: "event" (its type), "schema", "name" and "user_id". */
    val events: List<Map<String, String?>> get() = synchronized(api) { api.events.toList() }

    fun stop() = http.stop(0)

    companion object {
        /** Serves on 127.0.0.1; port 0 takes a free port (see [baseUrl]). */
        @JvmStatic @JvmOverloads
        fun start(port: Int = 0): StubServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            val api = Api()
            http.createContext("/") { api.serve(it) }
            http.executor = Executors.newCachedThreadPool { Thread(it, "stub-server").apply { isDaemon = true } }
            http.start()
            return StubServer(http, api)
        }

        /** `java -cp <class path> stubserver.StubServer [port]` prints the base URL and serves until stopped. */
        @JvmStatic
        fun main(args: Array<String>) = println(start(args.firstOrNull()?.toInt() ?: 0).baseUrl)
    }
}

private const val MAX_DEVICES = 2
private const val PAID = "APROVADA"
private val SQL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
private val CONTENT = listOf("menus", "conteudos", "categorias", "conteudo_nome_comercial", "nome_comercial")
private val PROFILE = listOf("id", "nome", "sobrenome", "email", "grau_formacao", "id_area_atuacao", "id_universidade",
    "id_formacao_medica", "id_especialidade", "num_conselho_profis", "graduacao", "id_perfil_usuario", "data_cadastro", "cpf",
    "id_pais_nacionalidade")

/** A body that is a ByteArray goes as it is, as the type given; any other goes as JSON. */
private class Res(val status: Int, val body: Any?, val cookie: String? = null, val type: String = "application/json; charset=utf-8")

/** One user's subscription at the IUGU gateway. */
private class Sub(val id: Int, val plan: JsonObject, val start: LocalDate, val method: String, val status: String,
                  val customer: String, val token: String, val line: String, val pdf: String) {
    val end: LocalDate get() = start.plusMonths(months(plan).toLong())
}

private fun load(name: String): JsonElement =
    InputStreamReader(StubServer::class.java.getResourceAsStream("/stubserver/$name")!!, Charsets.UTF_8).use { JsonParser().parse(it) }
private fun JsonObject.s(k: String): String? = get(k)?.takeUnless { it.isJsonNull }?.asString
private fun JsonObject.i(k: String): Int? = get(k)?.takeUnless { it.isJsonNull }?.asInt
private fun JsonObject.d(k: String): Double = get(k).asDouble
private fun JsonObject.b(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asBoolean == true
private fun JsonElement.objects() = asJsonArray.map { it.asJsonObject }
private fun copy(o: JsonObject) = JsonObject().also { c -> o.entrySet().forEach { (k, v) -> c.add(k, v) } }
private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
private fun digits(s: String?) = s.orEmpty().filter(Char::isDigit)
private fun plain(s: String?) = Normalizer.normalize(s.orEmpty(), Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase().trim()
private fun months(plan: JsonObject) = if (plan.s("period") == "annually") 12 else 1
private fun money(v: Double) = String.format(Locale.US, "%.2f", v)
private fun br(v: Double) = money(v).replace('.', ',')
/** Midnight in Brasília (UTC-3), in the one ISO form that the app's Gson reads into a Date. */
private fun iso(d: LocalDate) = "${d}T03:00:00Z"
private fun msg(status: Int, text: String, vararg extra: Pair<String, Any?>) =
    Res(status, mapOf("codigo" to "$status", "mensagem" to text) + extra)
private fun found(yes: Boolean, what: String) = if (yes) msg(200, "$what já cadastrado") else msg(404, "$what não cadastrado")
/** The 1x1 transparent GIF that a collector answers a GET with. */
private val PIXEL = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7")
private fun cardRefused() = msg(402, "Transação não autorizada", "error" to mapOf(
    "code" to "SUBSCRIPTION_CREDIT_CARD_TRANSACTION_UNAUTHORIZED", "message" to "O pagamento com este cartão não foi autorizado"))

private class Api {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val users = load("users.json").objects().toMutableList()
    private val council = load("crm.json").objects()
    private val offers = load("plans.json").asJsonObject
    private val coupons = load("coupons.json").objects()
    private val zips = load("zipcodes.json").objects()
    private val news = load("news.json").objects()
    private val medicines = load("prices.json").objects()
    private val content = load("content.json").asJsonObject
    private val sessions = HashMap<Int, LinkedHashMap<String, String>>() // user id -> device id -> login code
    private val subs = HashMap<Int, Sub>() // user id -> subscription
    private val ratings = HashMap<Int, LinkedHashMap<String, JsonObject>>() // user id -> rating uuid -> rating
    private val synced = HashMap<Int, String>() // user id -> when it last took the content
    val events = ArrayList<Map<String, String?>>() // what the Snowplow collector received

    fun serve(ex: HttpExchange) {
        val res = try {
            val raw = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map { dec(it.replace("+", "%2B")) }
            // The first segment is the original host when it has a dot (api-usuario.telvidor.com.br).
            val path = if (raw.firstOrNull()?.contains('.') == true) raw.drop(1) else raw
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
                .associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }
            val text = ex.requestBody.reader(Charsets.UTF_8).readText()
            val body = if (text.isBlank()) JsonObject() else JsonParser().parse(text).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
            synchronized(this) { route(ex.requestMethod, path, query, body, ex.requestHeaders.getFirst("Cookie")) }
        } catch (e: Exception) {
            msg(500, "Erro interno: $e")
        }
        val bytes = res.body as? ByteArray ?: gson.toJson(res.body).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", res.type)
        res.cookie?.let { ex.responseHeaders.add("Set-Cookie", it) }
        ex.sendResponseHeaders(res.status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, p: List<String>, q: Map<String, String>, b: JsonObject, cookie: String?): Res {
        val key = "$method ${p.joinToString("/")}"
        fun on(spec: String) = Regex(spec.replace("*", "[^/]+")).matches(key)
        return when {
            on("POST usuario") -> register(b)
            on("GET usuario/email/*") -> found(user(p[2]) != null, "E-mail")
            on("POST usuario/email/*/reenviar") -> user(p[2]).let {
                if (it == null) msg(404, "E-mail não cadastrado") else if (it.b("email_confirmado")) msg(409, "E-mail já confirmado")
                else msg(200, "E-mail de confirmação reenviado para ${p[2]}")
            }
            on("GET usuario/*/email/confirmado") -> byId(p[1])?.let { if (it.b("email_confirmado")) msg(200, "E-mail confirmado")
                else msg(404, "E-mail não confirmado") } ?: msg(404, "Usuário não encontrado")
            on("POST usuario/*/email/confirmar") -> confirmEmail(p[1], b.s("email"))
            on("GET usuario/cpf/*") -> found(digits(p[2]).let { c -> c.isNotEmpty() && users.any { digits(it.s("cpf")) == c } }, "CPF")
            on("POST usuario/crm") -> crm(b, null)
            on("POST usuario/*/crm") -> crm(b, p[1].toIntOrNull())
            on("POST usuario/login") -> login(b)
            on("GET login/verify-active") -> (user(q["email"])?.let { sessions[it.i("id")]?.size } ?: 0).let {
                Res(200, mapOf("activeLogins" to it, "authorized" to (it < MAX_DEVICES)))
            }
            on("GET usuario/logout") -> {
                // Ends the session that the login's cookie names; without one there is none to end.
                cookie?.substringAfter("sessao=", "")?.substringBefore(';')?.let { c -> sessions.values.forEach { it.values.remove(c) } }
                msg(200, "Sessão encerrada")
            }
            on("POST usuario/manter_conectado") -> user(b.s("email")).let { u ->
                val code = b.s("codigo")
                if (u != null && code != null && sessions[u.i("id")]?.containsValue(code) == true) Res(200, session(u, code))
                else msg(401, "Sessão expirada, faça login novamente")
            }
            on("POST usuario/esqueci") -> if (user(b.s("email")) == null) msg(404, "E-mail não cadastrado")
                else msg(200, "Enviamos as instruções para ${b.s("email")}", "email" to b.s("email"))
            on("POST usuario/sync/avaliacao/*") -> syncRatings(p[3], b)
            on("GET assinatura/gateways/android/offers") -> paywall(null)
            on("GET assinatura/gateways/android/offers/*") -> paywall(p[4])
            on("GET assinatura/coupon") -> coupon(q)
            on("POST assinatura/iugu/*") -> subscribe(p[2], b)
            on("GET assinatura/*/atual") -> byId(p[1])?.let { Res(200, subscription(it)) } ?: msg(404, "Usuário não encontrado")
            on("GET assinatura/portal/gerenciar/*") -> management(p[3])
            // No card is ever registered: the gateway stand-in refuses them all.
            on("GET assinatura/iugu/forma_pgto/list/*") ->
                msg(404, if (subs.values.any { it.customer == p[4] }) "Nenhum cartão cadastrado" else "Cliente não encontrado")
            on("POST assinatura/iugu/*/alterar_forma_pgto") ->
                if (byId(p[2])?.let { subs[it.i("id")] } == null) msg(404, "Nenhuma assinatura encontrada") else cardRefused()
            // Google Play can't be reached to verify a receipt, so none is accepted.
            on("POST assinatura/android/*") -> msg(422, "Recibo da Google Play não verificado")
            on("POST v1/payment_token") -> cardToken(b)
            on("GET zipcode/search") -> zipCode(q["q"])
            on("GET search") -> prices(q["q"])
            on("GET wp-json/api/v1/feed/*") -> feed(p[4])
            on("POST conteudo/atualizados") -> Res(200, mapOf("atualizacoes_disponiveis" to changed(b, null).values.sumOf { it.size }))
            on("POST conteudo/pacotes") -> Res(200, mapOf("tot_conteudos_novos" to changed(b, "primeiraAtualizacao").getValue("conteudos")
                .groupBy { it.s("ultima_atualizacao")!!.take(10) }.map { (day, l) -> mapOf("data_atualizacao" to day, "quantidade" to l.size) }))
            on("POST conteudo/obter") -> Res(200, changed(b, "primeiroAtualizacao").also {
                b.i("id_usuario")?.let { id -> synced[id] = LocalDateTime.now().format(SQL) }
            })
            on("GET conteudo/destaque_por_especialidade") -> suggestions(q["id_usuario"])
            // Snowplow's collector: a GET carries one event in its query, a POST (its first segment,
            // com.snowplowanalytics.snowplow, reads as a host) a batch in its body.
            on("GET i") -> {
                collect(q)
                Res(200, PIXEL, type = "image/gif")
            }
            on("POST tp2") -> {
                b.get("data").objects().forEach { e -> collect(e.entrySet().associate { (k, v) -> k to v.asString }) }
                Res(200, "ok".toByteArray(), type = "text/plain")
            }
            else -> msg(404, "Recurso não encontrado: $method /${p.joinToString("/")}")
        }
    }

    /**
     * Keeps one tracker payload: its event type, the schema and name of its self-describing event, and the user id of
     * its subject or of its user context. Its JSON comes plain (ue_pr, co) or in Base64 (ue_px, cx).
     */
    private fun collect(p: Map<String, String>) {
        fun json(plain: String, encoded: String) =
            (p[plain] ?: p[encoded]?.let { String(Base64.getUrlDecoder().decode(it), Charsets.UTF_8) })?.let { JsonParser().parse(it).asJsonObject }
        val event = json("ue_pr", "ue_px")?.getAsJsonObject("data")
        val contexts = json("co", "cx")?.get("data")?.objects().orEmpty().map { it.getAsJsonObject("data") }
        events += mapOf("event" to p["e"], "schema" to event?.s("schema"), "name" to event?.getAsJsonObject("data")?.s("name"),
            "user_id" to (p["uid"] ?: contexts.firstNotNullOfOrNull { it.s("user_id") }))
    }

    private fun user(email: String?) = users.find { email != null && it.s("email").equals(email.trim(), ignoreCase = true) }
    private fun byId(id: String?) = users.find { it.i("id") == id?.toIntOrNull() }
    private fun crmOwner(crm: String?, uf: String?) =
        users.find { digits(crm).isNotEmpty() && digits(it.s("num_conselho_profis")) == digits(crm) && it.s("uf").equals(uf, true) }
    private fun facebookId(s: String?) = s?.takeUnless { it.isBlank() || it == "false" }

    /**
     * POST usuario: 201 with the new id; 400 without name, e-mail, password or birth date; 409 when the e-mail, CPF or CRM is taken.
     * The edit of a registration sends the logged user here, who holds no password: a registered e-mail sent without one
     * takes the values sent (200 with its id; 409 when another user holds the CRM).
     */
    private fun register(b: JsonObject): Res {
        user(b.s("email"))?.takeIf { b.s("senha") == null }?.let { own ->
            if (crmOwner(b.s("num_conselho_profis"), b.s("uf")).let { it != null && it !== own }) return msg(409, "CRM já cadastrado")
            b.entrySet().filter { (k, v) -> !v.isJsonNull && k != "data_cadastro" }.forEach { (k, v) -> own.add(k, v) }
            return Res(200, mapOf("codigo" to "200", "mensagem" to "Cadastro atualizado", "id_usuario" to own.i("id")))
        }
        if (listOf("nome", "email", "senha", "nascimento").any { b.s(it).isNullOrBlank() })
            return msg(400, "Nome, e-mail, senha e data de nascimento são obrigatórios")
        val taken = when {
            user(b.s("email")) != null -> "E-mail"
            digits(b.s("cpf")).let { c -> c.isNotEmpty() && users.any { digits(it.s("cpf")) == c } } -> "CPF"
            crmOwner(b.s("num_conselho_profis"), b.s("uf")) != null -> "CRM"
            else -> null
        }
        if (taken != null) return msg(409, "$taken já cadastrado")
        val id = (users.mapNotNull { it.i("id") }.maxOrNull() ?: 0) + 1
        users += copy(b).apply {
            addProperty("id", id)
            addProperty("email_confirmado", false)
            addProperty("id_perfil_usuario", 1) // the one profile this app serves: medicine
            addProperty("data_cadastro", LocalDate.now().toString())
        }
        return Res(201, mapOf("codigo" to "201", "mensagem" to "Cadastro realizado", "id_usuario" to id))
    }

    /** 200 when the regional council lists the CRM in that state and no other user holds it; 404 when it doesn't; 409 when another user does. */
    private fun crm(b: JsonObject, userId: Int?): Res {
        val crm = digits(b.s("crm"))
        val uf = b.s("uf")
        if (council.none { digits(it.s("crm")) == crm && it.s("uf").equals(uf, true) })
            return msg(404, "CRM $crm/$uf não encontrado no conselho regional")
        val owner = crmOwner(crm, uf)
        return if (owner != null && owner.i("id") != userId) msg(409, "CRM já cadastrado") else msg(200, "CRM válido")
    }

    /**
     * POST usuario/{id}/email/confirmar: the e-mail becomes the user's, confirmed; 400 when it is not an e-mail, 409 when
     * another user has it.
     */
    private fun confirmEmail(userId: String, email: String?): Res {
        val u = byId(userId) ?: return msg(404, "Usuário não encontrado")
        val address = email.orEmpty().trim()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(address)) return msg(400, "E-mail inválido")
        if (user(address).let { it != null && it !== u }) return msg(409, "E-mail já cadastrado")
        u.addProperty("email", address)
        u.addProperty("email_confirmado", true)
        return msg(200, "E-mail confirmado")
    }

    /**
     * POST /usuario/login: the password, or a linked Facebook id, must match (an unknown Facebook id is a 404, not
     * registered); a new device past [MAX_DEVICES] takes the place of the one that logged in first (the app asks the user
     * beforehand, after login/verify-active).
     */
    private fun login(b: JsonObject): Res {
        val fb = facebookId(b.s("id_facebook"))
        val u = (if (fb != null) users.find { facebookId(it.s("id_facebook")) == fb }
                 else user(b.s("email"))?.takeIf { it.s("senha") == b.s("senha") })
            ?: return if (fb != null) msg(404, "Conta do Facebook não cadastrada") else msg(401, "E-mail ou senha inválidos")
        val devices = sessions.getOrPut(u.i("id")!!) { LinkedHashMap() }
        val device = b.s("device_id").orEmpty()
        if (device !in devices && devices.size >= MAX_DEVICES) devices.remove(devices.keys.first())
        val code = UUID.randomUUID().toString()
        devices[device] = code
        return Res(200, session(u, code), "sessao=$code; Path=/")
    }

    /** The login answer: the session's code and the user's profile. */
    private fun session(u: JsonObject, code: String): Map<String, Any?> {
        val out = JsonObject()
        PROFILE.forEach { k -> u.get(k)?.let { out.add(k, it) } }
        out.addProperty("nascimento", "${u.s("nascimento")}T00:00:00.000-0300")
        out.addProperty("id_facebook", facebookId(u.s("id_facebook")) != null)
        out.addProperty("id_tipo_usuario", if (subs[u.i("id")]?.status == PAID) 1 else 2) // 1 paying, 2 free
        out.add("endereco", gson.toJsonTree(mapOf("id_pais" to u.i("id_pais"), "uf" to u.s("uf"))))
        return mapOf("codigo" to code, "usuario" to out)
    }

    /** POST usuario/sync/avaliacao/{userId}: keeps each rating by its uuid, so a rating sent again replaces itself. */
    private fun syncRatings(userId: String, b: JsonObject): Res {
        val id = byId(userId)?.i("id") ?: return msg(404, "Usuário não encontrado")
        val list = b.get("avaliacoes")?.takeIf { it.isJsonArray }?.objects() ?: return msg(400, "Nenhuma avaliação enviada")
        val mine = ratings.getOrPut(id) { LinkedHashMap() }
        list.forEach { mine[it.s("uuid") ?: UUID.randomUUID().toString()] = it }
        return msg(200, "${list.size} avaliações sincronizadas (${mine.size} no total)")
    }

    private fun plan(storeId: String?) = (offers["plans"].objects() + offers["offers"].asJsonObject.entrySet()
        .flatMap { it.value.asJsonObject["plans"].objects() }).find { it.s("storeId") == storeId }

    /**
     * The paywall, its prices worked out against the monthly plan; an unknown offer is a 404 whose body is a JSON
     * string, the error type the app reads.
     */
    private fun paywall(offerId: String?): Res {
        val offer = if (offerId == null) offers
                    else offers["offers"].asJsonObject[offerId]?.asJsonObject ?: return Res(404, "Oferta $offerId não encontrada")
        val monthly = offers["plans"].objects().first { it.s("period") == "monthly" }.d("price")
        val list = offer["plans"].objects().map { p ->
            val price = p.d("price")
            copy(p).apply {
                val exhibitional = if (p.b("splittable")) price / months(p) else price
                add("price", gson.toJsonTree(mapOf("total" to br(price), "exhibitional" to br(exhibitional))))
                addProperty("discountPercentage", Math.round(100 - price * 100 / (monthly * months(p))))
            }
        }
        return Res(200, mapOf("highlightedText" to offer.s("highlightedText"), "backgroundImage" to offer.s("backgroundImage"),
            "plans" to mapOf("buttonLabel" to offers.s("buttonLabel"),
                "basePrice" to mapOf("monthly" to br(monthly), "annually" to br(monthly * 12)), "list" to list),
            "benefits" to offers["benefits"]))
    }

    /**
     * GET /assinatura/coupon: 200 with the discounted price; 404 (new error form) for an unknown coupon or plan; 422
     * (old form) when it expired or doesn't apply to the plan.
     */
    private fun coupon(q: Map<String, String>): Res {
        val c = coupons.find { it.s("code").equals(q["couponCode"]?.trim(), true) && it.s("type") == q["couponType"] }
            ?: return Res(404, mapOf("code" to "COUPON_NOT_FOUND", "message" to "Cupom não encontrado"))
        val p = plan(q["planStoreId"]) ?: return Res(404, mapOf("code" to "PLAN_NOT_FOUND", "message" to "Plano não encontrado"))
        if (c.s("expiresAt")!! < LocalDate.now().toString()) return msg(422, "Cupom expirado")
        if (!p.b("acceptsCoupon") || c["plans"].asJsonArray.none { it.asString == p.s("storeId") })
            return msg(422, "Cupom não válido para este plano")
        val value = Math.round(p.d("price") * (100 - c.i("discountPercentage")!!)) / 100.0
        val coupon = copy(c).apply {
            remove("plans")
            add("discountedPlan", gson.toJsonTree(mapOf("value" to value, "formattedValue" to "R$ ${br(value)}", "currency" to "BRL")))
        }
        return Res(200, mapOf("code" to "200", "message" to "Cupom aplicado", "data" to mapOf("coupon" to coupon)))
    }

    /**
     * POST v1/payment_token (api.iugu.com): a token for a card whose number passes the Luhn check and whose month and
     * year are not past, else 422 naming the field; tokenizing pays nothing.
     */
    private fun cardToken(b: JsonObject): Res {
        val card = b.get("data")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val number = digits(card.s("number"))
        // Luhn: every second digit from the right is doubled, less 9 past 9, and the sum ends in 0.
        val luhn = number.reversed().mapIndexed { i, c -> (c - '0') * (i % 2 + 1) }.sumOf { if (it > 9) it - 9 else it }
        val expiry = card.s("year")?.toIntOrNull()?.let { y -> card.s("month")?.toIntOrNull()?.takeIf { it in 1..12 }?.let { y * 12 + it } }
        val error = when {
            b.s("method") != "credit_card" -> "method" to "não suportado"
            number.length !in 12..19 || luhn % 10 != 0 -> "number" to "não é válido"
            expiry == null || expiry < LocalDate.now().let { it.year * 12 + it.monthValue } -> "year" to "não é válido"
            else -> null
        } ?: return Res(200, mapOf("id" to UUID.randomUUID().toString(), "method" to "credit_card", "test" to b.b("test")))
        return Res(422, mapOf("errors" to mapOf(error.first to listOf(error.second))))
    }

    /**
     * POST assinatura/iugu/{id}: a bank slip is issued and the subscription stays PENDENTE until paid; a card is
     * refused at the charge, which is where the app expects a refusal.
     */
    private fun subscribe(userId: String, b: JsonObject): Res {
        val u = byId(userId) ?: return msg(404, "Usuário não encontrado")
        val p = plan(b.s("plan_identifier")) ?: return msg(404, "Plano não encontrado")
        if (b.s("payable_with") == "credit_card") return cardRefused()
        if (b.s("payable_with") != "bank_slip" || p.s("gateway") != "iugu") return msg(422, "Forma de pagamento não aceita para este plano")
        val cpf = digits(b.get("usuarioUpdate")?.asJsonObject?.s("cpf"))
        if (cpf.length != 11) return msg(422, "CPF obrigatório para pagamento por boleto")
        u.addProperty("cpf", cpf) // usuarioUpdate: the user takes the CPF given at checkout
        val id = u.i("id")!!
        val old = subs[id]
        val token = UUID.randomUUID().toString().replace("-", "").uppercase()
        val start = LocalDate.now()
        // The bank slip's due-date factor counts days from 1997-10-07 and wraps from 9999 to 1000.
        val factor = (ChronoUnit.DAYS.between(LocalDate.of(1997, 10, 7), start.plusDays(3)) - 1000) % 9000 + 1000
        val line = String.format("34191.09008 %05d.%06d 00000.000000 1 %04d%010d", id % 100000, (old?.id ?: subs.size + 1) % 1000000,
            factor, Math.round(p.d("price") * 100))
        subs[id] = Sub(old?.id ?: subs.size + 1, p, start, "bank_slip", "PENDENTE", old?.customer ?: "C$token".take(17), token, line,
            "https://faturas.iugu.com/$token.pdf")
        return Res(200, subscription(u))
    }

    /** The user's subscription as the app stores it; premium is active only once paid. */
    private fun subscription(u: JsonObject): Map<String, Any?> {
        val s = subs[u.i("id")]
        val premium = s?.let {
            val price = money(s.plan.d("price"))
            mapOf("active" to (s.status == PAID), "id" to s.id, "so" to "android", "planId" to s.plan.i("id"), "status" to s.status,
                "endDate" to iso(s.end), "premiumAccessEndDate" to iso(s.end), "installment" to 1, "installmentValue" to price,
                "paymentMethod" to s.method,
                "gateway" to mapOf("id" to offers["gateways"].asJsonObject.i(s.plan.s("gateway")!!), "name" to s.plan.s("gateway")),
                "plan" to mapOf("id" to s.plan.i("id"), "storeId" to s.plan.s("storeId"), "description" to s.plan.s("description"),
                    "splittable" to (if (s.plan.b("splittable")) 1 else 0), "priceFull" to price, "period" to s.plan.s("period")))
        } ?: mapOf("active" to false)
        return mapOf("premium" to premium, "digitable_line" to s?.line, "pdf" to s?.pdf, "lastChecked" to iso(LocalDate.now()),
            "codigo" to "200", "mensagem" to (if (s == null) "Nenhuma assinatura" else "Assinatura ${s.status.lowercase()}"))
    }

    private fun management(userId: String): Res {
        val u = byId(userId)
        val s = u?.let { subs[it.i("id")] } ?: return msg(404, "Nenhuma assinatura encontrada")
        return Res(200, mapOf("id" to s.id, "id_usuario" to u.i("id"), "data_inicio" to iso(s.start), "data_fim" to iso(s.end),
            "identificador_usuario_loja" to s.customer, "plano_assinatura_id" to s.plan.i("id"), "token" to s.token, "trial" to 0,
            "suspensa" to 0, "pendente" to (if (s.status == "PENDENTE") 1 else 0), "tipo_pagamento" to (if (s.method == "bank_slip") 2 else 1),
            "num_parcelas" to 1, "ativa" to (if (s.status == PAID) 1 else 0)))
    }

    private fun zipCode(q: String?): Res {
        fun error(status: Int, text: String) = Res(status, mapOf("codigo" to mapOf("codigo" to "$status", "mensagem" to text)))
        val cep = digits(q)
        if (cep.length != 8) return error(400, "CEP inválido")
        return zips.find { digits(it.s("zipcode")) == cep }?.let { Res(200, it) } ?: error(404, "CEP não encontrado")
    }

    /** GET search?q=: the medicines whose name or substance holds the words, accents and case aside, each at its lowest offer. */
    private fun prices(q: String?): Res {
        val term = plain(q)
        val found = medicines.filter { term.isNotEmpty() && (plain(it.s("name")).contains(term) || plain(it.s("substance")).contains(term)) }
        return Res(200, found.map { m ->
            val offerPrices = m["offers"].asJsonArray.map { it.asDouble }
            copy(m).apply {
                remove("offers")
                addProperty("lowestPrice", money(offerPrices.minOf { it }))
                addProperty("localizedLowestPrice", "R$ ${br(offerPrices.minOf { it })}")
                addProperty("offersCount", offerPrices.size)
            }
        })
    }

    /** GET wp-json/api/v1/feed/{specialty_id}: the newest first; 0 is every specialty. */
    private fun feed(specialty: String): Res {
        val id = specialty.toIntOrNull() ?: return msg(400, "Especialidade inválida")
        val posts = news.filter { id == 0 || it["especialidades"].asJsonArray.any { e -> e.asInt == id } }.sortedByDescending { it.s("post_date") }
        return Res(200, posts.map { n ->
            copy(n).apply {
                remove("especialidades")
                addProperty("post_date_gmt", LocalDateTime.parse(n.s("post_date"), SQL).plusHours(3).format(SQL)) // Brasília is UTC-3
                addProperty("post_name", plain(n.s("post_title")).replace(Regex("[^a-z0-9]+"), "-").trim('-'))
            }
        })
    }

    /** The content changed since the user last took it: everything on a first update or before any. */
    private fun changed(b: JsonObject, firstUpdate: String?): Map<String, List<JsonObject>> {
        val since = if (firstUpdate != null && b.b(firstUpdate)) "" else synced[b.i("id_usuario")].orEmpty()
        return CONTENT.associateWith { k -> content[k].objects().filter { it.s("ultima_atualizacao")!! > since } }
    }

    /**
     * GET conteudo/destaque_por_especialidade: the contents highlighted for the user's specialty, or for every specialty
     * when the user is unknown.
     */
    private fun suggestions(userId: String?): Res {
        val specialty = byId(userId)?.i("id_especialidade")
        val rows = content["conteudos"].objects().flatMap { c ->
            c["destaque"].asJsonArray.map { it.asInt }.filter { specialty == null || it == specialty }.map { it to c }
        }
        return Res(200, rows.groupBy { it.first }.flatMap { (sp, l) ->
            l.mapIndexed { i, (_, c) ->
                mapOf("conteudo_id" to c.i("id_conteudo"), "especialidade_id" to sp, "categoria_id" to c.i("id_categoria"), "ordem" to i + 1,
                    "ultima_atualizacao" to c.s("ultima_atualizacao"), "titulo" to c.s("titulo"))
            }
        })
    }
}
