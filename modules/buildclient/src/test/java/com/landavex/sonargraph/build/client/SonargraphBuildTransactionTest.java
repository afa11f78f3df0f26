/*
 * Tests the transaction with a mock client and a mock service whose default output directory is a
 * temporary folder. Most tests call only validate() with an empty interaction list, so only the
 * startup checks decide the result. One test runs a full execute() and checks the order of the
 * actions the service mock recorded. Several tests set a relative installation directory that
 * resolves only when the working directory is the module directory.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.DynamicSystemRequest;
import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.ModuleInfo;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.RootPathInfo;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.SonargraphBuildException;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.api.SystemInfo;
import com.landavex.sonargraph.build.api.SystemOpenRequest;
import com.landavex.sonargraph.build.client.mock.SonargraphBuildClientMock;
import com.landavex.sonargraph.build.client.mock.SonargraphBuildServiceMock;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SonargraphBuildTransactionTest
{
    private static final String DESCRIPTION = "description";
    private static final String SYSTEM_ID = "testId";
    private static final String SYSTEM_NAME = "test";
    private static final String MODULE_NAME = "module1";
    private static final String MODULE_ID = "moduleId";
    /**
     * Relative path to an example system; only useParserVirtualModel uses it, through its open
     * request.
     */
    private static final String SYSTEM_PATH = "./example/javaProject/AlarmClock.sonargraph";
    /**
     * Supplies the version the service mock is built with in executeDynamicReporting.
     */
    private static final SonargraphBuildClientVersionManager VERSION_MANAGER = new SonargraphBuildClientVersionManager();

    /**
     * JUnit creates a fresh temporary folder for each test and deletes it afterwards, so the files
     * and the default log path never leak between tests.
     */
    @Rule
    public TemporaryFolder m_defaultOutputDir = new TemporaryFolder();

    @Test
    public void executeDynamicReporting() throws SonargraphBuildException
    {
        // The client is built around this service mock so the test can read back the actions the
        // transaction caused.
        final SonargraphBuildServiceMock serviceMock = new SonargraphBuildServiceMock(VERSION_MANAGER.getVersion());
        final SonargraphBuildClientMock client = new SonargraphBuildClientMock(m_defaultOutputDir.getRoot(), serviceMock);
        final ReportRequest reportRequest = new ReportRequest();
        reportRequest.setReportFormat(ReportRequest.ReportFormat.HTML.name());
        // A dynamic system with one Java module whose source and output roots are both the
        // temporary folder.
        final SystemInfo systemInfo = new SystemInfo(SYSTEM_ID, SYSTEM_NAME, DESCRIPTION, m_defaultOutputDir.getRoot().getAbsolutePath());
        final ModuleInfo module = new ModuleInfo(MODULE_ID, MODULE_NAME, "", "Java");
        systemInfo.addModule(module);
        module.addRootPath(new RootPathInfo(m_defaultOutputDir.getRoot().getAbsolutePath(), RootPathInfo.Category.SOURCE));
        module.addRootPath(new RootPathInfo(m_defaultOutputDir.getRoot().getAbsolutePath(), RootPathInfo.Category.OUT));
        final BuildInteraction interaction =
                new CreateReportInteraction(client, new DynamicSystemRequest(systemInfo), initStandardOpenRequest(), reportRequest, new FailSet());

        final StartupRequest startupRequest = new StartupRequest();
        // A relative path, so it only resolves when the working directory is the module directory.
        startupRequest
                .setInstallationDirectory("./src/test/resources/application_user_home/SonargraphBuild-9.1.1.426_2017-01-26");
        // Any non-blank activation code satisfies the license check for interactions that need a
        // license.
        startupRequest.setActivationCode("dummy");
        final SonargraphBuildTransaction tx = new SonargraphBuildTransaction(client, startupRequest, Arrays.asList(interaction));

        // Validated once on its own before execute(), which validates again; the second pass sees
        // the installation path already made absolute.
        final ServiceResponse validate = tx.validate();
        Assert.assertFalse("No validation problem expected: " + validate.getStatusMessage(), validate.isFailure());

        final ServiceResponse execute = tx.execute();
        Assert.assertFalse("No failure expected: " + execute.getStatusMessage(), execute.isFailure());

        // Opening, refresh, report, quality gates and fail check must happen in this order, with
        // CLOSE last, which comes from closing the service reference in the finally block.
        Assert.assertEquals("Wrong execution sequence", Arrays.asList(SonargraphBuildServiceMock.Action.CREATE_SYSTEM,
                SonargraphBuildServiceMock.Action.OPEN, SonargraphBuildServiceMock.Action.REFRESH, SonargraphBuildServiceMock.Action.CREATE_REPORT,
                SonargraphBuildServiceMock.Action.CHECK_QUALTITY_GATES, SonargraphBuildServiceMock.Action.FAIL_IF_EXISTS, SonargraphBuildServiceMock.Action.CLOSE),
                serviceMock.getActions());
    }

    @Test
    public void failValidationOnWrongInstallationDirectory() throws IOException
    {
        final StartupRequest startupRequest = new StartupRequest();
        // A relative path, so the expected message depends on the working directory the test runs
        // in.
        final String installationDirectory = "../notexistingdir";
        startupRequest.setInstallationDirectory(installationDirectory);
        startupRequest.setActivationCode("MOCK_ACTIVATION_CODE");

        final ISonargraphBuildClient client = new SonargraphBuildClientMock(m_defaultOutputDir.getRoot());
        // With no interactions, the response comes only from the startup checks.
        final SonargraphBuildTransaction tx = new SonargraphBuildTransaction(client, startupRequest, Collections.<ISonargraphBuildInteraction> emptyList());

        final ServiceResponse response = tx.validate();

        Assert.assertEquals("Validation error expected", StatusCode.INPUT_VALIDATION_ERROR, response.getStatusCode());
        // The canonical path is compared with the normalized absolute path from validation; these
        // agree as long as no symbolic links lie on the path.
        Assert.assertTrue("Wrong error message: " + response.getStatusMessage(),
                response.getStatusMessage().contains("not a directory: " + new File("../notexistingdir").getCanonicalPath()));
    }

    @Test
    public void useValidLicenseServerParameters()
    {
        // Covers a host name and an IPv4 address with the same port.
        checkValidLicenseServerHostAndPort("test.com", "8080");
        checkValidLicenseServerHostAndPort("127.0.0.1", "8080");
    }

    private void checkValidLicenseServerHostAndPort(final String host, final String port)
    {
        // No installation directory is set, so the directory checks are skipped and the result
        // rests on the remaining startup checks.
        final StartupRequest startupRequest = new StartupRequest();
        startupRequest.setActivationCode("MOCK_ACTIVATION_CODE");
        startupRequest.setLicenseServerHost(host);
        startupRequest.setLicenseServerPort(port);

        final ISonargraphBuildClient client = new SonargraphBuildClientMock(m_defaultOutputDir.getRoot());
        final SonargraphBuildTransaction tx = new SonargraphBuildTransaction(client, startupRequest, Collections.<ISonargraphBuildInteraction> emptyList());
        final ServiceResponse response = tx.validate();
        Assert.assertEquals("Validation success", StatusCode.OK, response.getStatusCode());
        // Comparing the exact message shows that the OK came from the startup checks, since no
        // interactions are given.
        Assert.assertEquals("Wrong error message: " + response.getStatusMessage(), SonargraphBuildTransaction.STARTUP_REQUEST_PARAMETERS_ARE_VALID,
                response.getStatusMessage());
    }

    @Test
    public void useParserVirtualModel()
    {
        final ISonargraphBuildClient client = new SonargraphBuildClientMock(m_defaultOutputDir.getRoot());
        final StartupRequest startupRequest = new StartupRequest();
        startupRequest
                .setInstallationDirectory("./src/test/resources/application_user_home/SonargraphBuild-9.1.1.426_2017-01-26");
        startupRequest.setActivationCode("dummy");

        final SystemOpenRequest openRequest = new SystemOpenRequest();
        // Only validate() is called, so the Parser virtual model and relative system path go
        // through the interaction's input validation without a service being started.
        openRequest.setVirtualModel("Parser");
        openRequest.setSystemDirectory(SYSTEM_PATH);

        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, new ReportRequest(), new FailSet());
        final SonargraphBuildTransaction tx = new SonargraphBuildTransaction(client, startupRequest, Arrays.asList(interaction));

        final ServiceResponse validate = tx.validate();
        Assert.assertFalse("No validation problem expected: " + validate.getStatusMessage(), validate.isFailure());
    }

    @Test
    public void showInfoForBothLicenseFileAndActivationCode()
    {
        final StartupRequest startupRequest = new StartupRequest();
        startupRequest
                .setInstallationDirectory("./src/test/resources/application_user_home/SonargraphBuild-9.1.1.426_2017-01-26");
        startupRequest.setActivationCode("test");
        // Both license inputs are non-blank, so neither is cleared and the info message is logged.
        startupRequest.setLicenseFile("test");

        final SonargraphBuildClientMock client = new SonargraphBuildClientMock(m_defaultOutputDir.getRoot());
        final SonargraphBuildTransaction tx = new SonargraphBuildTransaction(client, startupRequest, Collections.<ISonargraphBuildInteraction> emptyList());

        final ServiceResponse response = tx.validate();
        Assert.assertEquals("No validation error expected", StatusCode.OK, response.getStatusCode());
        // The status stays OK, and the client's recorded info must be exactly the message
        // validation logs.
        Assert.assertEquals("Wrong info message", SonargraphBuildTransaction.BOTH_LICENSEFILE_AND_ACTIVATIONCODE_DEFINED, client.getInfo());
    }

    @Test
    public void checkSettingIfLogfileMissing()
    {
        final StartupRequest startupRequest = new StartupRequest();
        startupRequest
                .setInstallationDirectory("./src/test/resources/application_user_home/SonargraphBuild-9.1.1.426_2017-01-26");
        startupRequest.setActivationCode("dummy");

        final ISonargraphBuildClient client = new SonargraphBuildClientMock(m_defaultOutputDir.getRoot());
        final SonargraphBuildTransaction tx = new SonargraphBuildTransaction(client, startupRequest, Collections.<ISonargraphBuildInteraction> emptyList());
        final ServiceResponse response = tx.validate();
        Assert.assertEquals("Wrong status code", StatusCode.OK, response.getStatusCode());
        // No log file was set, so validation must write the default path under the temporary
        // folder back into the request.
        Assert.assertEquals("Wrong logFile path", new File(client.getDefaultOutputDirectory(), "sonargraph_build.log").getAbsolutePath(),
                startupRequest.getLogFile());
    }

    @Test
    public void failOnInvalidWaitForLicenseParameter()
    {
        final StartupRequest startupRequest = new StartupRequest();
        startupRequest.setActivationCode("MOCK_ACTIVATION_CODE");
        startupRequest.setLicenseServerHost("http://test.com");
        // A value that is not a number makes parsing fail and adds the wait-for-license error.
        startupRequest.setWaitForLicenseString("never");

        final ISonargraphBuildClient client = new SonargraphBuildClientMock(m_defaultOutputDir.getRoot());
        final SonargraphBuildTransaction tx = new SonargraphBuildTransaction(client, startupRequest, Collections.<ISonargraphBuildInteraction> emptyList());

        final ServiceResponse response = tx.validate();
        Assert.assertEquals("Validation error expected", StatusCode.INPUT_VALIDATION_ERROR, response.getStatusCode());
        Assert.assertTrue("Wrong error message: " + response.getStatusMessage(),
                response.getStatusMessage().contains("'" + Params.WAIT_FOR_LICENSE.getParameterName() + "' is invalid"));
    }

    @Test
    public void checkForValidWaitForLicenseParameter()
    {
        final StartupRequest startupRequest = new StartupRequest();
        startupRequest.setActivationCode("MOCK_ACTIVATION_CODE");
        // "-1" must parse and map to the INFINITE ticket rather than a numeric wait.
        startupRequest.setWaitForLicenseString("-1");

        final ISonargraphBuildClient client = new SonargraphBuildClientMock(m_defaultOutputDir.getRoot());
        final SonargraphBuildTransaction tx = new SonargraphBuildTransaction(client, startupRequest, Collections.<ISonargraphBuildInteraction> emptyList());
        final ServiceResponse response = tx.validate();
        Assert.assertEquals("No validation error expected", StatusCode.OK, response.getStatusCode());
        Assert.assertEquals("Wrong waitForLicense value", StartupRequest.WaitForLicenseTicket.INFINITE, startupRequest.getWaitForLicense());
    }

    private SystemOpenRequest initStandardOpenRequest()
    {
        final SystemOpenRequest openRequest = new SystemOpenRequest();
        final File systemDirectory = new File(m_defaultOutputDir.getRoot(), "Test.sonargraph");
        // mkdirs returns false if the directory already exists, so this helper can run only once
        // per test folder.
        Assert.assertTrue("Failed to create fake system directory", systemDirectory.mkdirs());
        openRequest.setSystemDirectory(systemDirectory.getAbsolutePath());
        return openRequest;
    }
}
