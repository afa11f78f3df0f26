package com.landavex.sonargraph.maven.architect;

import com.landavex.common.fileaccess.iface.IPath;
import com.landavex.sonargraph.build.publicaccess.SonargraphBuildFactory;
import com.landavex.sonargraph.build.publicinterface.IBuildUnitAdapter;
import com.landavex.sonargraph.build.publicinterface.IWarningConditionHandler;
import com.landavex.sonargraph.maven.common.AbstractReportMojo;

import java.util.List;

/**
 * Abstract architect mojo implementation. Differentiates between architect only report and architect report including Sonar results.
 *
 */
public abstract class AbstractSonargraphArchitectMojo extends AbstractReportMojo
{
    /**
     * Path to the license file. Only specify if there is not already a sonargraph.properties file in the project. 
     */
    private String license;

    /**
     * Output directory for the generated report. The default - ${project.reporting.outputDirectory} - is inherited from the generated site. 
     */
    private String reportDirectory;

    /**
     * Name of the generated Sonargraph report without extension.
     */
    private String reportName;

    /**
     * Delegates to the Architect build. Passing the report logger means info messages appear only
     * when verbose is set, while warnings and errors always appear.
     */
    @Override
    protected IPath createReport(String reportType, String reportDirectory, String reportName, String systemFile,
            List<? extends IBuildUnitAdapter> buildUnitAdapters, IWarningConditionHandler warningConditionHandler,
            boolean prepareForSonar, boolean prepareForJenkins, String licenseFile, String activationCode) throws Exception
    {
        final IPath createdReport = SonargraphBuildFactory.getSonargraphArchitectBuild().createReportFromMemory(reportType,
                reportDirectory, reportName, systemFile, buildUnitAdapters, warningConditionHandler, prepareForSonar, prepareForJenkins,
                licenseFile, activationCode, getReportLogger());
        return createdReport;
    }

    /**
     * These getters are final, so subclasses can only decide aggregation. License, report
     * directory and report name always come from the fields declared here.
     */
    @Override
    protected final String getLicense()
    {
        return license;
    }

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
