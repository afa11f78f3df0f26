/*
 * An abstract JUnit base that, before each test, builds a SonargraphBuildInstallationManager wired
 * to mock client, service and downloader objects. The subclass supplies the application root
 * through getRootDirectory(), and subclasses reach the fixtures through the protected getters.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.client.internal.MockDownloader;
import com.landavex.sonargraph.build.client.mock.SonargraphBuildClientMock;
import com.landavex.sonargraph.build.client.mock.SonargraphBuildServiceMock;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

public abstract class SonargraphBuildInstallationManagerTest
{
    @Rule
    public TemporaryFolder m_outputDir = new TemporaryFolder();

    private SonargraphBuildInstallationManager m_mgr;
    private SonargraphBuildClientMock m_logger;
    private MockDownloader m_downloader;

    @Before
    public void before()
    {
        final SonargraphBuildServiceMock serviceMock = new SonargraphBuildServiceMock(new ISonargraphBuild.Version(9, 1, 1, 0));
        m_logger = new SonargraphBuildClientMock(m_outputDir.getRoot(), serviceMock);
        m_downloader = new MockDownloader();
        m_mgr = new SonargraphBuildInstallationManager(m_logger, m_downloader, new SonargraphBuildInstallationManager.IApplicationRootProvider()
        {
            @Override
            public File determineDirectory()
            {
                // getRootDirectory() is called each time the manager asks for the directory, not
                // once during setup.
                return getRootDirectory();
            }
        });
    }

    protected abstract File getRootDirectory();

    protected MockDownloader getDownloader()
    {
        return m_downloader;
    }

    protected SonargraphBuildClientMock getLogger()
    {
        return m_logger;
    }

    protected SonargraphBuildInstallationManager getInstallationManager()
    {
        return m_mgr;
    }
}
