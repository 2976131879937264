/*
 * Builds the per-testament list shown to the user from raw name records. The curated names of one
 * section are looked up by display name and reduced to one record each, then sorted. The list is
 * then optionally filtered and ranked against a normalized search query. The name lists decide
 * which people appear, while the records decide which story is chosen and which keys a search can
 * hit.
 */
package com.solratix.biblenames.data

/**
 * Curated lists of well-known names per testament.
 *
 * For each listed name, picks one [NameEntry], preferring the record
 * with the longest `story` when several share a display name. Records
 * whose display `name` is not in the list are left out. The result is
 * sorted alphabetically, independent of the raw list order.
 *
 * Searching matches name and alias keys, ranking starts-with matches first.
 */
object KnownNames {

    const val OLD = "Old Testament"
    const val NEW = "New Testament"

    /** Section order: OT first, then NT. */
    val sections = listOf(
        OLD to listOf(
            "Moses","David","Abraham","Noah","Adam","Eve","Solomon","Jacob",
            "Joseph","Isaac","Sarah","Joshua","Elijah","Daniel","Samuel","Ruth","Esther","Job","Jonah",
            "Isaiah","Jeremiah","Saul","Samson","Aaron","Miriam","Cain","Abel","Rachel","Leah","Rebekah",
            "Esau","Benjamin","Jonathan","Gideon","Deborah","Caleb","Elisha","Ezekiel","Nehemiah","Ezra",
        ),
        NEW to listOf(
            "Jesus","Mary","Magdalene","Peter","Paul","John","Judas","Thomas",
            "Andrew","James","Philip","Bartholomew","Matthew","Simon","Nathanael","Matthias","Mark","Luke",
            "Martha","Lazarus","Elisabeth","Anna","Gabriel","Nicodemus","Zaccheus","Bartimeus","Salome",
            "Stephen","Barnabas","Silas","Timotheus","Titus","Apollos","Priscilla","Aquila","Cornelius",
            "Dorcas","Tabitha","Ananias","Sapphira","Gamaliel","Pilate","Herod","Annas","Felix","Festus","Agrippa",
        ),
    )

    /** Curated "listed" view: [entries] belonging to [testament], de-duped and filtered by [query]. */
    fun listed(entries: List<NameEntry>, testament: String, query: String): List<NameEntry> {
        // Groups all records by display name, so each curated name is one map lookup, and records
        // sharing a name land in one list.
        val byName = entries.groupBy { it.name }
        // first throws NoSuchElementException when testament matches no section, so callers must
        // pass OLD or NEW.
        val section = sections.first { it.first == testament }.second

        // A curated name with no record is dropped; the id key only decides order when two curated
        // names share a lowercase form.
        val curated = section.mapNotNull { name ->
            byName[name]?.maxByOrNull { it.story.length }
        }.sortedWith(compareBy({ it.name.lowercase() }, { it.id }))

        val q = NameRepository.normalize(query)
        if (q.isEmpty()) return curated

        // Starts-with matches first, then the rest,
        // alphabetical within each group.
        return curated
            .mapNotNull { e ->
                when {
                    // A prefix match is tagged 0 and skips the contains check; e.g. query jo tags
                    // Joseph 0, while a key containing jo only mid-word gets 1.
                    matches(e, q, startsWith = true) -> 0 to e
                    matches(e, q, startsWith = false) -> 1 to e
                    else -> null
                }
            }
            .sortedWith(compareBy({ it.first }, { it.second.name.lowercase() }, { it.second.id }))
            .map { it.second }
    }

    private fun matches(e: NameEntry, q: String, startsWith: Boolean): Boolean {
        val keys = buildList {
            add(e.nameKey)
            addAll(e.aliasKeys)
        }
        return if (startsWith) keys.any { it.startsWith(q) } else keys.any { it.contains(q) }
    }
}
