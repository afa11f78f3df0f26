package com.landavex.sonargraph.languageprovider.java.foundation.projectutil;

/**
 * A module offered to the module selector. The alias is the name the build knows the module by
 * (Maven groupId:artifactId, Gradle project path), or null; fromBuild tells whether the module was
 * found in the build.
 */
public record DiscoveredModule(String name, String alias, boolean fromBuild)
{
    public DiscoveredModule(final String name)
    {
        this(name, null, false);
    }
}
