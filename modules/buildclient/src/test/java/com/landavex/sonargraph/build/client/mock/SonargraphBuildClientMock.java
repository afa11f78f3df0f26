/*
 * Test double for the build client. It collects info and error messages into newline-joined
 * buffers and also echoes them to the console. It reports one directory as both the default output
 * directory and the project directory. Its version comes either from a supplied service mock or
 * from a properties file read by SonargraphBuildClientVersionManager. getProxyFactory hands the
 * stored service mock, which may be null, to every proxy the factory creates.
 */
package com.landavex.sonargraph.build.client.mock;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.client.ISonargraphBuildClient;
import com.landavex.sonargraph.build.client.ISonargraphBuildProxyFactory;
import com.landavex.sonargraph.build.client.SonargraphBuildClientVersionManager;

import java.io.File;

public class SonargraphBuildClientMock implements ISonargraphBuildClient
{
    /**
     * Relative path, resolved against the working directory of the test process; the
     * single-argument constructor reads the client version from this file.
     */
    public final static String VERSION_PROPERTIES = "./target/classes/version.properties";
    public final static String MOCK_INSTALLATION_DIRECTORY = "./src/test/resources/application_user_home/SonargraphBuild-9.1.1.426_2017-01-26";

    private final File m_outputDir;

    private final StringBuilder m_info = new StringBuilder();
    private final StringBuilder m_warning = new StringBuilder();
    private final StringBuilder m_error = new StringBuilder();
    private final ISonargraphBuild.Version m_version;
    private final SonargraphBuildServiceMock m_serviceMock;

    /**
     * The version is taken from the service mock, so getVersion on this client and on the service
     * return the same object.
     */
    public SonargraphBuildClientMock(final File outputDir, final SonargraphBuildServiceMock serviceMock)
    {
        super();
        assert (outputDir != null) : "Parameter 'outputDir' of method 'SonargraphBuildClientMock' must not be null";
        assert (serviceMock != null) : "Parameter 'serviceMock' of method 'SonargraphBuildClientMock' must not be null";

        m_outputDir = outputDir;
        m_serviceMock = serviceMock;

        m_version = serviceMock.getVersion();
    }

    /**
     * No service mock is kept here, so each proxy from getProxyFactory receives null and builds
     * its own service on its first getServiceReference call.
     */
    public SonargraphBuildClientMock(final File outputDir)
    {
        super();
        assert (outputDir != null) : "Parameter 'outputDir' of method 'SonargraphBuildClientMock' must not be null";
        m_outputDir = outputDir;

        final SonargraphBuildClientVersionManager versionManager = new SonargraphBuildClientVersionManager(VERSION_PROPERTIES);
        m_version = versionManager.getVersion();
        m_serviceMock = null;
    }

    @Override
    public String getClientName()
    {
        return "Mock";
    }

    @Override
    public void info(final String msg)
    {
        assert (msg != null) : "Parameter 'msg' of method 'info' must not be null";
        // A newline is added only between messages: info("a") then info("b") leaves "a\nb", with
        // no leading or trailing newline.
        if (m_info.length() > 0)
        {
            m_info.append("\n");
        }
        m_info.append(msg);
        System.out.println("BuildClientMock Info: " + msg);
    }

    @Override
    public void error(final String msg)
    {
        assert (msg != null) : "Parameter 'msg' of method 'error' must not be null";
        // Same joining rule as info, but the text is printed to standard error instead of standard
        // output.
        if (m_error.length() > 0)
        {
            m_error.append("\n");
        }
        m_error.append(msg);
        System.err.println("BuildClientMock Error: " + msg);
    }

    public String getInfo()
    {
        return m_info.toString();
    }

    public String getWarning()
    {
        return m_warning.toString();
    }

    public String getError()
    {
        return m_error.toString();
    }

    @Override
    public File getDefaultOutputDirectory()
    {
        return m_outputDir;
    }

    /**
     * Returns the same directory as getDefaultOutputDirectory, so code that writes to either
     * location ends up in the one test directory.
     */
    @Override
    public File getProjectDirectory()
    {
        return m_outputDir;
    }

    @Override
    public ISonargraphBuild.Version getVersion()
    {
        return m_version;
    }

    @Override
    public ISonargraphBuildProxyFactory getProxyFactory()
    {
        // A new factory is built on each call, but every factory shares m_serviceMock, so actions
        // recorded through any of its proxies land in one service.
        return new SonargraphBuildProxyMockFactory(m_serviceMock);
    }
}
