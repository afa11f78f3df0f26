/*
 * Collects what was read about one project assets file: package folders, libraries indexed by a
 * case-insensitive name/version key, a single target framework and a list of DLL paths. Callers
 * fill it through the add methods and query it afterwards. getLibrary finds a library only if
 * addLibrary was given one with the same name and version. The getters return the internal lists
 * themselves, and getResolvedDlls narrows the stored paths to files that exist at the moment it is
 * called.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings.projectassets;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class ProjectAssetsFile
{
    private final TFile m_file; // the file itself, might be inside an archive file
    private final List<TFile> m_packageFolders = new ArrayList<>();
    /**
     * Keys are getPresentationName(false) lowercased, so a later library with the same name and
     * version in any case replaces the earlier entry but keeps its insertion position.
     */
    private final Map<String, DotNetLibrary> m_identifierToLibrary = new LinkedHashMap<>();

    private TargetFramework m_targetFramework;
    private final List<String> m_dllPaths = new ArrayList<>();

    public ProjectAssetsFile(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'ProjectAssetsFile' must not be null";

        m_file = file;
    }

    public TFile getFile()
    {
        return m_file;
    }

    public void addPackageFolder(TFile folder)
    {
        assert folder != null : "Parameter 'folder' of method 'setPackagesFolder' must not be null";
        m_packageFolders.add(folder);
    }

    public List<TFile> getPackageFolders()
    {
        return m_packageFolders;
    }

    public void addLibrary(DotNetLibrary library)
    {
        assert library != null : "Parameter 'library' of method 'addLibrary' must not be null";
        m_identifierToLibrary.put(library.getPresentationName(false).toLowerCase(), library);
    }

    public void addTargetFramework(TargetFramework targetFramework)
    {
        assert targetFramework != null : "Parameter 'targetFramework' of method 'addTargetFramework' must not be null";
        // Only one framework is held; each call overwrites the previous one.
        m_targetFramework = targetFramework;
    }

    public TargetFramework getTargetFramework()
    {
        return m_targetFramework;
    }

    public DotNetLibrary getLibrary(String identifier)
    {
        assert identifier != null : "Parameter 'identifier' of method 'getLibrary' must not be null";
        // Identifier "FOO/1.2.0" matches a library named "Foo" with version "1.2.0"; a bare name
        // without a version returns null.
        return m_identifierToLibrary.get(identifier.toLowerCase());
    }

    public void addDll(String path)
    {
        assert path != null : "Parameter 'path' of method 'addDll' must not be null";
        // Unlike DotNetLibrary's set, duplicates are kept and insertion order is preserved.
        m_dllPaths.add(path);
    }

    /*
     * Returns the paths of the DLL's
     */
    public List<String> getDlls()
    {
        return m_dllPaths;
    }

    /*
     * Returns only dll's which can be resolved
     */
    public List<TFile> getResolvedDlls()
    {
        // Each call creates new TFile objects and checks existence again, so the result can change
        // as files appear or vanish; order follows getDlls.
        return m_dllPaths.stream().map(path -> new TFile(path)).filter(file -> file.exists()).collect(Collectors.toList());
    }
}
