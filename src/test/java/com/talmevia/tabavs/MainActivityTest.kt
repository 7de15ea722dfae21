/*
 * Robolectric tests for MainActivity. The first checks that a stored session cookie reaches the
 * WebView cookie jar at startup, that the start URL loads with JavaScript on, and that a finished
 * page hides the progress bar and saves the jar's current cookie. The second registers a receiver
 * for the badge broadcast and checks the counts that were sent.
 */
package com.talmevia.tabavs

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun acilisPortaliOturumlaGosterir() {
        // Storage is seeded before the activity is built so that the test can observe the restore
        // step that runs in onCreate.
        OturumDepo.kaydetCookie(ctx, "PHPSESSID=eski")
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        val jar = CookieManager.getInstance()
        assertEquals("eski", OturumDepo.phpSessId(jar.getCookie("https://site.example")))
        val webView = activity.requireViewById<WebView>(R.id.webView)
        assertEquals(BuildConfig.START_URL, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)

        // Clearing the jar and setting a different session id shows that onPageFinished saves the
        // jar's current cookie, not the one restored at startup.
        jar.removeAllCookies(null)
        jar.setCookie("https://site.example", "PHPSESSID=yeni")
        shadowOf(webView).webViewClient.onPageFinished(webView, BuildConfig.START_URL)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.progress).visibility)
        assertEquals("PHPSESSID=yeni", OturumDepo.cookieAl(ctx))
    }

    @Test
    fun rozetBaslaticiyaGider() {
        // Telefonun başlatıcısı: rozet yayınını alan bir alıcı
        val alici = ComponentName("launcher.ornek", "RozetAlici")
        val pm = shadowOf(ctx.packageManager)
        pm.addOrUpdateReceiver(ActivityInfo().apply { packageName = alici.packageName; name = alici.className })
        pm.addIntentFilterForReceiver(alici, IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"))

        OturumDepo.badgeAyarla(ctx, 3)
        assertEquals(3, OturumDepo.badgeOku(ctx))
        // A negative count is expected to be stored as 0. badgeTemizle also sends a broadcast
        // carrying 0, which gives the broadcast sequence 3, 0, 2, 0.
        OturumDepo.badgeAyarla(ctx, -2)
        assertEquals(0, OturumDepo.badgeOku(ctx))
        OturumDepo.badgeAyarla(ctx, 2)
        OturumDepo.badgeTemizle(ctx)
        val sayilar = shadowOf(ctx).broadcastIntents
            .filter { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
            .map { it.getIntExtra("badge_count", -1) }
        assertEquals(listOf(3, 0, 2, 0), sayilar)
    }
}
