/*
 * Keeps typed preference values and JSON-encoded collections over a SharedPreferences instance and
 * batches their writes. Scalar setters put the new value into pendingValues and push to saveRelay.
 * Reads check pendingRemovals first, then pendingValues, then the stored preferences, so a value
 * that has not been saved yet is still visible at once. Lists and maps created through
 * persistedList and storedMap live in memory, are registered in savers, and serialize themselves
 * only when marked dirty. After 500 ms with no new signal, the relay subscriber opens one editor,
 * lets each saver write, copies the pending scalars, removes pending removals, applies, and then
 * drops the values it wrote.
 */
package app.info

import android.content.SharedPreferences

import com.jakewharton.rxrelay3.PublishRelay
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.cpuThread
import ir.dorravo.utils.Time
import ir.dorravo.utils.log.Mlog
import ir.dorravo.utils.rx.keepDoing

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import kotlin.reflect.KProperty

/**
 * Every inner property and collection shares both constructor values: moshi builds the JSON
 * adapters, and preferences is the store read whenever pendingValues has no entry for a key.
 */
class PreferenceStore(
    private val moshi: MetrixMoshi,
    private val preferences: SharedPreferences
) {
    /**
     * Implemented by the list and map stores so the save pipeline can let each registered
     * collection add its own entries to the shared editor before apply().
     */
    interface EditorWriter {
        fun writeTo(editor: SharedPreferences.Editor)
    }

    /**
     * get goes through getBoolean, so it follows the same lookup order: pendingRemovals, then the
     * pending value, then the stored value.
     */
    inner class BooleanPref(private val key: String, private val defaultValue: Boolean) : PreferenceProperty<Boolean> {
        fun get(): Boolean = getBoolean(key, defaultValue)

        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = get()

        fun set(value: Boolean) {
            // Storing the value and clearing any pending removal makes the next get return it
            // before it reaches disk, and the relay push schedules the batched write.
            pendingValues[key] = value
            pendingRemovals -= key
            saveRelay.accept(true)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) = set(value)
    }

    inner class IntPref(private val key: String, private val defaultValue: Int) : PreferenceProperty<Int> {
        /**
         * Example: after set(5) and before the debounced save, get returns 5 from pendingValues.
         * Once the save has run, that entry is gone and preferences.getInt returns the stored 5. A
         * pending value of another type under the same key fails the as? Int cast, so the stored
         * int is read instead.
         */
        fun get(): Int {
            if (key in pendingRemovals) return defaultValue
            return pendingValues[key] as? Int
                ?: preferences.getInt(key, defaultValue)
                ?: defaultValue
        }

        override fun getValue(thisRef: Any?, property: KProperty<*>): Int = get()

        fun set(value: Int) {
            pendingValues[key] = value
            pendingRemovals -= key
            saveRelay.accept(true)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) = set(value)
    }

    inner class StringPref(private val key: String, private val defaultValue: String) : PreferenceProperty<String> {
        fun get(): String {
            if (key in pendingRemovals) return defaultValue
            return pendingValues[key] as? String
                ?: preferences.getString(key, defaultValue)
                ?: defaultValue
        }

        override fun getValue(thisRef: Any?, property: KProperty<*>): String = get()

        fun set(value: String) {
            pendingValues[key] = value
            pendingRemovals -= key
            saveRelay.accept(true)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) = set(value)
    }

    /**
     * Keeps its value as a JSON string, so it shares pendingValues and the putString branch of the
     * save with StringPref. It needs either an explicit adapter or a Class from which a lenient
     * Moshi adapter is built; objectPref always passes a null adapter and a type.
     */
    inner class ObjectPref<T>(
        private val key: String,
        private val defaultValue: T,
        private val adapter: JsonAdapter<T>?,
        private val type: Class<T>?
    ) : PreferenceProperty<T> {

        fun get(): T =
            try {
                // A pending JSON string takes precedence over the stored one. With neither
                // present, the default is returned without building an adapter.
                val json = pendingValues[key] as? String ?: preferences.getString(key, null)
                if (json == null) defaultValue
                else (adapter ?: type?.let { moshi.adapter(it).lenient() })?.fromJson(json)
                    ?: defaultValue
            } catch (e: Exception) {
                // A string that fails to parse is logged, and the default is returned in place of
                // an exception.
                Mlog.error("Utils", e)
                defaultValue
            }

        override fun getValue(thisRef: Any?, property: KProperty<*>): T = get()

        fun set(value: T) {
            try {
                // With neither an adapter nor a type, the bare return leaves set without storing
                // anything or scheduling a save.
                val json = (adapter ?: moshi.adapter<T>(type ?: return)).toJson(value)
                pendingValues[key] = json
                pendingRemovals -= key
                saveRelay.accept(true)
            } catch (e: Exception) {
                Mlog.error("Utils", e)
            }
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = set(value)
    }

    /**
     * A mutable list loaded once from its JSON preference and written back as a whole. Every
     * mutating method below calls markDirty, so the next debounced save re-serializes the full
     * list. Reads and iterators delegate to the backing list.
     */
    inner class PersistedListStore<T>(
        private val key: String,
        private val valueType: Class<T>
    ) : PersistedList<T>, EditorWriter {
        private val adapter by lazy {
            val type = Types.newParameterizedType(List::class.java, valueType)
            moshi.adapter<List<T>>(type)
        }

        /**
         * Loaded lazily on first access. A missing key gives an empty list, and so does malformed
         * JSON after it is logged. A JSON null from fromJson falls through to the final empty
         * list.
         */
        private val list by lazy {
            preferences.getString(key, null)
                ?.let {
                    try {
                        adapter.fromJson(it)?.toMutableList()
                    } catch (e: Exception) {
                        Mlog.error("Utils", e)
                        mutableListOf<T>()
                    }
                }
                ?: mutableListOf<T>()
        }

        private var dirty = false

        override fun writeTo(editor: SharedPreferences.Editor) {
            // The dirty flag keeps an unchanged list from being re-serialized on every save
            // triggered by other keys. It is cleared before the list is read, so a change made
            // meanwhile marks it again for the next save.
            if (dirty) {
                dirty = false
                // toList() hands the adapter a snapshot copy in place of the live backing list.
                editor.putString(key, adapter.toJson(list.toList()))
            }
        }

        override fun markDirty() {
            // The flag is set before the relay push so that the save this push triggers finds the
            // list dirty.
            dirty = true
            saveRelay.accept(true)
        }

        override val size: Int get() = list.size

        override fun isEmpty() = list.isEmpty()

        override fun contains(element: T) = list.contains(element)

        override fun containsAll(elements: Collection<T>) = list.containsAll(elements)

        override fun get(index: Int) = list[index]

        override fun indexOf(element: T) = list.indexOf(element)

        override fun lastIndexOf(element: T) = list.lastIndexOf(element)

        override fun iterator() = list.iterator()

        override fun listIterator() = list.listIterator()

        override fun listIterator(index: Int) = list.listIterator(index)

        override fun subList(fromIndex: Int, toIndex: Int) = list.subList(fromIndex, toIndex)

        /**
         * Each mutator marks the list dirty even when the call changed nothing, such as removing
         * an absent element. That only costs one rewrite of the same JSON.
         */
        override fun add(element: T): Boolean {
            val added = list.add(element)
            markDirty()
            return added
        }

        override fun add(index: Int, element: T) {
            list.add(index, element)
            markDirty()
        }

        override fun addAll(index: Int, elements: Collection<T>): Boolean {
            val added = list.addAll(index, elements)
            markDirty()
            return added
        }

        override fun addAll(elements: Collection<T>): Boolean {
            val added = list.addAll(elements)
            markDirty()
            return added
        }

        override fun clear() {
            list.clear()
            markDirty()
        }

        override fun remove(element: T): Boolean {
            val removed = list.remove(element)
            markDirty()
            return removed
        }

        override fun removeAll(elements: Collection<T>): Boolean {
            val removed = list.removeAll(elements)
            markDirty()
            return removed
        }

        override fun retainAll(elements: Collection<T>): Boolean {
            val changed = list.retainAll(elements)
            markDirty()
            return changed
        }

        override fun removeAt(index: Int): T {
            val ret = list.removeAt(index)
            markDirty()
            return ret
        }

        override fun set(index: Int, element: T): T {
            val ret = list.set(index, element)
            markDirty()
            return ret
        }

        override fun toString(): String = list.toString()
    }

    /**
     * A string-keyed map persisted as two JSON preferences: the entries under key, and each
     * entry's absolute expiry time in milliseconds under key_expire. With a non-null expiry, put
     * and putAll stamp the current time plus expiry. Expired entries are removed only inside
     * writeTo, so get can still return them until the next save.
     */
    inner class StoredMap<T>(
        private val key: String,
        private val valueType: Class<T>,
        private val expiry: Time?
    ) : StringKeyMap<T>, EditorWriter {

        private val adapter by lazy {
            val type = Types.newParameterizedType(Map::class.java, String::class.java, valueType)
            moshi.adapter<Map<String, T>>(type)
        }

        // Expiry timestamps are kept under a separate "<key>_expire" preference
        private val expiries by lazy {
            preferences.getString("${key}_expire", null)?.let {
                try {
                    mapAdapter.fromJson(it)?.toMutableMap()
                } catch (e: Exception) {
                    Mlog.error("Utils", e)
                    mutableMapOf<String, Long>()
                }
            }
                ?: mutableMapOf()
        }

        /**
         * Follows the same loading rules as expiries above: missing or malformed JSON gives an
         * empty mutable map, and the failure is logged.
         */
        private val items by lazy {
            preferences.getString(key, null)?.let {
                try {
                    adapter.fromJson(it)?.toMutableMap()
                } catch (e: Exception) {
                    Mlog.error("Utils", e)
                    mutableMapOf<String, T>()
                }
            }
                ?: mutableMapOf()
        }

        private var dirty = false

        /**
         * Returns false at once when the map has no expiry. Example: an entry stamped 61000 makes
         * this return true at any time of 61000 or later and sets dirty. It does not push to the
         * relay itself, so storedMap does that after calling it.
         */
        fun anyExpired(): Boolean {
            if (expiry == null) return false
            val now = System.currentTimeMillis()
            var anyExpired = false
            expiries.forEach { (_, expire) ->
                if (now >= expire) {
                    anyExpired = true
                    return@forEach
                }
            }
            return anyExpired.also {
                if (it) {
                    dirty = true
                }
            }
        }

        override fun writeTo(editor: SharedPreferences.Editor) {
            if (dirty) {
                dirty = false
                // The set is created only when a stamp has passed. Expired keys are collected
                // first and removed after the loop, because removing from expiries while iterating
                // over it would break the iteration.
                var keysToRemove: MutableSet<String>? = null
                val now = System.currentTimeMillis()
                expiries.forEach { (key, expire) ->
                    if (now >= expire) {
                        if (keysToRemove == null) keysToRemove = mutableSetOf()
                        keysToRemove!!.add(key)
                    }
                }
                keysToRemove?.forEach {
                    expiries.remove(it)
                    items.remove(it)
                }
                // Both maps are rewritten in the same editor, so the entries and their stamps are
                // stored together.
                editor.putString(key, adapter.toJson(items))
                editor.putString("${key}_expire", mapAdapter.toJson(expiries))
            }
        }

        fun markDirty() {
            dirty = true
            saveRelay.accept(true)
        }

        override val size: Int get() = items.size

        override fun isEmpty() = items.isEmpty()

        override fun containsKey(key: String) = items.containsKey(key)

        override fun containsValue(value: T) = items.containsValue(value)

        override fun get(key: String) = items[key]

        override val keys get() = items.keys

        override val values get() = items.values

        override val entries get() = items.entries

        override fun put(key: String, value: T): T? {
            val ret = items.put(key, value)
            // Example: if expiry.toMillis() is 3,600,000 and now is 1,000,000, the stamp becomes
            // 4,600,000. Putting an existing key again restarts its time.
            if (expiry != null) expiries[key] = System.currentTimeMillis() + expiry.toMillis()
            markDirty()
            return ret
        }

        override fun putAll(from: Map<out String, T>) {
            items.putAll(from)
            val now = System.currentTimeMillis()
            // Every entry in one putAll gets the same stamp, because now is read once before the
            // mapping.
            if (expiry != null) expiries.putAll(from.mapValues { now + expiry.toMillis() })
            markDirty()
        }

        override fun remove(key: String): T? {
            val ret = items.remove(key)
            // The stamp is dropped along with the entry, so the two maps keep the same keys after
            // a remove.
            expiries.remove(key)
            markDirty()
            return ret
        }

        override fun clear() {
            items.clear()
            expiries.clear()
            markDirty()
        }

        override fun toString(): String = items.entries.toString()
    }

    /**
     * A registry keyed by preference key. persistedList and storedMap return the saver already
     * registered here, and the save pipeline calls writeTo on every value.
     */
    private val savers = mutableMapOf<String, EditorWriter>()

    // Changes are collected and written in a single editor transaction after a short pause
    val saveRelay = PublishRelay.create<Boolean>().apply {
        // debounce emits only after 500 ms pass with no new signal, so a burst of sets or list
        // edits produces a single editor transaction on cpuThread.
        debounce(500, TimeUnit.MILLISECONDS, cpuThread())
            .observeOn(cpuThread())
            .keepDoing {
                preferences.edit().run {
                    // Only the values read here are dropped after the write; one set meanwhile
                    // stays pending and is written by the save that its set scheduled.
                    val written = pendingValues.toMap()
                    savers.values.forEach { it.writeTo(this) }
                    // Only Boolean, Int and String are put into pendingValues by the setters here.
                    // A value of any type not matched below is skipped without a write.
                    written.forEach { (key, value) ->
                        when (value) {
                            is String -> putString(key, value)
                            is Int -> putInt(key, value)
                            is Long -> putLong(key, value)
                            is Float -> putFloat(key, value)
                            is Boolean -> putBoolean(key, value)
                        }
                    }
                    pendingRemovals.forEach { key ->
                        remove(key)
                    }
                    // apply() updates the in-memory preferences at once, so dropping the written
                    // values right after still lets reads fall through to `preferences` and see
                    // the new values.
                    apply()
                    // Example: if a key held 3 when it was copied and was set to 4 before this
                    // line, the two-argument remove sees 4 and leaves it pending.
                    written.forEach { (key, value) -> pendingValues.remove(key, value) }
                    pendingRemovals.clear()
                }
            }
    }

    /**
     * Public, so other code can read a boolean in the same order the property objects use. A key
     * in pendingRemovals gives defaultVal without reading preferences.
     */
    fun getBoolean(key: String, defaultVal: Boolean): Boolean =
        key
            .takeUnless { it in pendingRemovals }
            ?.let {
                pendingValues[key] as? Boolean
                    ?: preferences.getBoolean(key, defaultVal)
                    ?: defaultVal
            }
            ?: defaultVal

    /**
     * Each call builds a new property object that holds no value of its own. Two objects for one
     * key therefore read and write the same pending and stored entry.
     */
    fun booleanPref(key: String, default: Boolean): PreferenceProperty<Boolean> = BooleanPref(key, default)

    fun intPref(key: String, default: Int): PreferenceProperty<Int> = IntPref(key, default)

    fun stringPref(key: String, default: String): PreferenceProperty<String> = StringPref(key, default)

    fun <T> objectPref(key: String, default: T, type: Class<T>): PreferenceProperty<T> =
        ObjectPref<T>(key, default, null, type)

    /**
     * Returns the saver already registered for key, cast to PersistedList, so all callers using
     * one key share one in-memory list and one dirty flag. The valueType from the first call is
     * the one that stays in use.
     */
    fun <T : Any> persistedList(key: String, valueType: Class<T>): PersistedList<T> =
        savers[key]?.let { it as PersistedList<T> }
            ?: PersistedListStore(key, valueType).also { savers[key] = it }

    /**
     * As with persistedList, the first call for a key fixes the valueType and expiry. Later calls
     * get the same map back whatever expiry they pass.
     */
    fun <T : Any> storedMap(key: String, valueType: Class<T>, expiry: Time? = null): StringKeyMap<T> {
        val map = savers[key]?.let { it as StoredMap<T> }
            ?: StoredMap(key, valueType, expiry).also { savers[key] = it }
        // Schedules a save when entries have already expired, so they get dropped
        cpuThread {
            if (map.anyExpired()) saveRelay.accept(true)
        }
        return map
    }

    /**
     * Holds values that have been set but not yet written, by key. It is read on every get and
     * trimmed only after apply in the save pipeline.
     */
    private val pendingValues: MutableMap<String, Any> = ConcurrentHashMap()
    /**
     * Keys listed here read as their default and are removed from preferences by the next save.
     * Every setter takes its own key out of this set.
     */
    private val pendingRemovals = mutableSetOf<String>()

    /**
     * Shared by every StoredMap for its expiry stamps and built on first use. javaObjectType
     * supplies java.lang.Long as the map's type argument.
     */
    private val mapAdapter by lazy {
        val type = Types.newParameterizedType(Map::class.java, String::class.java, Long::class.javaObjectType)
        moshi.adapter<Map<String, Long>>(type)
    }
}
