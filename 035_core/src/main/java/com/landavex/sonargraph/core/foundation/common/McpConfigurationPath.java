package com.landavex.sonargraph.core.foundation.common;

import java.nio.file.Path;
import java.util.Objects;

/**
 * Paths written into the configuration of the MCP server are relative to the directory that holds
 * the configuration and always use '/' as separator.
 */
public final class McpConfigurationPath
{
    private McpConfigurationPath()
    {
        super();
    }

    /**
     * Example: configuration root "/work/cfg" and path "/work/src/main" give "../src/main". A path on
     * another file system root (e.g. another drive) cannot be made relative and is returned
     * absolute.
     */
    public static String toConfigRelativePath(final Path configRootPath, final Path path)
    {
        assert configRootPath != null : "Parameter 'configRootPath' of method 'toConfigRelativePath' must not be null";
        assert path != null : "Parameter 'path' of method 'toConfigRelativePath' must not be null";

        final Path root = configRootPath.toAbsolutePath().normalize();
        final Path target = path.toAbsolutePath().normalize();
        if (!Objects.equals(root.getRoot(), target.getRoot()))
        {
            return target.toString().replace('\\', '/');
        }
        final String relative = root.relativize(target).toString().replace('\\', '/');
        return relative.isEmpty() ? "." : relative;
    }
}
