// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.item

import net.minecraft.core.component.DataComponentType
import net.minecraft.core.component.DataComponents
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.saveddata.maps.MapId

open class Item

class MapItem : Item() {
    companion object {
        private var maps = 0

        /**
         * Saves no map data and ignores its arguments; ids come from a process-wide counter.
         */
        fun create(level: ServerLevel, x: Int, z: Int, scale: Byte, trackingPosition: Boolean, unlimitedTracking: Boolean) =
            ItemStack(Items.FILLED_MAP).also { it.set(DataComponents.MAP_ID, MapId(maps++)) }
    }
}

object Items {
    val AIR = Item()
    val FILLED_MAP = MapItem()
}

class ItemStack(private val item: Item) {
    private val components = HashMap<DataComponentType<*>, Any>()

    fun `is`(item: Item) = this.item == item
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(type: DataComponentType<T>) = components[type] as T?
    fun <T : Any> set(type: DataComponentType<T>, value: T) { components[type] = value }

    companion object {
        val EMPTY = ItemStack(Items.AIR)
    }
}
