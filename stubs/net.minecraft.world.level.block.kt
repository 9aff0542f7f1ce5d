// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.block

class Block {
    private val state = BlockState(this)

    fun defaultBlockState() = state
}

class BlockState(private val block: Block) {
    fun `is`(block: Block) = this.block == block
}

/**
 * Only air here.
 */
object Blocks {
    val AIR = Block()
}
