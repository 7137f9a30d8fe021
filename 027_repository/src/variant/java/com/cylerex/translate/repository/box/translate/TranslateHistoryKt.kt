package com.cylerex.translate.repository.box.translate

//从哪里调用翻译，用于区分历史来源
const val SCENE_DICTIONARY = 0//字典

/**
 * Must differ from SCENE_DICTIONARY so TranslateHistory.scene can tell the sources apart.
 */
const val SCENE_FLOATING = 1//气泡翻译
