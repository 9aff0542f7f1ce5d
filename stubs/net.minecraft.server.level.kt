// Stand-in for Minecraft 1.21.1.
package net.minecraft.server.level

import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import net.minecraft.core.BlockPos
import net.minecraft.core.Holder
import net.minecraft.resources.ResourceKey
import net.minecraft.server.MinecraftServer
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.Level
import net.minecraft.world.level.WorldBorder
import net.minecraft.world.level.biome.Biome
import net.minecraft.world.level.block.BlockState
import net.minecraft.world.level.chunk.ChunkAccess
import net.minecraft.world.level.chunk.status.ChunkStatus

class ChunkResult<T>(private val value: T?) {
    fun orElse(other: T?) = value ?: other
}

class TicketType<T> {
    companion object {
        /**
         * Ignores all arguments; in Minecraft a positive lifespan makes tickets expire.
         */
        fun <T> create(name: String, comparator: Comparator<T>, lifespan: Int) = TicketType<T>()
    }
}

class ServerChunkCache(private val level: ServerLevel) {
    val tickets = mutableSetOf<Pair<TicketType<*>, ChunkPos>>()
    private val tasks = LinkedBlockingQueue<Pair<CompletableFuture<ChunkResult<ChunkAccess>>, ChunkPos>>()
    private val unloaded = mutableSetOf<ChunkPos>()

    /**
     * Ignores distance and value and loads nothing; Minecraft loads the area.
     */
    fun <T> addRegionTicket(type: TicketType<T>, pos: ChunkPos, distance: Int, value: T) { tickets += type to pos; unloaded += pos }
    fun <T> removeRegionTicket(type: TicketType<T>, pos: ChunkPos, distance: Int, value: T) { tickets -= type to pos }
    fun getChunkFuture(x: Int, z: Int, status: ChunkStatus, load: Boolean) = CompletableFuture<ChunkResult<ChunkAccess>>().also { tasks += it to ChunkPos(x, z) }

    /** Runs a ticket's chunk load once its caller hooks onto it, waiting a second at most. */
    fun pollTask() = unloaded.isNotEmpty() && tasks.poll(1, TimeUnit.SECONDS)?.let { (future, pos) ->
        unloaded -= pos
        val until = System.nanoTime() + 1_000_000_000
        while (future.numberOfDependents == 0 && System.nanoTime() < until) Thread.onSpinWait()
        future.complete(ChunkResult(level.getChunk(pos.x, pos.z)))
    } ?: false
}

class ServerLevel(val server: MinecraftServer, private val dimension: ResourceKey<Level>) : Level() {
    var gameTime = 0L
    val worldBorder = WorldBorder()
    val chunkSource = ServerChunkCache(this)
    val biomes = HashMap<BlockPos, Holder<Biome>>()
    private val chunks = HashMap<ChunkPos, ChunkAccess>()

    fun dimension() = dimension
    fun getChunk(x: Int, z: Int) = chunks.getOrPut(ChunkPos(x, z)) { ChunkAccess(ChunkPos(x, z)) }
    /**
     * Ignores flags and always returns true; Minecraft returns false when nothing changed.
     */
    fun setBlock(pos: BlockPos, state: BlockState, flags: Int) = getChunk(pos.x shr 4, pos.z shr 4).let {
        it.sections[(pos.y - it.minBuildHeight) shr 4].setBlockState(pos.x and 15, pos.y and 15, pos.z and 15, state); true
    }
    private fun BlockPos.distance(to: BlockPos) = Math.hypot((to.x - x).toDouble(), (to.z - z).toDouble())
    /**
     * Searches only the biomes entries by flat distance, ignoring the steps, unlike Minecraft's
     * sampled 3D search.
     */
    fun findClosestBiome3d(filter: (Holder<Biome>) -> Boolean, pos: BlockPos, radius: Int, horizontalStep: Int, verticalStep: Int) =
        biomes.entries.filter { filter(it.value) && pos.distance(it.key) <= radius }.minByOrNull { pos.distance(it.key) }?.toPair()
}

class ServerPlayer(private val level: ServerLevel) {
    var blockX = 0
    var blockZ = 0
    val inventory = Inventory()

    fun serverLevel() = level
    fun blockPosition() = BlockPos(blockX, 64, blockZ)
}

class Inventory {
    private val items = MutableList(36) { ItemStack.EMPTY }
    /**
     * Minecraft's counts 41, adding armor and offhand.
     */
    val containerSize get() = items.size

    fun getItem(slot: Int) = items[slot]
    fun setItem(slot: Int, stack: ItemStack) { items[slot] = stack }
}
