/*
 * Decides when persisted analyzer results become stale and deletes them, and builds the dependency
 * links between analyzer adapters. On system close, the stored results are deleted if the snapshot
 * was deleted or if unsaved configuration files touch the analysis; the reason text ends up in the
 * caller's OperationResult. All language-based metric providers are then emptied and the
 * installation is notified. Dependency calculation first clears every adapter's links, then adds
 * edges from affected groups, from special core analyzer ids and from plugin adapters. The only
 * shared state is the static logger; all other data comes in through parameters.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.PluginAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
import com.landavex.sonargraph.core.model.analysis.ConfigurableAnalyzerIdComparator;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.LanguageBasedMetricProvider;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IAnalyzerProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers only; the private constructor keeps it from being instantiated.
 */
final class AnalyzerAdapterUtitity
{
    private final static Logger LOGGER = LoggerFactory.getLogger(AnalyzerAdapterUtitity.class);

    private AnalyzerAdapterUtitity()
    {
    }

    /**
     * Returns null when no unsaved file affects the analysis; otherwise returns a multi-line
     * reason that lists the relevant files sorted by path. The caller then deletes the stored
     * results.
     */
    private final static String discardPersistedAnalyzerResults(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'discardPersistedAnalyzerResults' must not be null";
        final List<IModifiableFile> modifiableFilesNeedingSave = softwareSystem.getUniqueExistingChild(Files.class).getModifiableFilesNeedingSave();
        if (!modifiableFilesNeedingSave.isEmpty())
        {
            // Files are keyed by identifying path, ignoring case, so the list comes out sorted and
            // two files whose paths differ only in case are listed once. For example, "A.arc" and
            // "a.arc" collapse to one entry.
            final Set<IModifiableFile> unsavedRelevant = new TreeSet<>(new Comparator<IModifiableFile>()
            {
                @Override
                public int compare(IModifiableFile f1, IModifiableFile f2)
                {
                    assert f1 != null : "Parameter 'f1' of method 'compare' must not be null";
                    assert f2 != null : "Parameter 'f2' of method 'compare' must not be null";
                    return f1.getIdentifyingPath().compareToIgnoreCase(f2.getIdentifyingPath());
                }
            });
            // Fetched once before the loop; it is only used for unchecked architecture files that
            // are used in apply or require.
            final ArchitectureExtension architectureExtension = softwareSystem.getExtension(ArchitectureExtension.class);
            for (IModifiableFile next : modifiableFilesNeedingSave)
            {
                // Unsaved changes to these file types never discard results. A run configuration
                // is skipped only when it is not automated; an automated one falls through to the
                // final branch and counts.
                if (next instanceof TreeMapFile || next instanceof ArchitecturalViewFile || next instanceof WorkspaceProfile
                        || next instanceof SoftwareSystemFile || next instanceof PluginConfigurationFile
                        || (next instanceof FileBasedRunConfiguration && !((FileBasedRunConfiguration) next).isAutomated()))
                {
                    continue;
                }
                else if (next instanceof ArchitectureFile)
                {
                    final ArchitectureFile archFile = (ArchitectureFile) next;
                    // An architecture file that is neither checked nor used in apply or require is
                    // ignored entirely.
                    if (archFile.isChecked() || archFile.usedInApplyOrRequire())
                    {
                        if (archFile.isChecked())
                        {
                            LOGGER.debug("Architecture file '{}' is modified - analyzer results will be discarded.", archFile.getIdentifyingPath());
                            unsavedRelevant.add(archFile);
                        }
                        else
                        {
                            // An unchecked file matters only through the checked files that apply
                            // or require it, directly or transitively. Those checked files are
                            // listed instead of the modified one. For example, unchecked A is
                            // applied by checked B, so B is added and A is not.
                            final Set<ArchitectureFile> applyingOrRequiringFiles = new THashSet<>();
                            architectureExtension.getApplyingAndRequiringFilesRecursively(archFile, applyingOrRequiringFiles);
                            for (ArchitectureFile nextArchFile : applyingOrRequiringFiles)
                            {
                                if (nextArchFile.isChecked())
                                {
                                    LOGGER.debug(
                                            "Architecture file '{}' is modified and referenced by checked '{}' architecture file - analyzer results will be discarded.",
                                            archFile.getIdentifyingPath(), nextArchFile.getIdentifyingPath());
                                    unsavedRelevant.add(nextArchFile);
                                }
                            }
                        }
                    }
                }
                else
                {
                    /* Other modifiable files */
                    LOGGER.debug("File '{}' is modified - analyzer results will be discarded.", next.getIdentifyingPath());
                    // Every modifiable file type not matched above makes the results stale.
                    unsavedRelevant.add(next);
                }
            }
            // If every unsaved file was skipped, the set is empty and the method falls through to
            // null.
            if (!unsavedRelevant.isEmpty())
            {
                final StringBuilder builder = new StringBuilder("");
                // With two relevant files the result is "Because 2 configuration file(s) modified
                // but not saved:\n - p1\n - p2".
                builder.append("Because ").append(unsavedRelevant.size()).append(" configuration file(s) modified but not saved:");
                for (IModifiableFile next : unsavedRelevant)
                {
                    builder.append("\n - ").append(next.getIdentifyingPath());
                }
                return builder.toString();
            }
        }
        return null;
    }

    /**
     * Compares languages by reference and handles only the first matching provider, because of the
     * break. So at most one provider is emptied and one notification is sent. If nothing matches,
     * neither happens.
     */
    final static void finishLanguageRemoved(Installation installation, IMetricAwareLanguageProvider languageProvider)
    {
        assert installation != null : "Parameter 'installation' of method 'finishLanguageRemoved' must not be null";
        assert languageProvider != null : "Parameter 'languageProvider' of method 'finishLanguageRemoved' must not be null";
        final Collection<LanguageBasedMetricProvider> metricProviders = installation.getMetricProviders()
                .getChildren(LanguageBasedMetricProvider.class);
        for (LanguageBasedMetricProvider next : metricProviders)
        {
            if (next.getLanguage() == languageProvider.getLanguage())
            {
                next.forgetChildren(true);
                installation.metricDescriptorsChanged();
                break;
            }
        }
    }

    /**
     * Runs after a system closes. It removes stored analyzer results when they can no longer be
     * reused, then empties every language-based metric provider. Deletion failures are logged and
     * do not stop the method.
     */
    final static void finishSoftwareSystemClose(Installation installation, SoftwareSystem softwareSystem,
            IAnalyzerProvider analyzerProvider, boolean snapshotDeleted, OperationResult result)
    {
        assert installation != null : "Parameter 'installation' of method 'finishSoftwareSystemClose' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSoftwareSystemClose' must not be null";
        assert analyzerProvider != null : "Parameter 'analyzerProvider' of method 'finishSoftwareSystemClose' must not be null";
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemClose' must not be null";

        // A deleted snapshot short-circuits the unsaved-file check, so
        // discardPersistedAnalyzerResults is not called in that case.
        final String info = snapshotDeleted ? "Because snapshot has been deleted." : AnalyzerAdapterUtitity.discardPersistedAnalyzerResults(
                softwareSystem);
        // Null or empty means nothing relevant changed, and the storage directory is kept.
        if (info != null && !info.isEmpty())
        {
            LOGGER.debug("Deleting persisted analyzer results");
            final TFile storageDir = analyzerProvider.getAnalyzerResultStorageDirectory();
            TrueZipFacade.clear();
            // If the directory is missing or is not a directory, nothing is deleted and no info is
            // added to the result.
            if (storageDir.exists() && storageDir.isDirectory())
            {
                try
                {
                    FileUtility.deleteRecursively(storageDir.getNormalizedAbsolutePath());
                    // The info message is recorded only after the recursive delete succeeds. On
                    // IOException the result stays unchanged and the method continues.
                    result.addInfo(SoftwareSystemMessageCause.ANALYZER_RESULTS_DELETED, "\n" + info);
                }
                catch (IOException e)
                {
                    LOGGER.error("Failed to delete persisted analyzer results", e);
                }
            }
        }
        // This runs whether or not anything was deleted: all language-based providers are emptied,
        // followed by a single change notification.
        installation.getMetricProviders().getChildren(LanguageBasedMetricProvider.class).forEach(mp -> mp.forgetChildren(true));
        installation.metricDescriptorsChanged();
    }

    /**
     * Rebuilds the depends-upon links of all given adapters. The groups map must hold the adapters
     * of each analyzer group, and it is looked up by each adapter's affected groups. An empty
     * collection does nothing.
     */
    final static void calculateAndSetAdapterDependencies(Collection<AnalyzerAdapter> adapters, MultipleValueMap<AnalyzerGroup, AnalyzerAdapter> groups)
    {
        assert adapters != null : "Parameter 'adapters' of method 'calculateAndSetAdapterDependencies' must not be null";
        assert groups != null : "Parameter 'groups' of method 'calculateAndSetAdapterDependencies' must not be null";
        if (!adapters.isEmpty())
        {
            LOGGER.debug("Calculate and set analyzer adapter dependencies");
            // Clearing first makes repeated calls rebuild the links instead of accumulating them.
            adapters.forEach(a -> a.clearDependsUpon());
            final List<PluginAnalyzerAdapter> pluginAnalyzerAdapters = new ArrayList<>();
            final List<AnalyzerAdapter> dependOnPluginAnalyzerAdapters = new ArrayList<>();
            for (AnalyzerAdapter nextAdapter : adapters)
            {
                final IConfigurableAnalyzerId nextId = nextAdapter.getAnalyzerId();
                final AnalyzerGroup nextGroup = nextId.getGroup();
                if (nextAdapter instanceof PluginAnalyzerAdapter)
                {
                    pluginAnalyzerAdapters.add((PluginAnalyzerAdapter) nextAdapter);
                }

                // Every adapter in another group affected by this one depends on it; the adapter's
                // own group is skipped. For example, X in group G1 affecting G2 becomes a
                // dependency of every adapter in groups.get(G2). With assertions enabled, a plugin
                // adapter whose affected groups hold adapters trips the assertion.
                for (AnalyzerGroup nextGroupToCheck : nextId.getAffectedGroups())
                {
                    if (nextGroupToCheck != nextGroup)
                    {
                        for (AnalyzerAdapter nextAdapterToCheck : groups.get(nextGroupToCheck))
                        {
                            /*
                             * Core analyzers are not allowed to depend on any plugin analyzer
                             */
                            assert !(nextAdapter instanceof PluginAnalyzerAdapter)
                                    : "Dependency to plugin: " + nextAdapterToCheck.getAnalyzerId() + " -> " + nextId;
                            nextAdapterToCheck.addDependsUponAdapter(nextAdapter);
                        }
                    }
                }

                // These id checks are an else-if chain, so each adapter takes at most one branch.
                // Plugin adapters are excluded inside the loops and are linked later, after the
                // main loop.
                if (nextId == CoreAnalyzerId.SCRIPT_RUNNER)
                {
                    /*
                     * Add as dependency to any other analyzer adapter except ISSUE_DENSITY, QUALITY_GATES, SYSTEM_DIFF and
                     * ISSUE_RANKING
                     */
                    for (AnalyzerAdapter nextAdapterToCheck : adapters)
                    {
                        final IConfigurableAnalyzerId nextIdToCheck = nextAdapterToCheck.getAnalyzerId();
                        // SCRIPT_RUNNER depends on every non-plugin adapter except ISSUE_DENSITY,
                        // QUALITY_GATES, SYSTEM_DIFF and ISSUE_RANKING. Those four may in turn
                        // depend on it.
                        if (nextIdToCheck != CoreAnalyzerId.ISSUE_DENSITY && nextIdToCheck != CoreAnalyzerId.QUALITY_GATES
                                && nextIdToCheck != CoreAnalyzerId.SYSTEM_DIFF && nextIdToCheck != CoreAnalyzerId.ISSUE_RANKING
                                && !(nextAdapterToCheck instanceof PluginAnalyzerAdapter))
                        {
                            nextAdapter.addDependsUponAdapter(nextAdapterToCheck);
                        }
                    }
                    // Queued so that it also depends on every plugin adapter once all adapters
                    // have been seen.
                    dependOnPluginAnalyzerAdapters.add(nextAdapter);
                }
                else if (nextId == CoreAnalyzerId.ISSUE_DENSITY)
                {
                    /*
                     * Add as dependency to any other analyzer adapter except QUALITY_GATES, SYSTEM_DIFF and
                     * ISSUE_RANKING
                     */
                    for (AnalyzerAdapter nextAdapterToCheck : adapters)
                    {
                        final IConfigurableAnalyzerId nextIdToCheck = nextAdapterToCheck.getAnalyzerId();
                        // ISSUE_DENSITY depends on the script runner and the other core adapters,
                        // but not on QUALITY_GATES, SYSTEM_DIFF or ISSUE_RANKING.
                        if (nextIdToCheck != CoreAnalyzerId.QUALITY_GATES && nextIdToCheck != CoreAnalyzerId.SYSTEM_DIFF
                                && nextIdToCheck != CoreAnalyzerId.ISSUE_RANKING && !(nextAdapterToCheck instanceof PluginAnalyzerAdapter))
                        {
                            nextAdapter.addDependsUponAdapter(nextAdapterToCheck);
                        }
                    }
                    dependOnPluginAnalyzerAdapters.add(nextAdapter);
                }
                else if (nextId == CoreAnalyzerId.ISSUE_RANKING)
                {
                    /* Add as dependency to any other analyzer adapter except QUALITY_GATES */
                    for (AnalyzerAdapter nextAdapterToCheck : adapters)
                    {
                        final IConfigurableAnalyzerId nextIdToCheck = nextAdapterToCheck.getAnalyzerId();
                        // ISSUE_RANKING excludes only QUALITY_GATES, so it depends on
                        // ISSUE_DENSITY, SYSTEM_DIFF and SCRIPT_RUNNER as well.
                        if (nextIdToCheck != CoreAnalyzerId.QUALITY_GATES && !(nextAdapterToCheck instanceof PluginAnalyzerAdapter))
                        {
                            nextAdapter.addDependsUponAdapter(nextAdapterToCheck);
                        }
                    }
                    dependOnPluginAnalyzerAdapters.add(nextAdapter);
                }
                else if (nextId == CoreAnalyzerId.SYSTEM_DIFF)
                {
                    /* Force dependency to the plugin analyzers */
                    dependOnPluginAnalyzerAdapters.add(nextAdapter);
                }
                else if (nextId == CoreAnalyzerId.QUALITY_GATES)
                {
                    // QUALITY_GATES, like SYSTEM_DIFF, is linked only to plugin adapters beyond
                    // its affected-group edges.
                    dependOnPluginAnalyzerAdapters.add(nextAdapter);
                }
            }

            // The plugin edges are added after the loop because plugin adapters may come after the
            // adapters that depend on them. Every queued adapter depends on every plugin adapter;
            // for example, 3 queued and 2 plugins give 6 links.
            if (!pluginAnalyzerAdapters.isEmpty() && !dependOnPluginAnalyzerAdapters.isEmpty())
            {
                /* We depend on all plugin adapters */
                for (AnalyzerAdapter next : dependOnPluginAnalyzerAdapters)
                {
                    for (PluginAnalyzerAdapter nextPluginAnalyzerAdapter : pluginAnalyzerAdapters)
                    {
                        next.addDependsUponAdapter(nextPluginAnalyzerAdapter);
                    }
                }
            }

            // The check keeps the per-adapter sets and strings from being built when debug logging
            // is off.
            if (LOGGER.isDebugEnabled())
            {
                for (AnalyzerAdapter next : adapters)
                {
                    final Set<AnalyzerAdapter> nextDependsUponAdapters = next.getDependsUponAdapters();
                    LOGGER.debug("[" + next.getGroup() + "] " + next.getAnalyzerId());
                    if (!nextDependsUponAdapters.isEmpty())
                    {
                        // Sorting the ids with ConfigurableAnalyzerIdComparator gives a stable log
                        // order, whatever the iteration order of the adapter's dependency set.
                        final TreeSet<IConfigurableAnalyzerId> dependsUpon = new TreeSet<>(new ConfigurableAnalyzerIdComparator());
                        nextDependsUponAdapters.forEach(d -> dependsUpon.add(d.getAnalyzerId()));
                        for (IConfigurableAnalyzerId nextDependsUpon : dependsUpon)
                        {
                            LOGGER.debug(" -> " + nextDependsUpon);
                        }
                    }
                    else
                    {
                        LOGGER.debug(" <no dependencies>");
                    }
                }
            }
            LOGGER.debug("Calculate and set analyzer adapter dependencies - done");
        }
    }
}
