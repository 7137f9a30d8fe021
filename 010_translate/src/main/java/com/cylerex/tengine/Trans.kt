// TEMPORARY, for the data branch only: lets CombinedTrans compile until the translation work's own
// com.cylerex.tengine (which has the real Trans) is merged. Delete this file at that merge.
package com.cylerex.tengine

class Trans(val from: String, val to: String, val text: String)
