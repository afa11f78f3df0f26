/*
 * Represents an assembly directory found by a scan and gathers the assembly files seen in it. Only
 * the directory and its path are passed to AssemblyDirectoryDto, and the other three constructor
 * values are null. Assemblies are kept in insertion order without duplicates.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings.assemblydirectorycollector;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectoryDto;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetectedAssemblyDirectory extends AssemblyDirectoryDto
{
    private List<TFile> m_assemblies = new ArrayList<>();

    public DetectedAssemblyDirectory(TFile directory, String path)
    {
        super(directory, path, null, null, null);

        // This runs after super, so a null directory has already reached the base constructor
        // before the check.
        assert directory != null : "Parameter 'directory' of method 'AssemblyDirectoryCandidate' must not be null";
    }

    public void addAssembly(TFile file)
    {
        // contains uses equals in a linear scan, so adding the same file twice keeps one entry.
        if (m_assemblies.contains(file))
        {
            return;
        }

        m_assemblies.add(file);
    }

    public List<TFile> getAssemblyFiles()
    {
        return Collections.unmodifiableList(m_assemblies);
    }

}
