package com.landavex.sonargraph.core.model.system;

import java.util.List;

/**
 * MCP configuration for a single module.
 *
 * @param classpath list of classpath entries
 * @param dependsOn list of dependency expressions
 */
public record McpModuleConfiguration(List<String> classpath, List<String> dependsOn)
{
    /**
     * True only when both lists are empty. A null list throws here.
     */
    public boolean isEmpty()
    {
        return classpath.isEmpty() && dependsOn.isEmpty();
    }
}
