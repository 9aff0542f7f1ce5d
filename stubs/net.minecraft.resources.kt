// Stand-in for Minecraft 1.21.1.
package net.minecraft.resources

import net.minecraft.core.Registry

data class ResourceLocation(val namespace: String, val path: String) {
    override fun toString() = "$namespace:$path"

    companion object {
        /**
         * Accepts any text; Minecraft's parse throws on invalid characters.
         */
        fun parse(id: String) = id.split(':', limit = 2).let { if (it.size == 2) ResourceLocation(it[0], it[1]) else ResourceLocation("minecraft", id) }
    }
}

data class ResourceKey<T>(val registry: ResourceLocation, private val location: ResourceLocation) {
    fun location() = location

    companion object {
        fun <T> create(registry: ResourceKey<out Registry<T>>, location: ResourceLocation) = ResourceKey<T>(registry.location, location)
    }
}
