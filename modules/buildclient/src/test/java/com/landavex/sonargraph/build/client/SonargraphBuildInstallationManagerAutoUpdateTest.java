/*
 * Exercises the download path of the installation manager, with a fresh JUnit temporary folder as
 * the root directory of each test. Each lookup test calls getSonargraphBuildInstallation with
 * autoUpdate on and checks the returned directory name, the URL recorded by the test downloader
 * and the update info. One test checks the protocol of the default repository by catching the
 * version data request directly on a StandardDownloader.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.client.internal.StandardDownloader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.json.simple.JSONObject;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SonargraphBuildInstallationManagerAutoUpdateTest extends SonargraphBuildInstallationManagerTest
{
    /**
     * TemporaryFolder creates a new empty folder before each test and deletes it afterwards, so no
     * installation or lock carries over between tests.
     */
    @Rule
    public TemporaryFolder m_rootDir = new TemporaryFolder();

    private static final String URL_9_1_1_426 = "http://downloads.vendor.example/jenkins/sonargraphBuild/SonargraphBuild-9.1.1.426_2017-01-26.zip";

    @Override
    protected File getRootDirectory()
    {
        return m_rootDir.getRoot();
    }

    @Test
    public void defaultRepositoryIsReadOverHttps()
    {
        final AtomicReference<URL> requested = new AtomicReference<>();
        // All proxy settings and the repository are null. The anonymous subclass records the URL
        // it is asked for and then throws instead of reading version data.
        final StandardDownloader downloader = new StandardDownloader(null, null, null, null, null)
        {
            @Override
            protected JSONObject getVersionData(final URL url) throws Exception
            {
                requested.set(url);
                throw new IOException("No version data here");
            }
        };
        try
        {
            downloader.determineMatchingUrl("9.1.1", StandardDownloader.VersionFlag.NEWEST);
            // Assert.fail throws an AssertionError, which is not an Exception, so the catch below
            // does not swallow it.
            Assert.fail("Version data must not be found");
        }
        catch (final Exception e)
        {
            // If getVersionData was never called, requested.get() is null and this line fails the
            // test with a NullPointerException.
            Assert.assertEquals("Wrong protocol of the default repository", "https", requested.get().getProtocol());
        }
    }

    @Test
    public void getNewestMatchingIfVersionNotSpecified()
    {
        // A blank request makes the manager search with the client version 9.1.1 under
        // NEWEST_MATCHING, and the expected newest build for that prefix is 9.1.1.426.
        final File file = getInstallationManager().getSonargraphBuildInstallation(true, "", "9.1.1");
        Assert.assertTrue("Wrong latest matching version: " + file.getName(), file.getName().contains("9.1.1.426"));
        Assert.assertEquals("Wrong URL requested", URL_9_1_1_426, getDownloader().getRequestedUrl());
        Assert.assertTrue("Update info does not match", getInstallationManager().getUpdateInfo().contains("9.1.1.426"));
    }

    @Test
    public void getNewest()
    {
        // newest requests no version at all, so the result depends only on what the downloader
        // reports as newest.
        final File file = getInstallationManager().getSonargraphBuildInstallation(true, "newest", "9.1.1");
        Assert.assertTrue("Wrong latest matching version: " + file.getName(), file.getName().contains("9.1.1.426"));
        Assert.assertEquals("Wrong URL requested", URL_9_1_1_426, getDownloader().getRequestedUrl());
        Assert.assertTrue("Update info does not match", getInstallationManager().getUpdateInfo().contains("9.1.1.426"));
    }

    @Test
    public void getNewestForExistingVersion3Digits()
    {
        final File file = getInstallationManager().getSonargraphBuildInstallation(true, "9.1.1", "9.1.1");
        Assert.assertTrue("Wrong latest matching version: " + file.getName(), file.getName().contains("9.1.1.426"));
        Assert.assertEquals("Wrong URL requested", URL_9_1_1_426, getDownloader().getRequestedUrl());
        Assert.assertTrue("Update info does not match", getInstallationManager().getUpdateInfo().contains("9.1.1.426"));
    }

    @Test
    public void getNewestForExistingVersion2Digits()
    {
        final File file = getInstallationManager().getSonargraphBuildInstallation(true, "9.1", "9.1.1");
        Assert.assertTrue("Wrong latest matching version: " + file.getName(), file.getName().contains("9.1.1.426"));
        Assert.assertEquals("Wrong URL requested", URL_9_1_1_426, getDownloader().getRequestedUrl());
        Assert.assertTrue("Update info does not match", getInstallationManager().getUpdateInfo().contains("9.1.1.426"));
    }

    @Test
    public void getNewestForExistingVersion1Digit()
    {
        final File file = getInstallationManager().getSonargraphBuildInstallation(true, "9", "9.1.1");
        Assert.assertTrue("Wrong latest matching version: " + file.getName(), file.getName().contains("9.1.1.426"));
        Assert.assertEquals("Wrong URL requested", URL_9_1_1_426, getDownloader().getRequestedUrl());
        Assert.assertTrue("Update info does not match", getInstallationManager().getUpdateInfo().contains("9.1.1.426"));
    }

    @Test
    public void getExactVersion()
    {
        final String versionToRequest = "8.9.0.370";
        final File file = getInstallationManager().getSonargraphBuildInstallation(true, versionToRequest, "9.1.1");
        Assert.assertTrue("Wrong latest matching version: " + file.getName(), file.getName().contains("8.9.0.370"));
        Assert.assertEquals("Wrong URL requested", "http://downloads.vendor.example/jenkins/sonargraphBuild/SonargraphBuild-8.9.0.370_2016-04-21.zip", getDownloader().getRequestedUrl());
        Assert.assertTrue("Update info does not match", getInstallationManager().getUpdateInfo().contains("8.9.0.370"));
    }

    @Test
    public void getSameWithAutoUpdate()
    {
        // same uses the client version 8.9.2 itself as the request, so the chosen build follows
        // the client rather than the newest release.
        final File file = getInstallationManager().getSonargraphBuildInstallation(true, "same", "8.9.2");
        Assert.assertTrue("Wrong latest matching version: " + file.getName(), file.getName().contains("8.9.2.393"));
        Assert.assertEquals("Wrong URL requested", "http://downloads.vendor.example/jenkins/sonargraphBuild/SonargraphBuild-8.9.2.393_2016-08-17.zip", getDownloader().getRequestedUrl());
        Assert.assertTrue("Update info does not match", getInstallationManager().getUpdateInfo().contains("8.9.2.393"));
    }

    @Test
    public void getNewestForNotExistingVersion()
    {
        // 9.1.2 is expected to be unknown to the downloader; the failed lookup must leave a null
        // result, an error recorded by the test logger and no update info.
        final File notExisting = getInstallationManager().getSonargraphBuildInstallation(true, "9.1.2", "9.1.1");
        Assert.assertNull("Not existing version must lead to null directory", notExisting);
        Assert.assertNotNull("Error msg must contain something", getLogger().getError());
        Assert.assertNull("No update message expected", getInstallationManager().getUpdateInfo());
    }
}
