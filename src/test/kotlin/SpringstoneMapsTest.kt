/*
 * Drives a Host tick by tick and checks the lore through the map's states: waiting outside the
 * starlight dimension, searching, coordinates and failed. Each test builds its own Host, and
 * starlight() adds a forest at (forestX, 0) while the player stands at the origin.
 */
import net.minecraft.core.component.DataComponents.CUSTOM_NAME
import net.minecraft.core.component.DataComponents.MAP_DECORATIONS
import net.minecraft.core.component.DataComponents.MAP_ID
import net.minecraft.network.chat.contents.TranslatableContents
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.component.MapDecorations
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class SpringstoneMapsTest {
    private val key = "lost_in_space.map.springstone"
    private fun starlight(forestX: Int = 0) = Host("eternal_starlight:starlight").also { it.forest(forestX, 0) }

    @Test
    fun `hands out a named map that waits outside the starlight`() = with(Host("minecraft:overworld")) {
        val id = map[MAP_ID]!!
        repeat(10) { tick() }
        assertEquals(key, (map[CUSTOM_NAME]!!.contents as TranslatableContents).key)
        assertEquals("$key.waiting []", lore())
        assertEquals(id, map[MAP_ID])
    }

    @Test
    fun `finds the springstone once and keeps the map's name`() = with(starlight()) {
        val name = map[CUSTOM_NAME]
        springstone(40, 10, 8)
        search()
        val id = map[MAP_ID]
        // search() stops at the first final state, and the ten ticks after it show that the result
        // holds and the map is not replaced.
        repeat(10) { tick() }
        assertEquals("$key.coordinates [40, 10, 8]", lore())
        assertEquals(mapOf(key to MapDecorations.Entry(MapDecorationTypes.TARGET_X, 40.0, 8.0, 180f)), map[MAP_DECORATIONS]!!.decorations)
        assertSame(name, map[CUSTOM_NAME])
        assertEquals(id, map[MAP_ID])
        // Every region ticket taken for the search has been removed again.
        assertEquals(setOf<Any>(), level.chunkSource.tickets)
    }

    @Test
    fun `a failed search starts again only 512 blocks from where it began`() = with(starlight(forestX = 6500)) {
        search()
        assertEquals("$key.failed []", lore())
        // The player began at x 0, so 511 is one block short of 512 and the map stays failed.
        player.blockX = 511
        repeat(10) { tick() }
        assertEquals("$key.failed []", lore())
        player.blockX = 512
        repeat(5) { tick() }
        assertEquals("$key.searching []", lore())
    }

    @Test
    fun `a chunk load that never finishes fails after 1200 ticks`() = with(starlight()) {
        // Without pollTask no chunk future ever completes, so the lore still reads searching after
        // 1205 ticks and turns to failed on tick 1206.
        repeat(1205) { tick(load = false) }
        assertEquals("$key.searching []", lore())
        tick(load = false)
        assertEquals("$key.failed []", lore())
        assertEquals(setOf<Any>(), level.chunkSource.tickets)
    }

    @Test
    fun `skips chunks outside the world border`() = with(starlight()) {
        springstone(40, 10, 8)
        // Size 32 keeps blocks -16 to 15, so chunk 2, which starts at block 32 and holds x 40,
        // lies outside and is skipped.
        level.worldBorder.size = 32.0
        search()
        assertEquals("$key.failed []", lore())
    }

    @Test
    fun `drops a result whose map has left every inventory`() = with(starlight()) {
        springstone(0, 10, 0)
        repeat(5) { tick() }
        // The map leaves slot 0 after five ticks, and one tick later the lore still reads
        // searching rather than coordinates.
        player.inventory.setItem(0, ItemStack.EMPTY)
        tick()
        assertEquals("$key.searching []", lore())
    }
}
