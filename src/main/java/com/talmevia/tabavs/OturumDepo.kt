package com.talmevia.tabavs

import android.content.Context
import android.webkit.CookieManager

/**
 * Tüm oturum disk yazımları burada (tek kaynak).
 * - cookie: PHPSESSID dahil tam Cookie başlığı
 * - kullanıcı e-postası (küçük harf): çıkış/hesap karışıklığı kontrolü
 * - PHPSESSID ayrıca saklanır: aynı hesap ama yeni oturum ise bildirim durumu sıfırlanır
 */
object OturumDepo {
    private const val PREF = "tabavs_oturum"
    private const val KEY_COOKIE = "cookie_header"
    private const val KEY_EMAIL = "kullanici_email"
    private const val KEY_SESSID = "php_sess_id"
    private const val KEY_BADGE = "badge_count"
    private const val KEY_LAST_SIPARIS = "last_shown_siparis"
    private const val KEY_LAST_RANDEVU = "last_shown_randevu"
    private const val KEY_LAST_KOD = "last_shown_kod"

    private val cookieHosts = arrayOf(
        "https://site.example",
        "https://www.site.example",
        "https://site.example/",
        "https://www.site.example/",
    )

    private fun prefs(ctx: Context) =
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    /** Cookie başlığından PHPSESSID değerini çıkarır (oturum kimliği). */
    fun phpSessId(cookie: String?): String? {
        if (cookie.isNullOrBlank()) return null
        val m = Regex("PHPSESSID=([^;\\s]+)", RegexOption.IGNORE_CASE).find(cookie)
        return m?.groupValues?.getOrNull(1)?.trim()?.takeIf { it.isNotEmpty() }
    }

    fun kaydetCookie(ctx: Context, cookie: String?) {
        if (cookie.isNullOrBlank()) return
        // A cookie without a PHPSESSID is ignored entirely, so the stored header always carries a
        // session id.
        val newSess = phpSessId(cookie) ?: return
        val prevSess = prefs(ctx).getString(KEY_SESSID, null)
        prefs(ctx).edit()
            .putString(KEY_COOKIE, cookie)
            .putString(KEY_SESSID, newSess)
            .apply()
        // Resets only when a previous session existed and differs; the first save after install or
        // logout keeps the notification state.
        if (prevSess != null && prevSess != newSess) {
            bildirimDurumuSifirla(ctx)
        }
    }

    fun cookieAl(ctx: Context): String? {
        val stored = prefs(ctx).getString(KEY_COOKIE, null)
        // The stored header wins; WebView cookies are read only when nothing usable is stored.
        if (!stored.isNullOrBlank() && stored.contains("PHPSESSID", ignoreCase = true)) return stored
        return try {
            val cm = CookieManager.getInstance()
            var fromWebView: String? = null
            // Hosts are tried in order, and the first cookie string containing PHPSESSID is used.
            for (host in cookieHosts) {
                val c = cm.getCookie(host)
                if (!c.isNullOrBlank() && c.contains("PHPSESSID", ignoreCase = true)) {
                    fromWebView = c
                    break
                }
            }
            // Persisting the WebView value lets later calls read from preferences instead of the
            // cookie jar.
            fromWebView?.let { kaydetCookie(ctx, it) }
            fromWebView
        } catch (_: Exception) {
            null
        }
    }

    fun oturumVarMi(ctx: Context): Boolean {
        val c = cookieAl(ctx) ?: return false
        return c.contains("PHPSESSID", ignoreCase = true)
    }

    /** WebView'deki Cookie'yi diske yazar. */
    fun webViewCookieSenkronize(ctx: Context) {
        try {
            val cm = CookieManager.getInstance()
            cm.flush()
            var best: String? = null
            for (host in cookieHosts) {
                val c = cm.getCookie(host)
                // Takes the first string containing PHPSESSID, as cookieAl does; a session-less
                // cookie never overwrites the stored one.
                if (!c.isNullOrBlank() && c.contains("PHPSESSID", ignoreCase = true)) {
                    best = c
                    break
                }
            }
            kaydetCookie(ctx, best)
        } catch (_: Exception) {
        }
    }

    /**
     * Kayıtlı oturumu WebView CookieJar'a geri basar.
     * Her parça her host için hem olduğu gibi hem de path=/ ile yazılır.
     */
    fun webViewCookieGeriYukle(ctx: Context) {
        val stored = prefs(ctx).getString(KEY_COOKIE, null) ?: return
        if (!stored.contains("PHPSESSID", ignoreCase = true)) return
        try {
            val cm = CookieManager.getInstance()
            cm.setAcceptCookie(true)
            val parts = stored.split(';').map { it.trim() }.filter { it.isNotEmpty() }
            for (part in parts) {
                cm.setCookie("https://site.example", part)
                cm.setCookie("https://www.site.example", part)
                // For example, "PHPSESSID=abc" is also written as "PHPSESSID=abc; path=/".
                val pathPart = if (part.contains("path=", ignoreCase = true)) part else "$part; path=/"
                cm.setCookie("https://site.example/", pathPart)
                cm.setCookie("https://www.site.example/", pathPart)
            }
            cm.flush()
        } catch (_: Exception) {
        }
    }

    fun cookieTemizle(ctx: Context) {
        prefs(ctx).edit()
            .remove(KEY_COOKIE)
            .remove(KEY_EMAIL)
            .remove(KEY_SESSID)
            .apply()
        bildirimDurumuSifirla(ctx)
        try {
            val cm = CookieManager.getInstance()
            // Removes every WebView cookie, not only those for the hosts above.
            cm.removeAllCookies(null)
            cm.flush()
        } catch (_: Exception) {
        }
    }

    /** Kullanıcı e-postasını (küçük harf) ve varsa PHPSESSID'i kaydeder; hesap değiştiyse bildirim durumu sıfırlanır. */
    fun kullaniciEslestir(ctx: Context, email: String?, cookie: String?) {
        val norm = email?.trim()?.lowercase().orEmpty()
        // A blank or null email leaves the stored email and session id unchanged.
        if (norm.isEmpty()) return
        val p = prefs(ctx)
        val prev = p.getString(KEY_EMAIL, null)?.trim()?.lowercase()
        val prevSess = p.getString(KEY_SESSID, null)
        val newSess = phpSessId(cookie)
        p.edit().putString(KEY_EMAIL, norm).apply()
        if (newSess != null) {
            // Only the session id is updated; the cookie header itself is written by kaydetCookie.
            p.edit().putString(KEY_SESSID, newSess).apply()
        }
        // Resets on a real account switch, or on a new session of the same account; the first
        // known email (prev null) and the first session id keep the state.
        if ((prev != null && prev != norm) || (prevSess != null && newSess != null && prevSess != newSess)) {
            bildirimDurumuSifirla(ctx)
        }
    }

    fun kullaniciEmail(ctx: Context): String? {
        return prefs(ctx).getString(KEY_EMAIL, null)?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
    }

    /**
     * Verilen e-posta boşsa veya yerel e-posta bilinmiyorsa false;
     * ikisi farklıysa true.
     */
    fun kullaniciUyusmuyorMu(ctx: Context, email: String?): Boolean {
        val norm = email?.trim()?.lowercase().orEmpty()
        if (norm.isEmpty()) return false
        val local = kullaniciEmail(ctx) ?: return false
        return local != norm
    }

    /** Başka hesaba geçildiğinde eski hesaba ait sayım/bildirim izi kalmasın. */
    fun bildirimDurumuSifirla(ctx: Context) {
        prefs(ctx).edit()
            .remove(KEY_LAST_SIPARIS)
            .remove(KEY_LAST_RANDEVU)
            .remove(KEY_LAST_KOD)
            .putInt(KEY_BADGE, 0)
            .apply()
        Rozet.guncelle(ctx, 0)
    }

    fun badgeAyarla(ctx: Context, count: Int) {
        // Negative counts are stored as 0; Rozet also removes the badge for them.
        prefs(ctx).edit().putInt(KEY_BADGE, count.coerceAtLeast(0)).apply()
        Rozet.guncelle(ctx, count)
    }

    fun badgeOku(ctx: Context): Int = prefs(ctx).getInt(KEY_BADGE, 0)

    fun badgeTemizle(ctx: Context) {
        badgeAyarla(ctx, 0)
    }

    fun lastShownOku(ctx: Context): Triple<Int, Int, Int> {
        val p = prefs(ctx)
        return Triple(
            p.getInt(KEY_LAST_SIPARIS, -1),
            p.getInt(KEY_LAST_RANDEVU, -1),
            p.getInt(KEY_LAST_KOD, -1),
        )
    }

    fun lastShownYaz(ctx: Context, siparis: Int, randevu: Int, kod: Int) {
        prefs(ctx).edit()
            .putInt(KEY_LAST_SIPARIS, siparis)
            .putInt(KEY_LAST_RANDEVU, randevu)
            .putInt(KEY_LAST_KOD, kod)
            .apply()
    }
}
