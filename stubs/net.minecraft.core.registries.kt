// Stand-in for Minecraft 1.21.1.
package net.minecraft.core.registries

import net.minecraft.core.Registry
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.Level
import net.minecraft.world.level.biome.Biome
import net.minecraft.world.level.block.Blocks

object BuiltInRegistries {
    val BLOCK = Registry(Blocks.AIR)
}

/**
 * Only biome and dimension keys here; Minecraft defines many more.
 */
object Registries {
    private fun <T> root(name: String) = ResourceKey<Registry<T>>(ResourceLocation.parse("root"), ResourceLocation.parse(name))
    val BIOME = root<Biome>("worldgen/biome")
    val DIMENSION = root<Level>("dimension")
}
