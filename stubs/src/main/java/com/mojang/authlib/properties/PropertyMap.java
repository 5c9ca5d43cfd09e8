// Stand-in for Mojang authlib's PropertyMap, a multimap from names to properties (put keeps the multimap's erased signature).
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {

    private final Map<String, List<Property>> properties = new HashMap<>();

    public boolean put(Object key, Object value) {
        return this.properties.computeIfAbsent((String) key, name -> new ArrayList<>()).add((Property) value);
    }

    public Collection<Property> get(Object key) {
        return new ArrayList<>(this.properties.getOrDefault(key, new ArrayList<>()));
    }
}
