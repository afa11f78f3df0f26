package com.landavex.sonargraph.core.model.system;

import java.util.List;
import java.util.Set;

/**
 * Single-method interface, so a lambda can pick the modules.
 */
@FunctionalInterface
public interface IMcpModuleSelector
{
    /**
     * Select modules to configure for MCP given a list of candidates.
     *
     * @param candidates the list of configurable modules
     * @return the set of selected module names
     */
    Set<String> select(List<McpModuleCandidate> candidates);
}
