package com.landavex.sonargraph.build.client.mock;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.client.ILogger;
import com.landavex.sonargraph.build.client.ISonargraphBuildProxy;
import com.landavex.sonargraph.build.client.SonargraphBuildClientVersionManager;

public class SonargraphBuildProxyMock implements ISonargraphBuildProxy
{
    private final StartupRequest m_startupRequest;
    private final String m_installationDirectory;
    private final ILogger m_logger;

    private boolean m_hasStarted;
    private boolean m_hasStopped;
    private SonargraphBuildServiceMock m_serviceMock;

    public SonargraphBuildProxyMock(final String installationDir, final StartupRequest request, final ILogger logger,
            final SonargraphBuildServiceMock serviceMock)
    {
        super();
        m_installationDirectory = installationDir;
        m_startupRequest = request;
        m_logger = logger;
        m_serviceMock = serviceMock;
    }

    @Override
    public ServiceResponse start()
    {
        // Neither flag is ever reset, so after start then stop both isStarted and isStopped return
        // true.
        m_hasStarted = true;
        return new ServiceResponse(StatusCode.OK, "start");
    }

    @Override
    public ServiceResponse stop()
    {
        m_hasStopped = true;
        return new ServiceResponse(StatusCode.OK, "stop");
    }

    @Override
    public ISonargraphBuild getServiceReference()
    {
        // The lazily created mock is cached in the field, so repeated calls return the same
        // instance and record their actions in one shared list.
        if (m_serviceMock == null)
        {
            m_serviceMock = new SonargraphBuildServiceMock(new SonargraphBuildClientVersionManager().getVersion());
        }
        return m_serviceMock;
    }

    public String getInstallationDirectory()
    {
        return m_installationDirectory;
    }

    public StartupRequest getStartupRequest()
    {
        return m_startupRequest;
    }

    public ILogger getLogger()
    {
        return m_logger;
    }

    public boolean isStarted()
    {
        return m_hasStarted;
    }

    public boolean isStopped()
    {
        return m_hasStopped;
    }
}
