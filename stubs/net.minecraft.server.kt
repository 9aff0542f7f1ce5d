// Stand-in for Minecraft 1.21.1.
package net.minecraft.server

import net.minecraft.server.level.ServerPlayer

class MinecraftServer {
    /**
     * Never advances here, unlike Minecraft.
     */
    var tickCount = 0
    val playerList = PlayerList()
}

class PlayerList {
    val players = mutableListOf<ServerPlayer>()
}
