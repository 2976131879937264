/*
 * Turns two bundled JSON assets into name entries and a story map, and filters and ranks entries
 * for display. loadIndex parses the index, builds the normalized search keys, and then passes the
 * list through withLetterNumbers to number each entry within its letter. Origin, story and refs
 * are left empty there and are supplied only by loadStories. visible takes the loaded list plus
 * the query, kind and starred ids, and returns the matching entries in relevance order.
 */
package com.solratix.biblenames.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** Loads the bundled name index + story pack, and filters with search. */
object NameRepository {

    fun loadIndex(context: Context): List<NameEntry> {
        // A missing asset throws IOException, and malformed JSON throws JSONException, so one bad
        // entry fails the whole load.
        val text = context.assets.open("names-index.json").bufferedReader().use { it.readText() }
        val arr = JSONArray(text)
        val out = ArrayList<NameEntry>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            val name = o.getString("name")
            val aliases = o.stringList("aliases")
            out.add(
                NameEntry(
                    id = o.getString("id"),
                    name = name,
                    letter = o.getString("letter"),
                    meaning = o.getString("meaning"),
                    kind = o.getString("kind"),
                    origin = "",
                    story = "",
                    refs = emptyList(),
                    aliases = aliases,
                    modern = o.stringList("modern"),
                    similar = o.stringList("similar"),
                    nameKey = normalize(name),
                    aliasKeys = aliases.map { normalize(it) },
                )
            )
        }
        return withLetterNumbers(out)
    }

    /**
     * Numbers are counted per letter in list order, so the input order decides them. For example,
     * letter A entries that are a person, then both, then a place get personNo 1, 2, 0 and placeNo
     * 0, 1, 2. An entry of any other kind keeps 0 for both.
     */
    private fun withLetterNumbers(entries: List<NameEntry>): List<NameEntry> {
        val personCounts = mutableMapOf<String, Int>()
        val placeCounts = mutableMapOf<String, Int>()
        return entries.map { e ->
            var personNo = 0; var placeNo = 0
            if (e.kind == "person" || e.kind == "both") { personNo = (personCounts[e.letter] ?: 0) + 1; personCounts[e.letter] = personNo }
            if (e.kind == "place"  || e.kind == "both") { placeNo = (placeCounts[e.letter] ?: 0) + 1; placeCounts[e.letter] = placeNo }
            e.copy(personNo = personNo, placeNo = placeNo)
        }
    }

    fun loadStories(context: Context): Map<String, NameStory> {
        val text = context.assets.open("stories.json").bufferedReader().use { it.readText() }
        val obj = JSONObject(text)
        val map = HashMap<String, NameStory>(obj.length())
        // optString returns an empty string for a missing origin or story, so a story object never
        // holds null.
        for (key in obj.keys()) {
            val o = obj.getJSONObject(key)
            map[key] = NameStory(
                origin = o.optString("origin"),
                story = o.optString("story"),
                refs = o.stringList("refs"),
            )
        }
        return map
    }

    /**
     * Lowercases, then drops every character outside a-z and 0-9, so "Beth-El" becomes "bethel"
     * and accented letters are removed.
     */
    fun normalize(value: String): String = value.lowercase().replace(Regex("[^a-z0-9]"), "")

    /**
     * Filter by kind + "starred only", then apply relevance search.
     * Relevance ranking: prefix match on name or alias ranks above plain
     * substring match; ties are ordered by name, then id.
     */
    fun visible(
        entries: List<NameEntry>,
        query: String,
        kind: String,
        starred: Set<String>,
        onlyStarred: Boolean,
    ): List<NameEntry> {
        val kindFiltered = entries.filter { e ->
            val kindOk = when (kind) {
                "person" -> e.kind == "person" || e.kind == "both"
                "place" -> e.kind == "place" || e.kind == "both"
                else -> true
            }
            if (!kindOk) return@filter false
            if (onlyStarred && e.id !in starred) return@filter false
            true
        }
        val q = normalize(query)
        // A query that normalizes to nothing, such as "--", returns the filtered list in its
        // original order, with no ranking.
        if (q.isEmpty()) return kindFiltered

        return kindFiltered
            .mapNotNull { e ->
                val rank = when {
                    e.nameKey.startsWith(q) || e.aliasKeys.any { it.startsWith(q) } -> 0
                    e.nameKey.contains(q) || e.aliasKeys.any { it.contains(q) } -> 1
                    else -> return@mapNotNull null
                }
                rank to e
            }
            .sortedWith(compareBy<Pair<Int, NameEntry>> { it.first }
                .thenBy { it.second.name.lowercase() }
                .thenBy { it.second.id })
            .map { it.second }
    }
}

/**
 * A missing key gives an empty list, and empty elements are dropped.
 */
internal fun JSONObject.stringList(key: String): List<String> {
    val arr = optJSONArray(key) ?: return emptyList()
    return (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotEmpty() }
}
