package com.landavex.sonargraph.maven.common;

import com.landavex.common.fileaccess.iface.FileManagerFactory;
import com.landavex.common.fileaccess.iface.IFileManager;
import com.landavex.common.fileaccess.iface.IPath;
import com.landavex.sonargraph.build.publicaccess.SonargraphBuildFactory;
import com.landavex.sonargraph.build.publicinterface.IBuildUnitAdapter;
import com.landavex.sonargraph.build.publicinterface.IWarningConditionHandler;
import com.landavex.sonargraph.build.publicinterface.IWarningConditionHandler.WarningCondition;
import com.landavex.sonargraph.maven.util.MavenConfiguration;
import com.landavex.sonargraph.maven.util.SonarIntegrationUtility;
import com.landavex.sonargraph.maven.util.SonargraphMavenUtility;

import de.schlichtherle.io.File;

import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.project.MavenProject;

/**
 * Abstract mojo implementation.
 *
 */
public abstract class AbstractReportMojo extends AbstractBatchMojo
{
    /**
     * The project containing the report plugin definition.
     * 
     * @parameter default-value="${project}"
     * @required
     * @readonly
     */
    protected MavenProject project;

    /**
     * Type of the generated report. Possible values are HTML and XML.
     * 
     * @parameter
     */
    private String reportType;

    /**
     * Activation code for Sonargraph Architect.
     * 
     * @parameter default-value=""
     */
    private String activationCode;

    /**
     * Name (and path) of the Sonargraph system file to be used for creating the report.
     * If it is not set, the default system file of this project is used.
     * 
     * @parameter default-value="${file}"
     */
    private String file;

    /**
     * Forces the usage of the Sonargraph system file.
     * 
     * @parameter default-value="false"
     */
    private boolean useSonargraphWorkspace;

    /**
     * Fails Maven build if architecture violations are found.
     * @parameter default-value=false
     */
    private boolean failOnArchitectureViolations;

    /**
     * Fails Maven build if architecture warnings are found.
     * @parameter default-value=false
     */
    private boolean failOnArchitectureWarnings;

    /**
     * Fails Maven build if Sonargraph workspace is not valid.
     * @parameter default-value=false
     */
    private boolean failOnWorkspaceWarnings;

    /**
     * Fails Maven build if cyclic elements are found.
     * @parameter default-value=false
     */
    private boolean failOnCyclicElements;

    /**
     * Fails Maven build if threshold violations are found.
     * @parameter default-value=false
     */
    private boolean failOnThresholdViolations;

    /**
     * Fails Maven build if work items are found.
     * @parameter default-value=false
     */
    private boolean failOnWorkItems;

    /**
     * Fails Maven build if types are not assigned to an architecture or module.
     * @parameter default-value=false
     */
    private boolean failOnUnassignedTypes;

    /**
     * Fails Maven build if empty workspace is generated.
     * @parameter default-value=false
     */
    private boolean failOnEmptyWorkspace;

    /**
     * Generates an "XML" report which is best suited for further analysis by Sonar.
     * 
     * @parameter default-value="false"
     */
    private boolean prepareForSonar;

    /**
     * Generates an "XML" report which is best suited for further analysis by Jenkins.
     * 
     * @parameter default-value="false"
     */
    private boolean prepareForJenkins;

    /**
     * Output directory of the generated "XML" report for Sonar. It defaults to <code>target/sonar</code>.
     * 
     * @parameter default-value="${project.build.directory}/sonar"
     */
    private String sonarReportDir;

    /**
     * Name of the generated "XML" report without extension for Sonar. It defaults to <code>sonargraph-architect</code>.
     * 
     * @parameter default-value="sonargraph-architect"
     */
    private String sonarReportName;

    /**
     * Basic creation method for a report.
     * 
     * @param reportType_ XML or HTML
     * @param reportDirectory_ Path (relative or absolute)
     * @param reportName_ Report file name
     * @param systemFile_ Path of workspace or <code>null</code> if workspace structure is used
     * @param buildUnitAdapters_ List of build unit adapters or <code>null</code> if the system file's workspace is used
     * @param prepareForSonar_ Whether the report is prepared for Sonar (only when <code>XML</code> is generated)
     * @param prepareForJenkins_ Whether the report is prepared for Jenkins (only when <code>XML</code> is generated)
     * @param licenseFile_ License file or <code>null</code>
     * @param activationCode_ Activation code or <code>null</code>
     *
     * @return The created report
     * @throws Exception
     */
    protected abstract IPath createReport(String reportType_, String reportDirectory_, String reportName_, String systemFile_,
            List<? extends IBuildUnitAdapter> buildUnitAdapters_, IWarningConditionHandler warningConditionHandler_,
            boolean prepareForSonar_, boolean prepareForJenkins_, String licenseFile_, String activationCode_) throws Exception;

    /**
     * Defines if an aggregate report is created or not.
     * @parameter
     * @return true if aggregate report is created
     */
    protected abstract boolean aggregate();

    /**
     * Returns the type of the generated report. Possible values are HTML, XML.
     * If no type is set, XML is used when prepareForSonar or prepareForJenkins is selected, otherwise HTML.
     * 
     * @parameter
     */
    protected final String getReportType()
    {
        // An explicit reportType always wins, even against the Sonar or Jenkins flags. For
        // example, prepareForSonar with no type gives XML, but prepareForSonar with reportType
        // HTML gives HTML.
        if (reportType == null)
        {
            if (prepareForSonar || prepareForJenkins)
            {
                return "XML";
            }
            return "HTML";
        }
        return reportType;
    }

    /**
     * Returns the output directory of the generated report. 
     * The default - ${project.reporting.outputDirectory} - is inherited from the generated site. 
     * 
     * @parameter default-value="${project.reporting.outputDirectory}"
     */
    protected abstract String getReportDirectory();

    /**
     * Returns the name of the generated Sonargraph report without extension.
     * 
     * @parameter
     */
    protected abstract String getReportName();

    /**
     * Returns the name and relative path of the license file. Only specify if there is not already a sonargraph.properties file in the project
     * 
     * @parameter
     */
    protected abstract String getLicense();

    /**
     * Runs in a fixed order: collect configurations, create the report, then copy it for Sonar.
     * The copy depends on the report already existing. Any Throwable, including an Error, is
     * rethrown as a MojoExecutionException.
     */
    public final void execute() throws MojoExecutionException
    {
        try
        {
            final List<MavenConfiguration> mavenConfigurations = getMavenConfigurations();
            createReport(getReportType(), getReportDirectory(), getReportName(), getSystemFile(), mavenConfigurations,
                    getWarningConditionHandler(), prepareForSonar, prepareForJenkins, getLicense(), activationCode);

            // The copy reads <reportDirectory>/<reportName>.xml. For example, target/site and
            // sonargraph-architect give target/site/sonargraph-architect.xml. It therefore expects
            // an XML report under that exact name.
            if (prepareForSonar)
            {
                final IFileManager fileManager = FileManagerFactory.getInstance().getFileManager();
                final IPath xmlReport = fileManager.getPath(getReportDirectory(), getReportName() + ".xml");
                // The same configuration list is passed on, which is null when the system file's
                // workspace is used, together with the subclass's aggregation choice.
                SonarIntegrationUtility.copyPreparedReport(project, xmlReport, sonarReportDir, sonarReportName, mavenConfigurations,
                        aggregate(), useSonargraphWorkspace, getReportLogger());
            }
        }
        catch (Throwable e)
        {
            throw new MojoExecutionException(e.getLocalizedMessage(), e);
        }
        finally
        {
            try
            {
                // Always runs, even after a failure, so that files held through the
                // de.schlichtherle.io File layer are released. If this throws, its exception
                // replaces any exception raised in the try block.
                File.umount();
            }
            catch (Throwable e)
            {
                throw new MojoExecutionException(e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Returns null when a system file is found and useSonargraphWorkspace is true. Otherwise
     * returns a non-empty list with the root project first, followed by collected modules if
     * aggregate() is true. Throws if useSonargraphWorkspace is true without a system file, or if
     * no project yields a configuration.
     */
    private List<MavenConfiguration> getMavenConfigurations() throws Exception
    {
        if (getSystemFile() == null && useSonargraphWorkspace)
        {
            throw new MojoExecutionException(
                    "No Sonargraph system file specified and no Sonargraph default system file (<artifactId>.sonargraph next to the Maven pom file) found. Wrong parameter useSonargraphWorkspace = true.");
        }

        List<MavenConfiguration> mavenConfigurations = null;

        // With a system file and useSonargraphWorkspace=true no workspace configuration is needed
        if (getSystemFile() != null && useSonargraphWorkspace)
        {
            return mavenConfigurations;
        }

        // Otherwise the workspace is taken from the Maven configuration => analyze each project
        mavenConfigurations = new ArrayList<MavenConfiguration>();
        MavenConfiguration mavenConfiguration = null;

        mavenConfiguration = SonargraphMavenUtility.getMavenConfiguration(project, getReportLogger());
        // A project without a configuration is skipped, not treated as an error.
        if (mavenConfiguration != null)
        {
            mavenConfigurations.add(mavenConfiguration);
        }
        // Whether modules are included is decided by the subclass, not by a parameter of this
        // class.
        if (aggregate())
        {
            List<MavenProject> modules = project.getCollectedProjects();
            for (MavenProject module : modules)
            {
                mavenConfiguration = SonargraphMavenUtility.getMavenConfiguration(module, getReportLogger());
                if (mavenConfiguration != null)
                {
                    mavenConfigurations.add(mavenConfiguration);
                }
            }
        }

        // Reached only when neither the root nor any module yielded a configuration.
        if (mavenConfigurations.size() == 0)
        {
            throw new MojoExecutionException("No workspace paths detected in Maven configuration.");
        }

        return mavenConfigurations;
    }

    /**
     * An explicit file wins. Otherwise the project's default system file is used, which can be
     * null. Callers call this repeatedly, so the default is looked up each time.
     */
    private String getSystemFile()
    {
        if (file == null)
        {
            return SonargraphMavenUtility.getDefaultFile(project);
        }
        return file;
    }

    private IWarningConditionHandler getWarningConditionHandler()
    {
        // Each enabled flag marks one condition as build-failing, and with all flags false none is
        // marked. Thresholds map to METRIC_WARNING and cyclic elements to CYCLIC_WARNING.
        IWarningConditionHandler warningConditionHandler = SonargraphBuildFactory.getWarningConditionHander(null, getReportLogger());
        if (failOnArchitectureViolations)
        {
            warningConditionHandler.setFailOnWarningProperty(WarningCondition.ARCHITECTURE_VIOLATION);
        }
        if (failOnCyclicElements)
        {
            warningConditionHandler.setFailOnWarningProperty(WarningCondition.CYCLIC_WARNING);
        }
        if (failOnEmptyWorkspace)
        {
            warningConditionHandler.setFailOnWarningProperty(WarningCondition.EMPTY_WORKSPACE);
        }
        if (failOnUnassignedTypes)
        {
            warningConditionHandler.setFailOnWarningProperty(WarningCondition.UNASSIGNED_TYPES);
        }
        if (failOnArchitectureWarnings)
        {
            warningConditionHandler.setFailOnWarningProperty(WarningCondition.ARCHITECTURE_WARNING);
        }
        if (failOnWorkspaceWarnings)
        {
            warningConditionHandler.setFailOnWarningProperty(WarningCondition.WORKSPACE_WARNING);
        }
        if (failOnWorkItems)
        {
            warningConditionHandler.setFailOnWarningProperty(WarningCondition.WORK_ITEM);
        }
        if (failOnThresholdViolations)
        {
            warningConditionHandler.setFailOnWarningProperty(WarningCondition.METRIC_WARNING);
        }
        return warningConditionHandler;
    }
}
