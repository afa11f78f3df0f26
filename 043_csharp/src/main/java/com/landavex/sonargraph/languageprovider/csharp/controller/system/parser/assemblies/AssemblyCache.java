/*
 * Keeps the assemblies known during parsing in three maps so a reference can be resolved without
 * reading a file twice: by normalized absolute path, by a name-plus-version key, and by path for
 * assemblies still being read. A load registers its assembly with addLoadingAssembly before
 * reading. addAssembly then moves it into the finished maps, or removeLoadingAssembly drops it on
 * failure. getAssembly answers a reference by its file when one is set, otherwise by name and
 * version, and falls back to scanning the path map for a suitable version.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assemblies;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AssemblyCache
{
    private final static Logger logger = LoggerFactory.getLogger(AssemblyCache.class);

    //By path
    private final Map<String, CSharpAssembly> assembliesByPath = new HashMap<>();
    /**
     * Keys come from createVersionKey, built from the file name without extension and the version
     * string, so a lookup must produce the identical string, including case and version
     * formatting.
     */
    private final Map<String, CSharpAssembly> assembliesByNameVersion = new HashMap<>();
    /**
     * Holds the object from addLoadingAssembly until addAssembly or removeLoadingAssembly takes it
     * out; getAssembly checks it before the path map, so a lookup made while the file is still
     * being read returns that same object.
     */
    private final Map<String, CSharpAssembly> assembliesLoading = new HashMap<>();

    public AssemblyCache()
    {
    }

    public void clear()
    {
        assembliesByPath.clear();
        assembliesByNameVersion.clear();
        assembliesLoading.clear();
    }

    public void addLoadingAssembly(TFile file, CSharpAssembly assembly)
    {
        assert file != null : "Parameter 'file' of method 'addAssembly' must not be null";
        assert assembly != null : "Parameter 'assembly' of method 'addAssembly' must not be null";

        String absolutePath = file.getNormalizedAbsolutePath();
        assert !assembliesLoading.containsKey(absolutePath) : "Assembly is already being loaded. The cache must be checked first.";
        assembliesLoading.put(absolutePath, assembly);
    }

    public void removeLoadingAssembly(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'addAssembly' must not be null";

        String absolutePath = file.getNormalizedAbsolutePath();
        assert assembliesLoading.containsKey(absolutePath) : "Assembly is not being loaded.";
        assembliesLoading.remove(absolutePath);
    }

    /**
     * This method returns the loaded CSharpAssembly for the given assemblyInfo object.
     * If the info object contains a file, this method will return the assembly
     * that is loaded or being loaded from this file.
     * If no assembly file is set on the provided info object, the method will search for assemblies
     * with matching name and version that were already loaded before.
     * 
     * @param assemblyInfo A reference to an assembly
     * @return The related CSharpAssembly. Null if no cached assembly was found.
     */
    public CSharpAssembly getAssembly(CSharpAssemblyReferenceInfo assemblyInfo, boolean isExactVersionMatch)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'getAssembly' must not be null";

        if (assemblyInfo.getFile() != null)
        {
            String absolutePath = assemblyInfo.getFile().getNormalizedAbsolutePath();
            //Assemblies currently being loaded take precedence
            CSharpAssembly assembly = this.assembliesLoading.get(absolutePath);
            if (assembly != null)
            {
                return assembly;
            }
            return this.assembliesByPath.get(absolutePath);
        }

        CSharpAssembly cachedAssembly = this.assembliesByNameVersion.get(createVersionKey(assemblyInfo.getName()
                , assemblyInfo.getVersion()));
        if (cachedAssembly != null)
        {
            return cachedAssembly;
        }

        AssemblyVersion versionToReturn = new AssemblyVersion.Builder().setVersion(assemblyInfo.getVersion()).createAssemblyVersion();
        // Collects name matches ordered by the version comparator; two assemblies with equal
        // versions share one key, and the later one replaces the earlier.
        Map<AssemblyVersion, CSharpAssembly> assemblies = new TreeMap<>(new AssemblyVersion.AssemblyComparator());

        boolean returnFirstMatch = false;
        if (versionToReturn.toVersionString().equals("0.0.0.0"))
        {
            returnFirstMatch = true;
        }
        // An exact lookup with a concrete version stops here, so only the key lookup above can
        // satisfy it.
        if (isExactVersionMatch && !returnFirstMatch)
        {
            return null;
        }

        AssemblyVersion.AssemblyComparator comparator = new AssemblyVersion.AssemblyComparator();
        for (CSharpAssembly assembly : this.assembliesByPath.values())
        {
            // Names are compared case-sensitively with the file name without extension.
            if (!FileUtility.getFileNameWithoutExtension(assembly.getFile()).equals(assemblyInfo.getName()))
            {
                continue;
            }

            AssemblyVersion nextVersion = new AssemblyVersion.Builder().setVersion(assembly.getVersion()).createAssemblyVersion();

            if (returnFirstMatch)
            {
                logger.debug("Return first match: {}, version {}", assembly.getAbsolutePath(), assembly.getVersion());
                return assembly;
            }
            if (assemblyInfo.isSpecificVersion() && comparator.compare(nextVersion, versionToReturn) >= 0)
            {
                return assembly;
            }

            assemblies.put(nextVersion, assembly);
        }

        if (assemblies.size() == 0)
        {
            return null;
        }

        List <CSharpAssembly> matches = new ArrayList<>(assemblies.values());
        // The last value in comparator order, the highest version, is taken as the best match.
        CSharpAssembly bestMatch = matches.get(matches.size() - 1);
        if (assemblyInfo.getFile() != null  && !assemblyInfo.getFile().getNormalizedAbsolutePath().equals(bestMatch.getAbsolutePath()))
        {
            logger.debug(String.format("Returning null, since path of requested assembly '%s' points to different file than best match (version %s) found in cache", assemblyInfo.getName(), bestMatch.getVersion()));
            return null;
        }

        logger.debug("Return best match: {}, version {}", bestMatch.getAbsolutePath(), bestMatch.getVersion());
        return bestMatch;
    }

    private String createVersionKey(String name, String version)
    {
        return name + "_" + version;
    }

    /**
     * Publishes a finished assembly under its name-version key and its path and ends its loading
     * entry; a later call with the same key or path replaces the earlier assembly.
     */
    public void addAssembly(String version, CSharpAssembly assembly)
    {
        String assemblyName = FileUtility.getFileNameWithoutExtension(assembly.getFile());
        String versionString = createVersionKey(assemblyName, version);
        this.assembliesByNameVersion.put(versionString, assembly);

        String absolutePath = assembly.getAbsolutePath();
        this.assembliesByPath.put(absolutePath, assembly);
        this.assembliesLoading.remove(absolutePath);
    }

    public void addAssembly(CSharpAssembly assembly)
    {
        addAssembly(assembly.getVersion(), assembly);
    }
}
