// Stand-in for the maker's speech SDK (com.havehun.text.speech), which is not in the repo: only the
// constructor is called.
package com.havehun.text.speech

import android.content.Context

class TextSpeech(context: Context)
