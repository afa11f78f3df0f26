/*
 * Writes the MCP server's JSON configuration file (ZUGEL_JSON) into a configuration directory for
 * the analyzed software system, and helps choose its project root and preselected modules. An
 * export first collects the checked physical architecture files whose content passes a keyword and
 * retriever check. It then reads any existing configuration so that its module filter, per-module
 * classpath and dependency settings and listed architecture files carry over. The language
 * provider builds the project section through a module selector that is wrapped to record
 * candidates and selection. From that record a new 'moduleFilter' is derived, and the merged model
 * is pretty-printed back to the same file.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.McpConfigurationPath;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.IMcpModuleSelector;
import com.landavex.sonargraph.core.model.system.IMcpServerProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.McpModuleCandidate;
import com.landavex.sonargraph.core.model.system.McpModuleConfiguration;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.json.JsonPrettyPrinter;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.ModuleFilter;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class McpServerExtension extends Extension implements IMcpServerProvider
{
    /**
     * File name used both for reading the previous configuration and for writing the new one,
     * always resolved inside the given configuration directory.
     */
    private static final String ZUGEL_JSON = "zugel.json";

    /**
     * Message causes attached to the warnings and infos this extension adds to an OperationResult;
     * names are turned into standard and presentation names by converting the constant name.
     */
    private enum McpMessageCause implements OperationResult.IMessageCause
    {
        INVALID_KEYWORD,
        RETRIEVERS_NOT_SUPPORTED,
        NO_MODULES,
        MALFORMED_JSON,
        ARC_FILE_COUNT,
        MODULE_FILTER,
        MODULE_FILTER_OVERWRITTEN,
        UNMATCHED_MODULE_FILTER_ENTRY;

        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    //currently this is the only retriever that does not depend on the language
    private static final Set<String> LANGUAGE_INDEPENDENT_RETRIEVERS_IN_ZUGEL = Set.of("ArchitectureFilterName");

    /**
     * Only set in the constructor; all workspace, module and extension lookups go through this
     * system.
     */
    private final SoftwareSystem m_softwareSystem;
    /**
     * Lazily filled by getLanguageProvider and then reused for every later call on this instance.
     */
    private LanguageProvider m_languageProvider;

    public McpServerExtension(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'McpServerExtension' must not be null";
        m_softwareSystem = system;
    }

    /**
     * Looks up the provider for the system's language through the ISoftwareSystemProvider
     * extension on first use and casts it to LanguageProvider, so each MCP-specific capability
     * below comes from that one cached object.
     */
    private LanguageProvider getLanguageProvider()
    {
        if (m_languageProvider == null)
        {
            m_languageProvider = (LanguageProvider) m_softwareSystem.getExtension(ISoftwareSystemProvider.class).getLanguageProvider(
                    m_softwareSystem.getLanguage());
        }
        return m_languageProvider;
    }

    @Override
    public boolean isLanguageSupported()
    {
        return getLanguageProvider().supportsMcpConfigurationExport();
    }

    /**
     * Combines the language-independent retrievers with the given language retrievers in a
     * LinkedHashSet: independent ones come first and duplicates collapse, e.g.
     * {"ArchitectureFilterName"} plus {"X", "ArchitectureFilterName"} gives
     * {"ArchitectureFilterName", "X"}.
     */
    static Set<String> getSupportedRetrievers(Set<String> ofLanguage)
    {
        assert ofLanguage != null : "Parameter 'ofLanguage' of method 'getSupportedRetrievers' must not be null";
        var supported = new LinkedHashSet<>(LANGUAGE_INDEPENDENT_RETRIEVERS_IN_ZUGEL);
        supported.addAll(ofLanguage);
        return supported;
    }

    /**
     * Picks a directory for findCommonBaseDirectory from module source roots, and adds
     * architecture files when too few modules have roots.
     */
    @Override
    public TFile guessProjectRoot()
    {
        final var modules = m_softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class);

        final var roots = new ArrayList<RootDirectoryPath>();
        // Starts at the module count and is decremented for each module without source roots, so
        // it ends as the number of modules that contribute roots.
        int modCount = modules.size();
        for (final var mod : modules)
        {
            var modRoots = mod.getSourceRootDirectoryPaths();
            if (!modRoots.isEmpty())
            {
                roots.addAll(modRoots);
            }
            else
            {
                --modCount;
            }
        }

        // Example: two modules with one root each give modCount 2 and two roots, so only the roots
        // are used; a single module with three roots falls through to the branch below.
        if (modCount > 1 && roots.size() > 1)
        {
            return FileUtility.findCommonBaseDirectory(roots.stream().map(r -> r.getFile()).toList());
        }

        //too few modules -> include architecture files in this analysis
        final List<TFile> filesToConsider = new ArrayList<>();
        // A throwaway OperationResult is passed, so eligibility warnings raised while guessing the
        // root are not reported to the caller.
        getEligibleCheckedPhysicalArchitectureFiles(new OperationResult("Unused")).stream().map(arcFile -> arcFile.getFile()).forEach(f -> filesToConsider.add(f));
        roots.forEach(r -> filesToConsider.add(r.getDirectoryFile()));
        return FileUtility.findCommonBaseDirectory(filesToConsider);
    }

    /**
     * Reads the file content and delegates to the string-based check, using the short name as the
     * prefix of any warning.
     */
    private static boolean isEligible(ArchitectureFile file, Set<String> supportedRetrievers, OperationResult result)
    {
        String content = file.getContent();
        assert content != null;
        return isEligible(file.getShortName(), content, supportedRetrievers, result);
    }

    /**
     * Rejects on the first problem found, adding exactly one warning to result; content that
     * passes both checks returns true with no message.
     */
    static boolean isEligible(String shortName, String content, Set<String> supportedRetrievers, OperationResult result)
    {
        assert shortName != null : "Parameter 'shortName' of method 'isEligible' must not be null";
        assert content != null : "Parameter 'content' of method 'isEligible' must not be null";
        assert supportedRetrievers != null : "Parameter 'supportedRetrievers' of method 'isEligible' must not be null";
        assert result != null : "Parameter 'result' of method 'isEligible' must not be null";

        // A plain substring test over the whole content, so these words also reject a file when
        // they appear inside a name or a comment.
        if (content.contains("template") || content.contains("dependency-types"))
        {
            result.addWarning(McpMessageCause.INVALID_KEYWORD, shortName + ": Zügel currently does not support the keywords 'template' or 'dependency-types'");
            return false;
        }
        {//validate retrievers in quotes
            // Scans character by character, toggling on every double quote, and collects the text
            // between an opening and a closing quote.
            boolean insideQuotes = false;
            StringBuilder currentSegment = new StringBuilder();
            for (int i = 0; i < content.length(); i++)
            {
                char c = content.charAt(i);
                if (c == '"')
                {
                    if (insideQuotes)
                    {
                        String pattern = currentSegment.toString();
                        // Example: the quoted text Package: com.foo.* has ": " at index 7, so
                        // "Package" is looked up in supportedRetrievers; a separator at index 0 or
                        // no separator skips the check.
                        int separator = pattern.indexOf(": ");
                        if (separator > 0)
                        {
                            String retrieverName = pattern.substring(0, separator);
                            if (!supportedRetrievers.contains(retrieverName))
                            {
                                result.addWarning(McpMessageCause.RETRIEVERS_NOT_SUPPORTED,
                                        shortName + ": Zügel currently does not support '" + retrieverName + "'");
                                return false;
                            }
                        }
                        // Cleared only at a closing quote, so each quoted segment is checked on
                        // its own.
                        currentSegment.setLength(0);
                    }

                    insideQuotes = !insideQuotes;
                }
                else if (insideQuotes)
                {
                    currentSegment.append(c);
                }
            }
        }
        return true;
    }

    /**
     * Filters the checked architecture files to the physical domain, then keeps those passing
     * isEligible; warnings for rejected files go into the given result.
     */
    private List<ArchitectureFile> getEligibleCheckedPhysicalArchitectureFiles(OperationResult result)
    {
        final IArchitectureProvider provider = m_softwareSystem.getExtension(IArchitectureProvider.class);
        final List<ArchitectureFile> rawList = provider.getCheckedArchitectureFiles().stream()
                .filter(archFile -> (archFile.getDomain() == IDomainRoot.Domain.ARCHITECTURE_PHYSICAL)).toList();
        final var eligibleFiles = new ArrayList<ArchitectureFile>();
        final var supportedRetrievers = getSupportedRetrievers(getLanguageProvider().getRetrieversSupportedByMcpServer());
        for (var file : rawList)
        {
            if (isEligible(file, supportedRetrievers, result))
            {
                eligibleFiles.add(file);
            }
        }
        return eligibleFiles;
    }

    /**
     * Converts both files to absolute paths so the stored entry is expressed relative to the
     * configuration directory.
     */
    private static String getRelativePath(TFile configDirectory, TFile file)
    {
        return McpConfigurationPath.toConfigRelativePath(Paths.get(configDirectory.getAbsolutePath()), Paths.get(file.getAbsolutePath()));
    }

    /**
     * Returns the parsed root object, or null when there is nothing usable to merge: old format,
     * malformed JSON or a read failure.
     */
    private static Map<String, Object> readConfigFile(TFile configFile, OperationResult result)
    {
        // Makes the parser produce LinkedHashMap objects and ArrayList arrays, so the key order of
        // an existing file is kept when it is rewritten.
        var containerFactory = new ContainerFactory()
        {
            @Override
            public Map<?, ?> createObjectContainer()
            {
                return new LinkedHashMap<>();
            }

            @Override
            public List<?> creatArrayContainer()
            {
                return new ArrayList<>();
            }
        };
        try (Reader reader = new BufferedReader(new FileReader(configFile, StandardCharsets.UTF_8)))
        {
            final Map<String, Object> configModel = (Map<String, Object>) new JSONParser().parse(reader, containerFactory);
            if (configModel.get("modules") != null)
            {
                // A 'modules' entry on the root of the JSON stems from an older format that cannot be merged.
                // A new zugel.json will be written.
                return null;
            }
            return configModel;
        }
        catch (ParseException e)
        {
            // Only a warning, so the caller still goes on and replaces the file with a freshly
            // built configuration.
            result.addWarning(McpMessageCause.MALFORMED_JSON, "Content of zugel.json is malformed. File will be overwritten.");
        }
        catch (IOException e)
        {
            // Recorded as an error rather than a warning, unlike the parse failure above.
            result.addError(IOMessageCause.IO_EXCEPTION, "IOException reading zugel.json", e);
        }
        return null;
    }

    /* Extracts the previously selected modules together with their classpath and dependency configuration from the
       zugel.json 'project' section. Returns an empty map when there is no configuration. */
    static Map<String, McpModuleConfiguration> getPreviousConfigurations(Map<String, Object> configModel)
    {
        // Each step tolerates a missing or wrongly typed node: a null model, a non-object
        // 'project' or a non-list 'modules' all end in the empty map.
        var project = configModel != null ? configModel.get("project") : null;
        var modules = project instanceof Map<?, ?> ? ((Map<?, ?>) project).get("modules") : null;
        if (!(modules instanceof List<?>))
        {
            return Collections.emptyMap();
        }
        var configurations = new LinkedHashMap<String, McpModuleConfiguration>();
        for (Object next : (List<?>) modules)
        {
            // List entries that are not objects or whose 'name' is not a string are skipped
            // without a message.
            if (next instanceof Map<?, ?> && ((Map<?, ?>) next).get("name") instanceof String name)
            {
                var module = (Map<?, ?>) next;
                var configuration = new McpModuleConfiguration(getStrings(module.get("classpath")), getStrings(module.get("dependsOn")));
                // Modules with neither classpath nor dependsOn entries are not kept; a repeated
                // name replaces the earlier entry in the map.
                if (!configuration.isEmpty())
                {
                    configurations.put(name, configuration);
                }
            }
        }
        return configurations;
    }

    /**
     * Returns only the string elements of a JSON array, dropping other types; a missing or
     * non-array value gives an empty list.
     */
    private static List<String> getStrings(Object entries)
    {
        if (!(entries instanceof List<?>))
        {
            return Collections.emptyList();
        }
        return ((List<?>) entries).stream().filter(String.class::isInstance).map(String.class::cast).toList();
    }

    /* Reads the 'moduleFilter' section of the zugel.json. Returns the default filter (all modules) when there is no
       such section, and also when it is malformed – which is reported with a warning. */
    private static ModuleFilter getModuleFilter(Map<String, Object> configModel, OperationResult result)
    {
        // A missing section means no restriction; only a present but non-object section produces a
        // warning.
        var section = configModel != null ? configModel.get("moduleFilter") : null;
        if (section == null)
        {
            return ModuleFilter.ALL;
        }
        if (!(section instanceof Map<?, ?> filter))
        {
            result.addWarning(McpMessageCause.MALFORMED_JSON, "'moduleFilter' in zugel.json is not an object and is ignored.");
            return ModuleFilter.ALL;
        }
        return new ModuleFilter(getPatterns(filter, "includes", result), getPatterns(filter, "excludes", result));
    }

    /**
     * A missing key gives an empty list silently, while a non-list value is reported and ignored.
     */
    private static List<String> getPatterns(Map<?, ?> filter, String key, OperationResult result)
    {
        var entries = filter.get(key);
        if (entries == null)
        {
            return Collections.emptyList();
        }
        if (!(entries instanceof List<?>))
        {
            result.addWarning(McpMessageCause.MALFORMED_JSON,
                    "'moduleFilter." + key + "' in zugel.json is not a list of module names or patterns and is ignored.");
            return Collections.emptyList();
        }
        var patterns = new ArrayList<String>();
        for (Object next : (List<?>) entries)
        {
            // Blank and non-string entries are dropped and duplicates are detected after
            // stripping, e.g. [" app ", "app", "", 5] becomes ["app"].
            if (next instanceof String && !((String) next).isBlank() && !patterns.contains(((String) next).strip()))
            {
                patterns.add(((String) next).strip());
            }
        }
        return patterns;
    }

    /* Returns the modules to be preselected: with a 'moduleFilter' in the zugel.json these are the discovered modules
       accepted by it, otherwise the discovered modules of the build that are part of the analyzed system. */
    public Set<String> getPreselectedModules(TFile configDir, List<McpModuleCandidate> discovered, OperationResult result)
    {
        assert configDir != null : "Parameter 'configDir' of method 'getPreselectedModules' must not be null";
        assert discovered != null : "Parameter 'discovered' of method 'getPreselectedModules' must not be null";
        assert result != null : "Parameter 'result' of method 'getPreselectedModules' must not be null";
        // An unreadable or absent file yields a null model, which getModuleFilter turns into
        // ModuleFilter.ALL.
        var configFile = new TFile(configDir, ZUGEL_JSON);
        return getPreselectedModules(discovered, getModuleFilter(configFile.canRead() ? readConfigFile(configFile, result) : null, result));
    }

    /**
     * Both branches keep the order of the discovered candidates by collecting into a
     * LinkedHashSet.
     */
    private Set<String> getPreselectedModules(List<McpModuleCandidate> discovered, ModuleFilter filter)
    {
        // A non-default filter from the configuration takes precedence over the system's module
        // list, and either the candidate's name or its alias may match.
        if (!filter.isDefault())
        {
            return discovered.stream().filter(next -> filter.accepts(next.name(), next.alias())).map(McpModuleCandidate::name)
                    .collect(Collectors.toCollection(LinkedHashSet::new));
        }
        // Default case: a candidate is preselected only if it comes from the build and its name or
        // alias equals the name of a module in the system's workspace.
        var ofSystem = m_softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class).stream().map(Module::getName)
                .collect(Collectors.toSet());
        return discovered.stream().filter(next -> next.fromBuild() && (ofSystem.contains(next.name()) || ofSystem.contains(next.alias())))
                .map(McpModuleCandidate::name).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /* Returns the 'moduleFilter' to be stored in the zugel.json. For builds that discover all project modules the
       excludes of the current filter are adjusted to the selection; otherwise the selection is recorded as an inclusive
       list, unless the current inclusive filter already matches it exactly. */
    static ModuleFilter getFilterFor(
            List<McpModuleCandidate> discovered,
            Set<String> selected,
            ModuleFilter current,
            boolean discoversAllProjectModules,
            OperationResult result)
    {
        // When the build does not discover all project modules, the selection is stored as an
        // include list instead of adjusting excludes.
        if (!discoversAllProjectModules)
        {
            return getInclusiveFilterFor(discovered, selected, current);
        }
        // Names the fallback filter excludes if the adjusted filter fails the check below.
        var deselected = discovered.stream().map(McpModuleCandidate::name).filter(name -> !selected.contains(name)).toList();
        // Unselected candidates that the current filter still accepts must become excluded.
        var toExclude = discovered.stream()
                .filter(candidate -> !selected.contains(candidate.name()) && current.accepts(candidate.name(), candidate.alias())).map(McpModuleCandidate::name)
                .toList();
        // Selected candidates that the current filter rejects must be let back in; example:
        // current ALL, discovered A, B, C, selected {A, C} gives toExclude [B] and toReinclude [].
        var toReinclude = discovered.stream()
                .filter(candidate -> selected.contains(candidate.name()) && !current.accepts(candidate.name(), candidate.alias())).map(McpModuleCandidate::name)
                .toList();
        var filter = current.changeExcludes(toExclude, toReinclude);
        /* The resulting filter is verified and, if it does not match the selection, replaced by a filter that
           explicitly lists all modules not part of the analyzed system. */
        for (var next : discovered)
        {
            // Each discovered candidate must be accepted exactly when it is selected; selected
            // names not among the candidates are not checked.
            if (filter.accepts(next.name(), next.alias()) != selected.contains(next.name()))
            {
                result.addWarning(McpMessageCause.MODULE_FILTER_OVERWRITTEN,
                        "The patterns of 'moduleFilter' " + current.describe()
                                + " do not match the selected modules and have been replaced by the list of modules that are not part of the analyzed system.");
                // The first mismatch ends the loop with one warning and a filter without includes
                // whose excludes are every discovered but unselected name.
                return new ModuleFilter(Collections.emptyList(), deselected);
            }
        }
        return filter;
    }

    /**
     * Keeps the current filter only if it has includes and already agrees with the selection for
     * every discovered candidate; otherwise builds a new include list.
     */
    private static ModuleFilter getInclusiveFilterFor(List<McpModuleCandidate> discovered, Set<String> selected, ModuleFilter current)
    {
        if (!current.isDefault() && !current.getIncludes().isEmpty()
                && discovered.stream().allMatch(next -> current.accepts(next.name(), next.alias()) == selected.contains(next.name())))
        {
            return current;
        }
        // Includes follow the discovery order, not the selection order: discovered [A, B, C] with
        // selected {C, A} gives includes [A, C].
        return new ModuleFilter(discovered.stream().map(McpModuleCandidate::name).filter(selected::contains).toList(), Collections.emptyList());
    }

    //warn when a 'moduleFilter' pattern matches no module at all
    private static void checkForUnmatchedFilterEntries(ModuleFilter filter, List<McpModuleCandidate> discovered, OperationResult result)
    {
        // Every include and exclude pattern is tested on its own, wrapped as a single include, so
        // an exclude that matches no candidate is also reported.
        for (var nextEntry : Stream.concat(filter.getIncludes().stream(), filter.getExcludes().stream()).toList())
        {
            var single = new ModuleFilter(Collections.singletonList(nextEntry), Collections.emptyList());
            // With no candidates every entry matches nothing, so each one gets a warning.
            if (discovered.stream().noneMatch(next -> single.accepts(next.name(), next.alias())))
            {
                result.addWarning(McpMessageCause.UNMATCHED_MODULE_FILTER_ENTRY, "The 'moduleFilter' entry '" + nextEntry + "' matches none of the modules of the build.");
            }
        }
    }

    /**
     * Orchestrates the export; nothing is written when reading fails, no project descriptor is
     * returned, the work is cancelled or the result is not successful after the descriptor is
     * built.
     */
    public void exportMcpServerInformation(TFile projectRootDirectory, TFile configDir,
                                           IWorkerContext workerContext, IMcpModuleSelector selector, OperationResult result)
    {
        assert projectRootDirectory != null;
        assert configDir != null;
        assert workerContext != null;
        assert selector != null;
        assert result != null;

        // Runs before the configuration is read, so eligibility warnings for architecture files
        // are already in the result at the check below.
        final List<ArchitectureFile> arcFiles = getEligibleCheckedPhysicalArchitectureFiles(result);

        final TFile configFile = new TFile(configDir, ZUGEL_JSON);
        var configModel = configFile.canRead() ? readConfigFile(configFile, result) : null;
        // Stops before anything is derived or written once the result no longer reports success.
        if (!result.isSuccess())
        {
            return;
        }
        // Filter and previous module settings are taken from the model as read, before it is
        // replaced or modified below.
        var currentFilter = getModuleFilter(configModel, result);
        var previousConfigurations = getPreviousConfigurations(configModel);

        final var jsonArcFiles = new ArrayList<>();
        for (final var arcFile : arcFiles)
        {
            jsonArcFiles.add(getRelativePath(configDir, arcFile.getFile()));
        }

        // Without a usable existing model a new one is started with default cycle tolerances; an
        // existing model keeps its own 'cycles' and other keys.
        if (configModel == null)
        {
            configModel = new LinkedHashMap<String, Object>();
            final var cycles = new LinkedHashMap<String, Object>();
            cycles.put("componentCycleTolerance", 3);
            cycles.put("packageCycleTolerance", 0);
            configModel.put("cycles", cycles);
        }
        else
        {
            // if zugel.json exists: keep the arc files already listed there
            final var currentArcFiles = configModel.get("arcFiles");
            if (currentArcFiles instanceof List<?>)
            {
                // Newly found files stay first and previously listed entries are appended if not
                // already present, e.g. new ["a.arc"] and existing ["b.arc", "a.arc"] give
                // ["a.arc", "b.arc"].
                for (final var mapping : (List<?>) currentArcFiles)
                {
                    if (!jsonArcFiles.contains(mapping))
                    {
                        jsonArcFiles.add(mapping);
                    }
                }
            }
        }

        configModel.put("arcFiles", jsonArcFiles);
        // Overwritten on every export, in lower case.
        configModel.put("language", getLanguageProvider().getLanguage().getStandardName().toLowerCase());

        //candidates and selection recorded by the selector
        final var discovered = new ArrayList<McpModuleCandidate>();
        final var selected = new LinkedHashSet<String>();

        //the IMcpModuleSelector is wrapped to record candidates and selection and to warn about unmatched 'moduleFilter' entries
        IMcpModuleSelector recordingSelector = candidates -> {
            // Candidates are replaced on each call, while the selection below is only added to, so
            // repeated calls leave the last candidates and the union of all selections.
            discovered.clear();
            discovered.addAll(candidates);
            // Unmatched filter entries are reported against the candidates before the delegate
            // selector makes its choice.
            checkForUnmatchedFilterEntries(currentFilter, candidates, result);
            var selection = selector.select(candidates);
            if (selection != null)
            {
                // A null selection is passed back unchanged and adds nothing to the recorded set.
                selected.addAll(selection);
            }
            return selection;
        };

        // The provider receives the previous module configurations and the recording selector, so
        // discovered and selected are filled during this call.
        var projectModel = getLanguageProvider().getProjectDescriptorForMcpServer(m_softwareSystem, projectRootDirectory, configDir,
                previousConfigurations, workerContext, recordingSelector, result);
        if (projectModel == null || workerContext.hasBeenCanceled())
        {
            //No project descriptor or canceled by the user
            return;
        }
        // Errors added while building the descriptor suppress the write, leaving an existing file
        // untouched.
        if (result.isSuccess())
        {
            configModel.put("project", projectModel);

            // Derived from what the selector recorded during the descriptor call, so it reflects
            // the selection actually made.
            var filter = getFilterFor(discovered, selected, currentFilter, getLanguageProvider().discoversAllProjectModules(), result);
            // A default filter removes any stale 'moduleFilter' section instead of writing an
            // empty one.
            if (filter.isDefault())
            {
                configModel.remove("moduleFilter");
            }
            else
            {
                var section = new LinkedHashMap<String, Object>();
                // Only non-empty lists are written, so a filter with only excludes produces a
                // section without 'includes'.
                if (!filter.getIncludes().isEmpty())
                {
                    section.put("includes", new ArrayList<>(filter.getIncludes()));
                }
                if (!filter.getExcludes().isEmpty())
                {
                    section.put("excludes", new ArrayList<>(filter.getExcludes()));
                }
                configModel.put("moduleFilter", section);
                result.addInfo(McpMessageCause.MODULE_FILTER, "Modules of the analyzed system are restricted by " + filter.describe());
            }

            var printer = new JsonPrettyPrinter();
            // Overwrites the file in UTF-8 with the whole merged model; on failure an error is
            // added and the count info is skipped.
            try (Writer writer = new BufferedWriter(new FileWriter(configFile, StandardCharsets.UTF_8)))
            {
                printer.print(configModel, writer);
            }
            catch (IOException e)
            {
                result.addError(IOMessageCause.IO_EXCEPTION, "Could not write " + ZUGEL_JSON + " file: " + e.getMessage(), e);
                return;
            }

            // The count includes entries kept from the previous file, not just the files found
            // eligible in this run.
            result.addInfo(McpMessageCause.ARC_FILE_COUNT, String.format("Exported %d eligible architecture files", jsonArcFiles.size()));
        }
    }
}
