package com.inmobi.commons.core.configs;

/**
 * One named config that the library fetches from its server.
 */
public class ConfigEntry {
    /**
     * Used as the key of this config, both in request maps and in the server's reply.
     */
    public final String name;

    public ConfigEntry(String name) {
        this.name = name;
    }
}
