package com.cylerex.translate

import com.cylerex.translate.face.common.Constants

/** The language tags the app offers: the face-to-face module's list. */
val supportLanguages: Array<String> by lazy { Constants.supportLanguages.split(",").toTypedArray() }
