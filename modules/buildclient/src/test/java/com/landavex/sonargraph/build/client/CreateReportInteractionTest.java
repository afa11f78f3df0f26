/*
 * Exercises CreateReportInteraction by building a SystemOpenRequest and a ReportRequest, running
 * validateInput against a client mock, and checking both the returned status and the resolved
 * values that validation writes back into the requests: report directory, formats, type, timestamp
 * and snapshot directory. Tests that go further call execute with a SonargraphBuildServiceMock,
 * which records each service call as an Action, and compare that recorded order with an expected
 * list. Each test gets a fresh temporary folder from the JUnit rule, and both the client mock and
 * the fake system directory live inside it. Dynamic-system tests pass a DynamicSystemRequest built
 * from SystemInfo, ModuleInfo and RootPathInfo objects, and every test that executes calls
 * validateInput first.
 */
package com.landavex.sonargraph.build.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.build.api.DynamicSystemRequest;
import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.ModuleInfo;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.ReportRequest.ReportFormat;
import com.landavex.sonargraph.build.api.ReportRequest.ReportType;
import com.landavex.sonargraph.build.api.RootPathInfo;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.SonargraphBuildException;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.api.SystemInfo;
import com.landavex.sonargraph.build.api.SystemOpenRequest;
import com.landavex.sonargraph.build.client.mock.SonargraphBuildClientMock;
import com.landavex.sonargraph.build.client.mock.SonargraphBuildServiceMock;
import com.landavex.sonargraph.build.client.mock.SonargraphBuildServiceMock.Action;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests run independently because each one builds its own requests, client mock and service mock,
 * and shares only the constants and the version manager.
 */
public class CreateReportInteractionTest
{
    /**
     * Identity values used only by the dynamic-system tests to build the SystemInfo and its single
     * module.
     */
    private static final String DESCRIPTION = "description";
    private static final String SYTEM_ID = "testId";
    private static final String SYSTEM_NAME = "test";
    private static final String MODULE_NAME = "module1";
    private static final String MODULE_ID = "moduleId";
    
    /**
     * JUnit creates a new temporary folder before each test and deletes it afterwards, so
     * directories created by one test never leak into another.
     */
    @Rule
    public TemporaryFolder m_outputDir = new TemporaryFolder();    
    /**
     * The path is resolved against the process working directory, so the tests expect to run from
     * the module directory after the build has written version.properties; the version it reads is
     * passed to every service mock.
     */
    private static final SonargraphBuildClientVersionManager VERSION_MANAGER = new SonargraphBuildClientVersionManager(
            "./target/classes/version.properties");

    /**
     * Builds an open request whose system directory exists on disk, which is the minimum that
     * validation accepts; no virtual model or snapshot settings are set here.
     */
    private SystemOpenRequest initStandardOpenRequest()
    {
        SystemOpenRequest openRequest = new SystemOpenRequest();
        
        final File systemDirectory = new File(m_outputDir.getRoot(), "Test.sonargraph");
        // mkdirs returns false when the directory already exists, so this helper can be called
        // only once per test; doNothingForResourceOnlyProjectAndDynamicReporting reuses the
        // request instead of calling it twice.
        assertTrue("Failed to create fake system directory", systemDirectory.mkdirs());
        openRequest.setSystemDirectory(systemDirectory.getAbsolutePath());
        return openRequest;
    }

    /**
     * Covers the default path: an empty ReportRequest plus a virtual model, validated and then
     * executed end to end.
     */
    @Test
    public void validateSettingOfReportDirectoryAndReportExecution() throws IOException, SonargraphBuildException
    {
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        openRequest.setVirtualModel("Modifiable.vm");
        
        final ISonargraphBuildClient client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        final ReportRequest reportRequest = new ReportRequest();
        
        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, reportRequest, new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        assertEquals("Wrong status code", StatusCode.OK, response.getStatusCode());
        // The expected side is canonicalised, which resolves symbolic links in the temporary path,
        // while the actual side is only made absolute, so the test expects validation to already
        // store a resolved path of the form <default output>/sonargraph.
        assertEquals("Wrong reportDirectory", new File(client.getDefaultOutputDirectory(), "sonargraph").getCanonicalPath(), reportRequest.getActualReportDirectory().getAbsolutePath());
        
        final SonargraphBuildServiceMock serviceMock = new SonargraphBuildServiceMock(VERSION_MANAGER.getVersion());
        interaction.execute(serviceMock, client);
        
        // SET_VIRTUAL_MODEL appears only because a virtual model was set on the request; compare
        // verifySplitByModule, where it is absent. Quality gates and the failset are checked after
        // the report is written and before the system is closed.
        final List<Action> expectedActions = Arrays.asList(Action.OPEN, Action.SET_VIRTUAL_MODEL, Action.REFRESH, Action.CREATE_REPORT, Action.CHECK_QUALTITY_GATES, Action.FAIL_IF_EXISTS, Action.CLOSE);
        assertEquals("Wrong interactions", expectedActions, serviceMock.getActions());
        // A plain ReportRequest leaves module splitting off, and the mock records the flag that
        // reached it.
        assertFalse("Wrong value for 'splitByModule'", serviceMock.isSplitByModule());
    }

    
    /**
     * A baseline report path still validates as OK but adds an INFO line to the client's collected
     * output; only the prefix is checked, not the wording.
     */
    @Test
    public void validateInfoAboutDeprecatedDeltaComputation()
    {
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        openRequest.setVirtualModel("Modifiable.vm");
        
        // Declared as the concrete mock rather than the interface so that getInfo, which collects
        // the messages written during validation, is reachable.
        final SonargraphBuildClientMock client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        
        final ReportRequest reportRequest = new ReportRequest();
        // This relative path resolves against the working directory and points at a file kept with
        // the test resources.
        reportRequest.setBaselineReportPath("./src/test/resources/BaselineReport.xml");
                
        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, reportRequest, new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        assertEquals("Wrong status code", StatusCode.OK, response.getStatusCode());
        
        assertTrue("Missing info about deprecated delta generation", client.getInfo().contains("INFO:"));
    }
    
    /**
     * Same setup as the deprecation test, but this one checks the formats and the execution order
     * that a baseline produces.
     */
    @Test
    public void validateHtmlReportFormatForDiffComputation() throws IOException, SonargraphBuildException
    {
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        openRequest.setVirtualModel("Modifiable.vm");
        
        final ISonargraphBuildClient client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        
        final ReportRequest reportRequest = new ReportRequest();
        reportRequest.setBaselineReportPath("./src/test/resources/BaselineReport.xml");
                
        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, reportRequest, new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        assertEquals("Wrong status code", StatusCode.OK, response.getStatusCode());
        assertEquals("Wrong reportDirectory", new File(client.getDefaultOutputDirectory(), "sonargraph").getCanonicalPath(), reportRequest.getActualReportDirectory().getAbsolutePath());
        // With a baseline the resolved formats widen to every ReportFormat constant, whereas
        // without one only HTML is chosen (see validateSettingOfReportFormat).
        assertEquals("Wrong formats for diff computation", reportRequest.getActualReportFormats(), EnumSet.allOf(ReportFormat.class));

        final SonargraphBuildServiceMock serviceMock = new SonargraphBuildServiceMock(VERSION_MANAGER.getVersion());
        interaction.execute(serviceMock, client);
        
        
        // The baseline adds CREATE_DIFF directly after CREATE_REPORT; the rest of the sequence
        // matches the run without a baseline.
        final List<Action> expectedActions = Arrays.asList(Action.OPEN, Action.SET_VIRTUAL_MODEL, Action.REFRESH, Action.CREATE_REPORT, Action.CREATE_DIFF, Action.CHECK_QUALTITY_GATES, Action.FAIL_IF_EXISTS, Action.CLOSE);
        assertEquals("Wrong interactions", expectedActions, serviceMock.getActions());
        assertFalse("Wrong value for 'splitByModule'", serviceMock.isSplitByModule());
    }
    
    /**
     * No virtual model is set here, so the expected sequence lacks SET_VIRTUAL_MODEL, and the
     * split flag must reach the service mock unchanged.
     */
    @Test
    public void verifySplitByModule() throws SonargraphBuildException
    {
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        
        final ISonargraphBuildClient client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        final ReportRequest reportRequest = new ReportRequest();
        reportRequest.setSplitByModule(true);
                
        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, reportRequest, new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        assertEquals("Wrong status code", StatusCode.OK, response.getStatusCode());
        
        final SonargraphBuildServiceMock serviceMock = new SonargraphBuildServiceMock(VERSION_MANAGER.getVersion());
        interaction.execute(serviceMock, client);
        
        final List<Action> expectedActions = Arrays.asList(Action.OPEN, Action.REFRESH, Action.CREATE_REPORT, Action.CHECK_QUALTITY_GATES, Action.FAIL_IF_EXISTS, Action.CLOSE);
        assertEquals("Wrong interactions", expectedActions, serviceMock.getActions());
        assertTrue("Wrong value for 'splitByModule': " + serviceMock.isSplitByModule(), serviceMock.isSplitByModule());
    }
        
    /**
     * The open request is created directly rather than through initStandardOpenRequest, so no
     * system directory is set at all.
     */
    @Test
    public void failOnMissingSystemDirectory()
    {
        final SystemOpenRequest openRequest = new SystemOpenRequest();
        final SonargraphBuildClientMock client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        
        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, new ReportRequest(), new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        
        assertEquals("Wrong status code", StatusCode.INPUT_VALIDATION_ERROR, response.getStatusCode());
        // The whole message is compared, including the trailing newline, so validation messages
        // are expected to be newline-terminated lines.
        assertEquals("Wrong message", "Parameter 'systemDirectory' must be specified.\n", response.getStatusMessage());
    }
    
    /**
     * The bare name is resolved against the working directory rather than the temporary folder,
     * and no such directory is created there, so validation is expected to reject it; only the
     * message prefix is checked because the rest of the message is not fixed.
     */
    @Test
    public void failOnRelativeDirectoryWithoutDot()
    {
        final SystemOpenRequest openRequest = new SystemOpenRequest();
        openRequest.setSystemDirectory("Test.sonargraph");
        final SonargraphBuildClientMock client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        
        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, new ReportRequest(), new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        
        assertEquals("Wrong status code", StatusCode.INPUT_VALIDATION_ERROR, response.getStatusCode());
        assertTrue("Wrong message", response.getStatusMessage().startsWith("Parameter 'systemDirectory' is not a directory"));
    }
    
    /**
     * Only a snapshot file name is given; validation is expected to fall back to the client's
     * default output directory for the snapshot location.
     */
    @Test
    public void validateSettingOfSnapshotDirectory() throws IOException
    {
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        openRequest.setSnapshotFileName("Test");
        final SonargraphBuildClientMock client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        
        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, new ReportRequest(), new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        
        assertEquals("Wrong status code", StatusCode.OK, response.getStatusCode());
        assertEquals("Wrong snapshotDirectory", client.getDefaultOutputDirectory().getCanonicalPath(), openRequest.getActualSnapshotDirectory().getAbsolutePath());
    }
    
    /**
     * An empty directory string must be treated the same as an unset one and fall back to the
     * default output directory.
     */
    @Test
    public void validateSettingOfSnapshotDirectoryForEmptyDirectory() throws IOException
    {
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        openRequest.setSnaphotDirectory("");
        openRequest.setSnapshotFileName("Test");
        final SonargraphBuildClientMock client = new SonargraphBuildClientMock(m_outputDir.getRoot());

        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, new ReportRequest(), new FailSet());
        final ServiceResponse response = interaction.validateInput(client);

        assertEquals("Wrong status code", StatusCode.OK, response.getStatusCode());
        assertEquals("Wrong snapshotDirectory", client.getDefaultOutputDirectory().getCanonicalPath(), openRequest.getActualSnapshotDirectory().getAbsolutePath());
    }

    /**
     * Only a directory is given, with no file name; the resolved snapshot directory must be set
     * and must equal the client's default output directory.
     */
    @Test
    public void validateSettingOfSnapshotDirectoryForDirectoryOnly() throws IOException
    {
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        openRequest.setSnaphotDirectory(m_outputDir.getRoot().getAbsolutePath());
        final SonargraphBuildClientMock client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        
        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, new ReportRequest(), new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        
        assertEquals("Wrong status code", StatusCode.OK, response.getStatusCode());
        assertNotNull("Missing snapshotDirectory", openRequest.getActualSnapshotDirectory());
        assertEquals("Wrong snapshotDirectory", client.getDefaultOutputDirectory().getCanonicalPath(), openRequest.getActualSnapshotDirectory().getAbsolutePath());
    }
    
    /**
     * With nothing set on the ReportRequest, validation resolves the report type to STANDARD.
     */
    @Test
    public void validateSettingOfReportType()
    {
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        final ISonargraphBuildClient client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        final ReportRequest reportRequest = new ReportRequest();
                
        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, reportRequest, new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        assertEquals("Wrong status code", StatusCode.OK, response.getStatusCode());
        assertEquals("Wrong reportType", ReportType.STANDARD, reportRequest.getActualReportType());
    }
    
    /**
     * With nothing set, the resolved format set contains HTML alone.
     */
    @Test
    public void validateSettingOfReportFormat()
    {
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        final ISonargraphBuildClient client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        final ReportRequest reportRequest = new ReportRequest();
                
        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, reportRequest, new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        assertEquals("Wrong status code", StatusCode.OK, response.getStatusCode());
        assertEquals("Wrong reportFormat", EnumSet.of(ReportFormat.HTML), reportRequest.getActualReportFormats());
    }
    
    /**
     * A timestamp in ISO-8601 extended offset form, with a 'T' separator and a zone offset, must
     * parse, leaving a non-null resolved timestamp.
     */
    @Test
    public void validateSettingOfTimestamp()
    {
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        final ISonargraphBuildClient client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        final ReportRequest reportRequest = new ReportRequest();
        reportRequest.setTimestampAsString("2011-12-03T10:15:30+01:00");
                
        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, reportRequest, new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        assertEquals("Wrong status code", StatusCode.OK, response.getStatusCode());
        assertNotNull("Timestamp must not be null", reportRequest.getActualTimestamp());
    }
    
    /**
     * A space instead of 'T' and no zone offset must fail validation; the resolved timestamp stays
     * null, so a rejected value is never half-applied.
     */
    @Test
    public void failOnInvalidTimestamp()
    {
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        final ISonargraphBuildClient client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        final ReportRequest reportRequest = new ReportRequest();
        reportRequest.setTimestampAsString("2011-12-03 10:15:30");
                
        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, reportRequest, new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        assertEquals("Wrong status code", StatusCode.INPUT_VALIDATION_ERROR, response.getStatusCode());
        // The message echoes the rejected input and gives a valid example, again ending with a
        // newline.
        assertEquals("Wrong status message", "Invalid parameter 'timestamp': 2011-12-03 10:15:30. It does not conform to ISO-8601 extended offset date-time format, e.g. '2011-12-03T10:15:30+01:00'\n", response.getStatusMessage());
        assertNull("Timestamp must be null", reportRequest.getActualTimestamp());
    }
    

    /**
     * Asking for SonarQube preparation adds XML to the requested HTML, giving the set {HTML, XML}.
     */
    @Test
    public void validateSettingOfReportFormatForSonarQube()
    {
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        final ISonargraphBuildClient client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        final ReportRequest reportRequest = new ReportRequest();
        reportRequest.setReportFormat(ReportFormat.HTML.name());
        reportRequest.setPrepareForSonarQube(true);
                
        final BuildInteraction interaction = new CreateReportInteraction(client, openRequest, reportRequest, new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        assertEquals("Wrong status code", StatusCode.OK, response.getStatusCode());
        assertEquals("Wrong reportFormat", EnumSet.of(ReportFormat.HTML, ReportFormat.XML), reportRequest.getActualReportFormats());
    }
    
    /**
     * When a DynamicSystemRequest is supplied, the on-disk system directory from the open request
     * is not used.
     */
    @Test
    public void verifyClearingOfSystemDirectoryParameterIfDynamicReport()
    {
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        final SonargraphBuildClientMock client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        final ReportRequest reportRequest = new ReportRequest();
        reportRequest.setReportFormat(ReportFormat.HTML.name());
        reportRequest.setPrepareForSonarQube(true);
                
        // The dynamic system has one Java module with a single SOURCE root path pointing at the
        // temporary folder, so it has source content to analyse.
        final SystemInfo systemInfo = new SystemInfo(SYTEM_ID, SYSTEM_NAME, DESCRIPTION, m_outputDir.getRoot().getAbsolutePath());
        final ModuleInfo module = new ModuleInfo(MODULE_ID, MODULE_NAME, "", "Java");
        systemInfo.addModule(module);
        module.addRootPath(new RootPathInfo(m_outputDir.getRoot().getAbsolutePath(), RootPathInfo.Category.SOURCE));
        
        // This constructor takes the dynamic request ahead of the open request; the four-argument
        // form used elsewhere has no dynamic request.
        final BuildInteraction interaction = new CreateReportInteraction(client, new DynamicSystemRequest(systemInfo), openRequest, reportRequest, new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        assertEquals("Wrong status code: " + response.getStatusMessage(), StatusCode.OK, response.getStatusCode());
        assertEquals("Wrong reportFormat", EnumSet.of(ReportFormat.HTML, ReportFormat.XML), reportRequest.getActualReportFormats());
        // Validation sets the system directory to null instead of leaving it for later and
        // warning, which is why no "Ignoring" message may appear in the info output.
        assertNull("systemDirectory must be cleared", openRequest.getSystemDirectory());
        assertTrue("Info string must not contain info about ignoring parameter: " + client.getInfo(), !client.getInfo().contains("Ignoring"));
    }
    
    /**
     * A dynamic system without any source root paths must validate and execute successfully
     * without calling the service at all.
     */
    @Test
    public void doNothingForResourceOnlyProjectAndDynamicReporting() throws SonargraphBuildException
    {
        final SystemInfo systemInfo = new SystemInfo("id", "empty", "", m_outputDir.getRoot().getAbsolutePath());
        final DynamicSystemRequest dynamicRequest = new DynamicSystemRequest(systemInfo);
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        
        // First case: a system with no modules.
        validateExecutionForResourceOnlyDynamicSystemCreation(dynamicRequest, openRequest);
        
        // Second case: the same system object now has one module but that module has no root
        // paths; the open request is reused, so this pass sees it as the first pass left it, for
        // example with its system directory cleared.
        systemInfo.addModule(new ModuleInfo("id2", "empty2", "", "Java"));
        validateExecutionForResourceOnlyDynamicSystemCreation(dynamicRequest, openRequest);
    }
    
    /**
     * An empty FailSet must not produce the "No issues match" message after execution, since no
     * issues were asked about.
     */
    @Test
    public void doNotShowInfoStatementAboutMatchingIssuesForEmptyFailset() throws SonargraphBuildException
    {
        final SystemOpenRequest openRequest = initStandardOpenRequest();
        final SonargraphBuildClientMock client = new SonargraphBuildClientMock(m_outputDir.getRoot());
        final ReportRequest reportRequest = new ReportRequest();
                
        final SystemInfo systemInfo = new SystemInfo(SYTEM_ID, SYSTEM_NAME, DESCRIPTION, m_outputDir.getRoot().getAbsolutePath());
        final ModuleInfo module = new ModuleInfo(MODULE_ID, MODULE_NAME, "", "Java");
        systemInfo.addModule(module);
        module.addRootPath(new RootPathInfo(m_outputDir.getRoot().getAbsolutePath(), RootPathInfo.Category.SOURCE));
        
        final BuildInteraction interaction = new CreateReportInteraction(client, new DynamicSystemRequest(systemInfo), openRequest, reportRequest, new FailSet());
        final ServiceResponse response = interaction.validateInput(client);
        assertEquals("Wrong status code: " + response.getStatusMessage(), StatusCode.OK, response.getStatusCode());
        
        final SonargraphBuildServiceMock serviceMock = new SonargraphBuildServiceMock(VERSION_MANAGER.getVersion());
        // The execute response is not checked here; the test cares only about the messages
        // collected in the client.
        interaction.execute(serviceMock, client);
        
        final String info = client.getInfo();
        assertFalse("No message about matches expected for empty failset", info.contains("No issues match the specified failset."));
    }
    
    /**
     * Validates and executes one resource-only dynamic request and asserts that both steps return
     * OK and no service action was recorded.
     */
    private void validateExecutionForResourceOnlyDynamicSystemCreation(final DynamicSystemRequest dynamicRequest, final SystemOpenRequest openRequest) throws SonargraphBuildException
    {
        final SonargraphBuildServiceMock serviceMock = new SonargraphBuildServiceMock(VERSION_MANAGER.getVersion());
        // The same service mock is handed to the client and to execute, so a call made through
        // either path would be recorded in one action list.
        final SonargraphBuildClientMock client = new SonargraphBuildClientMock(m_outputDir.getRoot(), serviceMock);
        
        final ReportRequest reportRequest = new ReportRequest();
        reportRequest.setReportFormat(ReportFormat.HTML.name());
        reportRequest.setPrepareForSonarQube(true);
        
        final BuildInteraction interaction = new CreateReportInteraction(client, dynamicRequest, openRequest, reportRequest, new FailSet());
        final ServiceResponse validation = interaction.validateInput(client);
        assertEquals("Wrong status code: " + validation.getStatusCode(), StatusCode.OK, validation.getStatusCode());
        final ServiceResponse execution = interaction.execute(serviceMock, client);
        assertEquals("Wrong status code: " + execution.getStatusCode(), StatusCode.OK, execution.getStatusCode());
        // size() is widened to long to match the long overload of assertEquals; zero recorded
        // actions means even OPEN was skipped.
        assertEquals("No service interaction expected", 0L, serviceMock.getActions().size());
    }
}
