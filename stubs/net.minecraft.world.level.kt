// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level

open class Level

data class ChunkPos(val x: Int, val z: Int) {
    val minBlockX get() = x shl 4
    val minBlockZ get() = z shl 4

    fun toLong() = x.toLong() and 0xffffffffL or (z.toLong() shl 32)
}

class WorldBorder {
    var size = 5.999997E7

    /**
     * Border centre fixed at 0,0; Minecraft's centre can move.
     */
    fun isWithinBounds(pos: ChunkPos) =
        listOf(pos.minBlockX, pos.minBlockZ, pos.minBlockX + 15, pos.minBlockZ + 15).all { it >= -size / 2 && it < size / 2 }
}
