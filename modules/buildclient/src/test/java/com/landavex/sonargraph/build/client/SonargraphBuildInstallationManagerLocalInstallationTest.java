package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.SonargraphBuildException;

import java.io.File;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SonargraphBuildInstallationManagerLocalInstallationTest extends SonargraphBuildInstallationManagerTest
{
    private static final String ROOT_DIR = "./src/test/resources/application_user_home";

    @Override
    protected File getRootDirectory()
    {
        return new File(ROOT_DIR);
    }

    /**
     * Runs before and after each test, because a lock directory left in the shared resource folder
     * would make every later lookup wait.
     */
    @After
    @Before
    public void removeDownloadLock()
    {
        final File downloadLock = new File(getRootDirectory(), SonargraphBuildInstallationManager.LOCK_DIR);
        if (downloadLock.exists())
        {
            downloadLock.delete();
        }
    }

    @Test
    public void getNewestMatchingLocalForSame()
    {
        // same takes the client version 8.9.1 as the request. Installations exist and autoUpdate
        // is off, so the local match is returned, and since this is not a four-part request no
        // update info is set.
        final File file = getInstallationManager().getSonargraphBuildInstallation(false, "same", "8.9.1");
        Assert.assertEquals("Wrong latest matching version", "SonargraphBuild-8.9.1.380_2016-07-03", file.getName());
        Assert.assertNull("No URL request expected", getDownloader().getRequestedUrl());
        Assert.assertNull("No updateInfo expected", getInstallationManager().getUpdateInfo());
    }

    @Test
    public void getNewestForExistingVersion3Digits()
    {
        final File file = getInstallationManager().getSonargraphBuildInstallation(false, "8.9.1", "8.9.1");
        Assert.assertEquals("Wrong latest matching version", "SonargraphBuild-8.9.1.380_2016-07-03", file.getName());
        Assert.assertNull("No URL request expected", getDownloader().getRequestedUrl());
        Assert.assertNull("No updateInfo expected", getInstallationManager().getUpdateInfo());
    }

    @Test
    public void getNewestForExistingVersion2Digits()
    {
        final File file = getInstallationManager().getSonargraphBuildInstallation(false, "8.9", "8.9.1");
        Assert.assertEquals("Wrong latest matching version", "SonargraphBuild-8.9.1.380_2016-07-03", file.getName());
        Assert.assertNull("No URL request expected", getDownloader().getRequestedUrl());
        Assert.assertNull("No updateInfo expected", getInstallationManager().getUpdateInfo());
    }

    @Test
    public void getNewestForExistingVersion1Digit()
    {
        final File file = getInstallationManager().getSonargraphBuildInstallation(false, "8", "8.9.1");
        Assert.assertEquals("Wrong latest matching version", "SonargraphBuild-8.9.1.380_2016-07-03", file.getName());
        Assert.assertNull("No URL request expected", getDownloader().getRequestedUrl());
        Assert.assertNull("No updateInfo expected", getInstallationManager().getUpdateInfo());
    }

    @Test(timeout = 20000)
    public void interruptEndsWaitForDownloadLock()
    {
        // A freshly created lock is far younger than the five-minute timeout, so lock() keeps it
        // and goes to sleep.
        Assert.assertTrue("Failed to create lock", new File(getRootDirectory(), SonargraphBuildInstallationManager.LOCK_DIR).mkdir());
        // With the interrupt flag already set, Thread.sleep throws InterruptedException at once,
        // so the three-second poll never runs; the test timeout stops a wait that does not end.
        Thread.currentThread().interrupt();
        final File file = getInstallationManager().getSonargraphBuildInstallation(false, "8.9.1", "8.9.1");
        // Thread.interrupted checks the restored flag and clears it, so the interrupt does not
        // reach later tests. The lock created above is not released by the manager, and the @After
        // method removes it.
        Assert.assertTrue("Interrupt flag expected", Thread.interrupted());
        Assert.assertNull("No installation expected", file);
        Assert.assertNotNull("Error message expected", getInstallationManager().getErrorMessage());
    }

    @Test
    public void getNewestLocalWithoutAutoUpdate()
    {
        final File file = getInstallationManager().getSonargraphBuildInstallation(false, "newest", "8.9.1");
        // Uses the manager's error message as the assertion message, so a failure shows why no
        // directory came back.
        Assert.assertNotNull(getInstallationManager().getErrorMessage(), file);
        Assert.assertEquals("Wrong newest version", "SonargraphBuild-9.1.1.426_2017-01-26", file.getName());
        Assert.assertNull("No URL request expected", getDownloader().getRequestedUrl());
    }

    @Test
    public void getExactVersion()
    {
        // A four-part request that matches locally ends the lookup early and sets update info.
        final File file = getInstallationManager().getSonargraphBuildInstallation(false, "8.9.1.380", "8.9.1");
        Assert.assertEquals("Wrong latest matching version", "SonargraphBuild-8.9.1.380_2016-07-03", file.getName());
        Assert.assertNull("No URL request expected", getDownloader().getRequestedUrl());
        Assert.assertNotNull("updateInfo expected", getInstallationManager().getUpdateInfo());
    }

    @Test
    public void getNotExistingExactVersion()
    {
        final File file = getInstallationManager().getSonargraphBuildInstallation(false, "9.1.1.423", "9.1.1");
        Assert.assertNull("No matching version expected", file);
        Assert.assertNull("No URL request expected", getDownloader().getRequestedUrl());
        Assert.assertNull("No updateInfo expected", getInstallationManager().getUpdateInfo());
    }

    @Test
    public void noUrlRequestForExistingWithAutoUpdate()
    {
        // The exact local hit ends the lookup before the autoUpdate check, so no URL is requested
        // even with autoUpdate on.
        final File file = getInstallationManager().getSonargraphBuildInstallation(true, "8.9.1.380", "8.9.2");
        Assert.assertEquals("Wrong latest matching version", "SonargraphBuild-8.9.1.380_2016-07-03", file.getName());
        Assert.assertNull("No URL request expected", getDownloader().getRequestedUrl());
        Assert.assertNotNull("updateInfo expected", getInstallationManager().getUpdateInfo());
    }

    @Test
    public void determineVersionOfLocalInstallation() throws SonargraphBuildException
    {
        final File installation = new File(getRootDirectory(), "SonargraphBuild-9.1.1.426_2017-01-26");
        // Reads the version from the build plugin jar name in the installation's plugins folder
        // and expects 9.1.1.426.
        final ISonargraphBuild.Version version = SonargraphBuildInstallationManager.determineVersionOfInstallation(installation.getAbsolutePath());
        Assert.assertEquals("Version mismatch", new ISonargraphBuild.Version(9, 1, 1, 426), version);
    }
}
