/*
 * Loads referenced .NET assemblies as children of the workspace's C# external node and keeps them
 * findable by path, by name and version, and by lower-cased module name. loadAssembly locates the
 * file and checks AssemblyCache. Otherwise it reads the file through an AssemblyReader, giving a
 * second assembly with an existing short name a numeric suffix. The first loadAssembly call after
 * construction or reset seeds the cache from assemblies already in the external node. Queued
 * listeners run once, in order, when runProcessors is called, and loadPortableProfile loads every
 * assembly of one profile folder with progress and cancellation.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assemblies;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.DotNetFrameworkMajorMinorVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpExternal;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AssemblyManager extends Extension implements AssemblyManager2
{
    private final static Logger logger = LoggerFactory.getLogger(AssemblyManager.class);
    /**
     * Used as a suffix: findAssembly strips it case-sensitively, while loadPortableProfile matches
     * it against a lower-cased file name.
     */
    private final static String assemblyFileExtension = CSharpFileType.ASSEMBLY
            .getDefaultExtension();

    private final SoftwareSystem softwareSystem;

    /**
     * Not final because runProcessors replaces the list after running it; reset also empties it.
     */
    private List<AssemblyManagerListener> processors = new ArrayList<>();

    private final AssemblyCache cache = new AssemblyCache();
    /**
     * Stays false until the first loadAssembly call seeds the cache; reset sets it back so the
     * next load seeds again.
     */
    private boolean initialized = false;

    /**
     * Keys are lower-cased module names and short names filled by registerModuleNames;
     * findAssembly reads only this map, never the cache.
     */
    private final Map<String, CSharpAssembly> assembliesByModuleName = new HashMap<>();
    private final AssemblyFileLocator assemblyLocator;

    public AssemblyManager(SoftwareSystem softwareSystem, AssemblyFileLocator assemblyLocator)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'AssemblyManager' must not be null";
        assert assemblyLocator != null : "Parameter 'locator' of method 'setAssemblyLocator' must not be null";

        this.softwareSystem = softwareSystem;
        this.assemblyLocator = assemblyLocator;
    }

    /**
     * Expects the system to hold exactly one Workspace with a C# external child; every loaded
     * assembly is attached there.
     */
    private External getExternalNode()
    {
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        final External external = workspace.getUniqueChild(CSharpExternal.class);
        assert external != null : "'external' of method 'getExternalNode' must not be null";
        return external;
    }

    @Override
    public void addListener(AssemblyManagerListener processor)
    {
        processors.add(processor);
    }

    /**
     * Drops cached assemblies, module names and queued listeners, but the assemblies stay in the
     * external node and are re-seeded into the cache on the next load.
     */
    public void reset()
    {
        cache.clear();
        assembliesByModuleName.clear();
        processors.clear();
        initialized = false;
    }

    /**
     * Unlike reset, keeps the path and version caches and the listeners; names return as
     * loadAssembly resolves assemblies again.
     */
    public void clearModuleNameCache()
    {
        assembliesByModuleName.clear();
    }

    @Override
    public CSharpAssembly findAssembly(String moduleName)
    {
        assert moduleName != null && moduleName.length() > 0 : "Parameter 'moduleName' of method 'findAssemblyByModuleName' must not be empty";

        // The stub module name never resolves.
        if (moduleName.equals("Stub [Module]"))
        {
            return null;
        }

        CSharpAssembly assembly = null;
        // A trailing assembly extension is cut off, so a file name and a module name reach the
        // same key.
        if (moduleName.endsWith(assemblyFileExtension))
        {
            moduleName = moduleName.substring(0, moduleName.length() - assemblyFileExtension.length());
        }

        assembly = this.assembliesByModuleName.get(moduleName.toLowerCase());
        if (assembly == null)
        {
            // Fallback for assemblies registered with a numeric twin suffix, e.g. key "foo-2" for
            // module name "foo". The module name is lower-cased and matched literally. The first
            // match in HashMap iteration order is taken.
            for (Map.Entry<String, CSharpAssembly> next : assembliesByModuleName.entrySet())
            {
                if (next.getKey().matches(Pattern.quote(moduleName.toLowerCase()) + "-\\d+"))
                {
                    assembly = next.getValue();
                    break;
                }
            }
        }

        // Only when nothing else matched is mscorlib mapped to the key
        // commonlanguageruntimelibrary.
        if (assembly == null && moduleName.equalsIgnoreCase("mscorlib") )
        {
            assembly = this.assembliesByModuleName.get("commonlanguageruntimelibrary");
        }

        return assembly;
    }

    @Override
    public CSharpAssembly loadAssembly(final CSharpAssemblyReferenceInfo assemblyInfo, final SearchPath searchPath, final TypeRegistry registry, final OperationResult result)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'loadAssembly' must not be null";
        assert searchPath != null : "Parameter 'searchPath' of method 'loadAssembly' must not be null";
        assert assemblyLocator != null : "Locator must not be null";

        // Seeding is lazy, so it sees the external node as it is at the first load.
        if (!initialized)
        {
            registerExistingAssemblies();
            initialized = true;
        }

        CSharpAssembly assembly = null;
        // The located file is stored on the caller's reference info, so later steps and later
        // calls with the same info reuse it.
        if (assemblyInfo.getFile() == null)
        {
            TFile assemblyFile = assemblyLocator.getAssemblyFile(assemblyInfo, searchPath);
            assemblyInfo.setFile(assemblyFile);
        }

        // An unlocatable reference leaves result untouched; a virtual one is only logged at debug
        // level.
        if (assemblyInfo.getFile() == null)
        {
            if (!assemblyInfo.isVirtual())
            {
                logger.warn("Assembly {} not found in specified search path!", assemblyInfo.getName());
            }
            else
            {
                logger.debug("Virtual / transitive assembly {} not found in specified search path!", assemblyInfo.getName());
            }
            return null;
        }

        //look up the assembly for the located file in the cache
        assembly = this.cache.getAssembly(assemblyInfo, true);

        // Messages collect in a separate result first so that those from virtual references can be
        // dropped below.
        if (assembly == null)
        {
            final OperationResult loadAssemblyResult = new OperationResult("Load assembly '" + assemblyInfo.getName() + "' from the preferred location");

            if (assemblyInfo.getFile() != null)
            {
                // checkCache is false because the cache was just queried for this file.
                assembly = this.loadAssemblyFromFile(assemblyInfo.getFile(), searchPath, assemblyInfo, false, registry, loadAssemblyResult);
            }
            // A failure at the preferred location ends the load without a second search, passing
            // its messages on.
            if (loadAssemblyResult.isFailure())
            {
                result.addMessagesFrom(loadAssemblyResult);
                return assembly;
            }
            if (assembly == null)
            {
                // The second attempt locates the file again through the system's IAssemblyLocator
                // extension and checks the cache for it.
                assembly = this.loadAssemblyInternal(searchPath, assemblyInfo, registry, loadAssemblyResult);
            }

            // Errors and warnings reach the caller only for non-virtual references.
            if (!assemblyInfo.isVirtual() && (loadAssemblyResult.isFailure() || loadAssemblyResult.containsWarning()))
            {
                result.addMessagesFrom(loadAssemblyResult);
            }

            //still not found, to which version has the reference been resolved now?
            if (assembly == null)
            {
                // Looks up by whatever file the info holds now, which loadAssemblyInternal sets
                // when it locates a file.
                assembly = cache.getAssembly(assemblyInfo, false);
            }
        }

        if (assembly != null)
        {
            // Cache hits are registered too, so findAssembly sees them after clearModuleNameCache
            // or reset.
            registerModuleNames(assembly);
        }
        else
        {
            if (!assemblyInfo.isVirtual())
            {
                logger.error("Failed to load assembly {}", assemblyInfo.getName());
            }
            else
            {
                logger.debug("Failed to load assembly {}", assemblyInfo.getName());
            }
        }

        return assembly;
    }

    /**
     * Puts every assembly already under the external node into the cache by path and name-version
     * key, so those files are not read again.
     */
    private void registerExistingAssemblies()
    {
        final External ext = getExternalNode();
        for (CSharpAssembly next : ext.getChildren(CSharpAssembly.class))
        {
            this.cache.addAssembly(next);
        }
    }

    /**
     * Uses the locator extension of the software system, not the assemblyLocator field; an
     * unlocated reference gets a FILE_NOT_FOUND error and null.
     */
    private CSharpAssembly loadAssemblyInternal(final SearchPath searchPath, final CSharpAssemblyReferenceInfo assemblyInfo, final TypeRegistry registry, final OperationResult result)
    {
        assert searchPath != null : "'searchPath' must not be null";
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'loadAssemblyInternal' must not be null";

        IAssemblyLocator locator = softwareSystem.getExtension(IAssemblyLocator.class);
        final TFile path = locator.getAssemblyFile(assemblyInfo, searchPath);

        if (path == null)
        {
            final String msg = String.format("Cannot locate assembly '%s' in path '%s'", assemblyInfo.getName(), searchPath.toString());
            result.addError(IOMessageCause.FILE_NOT_FOUND, msg);
            logger.error(msg);
            return null;
        }

        return loadAssemblyFromFile(path, searchPath, assemblyInfo, true, registry, result);
    }

    public List<CSharpAssembly> loadPortableProfile(final TFile profileRoot, final SearchPath assemblySearchPath, final String profileName, final DotNetFrameworkMajorMinorVersion targetFrameworkVersion, final TypeRegistry registry,
            final IWorkerContext workerContext, final OperationResult result)
    {
        assert profileRoot != null : "Parameter 'profileRoot' of method 'loadPortableProfile' must not be null";
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'loadPortableProfile' must not be null";
        assert profileName != null && profileName.length() > 0 : "Parameter 'profileName' of method 'loadPortableProfile' must not be empty";
        assert targetFrameworkVersion != null : "Parameter 'targetFrameworkVersion' of method 'loadPortableProfile' must not be null";
        assert registry != null : "Parameter 'registry' of method 'loadPortableProfile' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'loadPortableProfile' must not be null";
        assert result != null : "Parameter 'result' of method 'loadPortableProfile' must not be null";

        // Reads profileRoot/v<version>/Profile/<profileName>, e.g. version name 4.5 and profile
        // Profile7 give profileRoot/v4.5/Profile/Profile7; a missing folder yields a
        // NOT_A_DIRECTORY error and null rather than an empty list.
        final String frameworkVersion = "v" + targetFrameworkVersion.getName();
        final TFile profileDir = new TFile(new TFile(new TFile(profileRoot, frameworkVersion), "Profile"), profileName);
        if (!profileDir.isDirectory())
        {
            result.addError(IOMessageCause.NOT_A_DIRECTORY, profileDir.getPath());
            return null;
        }

        final List<CSharpAssembly> loadedAssemblies = new ArrayList<>();

        final List<CSharpAssemblyReferenceInfo> assemblyInfos = new ArrayList<>();
        // Each file with the assembly extension, in any case, becomes a virtual module-scope
        // reference named after the file, so its load problems are logged only at debug level.
        for (final TFile assemblyFile : profileDir.listFiles())
        {
            String name = assemblyFile.getName();
            if (name.toLowerCase().endsWith(assemblyFileExtension))
            {
                name = FileUtility.getFileNameWithoutExtension(assemblyFile);
                final CSharpAssemblyReferenceInfo refInfo = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, name, null);
                refInfo.setVirtual(true);
                assemblyInfos.add(refInfo);
            }
        }

        // One work item per reference, marked completed whether or not it loaded; cancellation is
        // checked after each, returning the assemblies loaded so far.
        workerContext.beginBlockOfWork(assemblyInfos.size());
        for (final CSharpAssemblyReferenceInfo refInfo : assemblyInfos)
        {
            final String msg = String.format("Loading assembly '%s.dll'", refInfo.getName());
            workerContext.working(msg, true);

            final OperationResult opResult = new OperationResult(msg);
            final CSharpAssembly assembly = loadAssembly(refInfo, assemblySearchPath, registry, opResult);
            // Per-assembly messages are not copied into result; a failed reference is simply
            // skipped.
            if (assembly == null || opResult.isFailure())
            {
                logger.debug("Failed to load assembly {} for portable profile {}", refInfo.getName(), profileName);
                workerContext.workItemCompleted();
                if (workerContext.hasBeenCanceled())
                {
                    break;
                }
                continue;
            }

            loadedAssemblies.add(assembly);
            workerContext.workItemCompleted();

            if (workerContext.hasBeenCanceled())
            {
                break;
            }
        }
        return loadedAssemblies;
    }

    private CSharpAssembly loadAssemblyFromFile(final TFile path, final SearchPath searchPath, final CSharpAssemblyReferenceInfo info, final boolean checkCache, final TypeRegistry registry, final OperationResult result)
    {
        CSharpAssembly assembly = null;
        // With checkCache, the path is written into the info before an exact cache lookup, so a
        // file another reference already loaded is reused.
        if (checkCache)
        {
            info.setFile(path);

            // check if it has been loaded by another reference
            assembly = cache.getAssembly(info, true);
            if (assembly != null)
            {
                return assembly;
            }
        }

        final External ext = getExternalNode();

        final AssemblyReader reader = new AssemblyReader(softwareSystem, path, cache);
        final long start = System.currentTimeMillis();
        // If an assembly with the reference name exists, the first free suffix -1, -2, ... is
        // taken, e.g. with Foo and Foo-1 present the new one gets -2; the check uses the reference
        // name, not the file name.
        CSharpAssembly twin = ext.getFirstChild(new ShortNameFilter(info.getName(), true), CSharpAssembly.class);
        if (twin != null)
        {
            for (int i = 1;; i++)
            {
                final String suffix = String.format("-%d", i);
                twin = ext.getFirstChild(new ShortNameFilter(info.getName() + suffix, true), CSharpAssembly.class);
                if (twin == null)
                {
                    assembly = new CSharpAssembly(ext, path, suffix);
                    break;
                }
            }
        }
        else
        {
            assembly = new CSharpAssembly(ext, path);
        }

        // The assembly enters the model and the loading map before reading, so references reached
        // while reading this file resolve to this object through the cache.
        ext.addChild(assembly);
        cache.addLoadingAssembly(path, assembly);

        final boolean success = reader.readAssembly(searchPath, this, assembly, registry, result);

        // A failed read takes the assembly out of the loading map and the model and returns null;
        // the reader's messages are already in result.
        if (!success)
        {
            // remove element from model
            cache.removeLoadingAssembly(assembly.getFile());
            assembly.remove();
            logger.error("Failed to load assembly '" + info.getName() + "'");
            return null;
        }
        else
        {
            // A version below the required one only adds a warning; the assembly is still kept and
            // registered.
            verifyAssemblyVersion(info, assembly, result);
            registerModuleNames(assembly);

            logger.debug(String.format("Successfully loaded assembly '%s' version %s in %s milliseconds from location %s", info.getName(), assembly.getVersion(), (System.currentTimeMillis() - start), assembly.getAbsolutePath()));
        }

        return assembly;
    }

    /**
     * Calls each queued listener once, in the order added, then empties the queue so a later call
     * does not run them again.
     */
    public void runProcessors(final TypeRegistry registry)
    {
        for (final AssemblyManagerListener p : processors)
        {
            p.onManagerReady(this, registry);
        }
        processors.clear();
        processors = new ArrayList<>();
    }

    private void registerModuleNames(final CSharpAssembly assembly)
    {
        final String moduleName = assembly.getModuleName();
        final String baseName = assembly.getShortName();

        assert moduleName != null && moduleName.length() > 0 : "'moduleName' must not be empty";
        assert baseName != null : "'baseName' must not be null";

        // The module name and, if different, the short name both point to the assembly; a later
        // assembly with the same lower-cased name replaces the earlier entry.
        assembliesByModuleName.put(moduleName.toLowerCase(), assembly);

        if (!moduleName.equalsIgnoreCase(baseName))
        {
            assembliesByModuleName.put(baseName.toLowerCase(), assembly);
        }

    }

    private void verifyAssemblyVersion(CSharpAssemblyReferenceInfo assemblyInfo, CSharpAssembly assembly, OperationResult result)
    {
        if (!isVersionCompatible(assemblyInfo, assembly))
        {
            result.addWarning(CSharpCauses.ASSEMBLY_VERSION_MISMATCH, String.format("Loaded version '%s' of '%s' does not match required version '%s'", assembly.getVersion(), assembly.getShortName()
                    , assemblyInfo.getVersion()));
        }
    }

    private boolean isVersionCompatible(CSharpAssemblyReferenceInfo assemblyInfo, CSharpAssembly assembly)
    {
        AssemblyVersion.Builder builder = new AssemblyVersion.Builder();

        AssemblyVersion requiredVersion = builder.setVersion(assemblyInfo.getVersion()).createAssemblyVersion();
        AssemblyVersion loadedVersion = builder.setVersion(assembly.getVersion()).createAssemblyVersion();

        AssemblyVersion.AssemblyComparator comparator = new AssemblyVersion.AssemblyComparator();

        if (requiredVersion == null)
        {
            logger.warn("Failed to determine required version for assembly '" + assemblyInfo.toString() + "'. Working with loaded version '" + loadedVersion + "'");
            return true;
        }

        // In general loaded version must be equal or newer than required version
        if (comparator.compare(loadedVersion, requiredVersion) >= 0)
        {
            return true;
        }
        return false;
    }
}
