/*
 * A file path element for a C# project file that also carries the build configuration, platform,
 * solution location, a form of the path with environment variables, and NuGet package folders. Of
 * these extra fields, store and retrieve only handle the NuGet folders, written as one
 * semicolon-separated string after the base class data. Visitors that implement the nested
 * IVisitor get a dedicated callback; all other visitors go through the base class.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CSharpProjectFile extends FilePath
{
    private String m_configurationName;
    private String m_platform;
    private TFile m_solutionDir;
    private TFile m_solutionFile;
    private String m_projectFilePathWithEnvVars;
    /**
     * The getter returns this list itself, so changes a caller makes to it change the stored
     * folders.
     */
    private final List<String> m_nugetPackageFolders = new ArrayList<>();

    public CSharpProjectFile(NamedElement parent)
    {
        super(parent);
    }

    public CSharpProjectFile(NamedElement parent, String path)
    {
        super(parent, path);
        getFile();
    }

    public CSharpProjectFile(NamedElement parent, TFile csharpProjectFile)
    {
        super(parent, csharpProjectFile);
    }

    public void setFilePathWithEnvVars(String filePathWithEnvVars)
    {
        // The path must be non-null and non-empty, checked only when assertions are enabled.
        assert filePathWithEnvVars != null && filePathWithEnvVars.length() > 0 : "Parameter 'filePathWithEnvVars' of method 'setFilePathWithEnvVars' must not be empty";
        m_projectFilePathWithEnvVars = filePathWithEnvVars;
    }

    public String getFilePathWithEnvVars()
    {
        return m_projectFilePathWithEnvVars;
    }

    @Override
    public IFileType getFileType()
    {
        return CSharpFileType.PROJECT_FILE;
    }

    public void setConfiguration(String configurationName)
    {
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

    @Deprecated
    public void setSolutionDir(TFile solutionDir)
    {
        m_solutionDir = solutionDir;
    }

    @Deprecated
    public TFile getSolutionDir()
    {
        // If no directory was set explicitly, the solution file's parent is used: with only
        // /work/App.sln set, the result is /work.
        if (m_solutionDir == null && m_solutionFile != null)
        {
            return m_solutionFile.getParentFile();
        }
        return m_solutionDir;
    }

    public void setSolutionFile(TFile file)
    {
        m_solutionFile = file;
    }

    public TFile getSolutionFile()
    {
        return m_solutionFile;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Only IVisitor implementations get visitCSharpProjectFile; other visitors fall through to
        // the base class handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpProjectFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Returns true for every mode, ignoring the argument.
     */
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        // Every folder is followed by a separator, so ["a", "b"] is written as "a;b;" and an empty
        // list as an empty string.
        StringBuilder builder = new StringBuilder();
        for (String next : m_nugetPackageFolders)
        {
            builder.append(next).append(";");
        }
        writer.writeString(builder.toString());
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Snapshots older than version 18 carry no folder string, so nothing is read and the list
        // is left as it was.
        if (reader.getVersion() >= 18)
        {
            String flattenedFolders = reader.readString();
            // Splitting "a;b;" yields "a" and "b"; each part is trimmed and blank parts are
            // skipped. Entries are appended without clearing the list first.
            for (String next : flattenedFolders.split(";"))
            {
                next = next.trim();
                if (next.length() > 0)
                {
                    m_nugetPackageFolders.add(next);
                }
            }
        }
    }

    public void setNugetPackageFolders(List<String> nugetPackageFolders)
    {
        assert nugetPackageFolders != null : "Parameter 'nugetPackageFolders' of method 'setNugetPackageFolders' must not be null";

        // Clearing first makes this a full replacement. Copying the elements means later changes
        // to the caller's list are not seen here.
        m_nugetPackageFolders.clear();
        m_nugetPackageFolders.addAll(nugetPackageFolders);
    }

    public List<String> getNugetPackageFolders()
    {
        return m_nugetPackageFolders;
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCSharpProjectFile(CSharpProjectFile csharpProjectFile);
    }
}
