package me.mellabex.aspects.utils;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

public class Utils {

    public enum WorldTime {

        DAY,
        NIGHT

    }

    // In the order of the game's moon phase number, (full time / 24000) % 8.
    public enum MoonPhase {

        FULL_MOON,
        WANING_GIBBOUS,
        WANING_HALF,
        WANING_CRESCENT,
        NEW_MOON,
        WAXING_CRESCENT,
        WAXING_HALF,
        WAXING_GIBBOUS

    }

    // Night lasts from tick 13000 to tick 23000 of each day.
    @NotNull
    public static WorldTime getCurrentWorldTime(World world) {

        long time = world.getTime();

        return time >= 13000 && time < 23000 ? WorldTime.NIGHT : WorldTime.DAY;

    }

    @NotNull
    public static MoonPhase getCurrentMoonPhase(World world) {

        return MoonPhase.values()[(int) ((world.getFullTime() / 24000) % 8)];

    }

}
