/*
 * Robolectric tests for OturumDepo. They cover the stored session cookie and its fallback to, and
 * restore into, the WebView cookie jar. They also check that the last-shown triple and the badge
 * are cleared when the session or account changes, that sign-out clears everything, and that
 * account matching ignores case and surrounding spaces.
 */
package com.talmevia.tabavs

import android.webkit.CookieManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OturumDepoTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val jar = CookieManager.getInstance()
    /**
     * The first assertion below shows that lastShownOku returns (-1, -1, -1) when no triple has
     * been written.
     */
    private val bos = Triple(-1, -1, -1)

    @Test
    fun oturumKaydedilirVeGeriAlinir() {
        assertFalse(OturumDepo.oturumVarMi(ctx))
        // A cookie without PHPSESSID is not stored. Once a session cookie is stored, a later
        // cookie without PHPSESSID does not replace it.
        OturumDepo.kaydetCookie(ctx, "lang=tr")
        assertNull(OturumDepo.cookieAl(ctx))
        OturumDepo.kaydetCookie(ctx, "PHPSESSID=abc; lang=tr")
        OturumDepo.kaydetCookie(ctx, "lang=en")
        assertEquals("PHPSESSID=abc; lang=tr", OturumDepo.cookieAl(ctx))
        assertTrue(OturumDepo.oturumVarMi(ctx))
        assertEquals("abc", OturumDepo.phpSessId(OturumDepo.cookieAl(ctx)))
    }

    @Test
    fun kayitYoksaCookieWebViewdenAlinirVeSaklanir() {
        // With nothing stored, cookieAl reads the jar (here set on the www host) and stores what
        // it finds. That is why it still returns w1 after the jar is cleared.
        jar.setCookie("https://www.site.example", "PHPSESSID=w1")
        assertEquals("PHPSESSID=w1", OturumDepo.cookieAl(ctx))
        jar.removeAllCookies(null)
        assertEquals("PHPSESSID=w1", OturumDepo.cookieAl(ctx))
    }

    @Test
    fun yeniOturumBildirimDurumunuSifirlar() {
        assertEquals(bos, OturumDepo.lastShownOku(ctx))
        OturumDepo.lastShownYaz(ctx, 1, 2, 3)
        OturumDepo.kaydetCookie(ctx, "PHPSESSID=a")
        // Saving the same session id twice keeps the triple. Only a different id, a then b, resets
        // the triple and zeroes the badge.
        OturumDepo.kaydetCookie(ctx, "PHPSESSID=a")
        assertEquals(Triple(1, 2, 3), OturumDepo.lastShownOku(ctx))
        OturumDepo.badgeAyarla(ctx, 4)
        OturumDepo.kaydetCookie(ctx, "PHPSESSID=b")
        assertEquals(bos, OturumDepo.lastShownOku(ctx))
        assertEquals(0, OturumDepo.badgeOku(ctx))
    }

    @Test
    fun webViewIleSenkron() {
        jar.setCookie("https://site.example", "PHPSESSID=s1")
        OturumDepo.webViewCookieSenkronize(ctx)
        jar.removeAllCookies(null)
        assertEquals("PHPSESSID=s1", OturumDepo.cookieAl(ctx))
        // After the restore, s1 is back in the jar and can be read from the www host as well.
        OturumDepo.webViewCookieGeriYukle(ctx)
        assertEquals("s1", OturumDepo.phpSessId(jar.getCookie("https://www.site.example")))
    }

    @Test
    fun cikisHerSeyiTemizler() {
        OturumDepo.kaydetCookie(ctx, "PHPSESSID=c")
        OturumDepo.kullaniciEslestir(ctx, "a@x.com", null)
        OturumDepo.lastShownYaz(ctx, 1, 2, 3)
        jar.setCookie("https://site.example", "PHPSESSID=c")
        OturumDepo.cookieTemizle(ctx)
        assertFalse(OturumDepo.oturumVarMi(ctx))
        assertNull(OturumDepo.kullaniciEmail(ctx))
        assertEquals(bos, OturumDepo.lastShownOku(ctx))
        assertNull(jar.getCookie("https://site.example"))
    }

    @Test
    fun hesapEslestirmeVeUyusmazlik() {
        assertFalse(OturumDepo.kullaniciUyusmuyorMu(ctx, "a@x.com"))
        OturumDepo.lastShownYaz(ctx, 1, 2, 3)
        // The email is trimmed and lowercased. A blank email does not overwrite the stored one,
        // and an empty email never counts as a mismatch.
        OturumDepo.kullaniciEslestir(ctx, " A@X.com ", "PHPSESSID=h1")
        OturumDepo.kullaniciEslestir(ctx, " ", null)
        assertEquals("a@x.com", OturumDepo.kullaniciEmail(ctx))
        assertFalse(OturumDepo.kullaniciUyusmuyorMu(ctx, "A@x.COM"))
        assertFalse(OturumDepo.kullaniciUyusmuyorMu(ctx, ""))
        assertTrue(OturumDepo.kullaniciUyusmuyorMu(ctx, "b@x.com"))
        OturumDepo.kullaniciEslestir(ctx, "a@x.com", null)
        assertEquals(Triple(1, 2, 3), OturumDepo.lastShownOku(ctx))
        // The triple is cleared after the same account is matched with a new session cookie and
        // that cookie is saved. Matching a different account clears it without any cookie.
        OturumDepo.kullaniciEslestir(ctx, "a@x.com", "PHPSESSID=h2")
        OturumDepo.kaydetCookie(ctx, "PHPSESSID=h2")
        assertEquals(bos, OturumDepo.lastShownOku(ctx))
        OturumDepo.lastShownYaz(ctx, 1, 2, 3)
        OturumDepo.kullaniciEslestir(ctx, "b@x.com", null)
        assertEquals(bos, OturumDepo.lastShownOku(ctx))
    }
}
