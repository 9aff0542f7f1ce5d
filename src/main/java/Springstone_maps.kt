/*
 * Turns specially named filled maps into pointers to the nearest thermal springstone block,
 * storing each map's search progress in its own custom data. Each tick gathers every marked map
 * from all player inventories, then settles the single outstanding chunk load before anything else
 * runs. Every fifth tick, a map's search starts by locating the nearest starlight forest biome. It
 * then walks chunks outward from that biome's chunk in distance order, issuing one asynchronous
 * chunk load under a region ticket. Because springstoneRequest holds only one load, at most one
 * chunk is requested per call, and no new scan runs while a load is pending.
 */
import java.util.concurrent.CompletableFuture
import net.minecraft.core.BlockPos
import net.minecraft.core.component.DataComponents
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.core.registries.Registries
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.contents.TranslatableContents
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ChunkResult
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.server.level.TicketType
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.MapItem
import net.minecraft.world.item.component.CustomData
import net.minecraft.world.item.component.ItemLore
import net.minecraft.world.item.component.MapDecorations
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.biome.Biome
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.chunk.ChunkAccess
import net.minecraft.world.level.chunk.status.ChunkStatus
import ru.hollowhorizon.hollowengine.common.scripting.annotations.Import
import ru.hollowhorizon.hollowengine.common.scripting.annotations.SharedScript

@Import(file = "maps.kts")
@SharedScript
class Springstone_maps(private val importedScript: Maps) {
    /**
     * One in-flight chunk load, holding the map stack (matched later by identity), its mutable
     * search state, the chunk, and the game time it started for the timeout.
     */
    private class SpringstoneRequest(
        val level: ServerLevel,
        val stack: ItemStack,
        val state: CompoundTag,
        val pos: ChunkPos,
        val startedAt: Long,
        val future: CompletableFuture<ChunkResult<ChunkAccess>>,
    )

    private val SPRINGSTONE_LABEL = "lost_in_space.map.springstone"
    private val SEARCH_DATA = "lost_in_space:springstone_search"
    private val SPRINGSTONE_DIMENSION = "eternal_starlight:starlight"
    private val SPRINGSTONE_ID = ResourceLocation.parse("eternal_starlight:thermal_springstone")
    private val FOREST = ResourceKey.create(Registries.BIOME, ResourceLocation.parse("eternal_starlight:starlight_forest"))
    /**
     * Offsets over a 65×65 chunk square (4225 entries), sorted by squared distance so nearer
     * chunks come first: (0,0), then the four at distance 1. The state's "next" value indexes this
     * list.
     */
    private val SEARCH_CHUNKS = (-32..32).flatMap { x -> (-32..32).map { z -> ChunkPos(x, z) } }.sortedBy { it.x.toLong() * it.x + it.z.toLong() * it.z }
    /**
     * Positions are ordered by their packed long, and the ticket expires after 20 * 60 = 1200
     * ticks.
     */
    private val SEARCH_TICKET: TicketType<ChunkPos> = TicketType.create("lost_in_space_springstone", compareBy { it.toLong() }, 20 * 60)
    /**
     * Shared by all players and maps, so only one search advances at a time.
     */
    private var springstoneRequest: SpringstoneRequest? = null

    /**
     * A stack without the data yields an empty compound, whose status reads as "", which starts a
     * fresh search. The copy means edits stay off the stack until saveSearch.
     */
    private fun searchState(stack: ItemStack) = stack.get(DataComponents.CUSTOM_DATA)?.copyTag()?.getCompound(SEARCH_DATA) ?: CompoundTag()

    /**
     * Stores a copy so later changes to the state compound do not alter the saved data.
     */
    private fun saveSearch(stack: ItemStack, state: CompoundTag) =
        CustomData.update(DataComponents.CUSTOM_DATA, stack) { it.put(SEARCH_DATA, state.copy()) }

    private fun ItemStack.searchLore(key: String, vararg args: Any) {
        set(DataComponents.LORE, ItemLore(listOf(Component.translatable(key, *args))))
    }

    /**
     * The translatable name is the only marker isSpringstoneMap checks, so a map renamed to other
     * text is no longer scanned.
     */
    fun springstoneMapStack(player: ServerPlayer): ItemStack =
        MapItem.create(player.serverLevel(), player.blockX, player.blockZ, 2, true, true).also {
            it.set(DataComponents.CUSTOM_NAME, Component.translatable(SPRINGSTONE_LABEL))
            it.searchLore("lost_in_space.map.springstone.waiting")
        }

    private fun isSpringstoneMap(stack: ItemStack): Boolean = stack.`is`(Items.FILLED_MAP) && (stack.get(DataComponents.CUSTOM_NAME)?.contents as? TranslatableContents)?.key == SPRINGSTONE_LABEL

    fun tickSpringstoneMaps(server: MinecraftServer) {
        val maps = server.playerList.players.flatMap { player ->
            (0 until player.inventory.containerSize).mapNotNull { slot ->
                player.inventory.getItem(slot).takeIf(::isSpringstoneMap)?.let { player to it }
            }
        }

        // Resolve the pending chunk request once it has finished or timed out
        springstoneRequest?.let { request ->
            if (request.level.server != server) {
                // A request from another server instance is dropped without removing its ticket.
                springstoneRequest = null
            } else if ((request.future.isDone || request.level.gameTime - request.startedAt > 20 * 60).also { if (it) springstoneRequest = null }) {
                request.level.chunkSource.removeRegionTicket(SEARCH_TICKET, request.pos, 0, request.pos)
                // Results apply only if this exact ItemStack instance is still in some scanned
                // inventory.
                if (maps.any { it.second === request.stack }) {
                    // A timeout or an exceptional future gives a null chunk, which marks the
                    // search failed.
                    val chunk = if (request.future.isDone) runCatching { request.future.join().orElse(null) }.getOrNull() else null
                    val found = chunk?.findSpringstone()
                    if (chunk == null) {
                        request.state.putString("status", "failed")
                        saveSearch(request.stack, request.state)
                        request.stack.searchLore("lost_in_space.map.springstone.failed")
                    } else if (found != null) {
                        // Copies the id and decorations from a built target map, so the stack
                        // keeps its own name and custom data.
                        val filled = importedScript.targetMapStack(request.level, found, SPRINGSTONE_LABEL)
                        request.stack.set(DataComponents.MAP_ID, filled[DataComponents.MAP_ID]!!)
                        request.stack.set(DataComponents.MAP_DECORATIONS, filled[DataComponents.MAP_DECORATIONS]!!)
                        request.state.putString("status", "found")
                        saveSearch(request.stack, request.state)
                        request.stack.searchLore("lost_in_space.map.springstone.coordinates", found.x, found.y, found.z)
                    } else {
                        // Loaded but no springstone, so a later cycle tries the next offset.
                        request.state.putInt("next", request.state.getInt("next") + 1)
                        saveSearch(request.stack, request.state)
                    }
                }
            } else return
        }
        if (server.tickCount % 5 != 0) return
        maps.forEach { (player, stack) ->
            val state = searchState(stack)
            if (state.getString("status") == "found") return@forEach
            // Outside the springstone dimension the lore resets to waiting and the state is left
            // unchanged.
            if (player.serverLevel().dimension().location().toString() != SPRINGSTONE_DIMENSION) return@forEach stack.searchLore("lost_in_space.map.springstone.waiting")
            val level = player.serverLevel()
            if (state.getString("status") == "failed") {
                // A failed search retries only once the player is 512 blocks from the origin. For
                // example, offsets 300 and 400 give 250000 < 262144, so it stays failed. Longs
                // keep the squares from overflowing.
                val dx = player.blockX.toLong() - state.getInt("originX")
                val dz = player.blockZ.toLong() - state.getInt("originZ")
                if (dx * dx + dz * dz < 512L * 512) return@forEach stack.searchLore("lost_in_space.map.springstone.failed")
                state.putString("status", "")
            }

            if (state.getString("status").isEmpty()) {
                state.putInt("originX", player.blockX); state.putInt("originZ", player.blockZ)
                // Searches within 80 * 80 = 6400 blocks, stepping 32 horizontally and 64
                // vertically. first is the biome's position.
                val biome = level.findClosestBiome3d({ it.`is`(FOREST) }, player.blockPosition(), 80 * 80, 32, 64)?.first
                // Replaces any earlier result with a blank map centred on the player.
                stack.set(DataComponents.MAP_ID, MapItem.create(level, player.blockX, player.blockZ, 2, true, true)[DataComponents.MAP_ID]!!)
                stack.set(DataComponents.MAP_DECORATIONS, MapDecorations.EMPTY)
                state.putString("status", if (biome != null) "searching" else "failed")
                // shr 4 turns block coordinates into chunk coordinates. For example, x = -17 gives
                // chunk -2.
                if (biome != null) { state.putInt("chunkX", biome.x shr 4); state.putInt("chunkZ", biome.z shr 4); state.putInt("next", 0) }
                saveSearch(stack, state)
                if (biome == null) return@forEach stack.searchLore("lost_in_space.map.springstone.failed")
            }
            // Running past all 4225 offsets ends the search as failed.
            val offset = SEARCH_CHUNKS.getOrNull(state.getInt("next")) ?: run {
                state.putString("status", "failed"); saveSearch(stack, state); return@forEach stack.searchLore("lost_in_space.map.springstone.failed")
            }
            stack.searchLore("lost_in_space.map.springstone.searching")
            val x = state.getInt("chunkX") + offset.x; val z = state.getInt("chunkZ") + offset.z
            // A chunk outside the world border is skipped, and the plain return ends the call, so
            // one offset is used per five ticks.
            if (!level.worldBorder.isWithinBounds(ChunkPos(x, z))) { state.putInt("next", state.getInt("next") + 1); saveSearch(stack, state); return }
            val source = level.chunkSource; val pos = ChunkPos(x, z)
            source.addRegionTicket(SEARCH_TICKET, pos, 0, pos)
            // getChunkFuture is called on the common pool, and thenCompose flattens the nested
            // future into one.
            springstoneRequest = SpringstoneRequest(level, stack, state, pos, level.gameTime, CompletableFuture.supplyAsync { source.getChunkFuture(x, z, ChunkStatus.FULL, true) }.thenCompose { it })
            return
        }
    }

    /**
     * Sections are scanned bottom-up, and within a section by y, then z, then x, so the first
     * match found is returned.
     */
    private fun ChunkAccess.findSpringstone(): BlockPos? {
        // An unregistered id resolves to air here, which counts as not found and advances the
        // search.
        val block = BuiltInRegistries.BLOCK[SPRINGSTONE_ID].takeIf { it != Blocks.AIR } ?: return null
        sections.forEachIndexed { sy, section ->
            if (!section.maybeHas { it.`is`(block) }) return@forEachIndexed
            for (y in 0..15) for (z in 0..15) for (x in 0..15)
                // For example, with minBuildHeight -64, section 5 and y 3, the world y is 19.
                if (section.getBlockState(x, y, z).`is`(block)) return BlockPos(pos.minBlockX + x, minBuildHeight + sy * 16 + y, pos.minBlockZ + z)
        }
        return null
    }
}
