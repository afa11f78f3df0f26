/*
 * A file path element for a C# project file whose file type is always the project file type. It
 * also carries a build configuration name, a platform and a solution directory. All three start
 * null and are set independently after construction; the constructors pass only the parent and an
 * optional path or file to FilePath.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;

import de.schlichtherle.truezip.file.TFile;

public final class CSharpProjectFile extends FilePath
{
    private String m_configurationName;
    private String m_platform;
    private TFile m_solutionDir;

    public CSharpProjectFile(NamedElement parent)
    {
        super(parent);
    }

    public CSharpProjectFile(NamedElement parent, String path)
    {
        super(parent, path);
    }

    public CSharpProjectFile(NamedElement parent, TFile csharpProjectFile)
    {
        super(parent, csharpProjectFile);
    }

    @Override
    public IFileType getFileType()
    {
        return CSharpFileType.PROJECT_FILE;
    }

    public void setConfiguration(String configurationName)
    {
        // Null is rejected only when assertions are enabled; setPlatform follows the same rule.
        assert configurationName != null : "Parameter 'configurationName' of method 'setConfigurationName' must not be null";
        m_configurationName = configurationName;
    }

    public String getConfiguration()
    {
        return m_configurationName;
    }

    public void setPlatform(String platform)
    {
        assert platform != null : "Parameter 'platform' of method 'setPlatform' must not be null";
        m_platform = platform;
    }

    public String getPlatform()
    {
        return m_platform;
    }

    public void setSolutionDir(TFile solutionDir)
    {
        // Unlike the other setters, this one accepts null, which clears a previously set
        // directory.
        m_solutionDir = solutionDir;
    }

    public TFile getSolutionDir()
    {
        return m_solutionDir;
    }
}
