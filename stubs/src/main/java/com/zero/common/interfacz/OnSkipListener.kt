// Stand-in for the maker's ad SDK (com.zero), not in the repo: a splash ad's end, by its countdown
// or by its skip button.
package com.zero.common.interfacz

interface OnSkipListener {
    fun onTimeReach()
    fun onClick()
}
