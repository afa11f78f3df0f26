package com.landavex.sonargraph.maven.quality;

import com.landavex.common.fileaccess.iface.IPath;
import com.landavex.sonargraph.build.publicaccess.SonargraphBuildFactory;
import com.landavex.sonargraph.build.publicinterface.IWarningConditionHandler;
import com.landavex.sonargraph.maven.util.SonarIntegrationUtility;

import org.apache.maven.plugin.MojoExecutionException;

/**
 * Goal for creating reports for Sonargraph systems.
 *
 */
public final class CreateReportMojo extends AbstractBatchMojoWithSystemFileAndLicensing
{
    /**
     * The Sonargraph report directory to be created. If null, the project's build directory will be taken.
     * @parameter expression="${sonargraph.reportDirectory}"
     */
    private String reportDirectory;

    /**
     * The Sonargraph report file to be created.
     * @parameter expression="${sonargraph.reportName}"
     * @required
     */
    private String reportName;

    /**
     * The report type created for the snapshot
     * @parameter expression="${sonargraph.reportType}"
     */
    private String reportType;

    /**
     * The RTF template used for creating report (only valid for RTF reports)
     *
     * @parameter expression="${sonargraph.reportTemplate}"
     */
    private String rtfReportTemplate;

    /**
     * Fails if there are violations in the scanned snapshot
     * @parameter expression="${sonargraph.failOnArchitectureViolations}"
     */
    private boolean failOnArchitectureViolations;

    /**
     * Fails if there are architecture warnings in the scanned snapshot
     * @parameter expression="${sonargraph.failOnArchitectureWarnings}"
     */
    private boolean failOnArchitectureWarnings;

    /**
     * Fails if there are workspace warning in the scanned snapshot
     * @parameter expression="${sonargraph.failOnWorkspaceWarnings}"
     */
    private boolean failOnWorkspaceWarnings;

    /**
     * Fails if there are cyclic elements in the scanned snapshot
     * @parameter expression="${sonargraph.failOnCyclicElements}"
     */
    private boolean failOnCyclicElements;

    /**
     * Fails if there are work items in the scanned snapshot
     * @parameter expression="${sonargraph.failOnWorkItems}"
     */
    private boolean failOnWorkItems;

    /**
     * Fails if there are unassigned types in the scanned snapshot
     * @parameter expression="${sonargraph.failOnUnassignedTypes}"
     */
    private boolean failOnUnassignedTypes;

    /**
     * Fails if the workspace of the scanned snapshot is empty
     * @parameter expression="${sonargraph.failOnEmptyWorkspace}"
     */
    private boolean failOnEmptyWorkspace;

    /**
     * Set to true, if the report should be prepared for sonarqube analysis.
     * Afterwards a copy of the report is made to the path specified by sonargraph.sonarReportsDirectory.
     * If no report type is given, the report is created in XML format.
     *
     * @parameter expression="${sonargraph.prepareForSonar}"
     */
    private boolean prepareForSonar;

    /**
     * The directory where the sonargraph report will be saved in case the report should be prepared for sonar analysis.
     *
     * @parameter expression="${sonargraph.sonarReportsDirectory}" default-value="${project.reportsDirectory}"
     */
    private String sonarReportDir;

    /**
     * The optional name of the sonargraph report.
     *
     * @parameter expression="${sonargraph.sonarReportName}"
     */
    private String sonarReportName;

    /**
     * The optional date in format 'yyyyMMddTHHmmss' for the report and the system being reported.
     * @parameter expression="${sonargraph.date}"
     */
    private String date;

    /**
     * @see com.landavex.sonargraph.maven.quality.AbstractSonargraphQualityMojo#executeInternal()
     */
    @Override
    protected final void executeInternal() throws MojoExecutionException
    {
        // Any failure, including Errors, is wrapped below so that Maven reports a build failure
        // with the original as its cause.
        try
        {
            // Each value is followed by the name of the Maven property it came from. The call is
            // positional, so keep every value directly beside its own name when changing it.
            final IPath reportFile =
                SonargraphBuildFactory
                    .getSonargraphQualityBuild()
                    .createReportFromSnapshot(getReportType(), reportDirectory, reportName, rtfReportTemplate, getSystemFile(), "sonargraph.file",
                        getPrefix(), "sonargraph.prefix", getHost(), "sonargraph.host", getPort(), "sonargraph.port", getAccessToken(),
                        "sonargraph.accessToken", date, getWarningConditionHandler(), prepareForSonar, "sonargraph.prepareForSonar",
                        getActivationCode(), "sonargraph.activationCode", getLicenseFile(), "sonargraph.license", getReportLogger());

            // The copy uses the report file returned above, so it only happens after creation
            // succeeded.
            if (prepareForSonar)
            {
                SonarIntegrationUtility.copyPreparedReport(project, reportFile, sonarReportDir, sonarReportName, null, true, true,
                    getReportLogger());
            }
        }
        catch (Throwable e)
        {
            // The localized message may be null. The cause is kept either way.
            throw new MojoExecutionException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * An explicit report type always wins, even with prepareForSonar set. Without one:
     * prepareForSonar=true gives "XML", false gives "HTML".
     */
    protected final String getReportType()
    {
        if (reportType == null)
        {
            if (prepareForSonar)
            {
                return "XML";
            }
            else
            {
                return "HTML";
            }
        }
        else
        {
            return reportType;
        }
    }

    /**
     * Each enabled fail flag adds one fail condition to a fresh handler. The flags are independent
     * of each other. With all of them false (the default for unset primitive booleans), this
     * method adds no fail condition.
     */
    private IWarningConditionHandler getWarningConditionHandler()
    {
        final IWarningConditionHandler warningConditionHandler = SonargraphBuildFactory.getWarningConditionHander(null, getReportLogger());
        if (failOnArchitectureViolations)
        {
            warningConditionHandler.setFailOnWarningProperty(IWarningConditionHandler.WarningCondition.ARCHITECTURE_VIOLATION);
        }
        if (failOnCyclicElements)
        {
            warningConditionHandler.setFailOnWarningProperty(IWarningConditionHandler.WarningCondition.CYCLIC_WARNING);
        }
        if (failOnEmptyWorkspace)
        {
            warningConditionHandler.setFailOnWarningProperty(IWarningConditionHandler.WarningCondition.EMPTY_WORKSPACE);
        }
        if (failOnUnassignedTypes)
        {
            warningConditionHandler.setFailOnWarningProperty(IWarningConditionHandler.WarningCondition.UNASSIGNED_TYPES);
        }
        if (failOnArchitectureWarnings)
        {
            warningConditionHandler.setFailOnWarningProperty(IWarningConditionHandler.WarningCondition.ARCHITECTURE_WARNING);
        }
        if (failOnWorkspaceWarnings)
        {
            warningConditionHandler.setFailOnWarningProperty(IWarningConditionHandler.WarningCondition.WORKSPACE_WARNING);
        }
        if (failOnWorkItems)
        {
            warningConditionHandler.setFailOnWarningProperty(IWarningConditionHandler.WarningCondition.WORK_ITEM);
        }
        return warningConditionHandler;
    }
}
