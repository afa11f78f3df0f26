package com.landavex.sonargraph.api.model;

/**
 * A dependency type produced by a parser. getGenericDependencyType gives the broader type it falls
 * under, and getKind gives the kind used to classify dependencies.
 */
public interface IParserDependencyType
{
    /**
     * Get more generic (broad and unspecific) dependency type
     * @return more generic dependency type of this dependency type
     */
    IParserDependencyType getGenericDependencyType();

    /**
     * getDebugInfo calls name() on the result, so implementations must not return null here.
     */
    IDependencyKind getKind();

    /**
     * @return a standard dependency type name.
     * Use this in e.g. configuration directly.
     */
    String getStandardName();

    /**
     * @return presentation as shown in GUI
     */
    String getPresentationName();

    /**
     * @return id of the plugin this element was defined in
     */
    default String getPluginId()
    {
        // Null means the type is not tied to a plugin; getDebugInfo then leaves out the "defined
        // in" part.
        return null;
    }

    /**
     *
     * @return short description of dependency type
     */
    default String getDescription()
    {
        // Callers always get a non-null string, even when no description exists.
        return "";
    }

    default String getDebugInfo()
    {
        // getPluginId is read once to decide whether the suffix is shown, and again when the
        // suffix is built.
        final String pluginId = getPluginId();
        // For example, kind CALL with hashCode 26 gives "CALL [1a]". With plugin id p it gives
        // "CALL [1a] defined in 'p'".
        return getKind().name() + " [" + Integer.toHexString(hashCode()) + "]"
                + (pluginId != null ? " defined in '" + getPluginId() + "'" : "");
    }
}
