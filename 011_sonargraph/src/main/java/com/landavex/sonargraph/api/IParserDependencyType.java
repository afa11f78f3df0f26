package com.landavex.sonargraph.api;

/**
 * Define dependency types for the parsers.
 */
public interface IParserDependencyType
{
    /**
     * @return the top-most {@link IParserDependencyType} to which this type can be mapped to, for example 'EXTENDS' => 'INHERITANCE'.
     */
    IParserDependencyType getGenericDependencyType();

    /**
     * @return the normalized dependency kind.
     */
    IDependencyKind getKind();

    /**
     * @return the simple standard dependency type name used internally, for example 'EXTENDS'.
     */
    String getStandardName();

    /** @return the presentation name for the user, for example 'extends'. */
    String getPresentationName();

    /** @return the plugin containing implementation specific information, for example "com.landavex.sonargraph.languageprovider.java". */
    default String getPluginId()
    {
        // Null means no plugin is named; getDebugInfo then leaves out the "defined in" part.
        return null;
    }

    /** @return a more detailed description. */
    default String getDescription()
    {
        // Empty rather than null, so callers can concatenate or display it without a null check.
        return "";
    }

    /** @return a detailed string representation of this type used for debugging purposes only. */
    default String getDebugInfo()
    {
        final String pluginId = getPluginId();
        // Kind name plus hashCode in hex, for example a hash of 255 gives "[ff]"; the hash tells
        // apart different type instances that share a kind.
        return getKind().name() + " [" + Integer.toHexString(hashCode()) + "]" + (pluginId != null ? " defined in '" + getPluginId() + "'" : "");
    }
}
