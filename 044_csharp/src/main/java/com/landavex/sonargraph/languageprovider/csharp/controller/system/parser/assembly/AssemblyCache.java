/*
 * Caches parsed C# assemblies under two keys, their normalized absolute path and a name_version
 * string, and keeps a separate map of assemblies that are still being loaded. A loader registers
 * an assembly with addLoadingAssembly before parsing it, so a recursive reference back to the same
 * file resolves to the partly built instance instead of starting a second load. addAssembly or
 * addAssemblyWithVersion then files it under both keys and drops the loading entry. getAssembly
 * tries the path first, then name and version, then a scan by name whose strictness the Flag set
 * controls.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assembly;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AssemblyCache
{
    /**
     * Narrows getAssembly: with either flag it returns null rather than falling back to the scan
     * by name, and EXACT_FILE_PATH also skips the name_version lookup.
     */
    public enum Flag
    {
        EXACT_VERSION,
        EXACT_FILE_PATH
    }

    private static final Logger logger = LoggerFactory.getLogger(AssemblyCache.class);
    //key is assemble name_version
    private final Map<String, CSharpAssembly> assembliesByNameAndVersion = new HashMap<>();
    //key is assembly full filepath
    private final Map<String, CSharpAssembly> assembliesByPath = new HashMap<>();
    //assemblies being loaded (might be resolved recursively)
    private final Map<String, CSharpAssembly> assembliesLoading = new HashMap<>();

    public AssemblyCache()
    {
        // Nothing to do
    }

    /**
     * Empties all three maps together, so no lookup returns an assembly registered before the
     * call.
     */
    public void clear()
    {
        assembliesByPath.clear();
        assembliesByNameAndVersion.clear();
        assembliesLoading.clear();
    }

    public void addLoadingAssembly(TFile file, CSharpAssembly assembly)
    {
        assert file != null : "Parameter 'file' of method 'addAssembly' must not be null";
        assert assembly != null : "Parameter 'assembly' of method 'addAssembly' must not be null";

        final String absolutePath = file.getNormalizedAbsolutePath();
        // Only enforced with assertions enabled; callers are expected to call getAssembly first,
        // which would already have returned the loading instance.
        assert !assembliesLoading.containsKey(absolutePath) : "Assembly is already being loaded. The cache must be checked first.";

        assembliesLoading.put(absolutePath, assembly);
    }

    public void removeLoadingAssembly(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'addAssembly' must not be null";

        final String absolutePath = file.getNormalizedAbsolutePath();
        // The entry must still exist, so this suits a load that is abandoned;
        // addAssemblyWithVersion already removes the entry, and calling this afterwards would trip
        // the assertion.
        assert assembliesLoading.containsKey(absolutePath) : "Assembly " + absolutePath + " is not being loaded.";

        assembliesLoading.remove(absolutePath);
    }

    public CSharpAssembly getAssembly(CSharpAssemblyReferenceInfo assemblyInfo, Set<Flag> flags)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'getAssembly' must not be null";

        final TFile alternativeFile = assemblyInfo.getAlternativeFile();
        // An alternative file, when present, takes precedence over the declared file for the path
        // lookups below.
        final TFile assemblyFile = alternativeFile != null ? alternativeFile : assemblyInfo.getFile();

        if (assemblyFile != null)
        {
            final String absolutePath = assemblyFile.getNormalizedAbsolutePath();
            // Checking the loading map first lets a reference cycle return the instance that is
            // currently being parsed.
            CSharpAssembly assembly = assembliesLoading.get(absolutePath);
            if (assembly != null)
            {
                return assembly;
            }

            assembly = assembliesByPath.get(absolutePath);
            if (assembly != null)
            {
                return assembly;
            }
        }

        if (!flags.contains(Flag.EXACT_FILE_PATH))
        {
            // The key already includes the requested version, but the hit is only returned when
            // EXACT_VERSION is set; without that flag, execution continues to the scan below.
            CSharpAssembly cachedAssembly = assembliesByNameAndVersion.get(createCacheKey(assemblyInfo.getName(), assemblyInfo.getVersion()));
            if (cachedAssembly != null)
            {
                if (flags.contains(Flag.EXACT_VERSION))
                {
                    if (cachedAssembly.getVersion().equals(assemblyInfo.getVersion()))
                    {
                        return cachedAssembly;
                    }
                }
            }
        }
        // Either flag rules out the looser scan by name that follows.
        if (flags.contains(Flag.EXACT_FILE_PATH) || flags.contains(Flag.EXACT_VERSION))
        {
            return null;
        }

        final AssemblyVersion versionToReturn = (new AssemblyVersion.Builder()).setVersion(assemblyInfo.getVersion()).createAssemblyVersion();
        final Map<AssemblyVersion, CSharpAssembly> assemblies = new TreeMap<>(new AssemblyVersion.AssemblyComparator());

        boolean returnFirstMatch = false;

        //it is a dummy assembly with version 0.0.0.0
        if (versionToReturn.toVersionString().equals("0.0.0.0"))
        {
            returnFirstMatch = true;
        }

        final AssemblyVersion.AssemblyComparator comparator = new AssemblyVersion.AssemblyComparator();

        // Candidates match when their file name without extension equals the requested name. For a
        // specific version, the first candidate the comparator ranks at or above the requested one
        // is returned in HashMap order, so it need not be the lowest such version. Every other
        // candidate goes into the TreeMap, where equal versions overwrite each other.
        for (CSharpAssembly assembly : assembliesByPath.values())
        {
            if (assembly.getFile() != null && FileUtility.getFileNameWithoutExtension(assembly.getFile()).equals(assemblyInfo.getName()))
            {
                final AssemblyVersion nextVersion = (new AssemblyVersion.Builder()).setVersion(assembly.getVersion()).createAssemblyVersion();

                if (returnFirstMatch)
                {
                    logger.debug("Return first match: {}, version {}", assembly.getAbsolutePath(), assembly.getVersion());
                    return assembly;
                }

                if (assemblyInfo.isSpecificVersion())
                {
                    if (comparator.compare(nextVersion, versionToReturn) >= 0)
                    {
                        return assembly;
                    }
                }
                assemblies.put(nextVersion, assembly);
            }
        }

        if (assemblies.size() == 0)
        {
            return null;
        }

        // The TreeMap orders by AssemblyComparator, so the last value is the candidate that
        // comparator ranks highest.
        final List<CSharpAssembly> matches = new ArrayList<>(assemblies.values());
        final CSharpAssembly bestMatch = matches.get(matches.size() - 1);

        // A best match is only returned when the reference named no file; if it did name one, the
        // path lookups above already failed, and returning this match would substitute a different
        // file.
        if (assemblyInfo.getFile() == null)
        {
            logger.debug("Return best match: {}, version {}", bestMatch.getAbsolutePath(), bestMatch.getVersion());
            return bestMatch;
        }
        logger.debug(String.format("Returning null, since path of requested assembly '%s' points to different file than best match (version %s) found in cache", assemblyInfo.getName(), bestMatch.getVersion()));
        return null;
    }

    private String createCacheKey(String name, String version)
    {
        return name + "_" + version; //$NON-NLS-1$
    }

    public void addAssemblyWithVersion(String version, CSharpAssembly assembly)
    {
        // The name part of the key comes from the file name without extension, the same test the
        // scan in getAssembly uses to pick candidates.
        final String assemblyName = FileUtility.getFileNameWithoutExtension(assembly.getFile());

        final String versionString = createCacheKey(assemblyName, version);
        assembliesByNameAndVersion.put(versionString, assembly);

        final String absolutePath = assembly.getAbsolutePath();
        assembliesByPath.put(absolutePath, assembly);

        // Registering completes a load, so the loading entry is dropped here; a missing entry is
        // simply ignored.
        assembliesLoading.remove(absolutePath);
    }

    public void addAssembly(CSharpAssembly assembly)
    {
        // Files the assembly under its own version, whereas addAssemblyWithVersion lets a caller
        // register it under another version string.
        addAssemblyWithVersion(assembly.getVersion(), assembly);
    }
}
