// Stand-in for Minecraft 1.21.1.
package net.minecraft.network.chat

import net.minecraft.network.chat.contents.TranslatableContents

class Component(val contents: Any) {
    companion object {
        /**
         * Minecraft returns a MutableComponent, not a plain Component.
         */
        fun translatable(key: String, vararg args: Any) = Component(TranslatableContents(key, args))
    }
}
