// Plays the host, HollowEngine in a server, on the stand-ins of stubs/.
import net.minecraft.core.BlockPos
import net.minecraft.core.Holder
import net.minecraft.core.Registry
import net.minecraft.core.component.DataComponents
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.core.registries.Registries
import net.minecraft.network.chat.contents.TranslatableContents
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.level.block.Block

/**
 * Kotlin runs these two initializers the first time any top-level member of this file is used,
 * such as through Host.forest or Host.springstone.
 */
val SPRINGSTONE = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse("eternal_starlight:thermal_springstone"), Block())
val FOREST = Holder(ResourceKey.create(Registries.BIOME, ResourceLocation.parse("eternal_starlight:starlight_forest")))

/**
 * Construction adds the player to the server's player list and puts the map in slot 0, so the
 * first tick already finds both.
 */
class Host(dimension: String) {
    val server = MinecraftServer()
    val level = ServerLevel(server, ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dimension)))
    val player = ServerPlayer(level).also { server.playerList.players += it }
    val scripts = Springstone_maps(Maps())
    val map = scripts.springstoneMapStack(player).also { player.inventory.setItem(0, it) }

    // ServerLevel.findClosestBiome3d measures only x and z, so the height is fixed at 64.
    fun forest(x: Int, z: Int) { level.biomes[BlockPos(x, 64, z)] = FOREST }
    fun springstone(x: Int, y: Int, z: Int) = level.setBlock(BlockPos(x, y, z), SPRINGSTONE.defaultBlockState(), 3)
    // Throws unless the map carries lore with a translatable first line; the result reads like
    // "lost_in_space.map.springstone.coordinates [40, 10, 8]".
    fun lore() = (map[DataComponents.LORE]!!.lines[0].contents as TranslatableContents).let { "${it.key} ${it.args.toList()}" }

    /** Between ticks the server runs the chunk load asked for, unless [load] is false. */
    fun tick(load: Boolean = true) {
        server.tickCount++; level.gameTime++
        scripts.tickSpringstoneMaps(server)
        // Polling after the scripts lets a load requested during this tick's scripts finish before
        // the next tick.
        if (load) level.chunkSource.pollTask()
    }

    /** Ticks until found or failed, at most 30000 times, telling each change of the lore. */
    fun search(changed: (Int, String) -> Unit = { _, _ -> }) {
        var shown = ""
        for (tick in 1..30000) {
            tick()
            lore().takeIf { it != shown }?.let { shown = it; changed(tick, it) }
            // The trailing space matches a whole final state just before its argument list; after
            // 30000 ticks without one, the method simply returns.
            if (".failed " in shown || ".coordinates " in shown) return
        }
    }
}

/**
 * Arguments are a dimension id, then forest x,z or "-", then springstone x,y,z, for example
 * eternal_starlight:starlight 0,0 40,10,8; too few numbers make the destructuring throw.
 */
fun main(args: Array<String>) = with(Host(args[0])) {
    args.getOrNull(1)?.takeIf { it != "-" }?.split(',')?.map(String::toInt)?.let { (x, z) -> forest(x, z) }
    args.getOrNull(2)?.split(',')?.map(String::toInt)?.let { (x, y, z) -> springstone(x, y, z) }
    search { tick, lore -> println("tick $tick: $lore") }
    println("map id ${map[DataComponents.MAP_ID]}, decorations ${map[DataComponents.MAP_DECORATIONS]}")
}
