/*
 * Copies an already prepared report file into the build directory of one or more Maven projects,
 * choosing the targets by aggregation mode. The public overload checks that the source exists and
 * picks the target projects. For each target it calls the private overload, which builds the
 * target path, creating the report directory first, and then copies the file. In aggregate mode
 * the targets come either from the project and its collected modules, filtered through
 * SonargraphMavenUtility, or from the given configurations that are mapped in the Sonargraph file.
 */
package com.landavex.sonargraph.util;

import com.landavex.common.fileaccess.iface.FileManagerFactory;
import com.landavex.common.fileaccess.iface.IFileManager;
import com.landavex.common.fileaccess.iface.IPath;
import com.landavex.sonar.report.IReportLogger;
import com.landavex.sonar.report.MavenConfiguration;

import java.util.List;

import org.apache.maven.project.MavenProject;

public class SonarIntegrationUtility
{
    public static void copyPreparedReport(final MavenProject project, final IPath copyFrom, final String sonarReportDir, final String sonarReportName,
            final List<MavenConfiguration> mavenConfigurations, final boolean aggregate, final boolean useSonargraphWorkspace,
            final IReportLogger logger) throws Exception
    {
        // A missing source only logs an error and returns, so no target is touched and no
        // exception is raised.
        if (!copyFrom.isValid())
        {
            logger.error("Prepared report '" + copyFrom.getPlainPath() + "' does not exist.");
            return;
        }

        // Without aggregation only the given project receives the report, and the configuration
        // list is ignored.
        if (!aggregate)
        {
            copyPreparedReport(project, copyFrom, sonarReportDir, sonarReportName, logger);
        }
        else if (useSonargraphWorkspace)
        {
            /**
             * Copy the report into the build dir of the project itself and of each collected module
             * that yields a Maven configuration.
             */
            MavenConfiguration mavenConfiguration = SonargraphMavenUtility.getMavenConfiguration(project, null);
            // The null logger means pom or empty modules are skipped silently. The copy goes to
            // the configuration's project, which may be the execution project rather than the one
            // passed in.
            if (mavenConfiguration != null)
            {
                copyPreparedReport(mavenConfiguration.getMavenProject(), copyFrom, sonarReportDir, sonarReportName, logger);
            }

            final List<MavenProject> modules = project.getCollectedProjects();
            for (final MavenProject module : modules)
            {
                /**
                 * getMavenConfiguration() returns null for modules with packaging 'pom'
                 * and for modules without any existing source or output directory.
                 */
                mavenConfiguration = SonargraphMavenUtility.getMavenConfiguration(module, null);
                if (mavenConfiguration != null)
                {
                    copyPreparedReport(mavenConfiguration.getMavenProject(), copyFrom, sonarReportDir, sonarReportName, logger);
                }
            }
        }
        else
        {
            // Only configurations whose Sonargraph file is mapped get a copy; the others are
            // warned about, and an empty list copies nothing.
            for (final MavenConfiguration mavenConfiguration : mavenConfigurations)
            {
                final MavenProject module = mavenConfiguration.getMavenProject();
                if (mavenConfiguration.isSonargraphFileMapped())
                {
                    copyPreparedReport(module, copyFrom, sonarReportDir, sonarReportName, logger);
                }
                else
                {
                    logger.warn("Skipping " + module.getName() + ". It is not defined in the Sonargraph architecture description...");
                }
            }
        }
    }

    private static void copyPreparedReport(final MavenProject project, final IPath copyFrom, final String sonarReportDir, final String sonarReportName,
            final IReportLogger logger) throws Exception
    {
        final IPath target = buildSonarReportPath(project, sonarReportDir, sonarReportName);
        logger.log("Copying prepared report to '" + target.getPlainPath() + "'");
        copyFrom.copyTo(target);
    }

    private static IPath buildSonarReportPath(final MavenProject project, final String sonarReportDir, final String sonarReportName)
    {
        final IFileManager fileManager = FileManagerFactory.getInstance().getFileManager();
        // The target directory is the build directory joined with the report directory by a slash,
        // for example "/p/target" and "sonargraph" give "/p/target/sonargraph".
        final IPath dir = fileManager.getPath(project.getBuild().getDirectory() + '/' + sonarReportDir);
        // The directory is created before the path is returned, so copyTo has an existing parent.
        dir.mkdirs();
        return fileManager.getPath(dir, sonarReportName);
    }
}
