/*
 * Pairs one Entry with its list of Sense values, both as read-only properties.
 */
package com.cylerex.translate.repository.box.collins

data class CollinsEntry(val entry: Entry, val list: List<Sense>)
