/*
 * Asks the system for one runtime permission as soon as the fragment is first created, and reports
 * the user's answer to whatever listener is set in mListener. Nothing is reported when no listener
 * is set.
 */
package com.sdk.getidlib.app.common

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * Asks for the permission named in its "PERMISSION NAME" argument and tells the listener the
 * answer.
 */
class PermissionRequestFragment : Fragment() {

    interface Listener {
        fun permissionGranted(permissionName: String)
        fun permissionDenied(messageDenied: String?)
    }

    var mListener: Listener? = null

    private val permissionName get() = requireArguments().getString(PERMISSION_NAME)!!

    private val request = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) mListener?.permissionGranted(permissionName)
        else mListener?.permissionDenied(permissionName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request starts only on first creation, so a fragment restored after recreation does
        // not prompt the user again.
        if (savedInstanceState == null) request.launch(permissionName)
    }

    companion object {
        const val TAG = "PermissionRequestFragment"
        const val PERMISSION_NAME = "PERMISSION NAME"
    }
}
