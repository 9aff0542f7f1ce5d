// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.saveddata.maps

import net.minecraft.core.Holder
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation

data class MapId(val id: Int)

class MapDecorationType

/**
 * Only TARGET_X here, of Minecraft's many types.
 */
object MapDecorationTypes {
    val TARGET_X = Holder(ResourceKey<MapDecorationType>(ResourceLocation.parse("map_decoration_type"), ResourceLocation.parse("target_x")))
}
