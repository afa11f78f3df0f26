/*
 * Copies one already-prepared report into the build directory of one or more Maven projects, under
 * a given subdirectory and file name. The public method first validates the source. It then picks
 * targets: the given project alone when not aggregating, or else the project and each collected
 * module that SonargraphMavenUtility accepts, or else each supplied configuration flagged as
 * mapped. Every copy goes through the private overload, which creates the target directory before
 * copying.
 */
package com.landavex.sonargraph.maven.util;

import com.landavex.common.fileaccess.iface.FileManagerFactory;
import com.landavex.common.fileaccess.iface.IFileManager;
import com.landavex.common.fileaccess.iface.IPath;
import com.landavex.sonargraph.build.publicinterface.IBatchLogger;

import java.util.List;

import org.apache.maven.project.MavenProject;

public class SonarIntegrationUtility
{
    public static void copyPreparedReport(final MavenProject project, final IPath copyFrom, final String sonarReportDir, final String sonarReportName,
            List<MavenConfiguration> mavenConfigurations, boolean aggregate,
            boolean useSonargraphWorkspace, final IBatchLogger logger) throws Exception
    {
        // A null or non-existent source is logged as an error and the method returns without
        // throwing, so the caller's build continues.
        if (copyFrom == null)
        {
            logger.error("No report created.");
            return;
        }
        if (!copyFrom.isValid())
        {
            logger.error("Prepared report '" + copyFrom.getPlainPath() + "' does not exist.");
            return;
        }
        // Without aggregation the report goes to this project only, and mavenConfigurations and
        // the mapping flags are ignored.
        if (!aggregate)
        {
            copyPreparedReport(project, copyFrom, sonarReportDir, sonarReportName, logger);
            return;
        }
        if (useSonargraphWorkspace)
        {
            // With a null logger nothing is logged. Null comes back for pom packaging or when no
            // source or output directory exists, and such projects get no copy. The returned
            // configuration may wrap the execution project, so its project is used as the target.
            MavenConfiguration mavenConfiguration = SonargraphMavenUtility.getMavenConfiguration(project, null);
            if (mavenConfiguration != null)
            {
                copyPreparedReport(mavenConfiguration.getMavenProject(), copyFrom, sonarReportDir, sonarReportName, logger);
            }
            // Each collected module is checked the same way as the root, so only modules with
            // existing directories receive the report.
            final List<MavenProject> modules = project.getCollectedProjects();
            for (final MavenProject module : modules)
            {
                mavenConfiguration = SonargraphMavenUtility.getMavenConfiguration(module, null);
                if (mavenConfiguration != null)
                {
                    copyPreparedReport(mavenConfiguration.getMavenProject(), copyFrom, sonarReportDir, sonarReportName, logger);
                }
            }
        } else
        {
            // For example, three configurations of which one is mapped give one copy and two
            // warnings.
            for (final MavenConfiguration mavenConfiguration : mavenConfigurations)
            {
                final MavenProject module = mavenConfiguration.getMavenProject();
                if (mavenConfiguration.isSonargraphFileMapped())
                {
                    copyPreparedReport(module, copyFrom, sonarReportDir, sonarReportName, logger);
                }
                else
                {
                    logger.warn("Skipping " + module.getName()
                            + ". It is not defined in the Sonargraph architecture description...");
                }
            }
        }
    }

    private static void copyPreparedReport(final MavenProject project, final IPath copyFrom, final String sonarReportDir,
            final String sonarReportName, final IBatchLogger logger) throws Exception
    {
        // For example, a build directory "/w/app/target", subdirectory "sonar" and name
        // "report.xml" give "/w/app/target/sonar/report.xml".
        final IPath target = buildSonarReportPath(project, sonarReportDir, sonarReportName);
        logger.log("Copying prepared report to '" + target.getPlainPath() + "'");
        // A failing copy throws out of this method, which also stops any remaining copies in the
        // caller's loops.
        copyFrom.copyTo(target);
    }

    private static IPath buildSonarReportPath(final MavenProject project, final String sonarReportDir, final String sonarReportName)
    {
        final IFileManager fileManager = FileManagerFactory.getInstance().getFileManager();
        final IPath dir = fileManager.getPath(project.getBuild().getDirectory() + '/' + sonarReportDir);
        // Creates the directory and any missing parents before the copy so the target's parent
        // exists; the result is not checked.
        dir.mkdirs();
        return fileManager.getPath(dir, sonarReportName);
    }
}
