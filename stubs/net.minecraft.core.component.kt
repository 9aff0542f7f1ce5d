// Stand-in for Minecraft 1.21.1.
package net.minecraft.core.component

import net.minecraft.network.chat.Component
import net.minecraft.world.item.component.CustomData
import net.minecraft.world.item.component.ItemLore
import net.minecraft.world.item.component.MapDecorations
import net.minecraft.world.level.saveddata.maps.MapId

/**
 * Empty here, while Minecraft's is an interface supplying codecs.
 */
class DataComponentType<T>

object DataComponents {
    val CUSTOM_DATA = DataComponentType<CustomData>()
    val CUSTOM_NAME = DataComponentType<Component>()
    val LORE = DataComponentType<ItemLore>()
    val MAP_ID = DataComponentType<MapId>()
    val MAP_DECORATIONS = DataComponentType<MapDecorations>()
}
