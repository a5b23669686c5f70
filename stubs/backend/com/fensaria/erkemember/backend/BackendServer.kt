/*
 * Stand-in for the app's backend: a small HTTP server on this machine. Its members are read from
 * stubs/backend/members.json; it keeps the device each member last logged in from and the push
 * tokens it is sent, and answers the app version it was started with.
 */
package com.fensaria.erkemember.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class BackendServer(
    private val port: Int,
    private val appVersion: String = "2.7",
    membersFile: File = File("stubs/backend/members.json")
) {
    private val gson = Gson()
    private val members = gson.fromJson(membersFile.readText(), JsonArray::class.java).map { it.asJsonObject }
    private var server: HttpServer? = null

    /** The device each member last logged in from, by contact no. */
    val devices = mutableMapOf<String, String>()
    val tokens = mutableListOf<String>()

    fun start() = apply {
        val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
        server.createContext("/appversion") { exchange ->
            val contactNo = params(exchange)["contactNo"] ?: ""
            answer(exchange, 200, mapOf("AppVersion" to appVersion, "DeviceID" to (devices[contactNo] ?: "")))
        }
        server.createContext("/token") { exchange ->
            val token = params(exchange)["token"] ?: ""
            if (token.isEmpty()) {
                answer(exchange, 400, mapOf("Status" to false, "Message" to "The token is empty."))
            } else {
                tokens.add(token)
                answer(exchange, 200, mapOf("Status" to true, "Message" to "The token is registered."))
            }
        }
        server.createContext("/login") { exchange ->
            val params = params(exchange)
            val member = members.firstOrNull { it["ContactNo"].asString == params["contactNo"] }
            if (member == null || member["Password"].asString != params["password"]) {
                answer(exchange, 401, mapOf("Status" to false, "Message" to "Wrong contact no or password."))
            } else {
                devices[member["ContactNo"].asString] = params["deviceID"] ?: ""
                answer(exchange, 200, member)
            }
        }
        server.start()
        this.server = server
    }

    fun stop() = server?.stop(0)

    private fun params(exchange: HttpExchange): Map<String, String> {
        val text = listOfNotNull(exchange.requestURI.rawQuery, exchange.requestBody.reader().readText())
        return text.joinToString("&").split("&").filter { "=" in it }.associate {
            val (name, value) = it.split("=", limit = 2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }

    private fun answer(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
