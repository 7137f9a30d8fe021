/*
 * Hosts the offline language screen in a layout with a toolbar whose up arrow closes the activity.
 * The companion's two helpers start it for a result with ACTION_SELECT_LANGUAGE, either from an
 * activity or from a fragment. The result then comes back to whichever one called.
 */
package com.cylerex.translate.offline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

class OfflineManagerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_manager)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            finish()
        }

    }

    companion object {

        /**
         * Boolean extra set only by the fragment launcher; it is false unless given.
         */
        const val EXTRA_SHOW_AUTO_RECOGNIZE = "extra_show_auto_recognize"

        const val ACTION_SELECT_LANGUAGE = "com.cylerex.translate.offline.ACTION_SELECT_LANGUAGE"
        fun startActivityForResult(activity: Activity, requestCode: Int) {
            val intent = Intent(ACTION_SELECT_LANGUAGE)
            // Package and class are both set, so the intent resolves only to this activity.
            intent.setPackage(activity.packageName)
            intent.setClass(activity, OfflineManagerActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startActivityForResult(
            fragment: Fragment,
            context: Context,
            requestCode: Int,
            showAutoRecognize: Boolean = false,
        ) {
            val intent = Intent(context, OfflineManagerActivity::class.java)
            intent.action = ACTION_SELECT_LANGUAGE
            intent.putExtra(EXTRA_SHOW_AUTO_RECOGNIZE, showAutoRecognize)
            // Launched through the fragment so that the fragment's own onActivityResult receives
            // the result.
            fragment.startActivityForResult(intent, requestCode)
        }

    }

}
