/*
 * Gives two shared lists that sort potion effect types into positive and negative ones. Each list
 * is built once, when the class loads, and wrapped unmodifiable, so add, remove or set on either
 * throws UnsupportedOperationException.
 */
package me.mellabex.aspects.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.potion.PotionEffectType;

public class Constants {

    // The beneficial and harmful effects as the game ranks them; the neutral ones (glowing, bad omen) are in neither list.
    public static final List<PotionEffectType> positiveEffects = Collections.unmodifiableList(Arrays.asList(
            PotionEffectType.SPEED, PotionEffectType.FAST_DIGGING, PotionEffectType.INCREASE_DAMAGE, PotionEffectType.HEAL,
            PotionEffectType.JUMP, PotionEffectType.REGENERATION, PotionEffectType.DAMAGE_RESISTANCE, PotionEffectType.FIRE_RESISTANCE,
            PotionEffectType.WATER_BREATHING, PotionEffectType.INVISIBILITY, PotionEffectType.NIGHT_VISION, PotionEffectType.HEALTH_BOOST,
            PotionEffectType.ABSORPTION, PotionEffectType.SATURATION, PotionEffectType.LUCK, PotionEffectType.SLOW_FALLING,
            PotionEffectType.CONDUIT_POWER, PotionEffectType.DOLPHINS_GRACE, PotionEffectType.HERO_OF_THE_VILLAGE
    ));

    /**
     * Eleven types here against nineteen positive ones; contains on either list is a linear scan
     * over that many entries.
     */
    public static final List<PotionEffectType> negativeEffects = Collections.unmodifiableList(Arrays.asList(
            PotionEffectType.SLOW, PotionEffectType.SLOW_DIGGING, PotionEffectType.HARM, PotionEffectType.CONFUSION,
            PotionEffectType.BLINDNESS, PotionEffectType.HUNGER, PotionEffectType.WEAKNESS, PotionEffectType.POISON,
            PotionEffectType.WITHER, PotionEffectType.LEVITATION, PotionEffectType.UNLUCK
    ));

}
