// Stand-in for Minecraft 1.21.1.
package net.minecraft.nbt

/**
 * Stores only strings, ints and compounds, while Minecraft's tag holds any Tag type.
 */
class CompoundTag(private val values: HashMap<String, Any> = HashMap()) {
    fun putString(key: String, value: String) { values[key] = value }
    fun putInt(key: String, value: Int) { values[key] = value }
    fun put(key: String, value: CompoundTag) = values.put(key, value)
    fun getString(key: String) = values[key] as? String ?: ""
    fun getInt(key: String) = values[key] as? Int ?: 0
    fun getCompound(key: String) = values[key] as? CompoundTag ?: CompoundTag()
    fun copy(): CompoundTag = CompoundTag(HashMap(values.mapValues { (it.value as? CompoundTag)?.copy() ?: it.value }))
}
