// Stand-in for Minecraft 1.21.1.
package net.minecraft.core

import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation

data class BlockPos(val x: Int, val y: Int, val z: Int)

data class Holder<T>(private val key: ResourceKey<T>) {
    fun `is`(key: ResourceKey<T>) = this.key == key
}

class Registry<T>(private val default: T) {
    private val entries = HashMap<ResourceLocation, T>()
    operator fun get(id: ResourceLocation) = entries[id] ?: default

    companion object {
        /**
         * Never freezes; Minecraft's built-in registries reject late registration.
         */
        fun <T> register(registry: Registry<T>, id: ResourceLocation, value: T) = value.also { registry.entries[id] = it }
    }
}
