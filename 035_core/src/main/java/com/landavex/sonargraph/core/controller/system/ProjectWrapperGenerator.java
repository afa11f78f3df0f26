/*
 * Writes a wrapper file into the project file's directory by expanding a template loaded as a
 * classpath resource. Subclasses name the template resource and the wrapper file.
 * generateWrapperFile reads the template, expands it with getTemplateProperties, removes any
 * existing wrapper, writes the result and returns the file. The base properties map only proj to
 * the project file's name, and overriders can add keys.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.core.foundation.common.base.TemplateUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class ProjectWrapperGenerator
{
    private final TFile projectFile;
    private final TFile solutionDir;
    private final TFile solutionFile;

    public ProjectWrapperGenerator(final TFile projectFile, final TFile solutionFile, final TFile solutionDir)
    {
        assert projectFile != null : "Parameter 'projectFile' must not be null";
        assert projectFile.canRead() : "No permission to read '" + projectFile.getAbsolutePath()
                + "' of method 'CPlusPlusMSBuildExecutor'";

        this.projectFile = projectFile;
        // Neither solution value is checked, so either may be null; only subclasses read them,
        // through the getters.
        this.solutionFile = solutionFile;
        this.solutionDir = solutionDir;
    }

    protected TFile getProjectFile()
    {
        return projectFile;
    }

    protected TFile getSolutionDir()
    {
        return solutionDir;
    }

    protected TFile getSolutionFile()
    {
        return solutionFile;
    }

    protected abstract String getTemplateResourceName();

    protected abstract String getWrapperFileName();

    protected TFile generateWrapperFile() throws Exception
    {
        try (InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(getTemplateResourceName()))
        {
            final String template = FileUtility.getFileContent(inputStream);
            final Map<String, String> props = getTemplateProperties();

            // For a project file /a/b/p.proj and a wrapper name w, the result is /a/b/w.
            final TFile projectWrapperFile = new TFile(projectFile.getParentFile(), getWrapperFileName());
            if (projectWrapperFile.exists())
            {
                projectWrapperFile.rm();
            }

            final String content = TemplateUtility.expandTemplateText(template, props);
            FileUtility.writeFileContent(content, projectWrapperFile);
            return projectWrapperFile;
        }
    }

    protected Map<String, String> getTemplateProperties()
    {
        final Map<String, String> props = new HashMap<>();
        // getName gives the bare name, e.g. p.proj, not a path.
        props.put("proj", projectFile.getName());
        return props;
    }
}
