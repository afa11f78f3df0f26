/*
 * Contract for creating a build proxy from an installation directory, startup request and logger.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.StartupRequest;

public interface ISonargraphBuildProxyFactory
{
    ISonargraphBuildProxy createProxy(final String installationDir, final StartupRequest request, final ILogger logger);
}
