/*
 * Default proxy factory that the client interface's getProxyFactory returns unless a client
 * overrides it; each call builds a new proxy.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.StartupRequest;

class DefaultProxyFactory implements ISonargraphBuildProxyFactory
{
    @Override
    public ISonargraphBuildProxy createProxy(final String installationDir, final StartupRequest request, final ILogger logger)
    {
        // Passes the three arguments through unchanged.
        return new SonargraphBuildProxy(installationDir, request, logger);
    }
}
