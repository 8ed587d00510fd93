/*
 * Reads the newest cached location of the enabled providers each time latitude or longitude is
 * read, without requesting updates. getCity turns that location into a city name through the
 * Geocoder. The properties and getCity all go through location(), which gives null without a
 * location permission, so callers then see 0.0 or get no callback. setStop only silences later
 * getCity calls.
 */
package com.galmeto.base.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat

/**
 * The device's last known location from the LocationManager, read at each access. Without a
 * location permission or a known fix, latitude and longitude are 0.0.
 */
class GpsTracker(context: Context) {
    /**
     * The application context is kept so the tracker does not hold an activity.
     */
    private val context = context.applicationContext

    /**
     * Each read makes a fresh lookup, so latitude and longitude read one after the other may come
     * from different fixes.
     */
    val latitude: Double
        get() = location()?.latitude ?: 0.0

    val longitude: Double
        get() = location()?.longitude ?: 0.0

    private var stopped = false

    interface getCityLinster {
        fun returnCity(city: String)
    }

    /** The city of the last known fix, told once to listener; nothing without a fix or once stopped. */
    fun getCity(listener: getCityLinster) {
        val fix = location() ?: return
        if (stopped || !Geocoder.isPresent()) return
        val city = try {
            // The geocoder lookup blocks the calling thread and may throw, for example without a
            // network; any failure counts as no city.
            Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1)?.firstOrNull()?.locality
        } catch (e: Exception) {
            null
        }
        if (city != null) listener.returnCity(city)
    }

    fun setStop() {
        stopped = true
    }

    /** The newest fix of the enabled providers, or null. */
    private fun location(): Location? {
        // Either fine or coarse permission is enough.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        if (!granted) return null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return try {
            // Providers whose cached fix is null are skipped; when none are left, maxByOrNull
            // gives null.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }
}
