/*
 * Builds MavenConfiguration objects from Maven projects and derives the file and project names
 * they use. getMavenConfiguration gathers the existing compile source roots and output directory
 * as workspace paths. It returns null for pom-packaged projects or when none of them exist, and an
 * optional logger explains each skip. getOldFullQualifiedProjectName supplies the legacy name
 * stored in each configuration, and getDefaultFile looks for an artifact-named description file.
 */
package com.landavex.sonargraph.maven.util;

import com.landavex.sonar.core.foundation.MavenNamingOperations;
import com.landavex.sonargraph.build.publicinterface.IBatchLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.maven.project.MavenProject;

/**
 * Utility class providing various helpful methods for Maven integration.
 */
public class SonargraphMavenUtility
{
    public static String getDefaultFile(final MavenProject project)
    {
        // Relative names resolve against the JVM's working directory. For artifactId "core" it
        // tries "core.sonargraph" first, then "core.sonarj", and returns null if neither exists.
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

    public static MavenConfiguration getMavenConfiguration(MavenProject project, IBatchLogger log)
    {
        List<String> paths = new ArrayList<>();

        // When an execution project exists it replaces the given one, so the returned
        // configuration wraps it and callers must read the project back from the configuration.
        if (project.getExecutionProject() != null)
        {
            project = project.getExecutionProject();
        }
        // Pom-packaged projects are skipped before any directory is checked.
        if (project.getPackaging().equals("pom"))
        {
            if (log != null)
            {
                log.log("Skip module with packaging 'pom': "
                        + MavenNamingOperations.mkFullBuildUnitName(project.getGroupId(), project.getArtifactId()));
            }
            return null;
        }
        // Each source root is kept only if it exists as a directory; missing ones are warned about
        // when a logger is given.
        final List<String> workspaceSourceDirectories = project.getCompileSourceRoots();
        if (workspaceSourceDirectories != null)
        {
            for (final String dir : workspaceSourceDirectories)
            {
                final File f = new File(dir);
                if (f.exists() && f.isDirectory())
                {
                    paths.add(dir);
                } else
                {
                    if (log != null)
                    {
                        log.warn("Skip non existing source directory: " + f.getAbsolutePath());
                    }
                }
            }
        }
        // Added after the source roots, so the path order is source roots first, then the output
        // directory.
        final String workspaceTargetDirectory = project.getBuild().getOutputDirectory();
        if (workspaceTargetDirectory != null)
        {
            final File f = new File(workspaceTargetDirectory);
            if (f.exists() && f.isDirectory())
            {
                paths.add(workspaceTargetDirectory);
            } else
            {
                if (log != null)
                {
                    log.warn("Skip non existing target directory: " + f.getAbsolutePath());
                }
            }
        }
        // Returning null here also keeps MavenConfiguration's assertion that workspacePaths is
        // non-empty from ever failing on this path.
        if (paths.size() == 0)
        {
            if (log != null)
            {
                log.warn("Skip empty module: "
                        + MavenNamingOperations.mkFullBuildUnitName(project.getGroupId(), project.getArtifactId()));
            }
            return null;
        }
        return new MavenConfiguration(project, paths.toArray(new String[paths.size()]), getOldFullQualifiedProjectName(project));
    }

    public static String getOldFullQualifiedProjectName(final MavenProject project)
    {
        // For artifactId "core" and groupId "org.acme", this builds "core[org.acme]".
        final StringBuffer buf = new StringBuffer(project.getArtifactId());
        buf.append('[');
        buf.append(project.getGroupId());
        buf.append(']');
        return buf.toString();
    }
}
