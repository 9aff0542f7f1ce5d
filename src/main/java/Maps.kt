/*
 * Builds a filled map stack at scale 2 with position tracking on, centred on a block's x and z,
 * named by a translation key and marked with one target decoration.
 */
import net.minecraft.core.BlockPos
import net.minecraft.core.component.DataComponents
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.MapItem
import net.minecraft.world.item.component.MapDecorations
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes
import ru.hollowhorizon.hollowengine.common.scripting.annotations.SharedScript

@SharedScript
class Maps {
    fun targetMapStack(level: ServerLevel, pos: BlockPos, label: String): ItemStack =
        MapItem.create(level, pos.x, pos.z, 2, true, true).also {
            it.set(DataComponents.CUSTOM_NAME, Component.translatable(label))
            // The label keys both the name and the decoration, so (40, 10, 8) gives an entry at
            // 40.0, 8.0, turned 180.
            it.set(DataComponents.MAP_DECORATIONS, MapDecorations(mapOf(label to MapDecorations.Entry(MapDecorationTypes.TARGET_X, pos.x.toDouble(), pos.z.toDouble(), 180f))))
        }
}
