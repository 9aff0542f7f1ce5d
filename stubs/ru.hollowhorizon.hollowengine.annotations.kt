// Stand-in for HollowEngine's script annotations.
package ru.hollowhorizon.hollowengine.common.scripting.annotations

annotation class Import(val file: String)

annotation class SharedScript
