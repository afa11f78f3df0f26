package com.landavex.sonargraph.build.client.mock;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.ResendFailedUploadsRequest;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.ServiceResponseWithOutcome;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.api.SystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SonargraphBuildServiceMock implements ISonargraphBuild
{
    /**
     * Kinds of entries in the action log; the list keeps call order, so a test can assert a
     * sequence such as [OPEN, CREATE_REPORT, CLOSE].
     */
    public enum Action
    {
        OPEN,
        CLOSE,
        GET_INIT_STATUS,
        SCRIPT_STATUS,
        REFRESH,
        FAIL_IF_EXISTS,
        SET_VIRTUAL_MODEL,
        CREATE_REPORT,
        CREATE_DEPRECATED_DELTA,
        CREATE_DIFF,
        FAIL_ON_DIFF,
        CREATE_SNAPSHOT,
        CREATE_SYSTEM,
        RESEND_FAILED_UPLOADS,
        CHECK_QUALTITY_GATES
    }

    /**
     * Grows with every recorded call and is never cleared; duplicates are kept, so calling refresh
     * twice logs REFRESH twice.
     */
    private final List<Action> m_actions = new ArrayList<>();

    /**
     * These fields hold only the values from the latest call; an overload that does not take a
     * value leaves the field as an earlier call set it.
     */
    private File m_systemDirectory;
    private String m_workspaceProfile;
    private File m_qualityModelFile;
    private SystemInfo m_systemInfo;

    private File m_reportDirectory;
    private String m_reportFileName;
    private ReportRequest.ReportType m_reportType;
    private Set<ReportRequest.ReportFormat> m_reportFormats;

    private File m_snapshotDirectory;
    private String m_snapshotFileName;
    private FailSet m_failSet;
    private String m_virtualModelName;
    private final Version m_version;
    private boolean m_closed;
    private boolean m_splitByModule;
    private String m_deltaReportPath;
    private String m_baselineReportPath;

    public SonargraphBuildServiceMock(final Version version)
    {
        super();
        assert (version != null) : "Parameter 'version' of method 'SonargraphBuildServiceMock' must not be null";
        m_version = version;
    }

    @Override
    public ServiceResponse open(final File systemDirectory)
    {
        // Workspace profile, quality model and system info from an earlier open remain as they
        // were.
        m_systemDirectory = systemDirectory;
        m_actions.add(Action.OPEN);
        // Clearing the flag lets a close after this open be logged again.
        m_closed = false;
        return new ServiceResponse(StatusCode.OK, "open");
    }

    @Override
    public ServiceResponse open(final File systemDirectory, final String workspaceProfile)
    {
        m_systemDirectory = systemDirectory;
        m_workspaceProfile = workspaceProfile;
        m_actions.add(Action.OPEN);
        m_closed = false;
        return new ServiceResponse(StatusCode.OK, "open with profile");
    }

    @Override
    public ServiceResponse open(final File systemDirectory, final String workspaceProfile, final File qualityModelFile)
    {
        m_systemDirectory = systemDirectory;
        m_workspaceProfile = workspaceProfile;
        m_qualityModelFile = qualityModelFile;
        m_actions.add(Action.OPEN);
        m_closed = false;
        return new ServiceResponse(StatusCode.OK, "open with profile and qualityModel");
    }

    @Override
    public ServiceResponse open(final File systemDirectory, final SystemInfo systemInfo, final String workspaceProfile, final File qualityModelFile)
    {
        m_systemDirectory = systemDirectory;
        m_systemInfo = systemInfo;
        m_workspaceProfile = workspaceProfile;
        m_qualityModelFile = qualityModelFile;
        m_actions.add(Action.OPEN);
        m_closed = false;
        return new ServiceResponse(StatusCode.OK, "open with profile and qualityModel");
    }

    @Override
    public ServiceResponse open(final File systemDirectory, final SystemInfo systemInfo, final String workspaceProfile, final File qualityModelFile,
            final Map<String, String> instSpecificParameterMap)
    {
        // The parameter map is accepted but not stored, so no getter exposes it.
        m_systemDirectory = systemDirectory;
        m_systemInfo = systemInfo;
        m_workspaceProfile = workspaceProfile;
        m_qualityModelFile = qualityModelFile;
        m_actions.add(Action.OPEN);
        m_closed = false;
        return new ServiceResponse(StatusCode.OK, "open with profile, qualityModel and additional parameter map");
    }

    @Override
    public ServiceResponse getInitializationStatus()
    {
        m_actions.add(Action.GET_INIT_STATUS);
        return new ServiceResponse(StatusCode.OK, "service status");
    }

    @Override
    public ServiceResponse refresh()
    {
        m_actions.add(Action.REFRESH);
        return new ServiceResponse(StatusCode.OK, "refresh");
    }

    @Override
    public ServiceResponse createReport(final ReportRequest reportRequest)
    {
        assert (reportRequest != null) : "Parameter 'reportRequest' of method 'createReport' must not be null";

        // Stores the request's resolved "actual" directory, type and formats rather than any raw
        // input fields.
        m_reportDirectory = reportRequest.getActualReportDirectory();
        m_reportFileName = reportRequest.getReportFileName();
        m_reportType = reportRequest.getActualReportType();
        m_reportFormats = reportRequest.getActualReportFormats();
        m_splitByModule = reportRequest.isSplitByModule();

        m_actions.add(Action.CREATE_REPORT);

        m_baselineReportPath = reportRequest.getBaselineReportPath();

        // Only a baseline path with non-whitespace content adds CREATE_DIFF: null, "" and "  " add
        // nothing, while "base.xml" yields [CREATE_REPORT, CREATE_DIFF].
        if (m_baselineReportPath != null && m_baselineReportPath.trim().length() != 0)
        {
            m_actions.add(Action.CREATE_DIFF);
        }
        return new ServiceResponse(StatusCode.OK, "report");
    }

    @Override
    public ServiceResponse createSnapshot(final File snapshotDir, final String snapshotFileName)
    {
        m_snapshotDirectory = snapshotDir;
        m_snapshotFileName = snapshotFileName;
        m_actions.add(Action.CREATE_SNAPSHOT);
        return new ServiceResponse(StatusCode.OK, "snapshot");
    }

    @Override
    public ServiceResponse failIfExists(final FailSet failSet)
    {
        m_failSet = failSet;
        m_actions.add(Action.FAIL_IF_EXISTS);
        return new ServiceResponse(StatusCode.OK, "fail");
    }

    @Override
    public ServiceResponse close()
    {
        // Repeated closes log CLOSE once: open, close, close gives [OPEN, CLOSE]. m_closed starts
        // false, so a close with no prior open is still logged once.
        if (!m_closed)
        {
            m_actions.add(Action.CLOSE);
        }
        m_closed = true;
        return new ServiceResponse(StatusCode.OK, "close");
    }

    @Override
    public ServiceResponse setVirtualModel(final String virtualModelName)
    {
        m_virtualModelName = virtualModelName;
        m_actions.add(Action.SET_VIRTUAL_MODEL);
        return new ServiceResponse(StatusCode.OK, "set virtual model");
    }

    @Override
    public ServiceResponse getScriptRunnerStatus()
    {
        m_actions.add(Action.SCRIPT_STATUS);
        return new ServiceResponse(StatusCode.OK, "get script status");
    }

    @Override
    public ServiceResponseWithOutcome<File> createDynamicSystem(final SystemInfo system, final File qualityModelFile)
    {
        // The outcome path is built from the system: absolute path "/w" and name "S" give
        // "/w/S.sonargraph", and no file is created. A null system fails at the path step, before
        // CREATE_SYSTEM is logged.
        m_systemInfo = system;
        m_qualityModelFile = qualityModelFile;
        final ServiceResponseWithOutcome<File> result = new ServiceResponseWithOutcome<>(StatusCode.OK, "create system");
        result.setOutcome(new File(system.getAbsolutePath(), system.getName() + ".sonargraph"));
        m_actions.add(Action.CREATE_SYSTEM);
        return result;
    }

    @Override
    public ServiceResponse resendFaildUploads(final ResendFailedUploadsRequest request)
    {
        // The request is not stored; only the action is recorded.
        m_actions.add(Action.RESEND_FAILED_UPLOADS);
        return new ServiceResponse(StatusCode.OK, "resend failed uploads");
    }

    public List<Action> getActions()
    {
        // Returns the live list rather than a copy, so callers see later actions and can change
        // the log.
        return m_actions;
    }

    public File getSystemDirectory()
    {
        return m_systemDirectory;
    }

    public String getWorkspaceProfile()
    {
        return m_workspaceProfile;
    }

    public File getQualityModelFile()
    {
        return m_qualityModelFile;
    }

    public SystemInfo getSystemInfo()
    {
        return m_systemInfo;
    }

    public File getReportDirectory()
    {
        return m_reportDirectory;
    }

    public String getReportFileName()
    {
        return m_reportFileName;
    }

    public ReportRequest.ReportType getReportType()
    {
        return m_reportType;
    }

    public Set<ReportRequest.ReportFormat> getReportFormats()
    {
        return m_reportFormats;
    }

    public boolean isSplitByModule()
    {
        return m_splitByModule;
    }

    public String getBaselineReportPath()
    {
        return m_baselineReportPath;
    }

    public String getDeltaReportPath()
    {
        return m_deltaReportPath;
    }

    public File getSnapshotDirectory()
    {
        return m_snapshotDirectory;
    }

    public String getSnapshotFileName()
    {
        return m_snapshotFileName;
    }

    public FailSet getFailSet()
    {
        return m_failSet;
    }

    public String getVirtualModelName()
    {
        return m_virtualModelName;
    }

    @Override
    public Version getVersion()
    {
        return m_version;
    }

    @Override
    public ServiceResponse checkQualityGates()
    {
        // The result text is fixed and does not depend on any recorded state.
        m_actions.add(Action.CHECK_QUALTITY_GATES);
        final ServiceResponse response = new ServiceResponse(StatusCode.OK, "Successful check of quality gates");
        response.setResult("Quality Gate Summary: 2 passed.");
        return response;
    }
}
