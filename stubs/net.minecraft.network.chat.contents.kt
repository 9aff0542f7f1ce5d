// Stand-in for Minecraft 1.21.1.
package net.minecraft.network.chat.contents

class TranslatableContents(val key: String, val args: Array<out Any>)
