package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.ISonargraphBuild;

import java.io.File;

/**
 * Methods relevant for all interactions with the Sonargraph Build service.
 */
public interface ISonargraphBuildClient extends ILogger
{
    File getDefaultOutputDirectory();

    File getProjectDirectory();

    /**
     * Get the version number of this client.
     *
     * @return the version
     */
    ISonargraphBuild.Version getVersion();

    /**
     * Returns a new factory on every call. Implementations can override this to supply different
     * proxies.
     */
    default ISonargraphBuildProxyFactory getProxyFactory()
    {
        return new DefaultProxyFactory();
    }

    String getClientName();
}
