// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.chunk

import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.block.BlockState
import net.minecraft.world.level.block.Blocks

class ChunkAccess(val pos: ChunkPos) {
    /**
     * Always 24 sections from -64; Minecraft sizes chunks by dimension height.
     */
    val minBuildHeight = -64
    val sections = Array(24) { LevelChunkSection() }
}

class LevelChunkSection {
    private val states = HashMap<Int, BlockState>()

    fun getBlockState(x: Int, y: Int, z: Int) = states[(y * 16 + z) * 16 + x] ?: Blocks.AIR.defaultBlockState()
    fun setBlockState(x: Int, y: Int, z: Int, state: BlockState) { states[(y * 16 + z) * 16 + x] = state }
    fun maybeHas(predicate: (BlockState) -> Boolean) = predicate(Blocks.AIR.defaultBlockState()) || states.values.any(predicate)
}
