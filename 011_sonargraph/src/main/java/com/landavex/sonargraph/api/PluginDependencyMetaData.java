/*
 * Holds a plugin dependency type's metadata: the type name goes to the superclass, and three flags
 * fixed at construction are read through getters and rendered by getDebugInfo.
 */
package com.landavex.sonargraph.api;

public final class PluginDependencyMetaData extends PluginMetaData
{
    private final boolean m_isCompileTimeDependency;
    private final boolean m_isArchitectureRelevant;
    private final boolean m_includeInCycleAnalysis;

    public PluginDependencyMetaData(String type, boolean isCompileTimeDependency, boolean isArchitectureRelevant, boolean includeInCycleAnalysis)
    {
        super(type);
        m_isCompileTimeDependency = isCompileTimeDependency;
        m_isArchitectureRelevant = isArchitectureRelevant;
        m_includeInCycleAnalysis = includeInCycleAnalysis;
    }

    public boolean isCompileTimeDependency()
    {
        return m_isCompileTimeDependency;
    }

    public boolean isArchiectureRelevant()
    {
        return m_isArchitectureRelevant;
    }

    public boolean includeInCycleAnalysis()
    {
        return m_includeInCycleAnalysis;
    }

    public String getDebugInfo()
    {
        // Each set flag appends its own tag after the type, and each tag starts with a space, so
        // type X with only the compile-time flag gives "[Plugin Dependency Meta Data] X  <<compile
        // time>>" with two spaces.
        return "[Plugin Dependency Meta Data] " + getType() + " " + (m_isCompileTimeDependency ? " <<compile time>>" : "")
                + (m_isArchitectureRelevant ? " <<architecture relevant>>" : "") + (m_includeInCycleAnalysis ? " <<include in cycle analysis>>" : "");
    }
}
