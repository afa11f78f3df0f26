/*
 * Turns C# assembly references into CSharpAssembly model elements that live under the workspace's
 * CSharpExternal node, reading assembly files only when no matching assembly is already known.
 * loadAssembly picks a file from the reference info or the locator and checks AssemblyCache with
 * looser and looser criteria. When nothing is cached it reads the file with AssemblyReader, and if
 * that yields nothing it falls back to the system's IAssemblyLocator extension. Each assembly it
 * returns is indexed by lowercase module and short name, and findAssemblyByModuleName answers from
 * that index. DependencyProcessors queued while loading run once in notifyProcessors, which must
 * be called after all assemblies are loaded.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assembly;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpAssemblyProcessingError;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpExternal;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads assemblies, caches them and resolves references between them.
 */
public final class AssemblyManager extends Extension implements DependencyProcessor.AssemblyProvider
{
    private static final Logger logger = LoggerFactory.getLogger(AssemblyManager.class);

    /**
     * Used to strip the ending from module names and to pick assembly files from profile
     * directories, where it is compared against the lowercased file name.
     */
    private final static String assemblyExtension = CSharpFileType.ASSEMBLY.getDefaultExtension();
    /**
     * Compiled name-plus-numeric-suffix patterns keyed by the exact reference string, shared by
     * every instance; only clearPatternCache empties it, reset does not.
     */
    private static final Map<String, Pattern> patternCache = new HashMap<>();
    /**
     * Forwarded references keyed by the identifying path of a forwarding assembly file; only
     * successful reads are stored, and reset on any instance clears it for all.
     */
    private static final Map<String, List<Pair<String, Version>>> forwardingReferencesCache = new HashMap<>();

    private final SoftwareSystem softwareSystem;
    /**
     * Not final because notifyProcessors replaces the list after running the queued processors.
     */
    private List<DependencyProcessor> processors = new ArrayList<>();

    /**
     * Shared with every AssemblyReader created here, so it also holds assemblies registered per
     * file before their contents are read.
     */
    private final AssemblyCache assemblyCache = new AssemblyCache();
    /**
     * False until the first loadAssembly call seeds assemblyCache from the assemblies already
     * under the external node; reset sets it back so the next load seeds again.
     */
    private boolean cacheInitialized = false;
    /**
     * Keys are lowercased module and short names, which makes lookups case-insensitive; filled
     * only by cacheAssembly.
     */
    private final Map<String, CSharpAssembly> assembliesByModuleName = new HashMap<>();

    /**
     * Used only by loadAssembly to find the preferred file; the fallback in
     * loadAssemblyFromLocator asks the system's IAssemblyLocator extension instead.
     */
    private final AssemblyFileLocator locator;

    /**
     * Constructs an AssemblyManager instance.
     * @param softwareSystem the system processed.
     * @param locator the locator for assembly files.
     */
    public AssemblyManager(final SoftwareSystem softwareSystem, final AssemblyFileLocator locator)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'AssemblyManager' must not be null";
        assert locator != null : "Parameter 'locator' of method 'setAssemblyLocator' must not be null";
        this.softwareSystem = softwareSystem;
        this.locator = locator;
    }

    /**
     * Every assembly created here is added as a child of this node, and registerCachedAssemblies
     * seeds the cache from its children.
     */
    private External getExternalNode()
    {
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        final External external = workspace.getUniqueChild(CSharpExternal.class);
        assert external != null : "'external' of method 'getExternalNode' must not be null";
        return external;
    }

    /**
     * Add a processing unit for later evaluation.
     * @param processor a processing unit to execute as soon as all assemblies have been processed.
     */
    @Override
    public void addProcessor(final DependencyProcessor processor)
    {
        // Processors are only queued here; nothing runs until notifyProcessors.
        processors.add(processor);
    }

    /** Reset internal caches/modes. */
    public void reset()
    {
        // Also clears the static forwarding-reference cache, which all instances share, and forces
        // assemblyCache to be seeded again on the next loadAssembly.
        assemblyCache.clear();
        assembliesByModuleName.clear();
        forwardingReferencesCache.clear();
        processors.clear();
        cacheInitialized = false;
    }

    /**
     * Empties only the name index; assemblyCache keeps its entries, so loadAssembly can still find
     * those assemblies and puts them back in the index through cacheAssembly.
     */
    public void clearAssemblies()
    {
        assembliesByModuleName.clear();
    }

    /**
     * Access assembly by module name.
     * @param moduleNameArg the name of a module (with or without the .dll ending).
     * @return the assembly, <code>null</code> otherwise.
     */
    @Override
    public CSharpAssembly findAssemblyByModuleName(final String moduleNameArg)
    {
        assert moduleNameArg != null && moduleNameArg.length() > 0 :
            "Parameter 'moduleName' of method 'findAssemblyByModuleName' must not be empty";

        //Ignore stub modules
        if (moduleNameArg.equals("Stub [Module]"))
        {
            // The stub placeholder name never maps to an assembly, so no lookup is attempted.
            return null;
        }

        String moduleName = moduleNameArg;

        // The check is case-sensitive, so only an ending spelled exactly like assemblyExtension is
        // removed.
        if (moduleName.endsWith(assemblyExtension))
        {
            moduleName = moduleName.substring(0, moduleName.length() - assemblyExtension.length());
        }

        // The exact lowercase key is tried first; when it is absent, every key is tested for the
        // name followed by a numeric suffix. For example "System.Xml" finds the key
        // "system.xml-1". If several suffixed keys match, HashMap iteration order decides which
        // one wins.
        CSharpAssembly result = assembliesByModuleName.get(moduleName.toLowerCase());
        if (result == null)
        {
            for (final Map.Entry<String, CSharpAssembly> entry : assembliesByModuleName.entrySet())
            {
                if (matchesAssemblyName(entry.getKey(), moduleName))
                {
                    result = entry.getValue();
                    break;
                }
            }
        }

        //mscorlib may be registered as Common Language Runtime Library
        if (result == null && moduleName.equalsIgnoreCase("mscorlib"))
        {
            // Only mscorlib gets this alias fallback, and only after both the exact and the
            // suffixed lookups failed.
            result = assembliesByModuleName.get("commonlanguageruntimelibrary");
        }

        return result;
    }

    /**
     * Clear the cache of Pattern instances.
     */
    public static void clearPatternCache()
    {
        patternCache.clear();
    }

    /**
     * Checks whether the <code>assemblyNameToCheck</code> is the <code>referenceName</code> followed by a numeric suffix.
     *
     * @param assemblyNameToCheck
     *            Name of the assembly which is checked
     * @param referenceName
     *            Name of a reference found in an assembly
     * 
     * @return <code>true</code> if the name matches<br>
     *         <code>false</code> otherwise
     */
    public static boolean matchesAssemblyName(final String assemblyNameToCheck, final String referenceName)
    {
        // Entries are keyed by the reference string as given, so "Foo" and "foo" each compile and
        // cache their own pattern.
        Pattern pattern = patternCache.get(referenceName);
        if (pattern == null)
        {
            // The name is quoted so that dots match literally, and matches() requires the whole
            // string. For example "System.Core" accepts "system.core-12" but rejects
            // "system.core", "system.core-" and "system.core-2a".
            pattern = Pattern.compile(Pattern.quote(referenceName) + "-\\d+", Pattern.CASE_INSENSITIVE);
            patternCache.put(referenceName, pattern);
        }
        return pattern.matcher(assemblyNameToCheck).matches();
    }

    /**
     * Load the assembly specified by <code>info</code>.
     * <UL>
     * <LI>searches cache first
     * <LI>searches predefined location path of info
     * <LI>searches via {@link IAssemblyLocator}
     * </UL>
     * 
     * @param assemblyInfo the information specifying the assembly to load.
     * @param searchPath the search path for assembly files.
     * @param registry the type registry.
     * @param ignoreForwardingNature whether assemblies detected as forwarding are skipped.
     * @param result a valid operation result.
     * @return the loaded assembly, <code>null</code> if a failure occurred.
     */
    @Override
    public CSharpAssembly loadAssembly(final CSharpAssemblyReferenceInfo assemblyInfo, final SearchPath searchPath,
            final TypeRegistry registry, final boolean ignoreForwardingNature, final OperationResult result)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'loadAssembly' must not be null";
        assert searchPath != null : "Parameter 'searchPath' of method 'loadAssembly' must not be null";
        assert locator != null : "Locator must not be null";

        // The cache is seeded lazily on the first load, so assemblies already in the model are
        // shared instead of being read again.
        if (!cacheInitialized)
        {
            registerCachedAssemblies();
            cacheInitialized = true;
        }

        CSharpAssembly result2 = null;
        final TFile alternativeFile = assemblyInfo.getAlternativeFile();
        // An alternative file takes precedence over the info's own file.
        TFile assemblyFile = alternativeFile != null ? alternativeFile : assemblyInfo.getFile();
        // The locator is asked only when no file is known and the build executor did not resolve
        // the reference. Its answer, even null, is stored back in the info so later loads skip the
        // search.
        if (assemblyFile == null && !assemblyInfo.isLocatedByBuildExecutor())
        {
            //determine file
            if (ignoreForwardingNature)
            {
                assemblyFile = locator.getAssemblyFileIgnoringForwardingNature(assemblyInfo, searchPath, result);
            }
            else
            {
                assemblyFile = locator.getAssemblyFile(assemblyInfo, searchPath, result);
            }
            assemblyInfo.setFile(assemblyFile);
        }

        // A reference flagged as forwarding is dropped silently, but only when the caller asked to
        // ignore forwarding assemblies; otherwise it is loaded like any other.
        if (assemblyFile != null && assemblyInfo.isForwarding() && (ignoreForwardingNature))
        {
            //Ignore assemblies marked as forwarding, do not attempt to process them
            logger.info("Ignore detected forwarding assembly {}", assemblyFile.getAbsolutePath());
            return null;
        }

        // A non-virtual reference without a file stops here with an error for mscorlib and a
        // warning for anything else. A virtual one only logs and goes on, because the cache may
        // still hold an assembly with that name.
        if (assemblyFile == null)
        {
            if (!assemblyInfo.isVirtual())
            {
                if (assemblyInfo.getName().equalsIgnoreCase("mscorlib"))
                {
                    result.addError(CSharpCauses.ASSEMBLY_PROCESSING_FAILED, "Failed to find assembly '" + assemblyInfo.getName() + "'");
                }
                else
                {
                    result.addWarning(CSharpCauses.ASSEMBLY_PROCESSING_FAILED, "Failed to find assembly '" + assemblyInfo.getName() + "'");
                }

                return null;
            }
            logger.warn("Virtual / transitive assembly {} not found!", assemblyInfo.getName());
        }

        //share assemblies loaded from the cache
        result2 = assemblyCache.findAssembly(assemblyInfo, EnumSet.of(AssemblyCache.Flag.EXACT_VERSION, AssemblyCache.Flag.EXACT_FILE_PATH));
        // A reference resolved by the build executor needs its exact file, so the version-only
        // lookup is skipped for it.
        if (result2 == null && !assemblyInfo.isLocatedByBuildExecutor())
        {
            // if not located by build executor the exact file path is not required
            result2 = assemblyCache.findAssembly(assemblyInfo, EnumSet.of(AssemblyCache.Flag.EXACT_VERSION));
        }
        if (result2 == null)
        {
            // Messages are collected separately so that those of virtual references can be left
            // out of the caller's result.
            final OperationResult loadAssemblyResult = new OperationResult("Load assembly '" + assemblyInfo.getName() + "' from the preferred location");
            if (assemblyFile != null)
            {
                // The cache check is skipped inside because it was just done above.
                result2 = loadAssemblyFromFile(assemblyFile, assemblyInfo, false, registry, loadAssemblyResult);
            }

            //a failure while loading from the preferred location is reported right away
            if (loadAssemblyResult.isFailure())
            {
                result.addMessagesFrom(loadAssemblyResult);
                return result2;
            }

            // The locator fallback runs only when nothing was read, for example because the file
            // was missing; it does its own exact cache lookup on the file it finds.
            if (result2 == null && !assemblyInfo.isLocatedByBuildExecutor())
            {
                // if assembly did not load from the preferred location then try again using the locator
                result2 = loadAssemblyFromLocator(searchPath, assemblyInfo, registry, loadAssemblyResult);
            }

            // Errors and warnings of virtual references are dropped; info messages are never
            // copied for any reference.
            if (!assemblyInfo.isVirtual())
            {
                //messages for virtual (transitive) assemblies are not reported
                if (loadAssemblyResult.isFailure() || loadAssemblyResult.containsWarning())
                {
                    result.addMessagesFrom(loadAssemblyResult);
                }
            }

            if (result2 == null)
            {
                // As a last resort any cached assembly with the reference's identity is accepted,
                // whatever its version or path.
                result2 = assemblyCache.findAssembly(assemblyInfo, EnumSet.noneOf(AssemblyCache.Flag.class));
            }
        }

        if (result2 != null)
        {
            // Indexed by name even when it came from the cache, so findAssemblyByModuleName can
            // see it; repeating the put is harmless.
            cacheAssembly(result2);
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

        return result2;
    }

    /**
     * Assemblies from an earlier analysis that are still under the external node are reused
     * instead of being parsed again.
     */
    private void registerCachedAssemblies()
    {
        final External ext = getExternalNode();
        for (final CSharpAssembly next : ext.getChildren(CSharpAssembly.class))
        {
            assemblyCache.addAssembly(next);
        }
    }

    private CSharpAssembly loadAssemblyFromLocator(final SearchPath searchPath, final CSharpAssemblyReferenceInfo assemblyInfo,
            final TypeRegistry registry, final OperationResult result)
    {
        assert searchPath != null : "'searchPath' must not be null";
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'loadAssemblyInternal' must not be null";

        // This local hides the locator field; the fallback deliberately uses the system's
        // IAssemblyLocator extension.
        final IAssemblyLocator locator = softwareSystem.getExtension(IAssemblyLocator.class);
        final TFile path = locator.getAssemblyFile(assemblyInfo, searchPath, result);
        if (path == null)
        {
            final String msg = String.format("Cannot locate assembly '%s' in search path '%s'", assemblyInfo.getName(), searchPath.toString());
            // The error goes into the result passed in, which loadAssembly only copies to the
            // caller for non-virtual references.
            result.addError(IOMessageCause.FILE_NOT_FOUND, msg);
            logger.error(msg);
            return null;
        }

        // The cache is checked here because the located file may already have been read under the
        // same version and path.
        return loadAssemblyFromFile(path, assemblyInfo, true, registry, result);
    }

    /**
     * Loads every assembly file found in profileRoot/v<framework version>/Profile/<profile name>
     * as a virtual reference that ignores forwarding, and returns the loaded list. It returns null
     * and adds an error when that directory does not exist. For example framework version "4.5"
     * with profile "Profile7" reads profileRoot/v4.5/Profile/Profile7.
     */
    public List<CSharpAssembly> loadPortableProfile(final IWorkerContext workerContext, final TFile profileRoot, final SearchPath assemblySearchPath,
            final AbstractModuleProfile profile, final TypeRegistry registry, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'loadPortableProfile' must not be null";
        assert profileRoot != null : "Parameter 'profileRoot' of method 'loadPortableProfile' must not be null";
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'loadPortableProfile' must not be null";
        assert profile != null : "Parameter 'profile' of method 'loadPortableProfile' must not be null";
        assert registry != null : "Parameter 'registry' of method 'loadPortableProfile' must not be null";
        assert result != null : "Parameter 'result' of method 'loadPortableProfile' must not be null";

        final String profileName = profile.getTargetFrameworkProfile();
        final String frameworkVersion = "v" + profile.getFrameworkVersion().getName();
        final TFile profileDir = new TFile(new TFile(new TFile(profileRoot, frameworkVersion), "Profile"), profileName);
        if (!profileDir.isDirectory())
        {
            result.addError(IOMessageCause.NOT_A_DIRECTORY, profileDir.getPath());
            return null;
        }

        final List<CSharpAssembly> loadedAssemblies = new ArrayList<CSharpAssembly>();
        final List<CSharpAssemblyReferenceInfo> assemblyInfos = new ArrayList<CSharpAssemblyReferenceInfo>();

        for (final TFile assemblyFile : profileDir.listFiles())
        {
            String name = assemblyFile.getName();
            // Comparing the lowercased name makes the ending check case-insensitive, unlike the
            // one in findAssemblyByModuleName.
            if (name.toLowerCase().endsWith(assemblyExtension))
            {
                name = FileUtility.getFileNameWithoutExtension(assemblyFile);
                final CSharpAssemblyReferenceInfo refInfo = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, name, null);
                // Marked virtual so that missing or failing profile assemblies produce no warnings
                // in the caller's result.
                refInfo.setVirtual(true);
                assemblyInfos.add(refInfo);
            }
        }

        // Progress is counted as one work item for each collected assembly file.
        workerContext.beginBlockOfWork(assemblyInfos.size());
        for (final CSharpAssemblyReferenceInfo refInfo : assemblyInfos)
        {
            final String msg = String.format("Loading assembly '%s.dll'", refInfo.getName());
            workerContext.working(msg, true);
            final OperationResult opResult = new OperationResult(msg);
            final CSharpAssembly assembly = loadAssembly(refInfo, assemblySearchPath, registry, true, opResult);
            // A non-null assembly whose result failed is skipped as well. Skipped items still
            // complete their work item so the progress total adds up, and cancellation is checked
            // after every item.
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
            else
            {
                // The forwarding flag that loading set on the reference info is copied to the
                // model element.
                assembly.setForwarding(refInfo.isForwarding());

                // A portable assembly marked as forwarding is removed from the system
                if (refInfo.isForwarding())
                {
                    // The assembly leaves the model but stays in the returned list, so callers
                    // still see it.
                    assembly.remove();
                }

                loadedAssemblies.add(assembly);

            }
            workerContext.workItemCompleted();
            if (workerContext.hasBeenCanceled())
            {
                break;
            }
        }
        return loadedAssemblies;
    }

    /**
     * Go through the process to load the <code>assemblyFile</code>:
     * <UL>
     * <LI>check cache by <code>info</code> content and <code>assemblyFile</code>
     * <LI>read assembly
     * <LI>check version
     * <LI>cache assembly.
     * </UL>
     * 
     * @param assemblyFile the path to the assembly file.
     * @param info describes the assemblyFile.
     * @param checkCache determines whether the cache is used.
     * @param registry a valid type registry instance.
     * @param result a valid operation result.
     * @return the assembly, also if reading it failed.
     */
    private CSharpAssembly loadAssemblyFromFile(final TFile assemblyFile, final CSharpAssemblyReferenceInfo info, final boolean checkCache,
            final TypeRegistry registry,
            final OperationResult result)
    {
        assert assemblyFile != null : "Parameter 'assemblyFile' of method 'loadAssemblyFromFile' must not be null";
        assert info != null : "Parameter 'info' of method 'loadAssemblyFromFile' must not be null";
        assert registry != null : "Parameter 'registry' of method 'loadAssemblyFromFile' must not be null";
        assert result != null : "Parameter 'result' of method 'loadAssemblyFromFile' must not be null";

        CSharpAssembly assembly = null;
        if (checkCache)
        {
            //reuse same assembly instance of info object, when assembly is in cache no need to parse it
            info.setFile(assemblyFile);
            assembly = assemblyCache.findAssembly(info, EnumSet.of(AssemblyCache.Flag.EXACT_VERSION, AssemblyCache.Flag.EXACT_FILE_PATH));
            if (assembly != null)
            {
                return assembly;
            }
        }

        final External ext = getExternalNode();
        final AssemblyReader reader = new AssemblyReader(softwareSystem, assemblyFile, assemblyCache);
        final long start = System.currentTimeMillis();

        // If the external node already has an assembly with this short name, the suffixes -1, -2
        // and so on are tried until one is free. For example, with "Foo" and "Foo-1" present the
        // new assembly gets the suffix "-2".
        CSharpAssembly twin = ext.getFirstChild(new ShortNameFilter(info.getName(), true), CSharpAssembly.class);
        //create new assembly
        if (twin != null)
        {
            int i = 1;
            while (true)
            {
                final String suffix = String.format("-%d", Integer.valueOf(i));
                twin = ext.getFirstChild(new ShortNameFilter(info.getName() + suffix, true), CSharpAssembly.class);
                if (twin == null)
                {
                    assembly = new CSharpAssembly(ext, assemblyFile, suffix);
                    break;
                }
                i++;
            }
        }
        else
        {
            assembly = new CSharpAssembly(ext, assemblyFile);
        }

        // Added to the model and registered by file before reading, so the instance remains there
        // whether reading succeeds or fails.
        ext.addChild(assembly);
        assemblyCache.addAssemblyForFile(assemblyFile, assembly);

        final OperationResult readAssemblyResult = new OperationResult("Reading assembly " + info.getName() + " from " + assemblyFile);
        final boolean success = reader.readAssembly(this, assembly, registry, readAssemblyResult);
        // A failed read is recorded on the assembly as an issue and merged into the result in a
        // way that affects its outcome. The exception is the one named assembly, which is only
        // logged.
        if (!success)
        {
            if (info.getName().equals("System.EnterpriseServices.Thunk"))
            {
                logger.info("Ignoring error loading assembly '" + assembly.getName() + "', because it is known to cause problems.");
            }
            else
            {
                String msg = "Failed to load assembly '" + info.getName() + "' from '" + assemblyFile + "'";
                logger.error(msg);
                result.addMessagesFromAffectingCurrentOutcome(readAssemblyResult);
                msg += ": " + readAssemblyResult.toString();
                assembly.addIssue(new CSharpAssemblyProcessingError(assembly, msg));
            }
            // Every failed assembly still gets a module name taken from its file name, but it is
            // not put into the name index.
            assembly.setModuleName(FileUtility.getFileNameWithoutExtension(assemblyFile));
            return assembly;
        }

        // A version mismatch only adds a warning; the assembly is still indexed and returned.
        checkLoadedVersion(info, assembly, result);
        cacheAssembly(assembly);
        logger.debug(String.format("Successfully loaded assembly '%s' version %s in %s milliseconds from location %s", info.getName(),
                assembly.getVersion(), Long.valueOf(System.currentTimeMillis() - start), assembly.getAbsolutePath()));
        return assembly;
    }

    /** Now all assemblies are loaded, execute some additional processing. */
    public void notifyProcessors(final TypeRegistry registry)
    {
        // Processors run in the order they were added, and each receives this manager to look up
        // assemblies.
        for (final DependencyProcessor p : processors)
        {
            p.process(this, registry);
        }

        // The queue is emptied afterwards so each processor runs once.
        processors.clear();
        processors = new ArrayList<DependencyProcessor>();
    }

    /** 
     * Register <code>assembly</code> with its module name and its short name.
     * @param assembly the assembly to cache. Its module name must be set!
     */
    public void cacheAssembly(final CSharpAssembly assembly)
    {
        final String moduleName = assembly.getModuleName();
        final String baseName = assembly.getShortName();
        // Both names are required because both become keys in the name index.
        assert moduleName != null && moduleName.length() > 0 : "'moduleName' must not be empty";
        assert baseName != null : "'baseName' must not be null";

        // A later assembly with the same lowercase name replaces the earlier entry.
        assembliesByModuleName.put(moduleName.toLowerCase(), assembly);

        //also register the short name if it differs from the module name
        if (!moduleName.equalsIgnoreCase(baseName))
        {
            // Indexing under both names lets a lookup by either one succeed.
            assembliesByModuleName.put(baseName.toLowerCase(), assembly);
        }
    }

    private void checkLoadedVersion(final CSharpAssemblyReferenceInfo assemblyInfo, final CSharpAssembly assembly, final OperationResult result)
    {
        if (!isCorrectVersion(assemblyInfo, assembly))
        {
            result.addWarning(CSharpCauses.ASSEMBLY_VERSION_MISMATCH, String
                    .format("Loaded version '%s' of '%s' does not match required version '%s'", assembly.getVersion(), assembly.getShortName(), assemblyInfo.getVersion()));
        }
    }

    private boolean isCorrectVersion(final CSharpAssemblyReferenceInfo assemblyInfo, final CSharpAssembly assembly)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'isCorrectVersion' must not be null";
        assert assembly != null : "Parameter 'assembly' of method 'isCorrectVersion' must not be null";

        // One builder is reused for both versions; a null outcome is read as "version unknown".
        final AssemblyVersion.Builder builder = new AssemblyVersion.Builder();
        final AssemblyVersion loadedVersion = builder.setVersion(assembly.getVersion()).createAssemblyVersion();
        final AssemblyVersion requiredVersion = builder.setVersion(assemblyInfo.getVersion()).createAssemblyVersion();
        // An unknown loaded or required version is treated as matching, so it never causes a
        // mismatch warning.
        if (loadedVersion == null)
        {
            logger.warn(
                    "Failed to determine version of loaded assembly '{}' to compare it against required version '{}'. Working with loaded version nevertheless...",
                    assembly.getAbsolutePath(), requiredVersion);
            return true;
        }

        if (requiredVersion == null)
        {
            logger.warn("Failed to determine required version for assembly '" + assemblyInfo.toString() + "'. Working with loaded version '" + loadedVersion + "'");
            return true;
        }
        final AssemblyVersion.AssemblyComparator comparator = new AssemblyVersion.AssemblyComparator();
        // A loaded version that compares equal to or higher than the required one is accepted.
        if (comparator.compare(loadedVersion, requiredVersion) >= 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Returns the forwarded references of a forwarding assembly file, caching successful reads per
     * identifying path. A missing file gives a result with an error. A cache hit returns a new
     * result that holds the same list object stored in the cache. Failed reads are not cached, so
     * the next call tries again.
     */
    public static OperationResultWithOutcome<List<Pair<String, Version>>> getReferencesOfForwardingAssembly(final TFile file)
    {
        assert file != null : "Parameter 'file' of method 'getReferencesOfForwardingAssembly' must not be null";

        final OperationResultWithOutcome<List<Pair<String, Version>>> result = new OperationResultWithOutcome<>(
                "Determine references of forwarding assembly");
        if (!file.exists())
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, "File '" + file.getNormalizedAbsolutePath() + "' does not exist.");
            return result;
        }

        final String path = FileUtility.getIdentifyingPath(file);
        final List<Pair<String, Version>> forwardingAssemblies = forwardingReferencesCache.get(path);
        if (forwardingAssemblies != null)
        {
            result.setOutcome(forwardingAssemblies);
            return result;
        }

        // On a cache miss the reader's own result is returned, whether it succeeded or not.
        final OperationResultWithOutcome<List<Pair<String, Version>>> forwardedAssembliesResult = AssemblyReader.getForwardedAssemblies(file);
        if (forwardedAssembliesResult.isSuccess())
        {
            final List<Pair<String, Version>> outcome = forwardedAssembliesResult.getOutcome();
            forwardingReferencesCache.put(path, outcome);
        }

        return forwardedAssembliesResult;
    }
}
