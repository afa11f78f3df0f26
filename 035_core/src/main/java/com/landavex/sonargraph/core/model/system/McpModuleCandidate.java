package com.landavex.sonargraph.core.model.system;

/**
 * A candidate for MCP module configuration.
 */
public record McpModuleCandidate(String name, String alias, boolean fromBuild)
{
}
