package com.landavex.sonargraph.maven.quality;

import com.landavex.common.fileaccess.iface.IPath;
import com.landavex.sonargraph.build.publicaccess.SonargraphBuildFactory;
import com.landavex.sonargraph.build.publicinterface.IBuildUnitAdapter;
import com.landavex.sonargraph.build.publicinterface.IWarningConditionHandler;
import com.landavex.sonargraph.maven.common.AbstractReportMojo;

import java.util.List;

/**
 * Goal for creating aggregated reports in Maven multi module builds for modules parsed in DIRECT_PARSING mode.
 */
public final class CreateReportDirectParsingModeMojo extends AbstractReportMojo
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
     * The license file for Sonargraph
     * @parameter expression="${sonargraph.license}"
     */
    private String license;

    /**
     * @see com.landavex.sonargraph.maven.common.AbstractReportMojo#aggregate()
     */
    @Override
    protected boolean aggregate()
    {
        // Always true: the report covers the modules of a multi-module build, not a single module.
        return true;
    }

    /**
     * Builds the report from in-memory build unit data rather than from a snapshot. Every argument
     * is passed through unchanged, and this goal's report logger is added.
     */
    @Override
    protected IPath createReport(final String reportType, final String reportDirectory, final String reportName, final String systemFile,
        final List<? extends IBuildUnitAdapter> buildUnitAdapters, final IWarningConditionHandler warningConditionHandler,
        final boolean prepareForSonar, final boolean prepareForJenkins, final String licenseFile, final String activationCode)
        throws Exception
    {
        final IPath createdReport =
            SonargraphBuildFactory.getSonargraphQualityBuild().createReportFromMemory(reportType, reportDirectory, reportName, systemFile,
                buildUnitAdapters, warningConditionHandler, prepareForSonar, prepareForJenkins, licenseFile, activationCode, getReportLogger());
        return createdReport;
    }

    /**
     * Read from this goal's own parameter, since this class does not extend the licensing base.
     */
    @Override
    protected final String getLicense()
    {
        return license;
    }

    /**
     * May be null. Per the parameter description, the project's build directory is then used.
     */
    @Override
    protected final String getReportDirectory()
    {
        return reportDirectory;
    }

    @Override
    protected final String getReportName()
    {
        return reportName;
    }

}
