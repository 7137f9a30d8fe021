/*
 * Holds the broadcast action the ad view sends when its close button is tapped.
 */
@file:JvmName("HtNativeAdsKt")

package com.cylerex.translate.htads

const val BROAD_CLOSE_AD = "BROAD_CLOSE_AD"
