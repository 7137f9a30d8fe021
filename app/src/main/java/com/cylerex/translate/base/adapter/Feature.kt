package com.cylerex.translate.base.adapter

/** The camera screen's modes, one page each: text translation and object recognition. */
enum class Feature { PHOTO_TRANSLATE, ITEM_RECOGNIZE }
