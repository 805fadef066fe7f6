package com.sdk.getidlib.config

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The theme's colours as "#RRGGBB" or "#RRGGBBAA".
 */
@Parcelize
data class DesignColorSchema(
    var primaryBackgroundColor: String = "#FFFFFF",
    var primaryTextColor: String = "#212121",
    var secondaryTextColor: String = "#616161",
    var primaryButtonBackgroundColor: String = "#3F51B5",
    var primaryButtonTextColor: String = "#FFFFFF",
    var secondaryButtonBackgroundColor: String = "#E0E0E0",
    var secondaryButtonTextColor: String = "#212121",
    var accentColor: String = "#FF9800",
    var inputBorderColor: String = "#BDBDBD",
    var inputActiveBorderColor: String = "#3F51B5",
    var successColor: String = "#4CAF50",
    var warningColor: String = "#FFC107",
    var errorColor: String = "#F44336",
    var cameraOverlayTextColor: String = "#FFFFFF",
    var mobileCameraBackgroundColor: String = "#000000CC"
) : Parcelable
