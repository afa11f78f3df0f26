/*
 * Checks how the build client handles its input. A startup XML file is merged with command-line
 * key=value arguments, malformed configuration files are rejected with specific messages, and the
 * plugins folder of an installation directory is validated. Parsed arguments are layered over the
 * file's root parameters with putAll, so a command-line value replaces the file value for the same
 * key. The installation test builds its directory step by step, so each later assertion depends on
 * the files created before it.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.SonargraphBuildException;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.SystemOpenRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class SonargraphBuildRunnerTest
{
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards; every file and
     * directory the tests create lives below it.
     */
    @Rule
    public TemporaryFolder m_tempDir = new TemporaryFolder();

    @Test
    public void commandLineOverridesConfigurationFile() throws Exception
    {
        final ConfigurationFileParser parser = new ConfigurationFileParser();
        // The path is relative, so it resolves against the working directory, and startup.xml is
        // only found when the test runs from the module root.
        parser.process(new File("./example/bin/startup.xml"));
        final Map<Params, String> params = parser.getRootParams();

        // The padded ' reportType = full ' is expected to come back trimmed as 'full'.
        // 'reportFormat=a=b', 'noValue' and 'unknownParameter=1' are expected to replace no value
        // from the file.
        params.putAll(new SonargraphBuildRunner().parseArgs(new String[] { "installationDirectory=/tmp/sg", " reportType = full ", "reportFormat=a=b",
                "noValue", "unknownParameter=1" }));

        Assert.assertEquals("/tmp/sg", params.get(Params.INSTALLATION_DIRECTORY));
        Assert.assertEquals("full", params.get(Params.REPORT_TYPE));
        Assert.assertEquals("Invalid arguments must be ignored", "html,xml", params.get(Params.REPORT_FORMAT));
        // The total of 23 holds only if the ignored arguments add no keys, and it changes whenever
        // startup.xml gains or loses a root parameter.
        Assert.assertEquals(23, params.size());
    }

    @Test
    public void rejectInvalidConfigurationFiles() throws IOException
    {
        assertRejected("<sonargraphBuild><reportDir>x</reportDir></sonargraphBuild>", "Unsupported parameter 'reportDir'");
        assertRejected("<sonargraphBuild><failSet><include issueType='CycleGroup' severity='fatal'/></failSet></sonargraphBuild>",
                "Property 'severity' must be one of ERROR, WARNING, INFO, NONE");
        // The test expects an issueType of a single space to count as missing.
        assertRejected("<sonargraphBuild><failSet><include issueType=' '/></failSet></sonargraphBuild>", "IssueType must be specified!");
        assertRejected("<sonargraphBuild><failSet><fail issueType='CycleGroup'/></failSet></sonargraphBuild>", "Unsupported element 'fail'");
        // The root element is never closed, so the XML itself is malformed and the failure comes
        // from reading the file rather than from the parameter checks.
        assertRejected("<sonargraphBuild>", "Failed to read configuration file");
    }

    /**
     * Writes content to a fresh temporary file as UTF-8 and expects processing to throw
     * SonargraphBuildException with expectedMessage somewhere in its message. The AssertionError
     * from Assert.fail is not caught by the catch block, so a file that processes without error
     * fails the test.
     */
    private void assertRejected(final String content, final String expectedMessage) throws IOException
    {
        final File file = m_tempDir.newFile();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        try
        {
            new ConfigurationFileParser().process(file);
            Assert.fail("Exception expected for " + content);
        }
        catch (final SonargraphBuildException ex)
        {
            Assert.assertTrue("Wrong message: " + ex.getMessage(), ex.getMessage().contains(expectedMessage));
        }
    }

    @Test
    public void rejectInvalidInstallations() throws IOException, SonargraphBuildException
    {
        final File installation = m_tempDir.newFolder("installation");
        final File system = m_tempDir.newFolder("Test.sonargraph");
        final SonargraphBuildRunner client = new SonargraphBuildRunner();

        final StartupRequest startupRequest = new StartupRequest();
        startupRequest.setInstallationDirectory(installation.getPath());
        startupRequest.setActivationCode("XXXX-XXXX-XXXX-XXXX");
        startupRequest.setLogFile(new File(m_tempDir.getRoot(), "build.log").getPath());
        final SystemOpenRequest openRequest = new SystemOpenRequest();
        openRequest.setSystemDirectory(system.getPath());
        final ReportRequest reportRequest = new ReportRequest();
        reportRequest.setReportDirectory(m_tempDir.newFolder("report").getPath());

        // The plugins folder does not exist yet, so execution is expected to fail with the
        // installation message rather than anything about the system or the report.
        final SonargraphBuildTransaction transaction = new SonargraphBuildTransaction(client, startupRequest,
                Collections.singletonList(new CreateReportInteraction(client, openRequest, reportRequest, null)));
        try
        {
            transaction.execute();
            Assert.fail("Missing installation expected");
        }
        catch (final SonargraphBuildException ex)
        {
            Assert.assertEquals("Invalid 'installationDirectory': " + installation.getAbsolutePath() + "/plugins does not exist", ex.getMessage());
        }

        // From here the plugins folder exists but holds only a build jar, so the OSGi lookup and
        // the version lookup each fail for their own reason.
        final File plugins = new File(installation, "plugins");
        plugins.mkdir();
        new File(plugins, "com.landavex.sonargraph.build_9.1.1.426.jar").createNewFile();
        try
        {
            SonargraphBuildInstallationManager.determineOsgiJar(installation);
            Assert.fail("Installation without OSGi jar expected");
        }
        catch (final SonargraphBuildException ex)
        {
            Assert.assertEquals("Invalid 'installationDirectory': " + plugins.getPath() + " does not contain the required org.eclipse.osgi jar file",
                    ex.getMessage());
        }
        try
        {
            // The jar name carries a version but, going by the expected failure, no date, so it is
            // rejected as an unsupported file name.
            SonargraphBuildInstallationManager.determineVersionOfInstallation(installation.getPath());
            Assert.fail("Build jar without date must be rejected");
        }
        catch (final SonargraphBuildException ex)
        {
            Assert.assertEquals("Unsupported file name: com.landavex.sonargraph.build_9.1.1.426.jar", ex.getMessage());
        }

        // Once an org.eclipse.osgi jar is present, the same lookup that failed above returns
        // exactly that file.
        final File osgiJar = new File(plugins, "org.eclipse.osgi_3.24.300.jar");
        osgiJar.createNewFile();
        Assert.assertEquals(osgiJar, SonargraphBuildInstallationManager.determineOsgiJar(installation));
    }
}
