/*
 * Builds the single-choice auto-play dialog, preselecting the entry that matches the application's
 * autoPlay flag and routing taps to an AutoPlayChoiceListener built with this fragment and 1.
 */
package com.bradanor.mobilemet.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.bradanor.mobilemet.R
import com.bradanor.mobilemet.modules.application.SybeMexApplication

import listeners.AutoPlayChoiceListener

class AutoPlayDialog : DialogFragment() {
    /**
     * Read once, when the fragment object is constructed, from the application singleton.
     */
    private val application: SybeMexApplication =
        SybeMexApplication.getInstance()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity, R.style.AlertDialog)
        builder.setTitle(R.string.autoplay)
        // Option 0 is "on", option 1 is "off"
        builder.setSingleChoiceItems(
            R.array.autoPlayOptions,
            if (!application.autoPlay) 1 else 0,
            AutoPlayChoiceListener(this, 1)
        )
        val dialog = builder.create()
        // Touching outside the list closes the dialog without a choice.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }
}
