/*
 * Base for writing an MSBuild wrapper file next to a project file. writeProjectWrapper loads a
 * classpath template named by the subclass, expands it with the map from getProperties, and writes
 * the result into the project's directory under the subclass's wrapper file name. Subclasses
 * supply both names and may extend the properties; the solution file and directory are only stored
 * and exposed to them.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.TemplateUtility;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class MSBuildExecutor
{
    private final TFile m_projectFile;
    private final TFile m_solutionDir;
    private final TFile m_solutionFile;

    /**
     * Only the project file is checked; solutionFile and solutionDir are stored as given and may
     * be null.
     */
    public MSBuildExecutor(TFile projectFile, TFile solutionFile, TFile solutionDir)
    {
        assert projectFile != null : "Parameter 'projectFile' must not be null";
        assert projectFile.canRead() : "No permission to read '" + projectFile.getAbsolutePath() + "' of method 'CPlusPlusMSBuildExecutor'";

        m_projectFile = projectFile;
        m_solutionFile = solutionFile;
        m_solutionDir = solutionDir;
    }

    protected TFile getProjectFile()
    {
        return m_projectFile;
    }

    protected TFile getSolutionDir()
    {
        return m_solutionDir;
    }

    protected TFile getSolutionFile()
    {
        return m_solutionFile;
    }

    protected abstract String getTemplateName();

    protected abstract String getWrapperFileName();

    /**
     * Returns the written wrapper file; any failure while reading the template or writing the file
     * propagates as an exception.
     */
    protected TFile writeProjectWrapper() throws Exception
    {
        TFile projectWrapperFile = null;
        try (final InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(getTemplateName()))
        {
            final String template = FileUtility.getFileContent(inputStream);
            final Map<String, String> propertiesMap = getProperties();
            projectWrapperFile = new TFile(m_projectFile.getParentFile(), getWrapperFileName());

            // Any existing wrapper is deleted first, so the file ends up holding only the newly
            // expanded template.
            if (projectWrapperFile.exists())
            {
                projectWrapperFile.rm();
            }

            final String locationTemplate = TemplateUtility.expandTemplateText(template, propertiesMap);
            FileUtility.writeFileContent(locationTemplate, projectWrapperFile);
        }
        return projectWrapperFile;
    }

    /**
     * By default only "proj" is set to the project file's bare name (for example "App.vcxproj" for
     * a file at C:\src\App.vcxproj); overriding methods can add more keys for the template.
     */
    protected Map<String, String> getProperties()
    {
        Map<String, String> propertiesMap = new HashMap<>();
        propertiesMap.put("proj", m_projectFile.getName());
        return propertiesMap;
    }
}
