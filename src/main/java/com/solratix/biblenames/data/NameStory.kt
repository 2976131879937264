/*
 * Data holder grouping an origin string, a story string and a list of refs strings.
 */
package com.solratix.biblenames.data

data class NameStory(
    val origin: String,
    val story: String,
    val refs: List<String>,
)
