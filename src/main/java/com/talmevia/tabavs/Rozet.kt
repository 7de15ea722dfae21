/*
 * Shows a count on the app icon badge through ShortcutBadger, clearing the badge for zero or below
 * and ignoring exceptions thrown on launchers without support.
 */
package com.talmevia.tabavs

import android.content.Context
import me.leolin.shortcutbadger.ShortcutBadger

/** Uygulama simgesi rozeti. */
object Rozet {
    fun guncelle(context: Context, count: Int) {
        try {
            // A negative count also clears the badge, which agrees with badgeAyarla storing such
            // counts as zero.
            if (count <= 0) {
                ShortcutBadger.removeCount(context.applicationContext)
            } else {
                ShortcutBadger.applyCount(context.applicationContext, count)
            }
        } catch (_: Exception) {
            // Desteklenmeyen cihaz / launcher
        }
    }
}
