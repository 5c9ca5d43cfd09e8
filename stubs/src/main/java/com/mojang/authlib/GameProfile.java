// Stand-in for Mojang authlib's GameProfile, which a plugin reaches by reflection to give a head its skin.
package com.mojang.authlib;

import java.util.UUID;

import com.mojang.authlib.properties.PropertyMap;

public class GameProfile {

    private final UUID id;
    private final String name;
    private final PropertyMap properties = new PropertyMap();

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public PropertyMap getProperties() {
        return this.properties;
    }
}
