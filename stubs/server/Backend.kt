/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server that keeps users,
 * tournaments, card packs, payouts and notifications in memory, starting from seed.json, and
 * answers every endpoint the app calls under any base path (/api/v1/, /app/api/v1/, ...).
 * Every answer is HTTP 200 with JSON whose keys are the app's model properties; a refusal carries
 * a code other than 200 and says why in msg or message.
 *
 * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.BackendKt
 * (port 8080, or the first argument); then start the app with -Dp2wallet.api.host=http://127.0.0.1:8080
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.MultipartReader
import okio.buffer
import okio.source
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors

class User(
    val user_id: Int, var name: String, var email: String, val phone: String, var photo: String,
    val reference_code: String, val referral_by_code: String, var cards: Int, var winnings: Int
) {
    var deviceToken = ""
}

class Player(val user_id: Int, val pubg_id: String)

class Tournament(
    val id: Int, val name: String, val image: String, val description: String, val entry_charge: Int,
    val win_price: String, val type: String, val version: String, val map: String, val start_time: String,
    val end_time: String, val total_members: Int, val room_id: String, val password: String,
    val status: String, val winner_pubg_id: String, val players: MutableList<Player>
) {
    val isPast get() = status == "completed"
}

class Ad(val id: Int, val image: String, val title: String, val description: String, val link: String)
class Banner(val id: Int, val image: String, val link: String)
class Pack(val id: Int, val sku_id: String, val title: String, val description: String, val amount: String, val cards: Int, val image: String)
class Thresholds(val paytm: String, val bank: String, val upi: String)

class Seed(
    val users: MutableList<User>, val tournaments: MutableList<Tournament>, val ads: List<Ad>,
    val banners: List<Banner>, val packs: List<Pack>, val thresholds: Thresholds,
    val notifications: MutableList<MutableMap<String, Any>>
)

private class Request(val params: Map<String, String>, val files: Map<String, ByteArray>, val token: String?) {
    operator fun get(name: String) = params[name]?.trim() ?: ""
}

class Backend(seedJson: String) {
    private val gson = Gson()
    internal val state: Seed = gson.fromJson(seedJson, Seed::class.java)
    private val tokens = HashMap<String, Int>()
    private val photos = HashMap<String, ByteArray>()
    internal val payments = ArrayList<MutableMap<String, Any>>()
    internal val contactRequests = ArrayList<Map<String, String>>()
    private val announcedWins = HashSet<String>()
    private var server: HttpServer? = null
    private var host = ""

    /** Starts on 127.0.0.1 at the port (0: a free one) and gives the port. */
    fun start(port: Int): Int {
        val httpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        httpServer.executor = Executors.newCachedThreadPool()
        httpServer.createContext("/") { exchange -> synchronized(this) { handle(exchange) } }
        httpServer.start()
        server = httpServer
        return httpServer.address.port
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        try {
            host = "http://" + exchange.requestHeaders.getFirst("Host")
            val path = exchange.requestURI.path
            if (path.contains("/photos/")) return servePhoto(exchange, path.substringAfterLast('/'))
            val request = readRequest(exchange)
            val answer = when (val endpoint = path.trimEnd('/').substringAfterLast('/')) {
                "register" -> register(request)
                "login" -> login(request)
                else -> {
                    val user = tokens[request.token]?.let { id -> state.users.first { it.user_id == id } }
                    if (user == null) refusal(401, "Please log in again")
                    else answer(endpoint, user, request)
                }
            }
            reply(exchange, 200, "application/json", gson.toJson(answer).toByteArray())
        } catch (e: Exception) {
            reply(exchange, 200, "application/json", gson.toJson(refusal(500, e.toString())).toByteArray())
        }
    }

    private fun answer(endpoint: String, user: User, request: Request): Any = when (endpoint) {
        "pushDeviceToken" -> { user.deviceToken = request["devicetoken"]; success("Device token saved", "Result" to emptyMap<String, Any>()) }
        "logout" -> { tokens.remove(request.token); success("You are logged out") }
        "updateProfile" -> updateProfile(user, request)
        "getAccountDetails" -> success("Account details", "Result" to mapOf(
            "points" to "0", "remaining_points" to 0, "amount" to user.winnings, "current_level" to "1",
            "referral_points" to user.cards.toString(), "task_points" to "0"))
        "get_banners" -> mapOf("code" to 200, "result" to mapOf("banners" to state.banners.map {
            mapOf("id" to it.id, "image" to it.image, "link" to it.link, "status" to "1", "created_at" to now(), "updated_at" to now())
        }))
        "get_tournaments_new" -> mapOf("code" to 200, "message" to "Tournaments", "result" to
            state.tournaments.filter { !it.isPast }.map { tournamentJson(it, user) } + state.ads.map { adJson(it) })
        "get_tournament_details" -> tournamentDetail(user, request)
        "join_tournament" -> join(user, request)
        "upcoming_tournaments_new" -> userTournaments(user, past = false)
        "past_tournaments_new" -> userTournaments(user, past = true)
        "get_all_past_tournament_new" -> {
            val past = state.tournaments.filter { it.isPast }.sortedByDescending { it.start_time }
            val skip = request["skip"].toIntOrNull() ?: 0
            val take = request["take"].toIntOrNull() ?: past.size
            mapOf("code" to 200, "result" to past.drop(skip).take(take).map { tournamentJson(it, user) })
        }
        "get_inapps" -> mapOf("code" to 200, "result" to mapOf("in_apps" to state.packs.map {
            mapOf("id" to it.id, "sku_id" to it.sku_id, "title" to it.title, "description" to it.description,
                "amount" to it.amount, "image" to it.image, "status" to "1", "created_at" to now(), "updated_at" to now())
        }))
        "get_sku_reward" -> {
            val pack = state.packs.firstOrNull { it.sku_id == request["sku_id"] }
            if (pack == null) mapOf("code" to 404, "message" to "Unknown card pack")
            else {
                user.cards += pack.cards
                notify(user, "Cards added", "${pack.cards} cards were added to your account.", "")
                mapOf("code" to 200, "message" to "${pack.cards} cards were added to your account")
            }
        }
        "threshold" -> success("Payment thresholds", "Result" to mapOf("id" to "1", "paytm" to state.thresholds.paytm,
            "bank" to state.thresholds.bank, "upi" to state.thresholds.upi, "created_at" to now()))
        "addPayment" -> addPayment(user, request)
        "getUserPayments" -> success("Payments", "Result" to payments.filter { it["user_id"] == user.user_id.toString() }.reversed())
        "getNotifications" -> mapOf("code" to 200, "message" to "Notifications",
            "result" to state.notifications.filter { it["receiver_id"] == user.user_id.toString() }.reversed())
        "notification_msg" -> {
            val win = state.tournaments.firstOrNull { t ->
                t.isPast && "${t.id}:${user.user_id}" !in announcedWins &&
                    t.players.any { it.user_id == user.user_id && it.pubg_id == t.winner_pubg_id }
            }
            if (win == null) mapOf("code" to 404, "result" to mapOf("message" to "No new win"))
            else {
                announcedWins.add("${win.id}:${user.user_id}")
                mapOf("code" to 200, "result" to mapOf("message" to "You won ${win.name} and ${rupee}${win.win_price}!"))
            }
        }
        "addContactUs" -> {
            if (request["contact_no"].isEmpty() || request["description"].isEmpty() || request["issue_title"].isEmpty())
                refusal(400, "Phone, description and issue are all needed")
            else {
                contactRequests.add(request.params + ("user_id" to user.user_id.toString()))
                success("Thank you, we will get back to you soon")
            }
        }
        else -> refusal(404, "Unknown endpoint $endpoint")
    }

    private fun register(request: Request): Any {
        val phone = request["phone"]
        if (request["name"].isEmpty() || request["email"].isEmpty() || phone.isEmpty())
            return refusal(400, "Name, e-mail and phone are all needed")
        if (state.users.any { it.phone == phone }) return refusal(409, "This phone number is already registered")
        val id = (state.users.maxOfOrNull { it.user_id } ?: 0) + 1
        val code = request["name"].filter { it.isLetter() }.take(5).uppercase(Locale.US) + id
        val user = User(id, request["name"], request["email"], phone, savePhoto(request) ?: request["profilePhoto"],
            code, request["referral_by_code"], 0, 0)
        state.users.add(user)
        return success("You are registered", "Result" to accountJson(user, newToken(user)))
    }

    private fun login(request: Request): Any {
        val user = state.users.firstOrNull { it.phone == request["phone"] }
            ?: return mapOf("code" to 200, "status" to "false", "msg" to "This phone number is not registered")
        return success("Login successful", "Result" to accountJson(user, newToken(user)))
    }

    private fun updateProfile(user: User, request: Request): Any {
        if (request["name"].isEmpty() || request["email"].isEmpty()) return refusal(400, "Name and e-mail are needed")
        user.name = request["name"]
        user.email = request["email"]
        user.photo = savePhoto(request) ?: request.params["photo"] ?: user.photo
        return success("Profile updated", "Result" to accountJson(user, request.token!!))
    }

    private fun tournamentDetail(user: User, request: Request): Any {
        val t = state.tournaments.firstOrNull { it.id.toString() == request["tournament_id"] }
            ?: return mapOf("code" to 404, "message" to "Tournament not found")
        val detail = tournamentJson(t, user)
        detail["youtube_url"] = ""
        detail["winner_id"] = t.players.firstOrNull { it.pubg_id == t.winner_pubg_id }?.user_id?.toString() ?: ""
        detail["users"] = t.players.map { p ->
            val account = state.users.firstOrNull { it.user_id == p.user_id }
            mapOf("user_id" to p.user_id, "name" to (account?.name ?: p.pubg_id), "photo" to (account?.photo ?: ""),
                "pubg_id" to p.pubg_id, "is_winner" to if (p.pubg_id == t.winner_pubg_id) "1" else "0",
                "pivot" to mapOf("pubg_id" to p.pubg_id, "tournament_id" to t.id.toString(), "user_id" to p.user_id.toString()))
        }
        return mapOf("code" to 200, "message" to "Tournament details", "result" to detail)
    }

    private fun join(user: User, request: Request): Any {
        val t = state.tournaments.firstOrNull { it.id.toString() == request["tournament_id"] && !it.isPast }
        val refusal = when {
            t == null -> "This tournament can't be joined"
            request["pubg_id"].isEmpty() -> "Your PUBG id is needed"
            t.players.any { it.user_id == user.user_id } -> "You have already joined this tournament"
            t.players.size >= t.total_members -> "Seats are full"
            user.cards < t.entry_charge -> "You need ${t.entry_charge} cards to join"
            else -> null
        }
        if (refusal != null) return mapOf("code" to 400, "message" to refusal)
        t!!.players.add(Player(user.user_id, request["pubg_id"]))
        user.cards -= t.entry_charge
        notify(user, "Tournament joined", "You joined ${t.name} as ${request["pubg_id"]}. Its room shows on the tournament's page.", t.id.toString())
        return mapOf("code" to 200, "message" to "You have joined ${t.name}", "result" to tournamentJson(t, user))
    }

    private fun userTournaments(user: User, past: Boolean): Any {
        val joined = state.tournaments.filter { t -> t.isPast == past && t.players.any { it.user_id == user.user_id } }
        return mapOf("code" to 200, "message" to "Your tournaments", "result" to joined.map { t ->
            tournamentJson(t, user).apply {
                put("pivot", mapOf("tournament_id" to t.id.toString(), "user_id" to user.user_id.toString(),
                    "pubg_id" to t.players.first { it.user_id == user.user_id }.pubg_id))
            }
        })
    }

    private fun addPayment(user: User, request: Request): Any {
        val type = request["payment_type"]
        val threshold = when (type) {
            "0" -> state.thresholds.paytm
            "1" -> state.thresholds.bank
            "2" -> state.thresholds.upi
            else -> return refusal(400, "Unknown payment type")
        }.toInt()
        if (user.winnings < threshold) return refusal(400, "Payouts of this kind start at $rupee$threshold")
        val payment = mutableMapOf<String, Any>("payment_id" to payments.size + 1, "user_id" to user.user_id.toString(),
            "name" to user.name, "mobile" to user.phone, "amount" to user.winnings.toString(), "payment_type" to type,
            "status" to "0", "created_at" to now(), "updated_at" to now())
        for (field in listOf("paytm_no", "bank_account_no", "bank_fullname", "ifsc_code", "paypal_id", "upi_no")) payment[field] = request[field]
        payments.add(payment)
        user.winnings = 0
        return success("Your payout request of $rupee${payment["amount"]} is pending", "Result" to payment)
    }

    private fun tournamentJson(t: Tournament, user: User): MutableMap<String, Any> {
        val joined = t.players.any { it.user_id == user.user_id }
        val winner = t.players.firstOrNull { it.pubg_id == t.winner_pubg_id }
        return mutableMapOf("ad_display" to 0, "id" to t.id, "name" to t.name, "image" to t.image,
            "description" to t.description, "entry_charge" to t.entry_charge.toString(), "win_price" to t.win_price,
            "type" to t.type, "version" to t.version, "map" to t.map, "start_time" to t.start_time,
            "end_time" to t.end_time, "total_members" to t.total_members.toString(),
            "users_count" to t.players.size.toString(), "joined" to if (joined) "1" else "0",
            "room_id" to if (joined) t.room_id else "", "password" to if (joined) t.password else "",
            "status" to t.status, "winner_pubg_id" to t.winner_pubg_id,
            "winner_name" to (state.users.firstOrNull { it.user_id == winner?.user_id }?.name ?: t.winner_pubg_id),
            "created_at" to t.start_time, "updated_at" to t.start_time)
    }

    private fun adJson(ad: Ad) = mapOf("ad_display" to 1, "id" to ad.id, "image" to ad.image, "title" to ad.title,
        "description" to ad.description, "link" to ad.link)

    private fun accountJson(user: User, token: String) = mapOf("user_id" to user.user_id, "name" to user.name,
        "accessToken" to token, "email" to user.email, "phone" to user.phone, "photo" to user.photo,
        "photo_thumb" to user.photo, "reference_code" to user.reference_code,
        "referral_points" to user.cards.toString(), "task_points" to "0", "points" to "0", "remaining_points" to 0)

    private fun notify(user: User, title: String, text: String, tournamentId: String) {
        state.notifications.add(mutableMapOf("id" to state.notifications.size + 1, "title" to title, "text" to text, "time" to now(),
            "readed" to "0", "receiver_id" to user.user_id.toString(), "sender_id" to "0", "to_type" to "user",
            "tournament_id" to tournamentId, "type" to "info", "created_at" to now(), "updated_at" to now()))
    }

    private fun newToken(user: User) = UUID.randomUUID().toString().also { tokens[it] = user.user_id }

    /** Keeps an uploaded profilePhoto and gives the URL it is served at. */
    private fun savePhoto(request: Request): String? {
        val bytes = request.files["profilePhoto"] ?: return null
        val name = UUID.randomUUID().toString() + ".jpg"
        photos[name] = bytes
        return "$host/photos/$name"
    }

    private fun servePhoto(exchange: HttpExchange, name: String) {
        val bytes = photos[name]
        if (bytes == null) reply(exchange, 404, "text/plain", "Not found".toByteArray())
        else reply(exchange, 200, "image/jpeg", bytes)
    }

    private fun success(msg: String, vararg result: Pair<String, Any>) =
        mapOf("code" to 200, "status" to "true", "msg" to msg, *result)

    private fun refusal(code: Int, msg: String) = mapOf("code" to code, "status" to "false", "msg" to msg, "message" to msg)

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    /** The request's fields, from a JSON, form or multipart body, and its token. */
    private fun readRequest(exchange: HttpExchange): Request {
        val params = HashMap<String, String>()
        val files = HashMap<String, ByteArray>()
        val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val body = exchange.requestBody.source().buffer()
        when {
            contentType.startsWith("application/json") ->
                gson.fromJson(body.readUtf8(), JsonObject::class.java)?.entrySet()?.forEach { (key, value) ->
                    if (!value.isJsonNull) params[key] = value.asString
                }
            contentType.startsWith("application/x-www-form-urlencoded") ->
                body.readUtf8().split('&').filter { it.isNotEmpty() }.forEach {
                    params[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
                }
            contentType.startsWith("multipart/") -> {
                val reader = MultipartReader(body, contentType.substringAfter("boundary=").trim('"'))
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disposition = part.headers["Content-Disposition"] ?: ""
                    val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                    if (disposition.contains("filename=")) files[name] = part.body.readByteArray()
                    else params[name] = part.body.readUtf8()
                }
            }
        }
        return Request(params, files, exchange.requestHeaders.getFirst("Authentication"))
    }

    private fun reply(exchange: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        private const val rupee = "\u20b9"
        const val SEED = "stubs/server/seed.json"
    }
}

fun main(args: Array<String>) {
    val backend = Backend(File(args.getOrNull(1) ?: Backend.SEED).readText())
    val port = backend.start(args.getOrNull(0)?.toInt() ?: 8080)
    println("Backend stand-in on http://127.0.0.1:$port")
}
