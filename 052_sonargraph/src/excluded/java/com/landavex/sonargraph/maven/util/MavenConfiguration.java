/*
 * Wraps a Maven project as a build unit adapter. The constructor turns the given workspace path
 * strings into file-manager paths once. The name and matching methods derive their answers from
 * the project's group and artifact ids through MavenNamingOperations. A mutable flag records
 * whether the unit was mapped to a Sonargraph file, and SonarIntegrationUtility reads it to decide
 * whether a module gets a report.
 */
package com.landavex.sonargraph.maven.util;

import com.landavex.common.fileaccess.iface.FileManagerFactory;
import com.landavex.common.fileaccess.iface.IFileManager;
import com.landavex.common.fileaccess.iface.IPath;
import com.landavex.sonar.core.foundation.MavenNamingOperations;
import com.landavex.sonargraph.build.publicinterface.IBuildUnitAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.maven.project.MavenProject;

/**
 * Container for pom.xml relevant data, i.e. a maven project, workspace paths and the old naming
 * scheme.
 */
public final class MavenConfiguration implements IBuildUnitAdapter
{
    private final MavenProject m_Project;
    private final String m_OldFullQualifiedProjectName;
    private final List<IPath> m_WorkspacePaths;
    /**
     * Starts false and is the only field that is not final; only setIsSonargraphFileMapped changes
     * it after construction.
     */
    private boolean m_IsSonargraphFileMapped = false;

    public MavenConfiguration(MavenProject project, final String[] workspacePaths, String oldFullQualifiedProjectName)
    {
        // These preconditions are checked only by assertions, so with assertions disabled bad
        // input passes through, and a null array then fails with a NullPointerException when its
        // length is read below.
        assert project != null : "'name' must not be null";
        assert workspacePaths != null : "'workspacePaths' must not be null";
        assert workspacePaths.length > 0 : "'workspacePaths' must not be empty";
        assert oldFullQualifiedProjectName != null : "'oldFullQualifiedProjectName' must not be null";
        assert oldFullQualifiedProjectName.length() > 0 : "'oldFullQualifiedProjectName' must not be empty";

        m_Project = project;
        // Sized to the input because each array entry adds exactly one path, in the same order as
        // the array.
        m_WorkspacePaths = new ArrayList<>(workspacePaths.length);
        m_OldFullQualifiedProjectName = oldFullQualifiedProjectName;

        final IFileManager fileManager = FileManagerFactory.getInstance().getFileManager();
        for (final String workspacePath : workspacePaths)
        {
            assert workspacePath.length() > 0 : "'workspacePath' must not be empty";
            m_WorkspacePaths.add(fileManager.getPath(workspacePath));
        }
    }

    public MavenProject getMavenProject()
    {
        return m_Project;
    }

    public String getOldFullQualifiedProjectName()
    {
        return m_OldFullQualifiedProjectName;
    }

    @Override
    public List<IPath> getWorkspacePaths()
    {
        // Returns the internal list itself rather than a copy, so a caller that modifies it
        // changes this configuration.
        return m_WorkspacePaths;
    }

    public boolean isSonargraphFileMapped()
    {
        return m_IsSonargraphFileMapped;
    }

    public void setIsSonargraphFileMapped(boolean isSonargraphFileMapped)
    {
        m_IsSonargraphFileMapped = isSonargraphFileMapped;
    }

    @Override
    public String getName()
    {
        // Built from the group and artifact ids, not from the old name, so the two naming schemes
        // can differ for the same project.
        return MavenNamingOperations.mkFullBuildUnitName(m_Project.getGroupId(), m_Project.getArtifactId());
    }

    @Override
    public String getMatchingBuildUnit(Collection<String> buildUnitNames)
    {
        // The selection rule among the candidate names lives entirely in MavenNamingOperations;
        // this only supplies the project's ids.
        return MavenNamingOperations.findBestMatchingBuildUnitName(m_Project.getGroupId(), m_Project.getArtifactId(), buildUnitNames);
    }

    @Override
    public boolean failOnMissingWorkspacePath()
    {
        // Returns a constant false for every instance, whatever the workspace paths are.
        return false;
    }
}
