package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.SonargraphBuildException;

import java.io.File;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class SonargraphBuildInstallationCheckTest
{
    @Rule
    public TemporaryFolder m_installation = new TemporaryFolder();

    @Test
    public void checkPluginsOfInstallation() throws IOException, SonargraphBuildException
    {
        final File root = m_installation.getRoot();
        final File plugins = m_installation.newFolder("plugins");
        new File(plugins, "com.landavex.sonargraph.build_9.1.1.426.jar").createNewFile();
        assertRejected(root, "Invalid 'installationDirectory': " + root.getPath() + "/plugins does not contain the required org.eclipse.osgi jar file");
        try
        {
            SonargraphBuildInstallationManager.determineVersionOfInstallation(root.getPath());
            Assert.fail("Build jar without date must be rejected");
        }
        catch (final SonargraphBuildException ex)
        {
            Assert.assertEquals("Unsupported file name: com.landavex.sonargraph.build_9.1.1.426.jar", ex.getMessage());
        }

        final File osgiJar = new File(plugins, "org.eclipse.osgi_3.24.300.jar");
        osgiJar.createNewFile();
        Assert.assertEquals(osgiJar, SonargraphBuildInstallationManager.determineOsgiJar(root));
    }

    private static void assertRejected(final File installation, final String expectedMessage)
    {
        try
        {
            SonargraphBuildInstallationManager.determineOsgiJar(installation);
            Assert.fail("Invalid installation expected: " + installation);
        }
        catch (final SonargraphBuildException ex)
        {
            Assert.assertEquals(expectedMessage, ex.getMessage());
        }
    }
}
