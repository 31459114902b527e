package com.solbevel.common

import android.os.Looper
import com.bralevo.lib.BaseApplication
import com.bralevo.server.BackendServer
import com.bralevo.testing.Await
import com.bralevo.testing.BackendRule
import com.sydatix.ShakeHttp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** tkHttp against the backend stand-in: the signed request, and how failures reach the caller. */
@RunWith(RobolectricTestRunner::class)
class TkHttpTest {

    @get:Rule
    val backend = BackendRule()

    private val events = mutableListOf<String>()
    private var body: String? = null
    private var error: Throwable? = null

    @Before
    fun setUp() {
        // This class has no @Config(application = ...), so the shared context is set by hand
        // before any request can toast.
        BaseApplication.appContext = RuntimeEnvironment.getApplication()
        ShakeHttp.host = BackendServer.TK_URL
        ShakeHttp.appId = BackendServer.appId()
        ShakeHttp.appKey = BackendServer.appKey()
    }

    /**
     * Every test sends the same signed request and varies only the host or key set before it.
     */
    private fun request(url: String) = tkHttp {
        this.url = url
        params["item_id"] = "1"
        onSuccess {
            // Both callbacks must run on the main looper; the assertion fails the test if either
            // arrives on another thread.
            assertTrue(Looper.myLooper() == Looper.getMainLooper())
            events.add("success")
            body = it
        }
        onFail {
            assertTrue(Looper.myLooper() == Looper.getMainLooper())
            events.add("fail")
            error = it
        }
        onFinish { events.add("finish") }
    }

    @Test
    fun signedRequestSucceedsWithTheRawBody() {
        request("api/getpush")
        // finish follows either outcome, so waiting on it covers success and failure alike.
        Await.until { "finish" in events }

        assertEquals(listOf("success", "finish"), events)
        assertEquals(200, JSONObject(body!!).getInt("errcode"))
        assertNull(error)
    }

    @Test
    fun refusedRequestFailsWithItsErrmsgAndToastsIt() {
        // A wrong key gives a bad signature; the server's errmsg becomes the failure message and
        // the toast.
        ShakeHttp.appKey = "wrong-key"
        request("api/getpush")
        Await.until { "finish" in events }

        assertEquals(listOf("fail", "finish"), events)
        assertEquals("签名错误", error!!.message)
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unreachableServerFails() {
        // Port 1 on loopback, so the connection fails before any answer.
        ShakeHttp.host = "http://127.0.0.1:1/tk/"
        request("api/getpush")
        Await.until { "finish" in events }

        assertEquals(listOf("fail", "finish"), events)
        assertEquals("连接服务器失败", error!!.message)
    }

    @Test
    fun hostNotConfiguredFails() {
        // With an empty host the request still ends as fail then finish; no message is checked.
        ShakeHttp.host = ""
        request("api/getpush")
        Await.until { "finish" in events }

        assertEquals(listOf("fail", "finish"), events)
    }
}
