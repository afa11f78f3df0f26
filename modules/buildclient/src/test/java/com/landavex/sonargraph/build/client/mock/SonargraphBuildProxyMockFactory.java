/*
 * Creates proxy mocks that all receive the service mock passed in at construction, so actions
 * recorded through any of these proxies land in one shared list; when that mock is null, each
 * proxy creates its own on demand.
 */
package com.landavex.sonargraph.build.client.mock;

import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.client.ILogger;
import com.landavex.sonargraph.build.client.ISonargraphBuildProxy;
import com.landavex.sonargraph.build.client.ISonargraphBuildProxyFactory;

public class SonargraphBuildProxyMockFactory implements ISonargraphBuildProxyFactory
{
    private final SonargraphBuildServiceMock m_serviceMock;

    public SonargraphBuildProxyMockFactory(final SonargraphBuildServiceMock serviceMock)
    {
        super();
        m_serviceMock = serviceMock;
    }

    @Override
    public ISonargraphBuildProxy createProxy(final String installationDir, final StartupRequest request, final ILogger logger)
    {
        return new SonargraphBuildProxyMock(installationDir, request, logger, m_serviceMock);
    }
}
