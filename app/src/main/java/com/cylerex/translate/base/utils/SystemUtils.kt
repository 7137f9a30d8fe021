package com.cylerex.translate.base.utils

import android.os.Build

/** True on the maker's own OS skin, which gets its own camera theme and scanning icon. */
fun isHiOS(): Boolean = Build.DISPLAY.contains("HiOS", ignoreCase = true)
