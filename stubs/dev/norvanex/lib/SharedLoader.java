package dev.norvanex.lib;

/**
 * Stand-in for the engine's loader of the game's native library. The native game is absent here,
 * so there is no library to load; its callbacks are no-ops under Robolectric.
 */
public class SharedLoader {
    public static void load() {
    }
}
