/*
 * Two kinds of list row: a Header holding a letter string, or an Item wrapping a NameEntry. The
 * interface is sealed, so a when over rows must cover both.
 */
package com.solratix.biblenames.ui

import com.solratix.biblenames.data.NameEntry

internal sealed interface NameRow {
    data class Header(val letter: String) : NameRow
    data class Item(val entry: NameEntry) : NameRow
}
