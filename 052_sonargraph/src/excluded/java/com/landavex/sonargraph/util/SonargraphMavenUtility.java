/*
 * Derives Maven-related inputs for the Sonargraph integration: a default architecture file name, a
 * MavenConfiguration holding a module's existing directories, and a legacy "artifactId[groupId]"
 * project name. getMavenConfiguration returns null for modules with pom packaging or with no
 * existing source or output directory. Its logger is optional, and with null nothing is logged.
 */
package com.landavex.sonargraph.util;

import com.landavex.sonar.core.foundation.MavenNamingOperations;
import com.landavex.sonar.report.IReportLogger;
import com.landavex.sonar.report.MavenConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.maven.project.MavenProject;

/**
 * Utility class that contains operations related to Maven.
 */
public class SonargraphMavenUtility
{
    /**
     * The names are relative, so they are resolved against the process working directory. For
     * artifactId "core", "core.sonargraph" is tried before "core.sonarj", and null is returned if
     * neither exists.
     */
    public static String getDefaultFile(final MavenProject project)
    {
        String defaultSonarJFile = project.getArtifactId() + ".sonargraph";
        File sonarjFile = new File(defaultSonarJFile);

        if (sonarjFile.exists())
        {
            return defaultSonarJFile;
        }

        defaultSonarJFile = project.getArtifactId() + ".sonarj";
        sonarjFile = new File(defaultSonarJFile);

        if (sonarjFile.exists())
        {
            return defaultSonarJFile;
        }

        return null;
    }

    public static MavenConfiguration getMavenConfiguration(MavenProject project, final IReportLogger log)
    {
        final List<String> paths = new ArrayList<>();

        /**
         * Use the execution project instead, if one is set.
         */
        if (project.getExecutionProject() != null)
        {
            // The parameter is reassigned, so every later check and the returned configuration use
            // the execution project.
            project = project.getExecutionProject();
        }

        if (project.getPackaging().equals("pom"))
        {
            if (log != null)
            {
                log.log("Skip module with packaging 'pom': " + MavenNamingOperations.mkFullBuildUnitName(project.getGroupId(), project.getArtifactId()));
            }
            return null;
        }

        // Source roots keep their order, and only those that exist as directories are kept.
        final List<String> workspaceSourceDirectories = project.getCompileSourceRoots();
        if (workspaceSourceDirectories != null)
        {
            for (final String dir : workspaceSourceDirectories)
            {
                final File f = new File(dir);
                if (f.exists() && f.isDirectory())
                {
                    paths.add(dir);
                }
                else if (log != null)
                {
                    log.warn("Skip non existing source directory: " + f.getAbsolutePath());
                }
            }
        }

        // The output directory is added after all source directories, so it is the last entry of
        // the path array.
        String workspaceTargetDirectory = project.getBuild().getOutputDirectory();
        if (workspaceTargetDirectory != null)
        {
            File f = new File(workspaceTargetDirectory);
            if (f.exists() && f.isDirectory())
            {
                paths.add(workspaceTargetDirectory);
            }
            else if (log != null)
            {
                log.warn("Skip non existing target directory: " + f.getAbsolutePath());
            }
        }

        // A module with neither an existing source nor an output directory yields null instead of
        // an empty configuration.
        if (paths.size() == 0)
        {
            if (log != null)
            {
                log.warn("Skip empty module: " + MavenNamingOperations.mkFullBuildUnitName(project.getGroupId(), project.getArtifactId()));
            }
            return null;
        }

        return new MavenConfiguration(project, paths.toArray(new String[paths.size()]), getOldFullQualifiedProjectName(project));
    }

    public static String getOldFullQualifiedProjectName(MavenProject project)
    {
        // For groupId "org.acme" and artifactId "core", the result is "core[org.acme]".
        final StringBuffer buf = new StringBuffer(project.getArtifactId());
        buf.append('[');
        buf.append(project.getGroupId());
        buf.append(']');
        return buf.toString();
    }

}
