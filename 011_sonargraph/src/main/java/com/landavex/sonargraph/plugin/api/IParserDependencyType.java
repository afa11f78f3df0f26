package com.landavex.sonargraph.plugin.api;

/**
 * Interface for the plugin specific access to a parser dependency type.
 */
public interface IParserDependencyType
{
    /**
     * Returns the generic parser dependency type for this type or this type if the dependency is already generic.
     * @return the generic parser dependency type.
     */
    IParserDependencyType getGenericDependencyType();

    /**
     * Returns the dependency kind, either generic or logical.
     * @return the generic or logical dependency kind.
     */
    IDependencyKind getKind();

    /**
     * @return the standard name of the dependency type.
     */
    String getStandardName();

    /**
     * @return the presentation name of the dependency type.
     */
    String getPresentationName();

    /**
     * The default is null, and getDebugInfo then leaves out the "defined in" suffix.
     */
    default String getPluginId()
    {
        return null;
    }

    /**
     * The default returns an empty string rather than null.
     */
    default String getDescription()
    {
        return "";
    }

    default String getDebugInfo()
    {
        final String pluginId = getPluginId();
        // For kind USES, hashCode 16 and no plugin id, this yields "USES [10]". A plugin id p adds
        // " defined in 'p'". getKind must not return null here.
        return getKind().name() + " [" + Integer.toHexString(hashCode()) + "]"
                + (pluginId != null ? " defined in '" + getPluginId() + "'" : "");
    }
}
