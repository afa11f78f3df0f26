package com.landavex.sonargraph.maven.architect;

import com.landavex.sonargraph.build.publicaccess.SonargraphBuildFactory;
import com.landavex.sonargraph.build.publicinterface.IBatchLogger;
import com.landavex.sonargraph.build.publicinterface.IWarningConditionHandler;
import com.landavex.sonargraph.build.publicinterface.IWarningConditionHandler.WarningCondition;
import com.landavex.sonargraph.maven.util.MavenConfiguration;
import com.landavex.sonargraph.maven.util.SonargraphMavenUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.project.MavenProject;
import org.apache.maven.reporting.AbstractMavenReport;
import org.apache.maven.reporting.MavenReportException;
import org.codehaus.doxia.site.renderer.SiteRenderer;

/**
 * Generates a Sonargraph Architect Report.
 * 
 * @goal architectreport 
 * 
 * @phase site
 */
public final class SonargraphArchitectReportMojo extends AbstractMavenReport implements IBatchLogger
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
     * Type of the generated report.
     * 
     * @parameter default-value="HTML"
     */
    private String reportType;

    /**
     * Path to the license file. Only specify if there is not already a sonargraph.properties file in the project. 
     * 
     * @parameter default-value=""
     */
    private String license;

    /**
     * Output directory for the generated report. The default - ${project.reporting.outputDirectory} - is inherited from the generated site.
     * 
     * @parameter default-value="${project.reporting.outputDirectory}"
     */
    private String reportDirectory;

    /**
     * Name of the generated Architect report without extension.
     * 
     * @parameter default-value="sonargraph-architect"
     */
    private String reportName;

    /**
     * Activation code for Sonargraph Architect.
     * 
     * @parameter default-value=""
     */
    private String activationCode;

    /**
     * Name (and path) of the Sonargraph system file to be used for creating the report.
     * 
     * @parameter
     */
    private String file;

    /**
     * Aggregates multi project reports into one. 
     * 
     * @parameter default-value="false"
     */
    private boolean aggregate;

    /**
     * Forces the usage of the Sonargraph system file.
     * 
     * @parameter default-value="false"
     */
    private boolean useSonargraphWorkspace;

    /**
     * If "true" the report generation and build steps will be displayed with more details on the Console.
     * 
     * @parameter default-value="false"
     */
    private boolean verbose;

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
     * As an external report, it writes its own files into the output directory, which is why no
     * site renderer is supplied.
     */
    @Override
    public boolean isExternalReport()
    {
        return true;
    }

    @Override
    protected String getOutputDirectory()
    {
        return reportDirectory;
    }

    @Override
    protected MavenProject getProject()
    {
        return project;
    }

    @Override
    protected SiteRenderer getSiteRenderer()
    {
        // not used, the EXTERNAL report state is used
        return null;
    }

    /**
     * Only the execution root produces a report. In a reactor build every child module returns
     * false, so a multi-module build yields one report rather than one per module. With aggregate
     * set, that single report includes the collected modules.
     */
    @Override
    public boolean canGenerateReport()
    {
        if (!project.isExecutionRoot())
        {
            return false;
        }
        return true;
    }

    @Override
    public String getDescription(Locale locale)
    {
        return "Sonargraph report";
    }

    @Override
    public String getName(Locale arg0)
    {
        return "Sonargraph";
    }

    @Override
    public String getOutputName()
    {
        return reportName;
    }

    @Override
    protected void executeReport(Locale locale) throws MavenReportException
    {
        // Repeats the execution-root check, so a non-root module returns without output even when
        // this is invoked directly.
        if (!canGenerateReport())
        {
            return;
        }

        try
        {
            // The two false flags mean this goal never prepares the report for Sonar or Jenkins.
            // This object is passed as the batch logger, so its verbose setting filters info
            // messages.
            SonargraphBuildFactory.getSonargraphArchitectBuild().createReportFromMemory(reportType, reportDirectory, reportName,
                    getSystemFile(), getMavenConfiguration(), getWarningConditionHandler(), false, false, license, activationCode, this);
        }
        catch (Exception e)
        {
            // Any failure is wrapped as a MavenReportException, including the
            // MojoExecutionException from a missing system file or an empty configuration list.
            throw new MavenReportException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Returns null when a system file is found and useSonargraphWorkspace is true, so the system
     * file's workspace is used. Otherwise returns a non-empty list: the root project first, then
     * each collected module when aggregate is set. Throws if useSonargraphWorkspace is true but no
     * system file is found, or if no project yields a configuration.
     */
    private List<MavenConfiguration> getMavenConfiguration() throws Exception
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

        mavenConfiguration = SonargraphMavenUtility.getMavenConfiguration(project, this);
        // A project without a configuration is skipped rather than treated as an error.
        if (mavenConfiguration != null)
        {
            mavenConfigurations.add(mavenConfiguration);
        }
        if (aggregate)
        {
            List<MavenProject> modules = project.getCollectedProjects();
            // The root is added before the loop, so the list order is root first, then modules in
            // collected order.
            for (MavenProject module : modules)
            {
                mavenConfiguration = SonargraphMavenUtility.getMavenConfiguration(module, this);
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
     * An explicit file wins. Otherwise the project's default system file is looked up, which can
     * be null and is looked up again on every call.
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
        // Each enabled flag marks one condition as build-failing. With all flags false, no
        // condition is marked. Note the mapping: thresholds map to METRIC_WARNING and cyclic
        // elements to CYCLIC_WARNING.
        IWarningConditionHandler warningConditionHandler = SonargraphBuildFactory.getWarningConditionHander(null, this);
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

    @Override
    public void log(String message)
    {
        // Info messages are dropped unless verbose is true. warn and error always reach the Maven
        // log.
        if (verbose)
        {
            getLog().info(message);
        }
    }

    @Override
    public void warn(String message)
    {
        getLog().warn(message);
    }

    @Override
    public void error(String message)
    {
        getLog().error(message);
    }
}
