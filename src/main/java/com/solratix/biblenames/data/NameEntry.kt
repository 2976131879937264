package com.solratix.biblenames.data

/**
 * personNo and placeNo stay 0 for the other kind; an entry of kind "both" gets both numbers.
 */
data class NameEntry(
    val id: String,
    val name: String,
    val letter: String,
    val meaning: String,
    /** person | place | both */
    val kind: String,
    val origin: String,
    val story: String,
    val refs: List<String>,
    val aliases: List<String>,
    val modern: List<String>,
    val similar: List<String>,
    /** pre-normalized for search */
    val nameKey: String,
    val aliasKeys: List<String>,
    /** 1-based rank within its letter among persons */
    val personNo: Int = 0,
    /** 1-based rank within its letter among places */
    val placeNo: Int = 0,
)
