/*
 * Prepares configured text: alternate color codes are translated and map keys replaced by their
 * values, in one string or line by line, giving new lists.
 */
package me.mellabex.aspects.utils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.jetbrains.annotations.NotNull;

public class TextUtils {

    @NotNull
    public static List<String> translateAlternateColorCodes(char altColorChar, List<String> textList) {

        return textList.stream()
                .map(text -> ChatColor.translateAlternateColorCodes(altColorChar, text))
                .collect(Collectors.toList());

    }

    @NotNull
    public static String replaceVariables(String text, Map<String, String> variableMap) {

        String result = text;

        // Keys apply one by one in map order, so a value may be replaced again: with %a% to %b%
        // and %b% to x, taking %a% first gives x.
        for (Map.Entry<String, String> variable : variableMap.entrySet())
            result = result.replace(variable.getKey(), variable.getValue());

        return result;

    }

    @NotNull
    public static List<String> replaceVariables(List<String> textList, Map<String, String> variableMap) {

        return textList.stream()
                .map(text -> replaceVariables(text, variableMap))
                .collect(Collectors.toList());

    }

}
