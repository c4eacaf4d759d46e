/*
 * Starts a NewsApiServer on port 0, builds a Retrofit ApiService with Gson against it, and checks
 * that two consecutive home pages parse into titled, categorised, non-overlapping news.
 */
package app.network

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stub.server.NewsApiServer

/** ApiService as declared, read with Gson from the stand-in server. */
class ApiServiceTest {
    private val server = NewsApiServer.start(0)
    private val api = Retrofit.Builder().baseUrl(server.baseUrl())
        .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)

    @After
    fun stop() = server.stop()

    @Test
    fun postsPageAsResponseDataOfNewsData() = runBlocking {
        val first = api.getPosts(0, 0, "home").data.filter { it.type != "ad" }
        // Passes the first page's non-ad count as the second argument, e.g. 10, so ads don't shift
        // it.
        val second = api.getPosts(0, first.size, "home").data.filter { it.type != "ad" }
        assertEquals(10, first.size)
        assertTrue(first.all { it.title!!.isNotEmpty() && it.category.isNotEmpty() })
        // No id may appear on both pages.
        assertTrue(first.map { it.id }.intersect(second.map { it.id }.toSet()).isEmpty())
    }
}
