// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    boolean isSet(String path);

    Object get(String path);

    void set(String path, Object value);

    String getString(String path);

    boolean isString(String path);

    double getDouble(String path, double def);

    List<String> getStringList(String path);

    boolean isList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
