// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.item.component

import net.minecraft.core.Holder
import net.minecraft.core.component.DataComponentType
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.chat.Component
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.saveddata.maps.MapDecorationType

class CustomData private constructor(private val tag: CompoundTag) {
    fun copyTag() = tag.copy()

    companion object {
        // Keeps the component even if the tag ends empty; Minecraft removes it then.
        fun update(type: DataComponentType<CustomData>, stack: ItemStack, updater: (CompoundTag) -> Unit) =
            stack.set(type, CustomData((stack[type]?.copyTag() ?: CompoundTag()).also(updater)))
    }
}

data class ItemLore(val lines: List<Component>)

data class MapDecorations(val decorations: Map<String, Entry>) {
    data class Entry(val type: Holder<MapDecorationType>, val x: Double, val z: Double, val rotation: Float)

    companion object {
        val EMPTY = MapDecorations(mapOf())
    }
}
