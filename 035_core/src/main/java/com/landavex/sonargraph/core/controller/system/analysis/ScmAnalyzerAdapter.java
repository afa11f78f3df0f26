/*
 * Computes version-control history metrics for a software system and keeps per-file author lists
 * across save and restore. An analyzer job retrieves commits from roughly the last five years and
 * walks the workspace to collect non-excluded source files and module roots. It then groups diffs
 * by current file path, following renames, and derives change counts, changed lines, churn rates
 * and author counts for 30-day, 90-day, one-year, two-year and five-year windows at file, module
 * and system level. In the same run it links files changed in the same commit into a temporal
 * coupling model attached to the analyzer result. The steps share the job's maps and must run in
 * the order processCommits sets: visitor, history, coupling, per-file metrics, untouched files,
 * then aggregation.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controllerinterface.system.IAuthorsExtension;
import com.landavex.sonargraph.core.controllerinterface.system.IScmExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.analysis.ScmAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.StringList;
import com.landavex.sonargraph.core.model.author.Author;
import com.landavex.sonargraph.core.model.author.AuthorsInfo;
import com.landavex.sonargraph.core.model.author.SourceFilesToAuthorsInfo;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.path.scm.CouplingLink;
import com.landavex.sonargraph.core.model.path.scm.SourceNode;
import com.landavex.sonargraph.core.model.path.scm.TemporalCouplingModel;
import com.landavex.sonargraph.core.model.path.scm.TemporalCouplingNode;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext.WorkerContextCancelledException;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.scm.BranchCommits;
import com.landavex.sonargraph.scm.Commit;
import com.landavex.sonargraph.scm.ConfigurationException;
import com.landavex.sonargraph.scm.Diff;
import com.landavex.sonargraph.scm.DiffMode;
import com.landavex.sonargraph.scm.ICommitRetriever;
import com.landavex.sonargraph.scm.IScmDataAndConfigurationProvider;
import com.landavex.sonargraph.scm.RetrieveException;
import com.landavex.sonargraph.scm.ScmManager;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analyzer adapter that decides whether the SCM analysis can run and starts one
 * ScmMetricsAnalyzerJob per run. It registers the file, module and system metric descriptors, and
 * converts the per-file author info to and from a flat string list when the result is saved or
 * restored.
 */
public final class ScmAnalyzerAdapter extends AnalyzerAdapter
{
    /**
     * One analysis run; runJobs creates a fresh job each time, so its maps, module counters and
     * node ids start from zero on every run and are only valid for that run.
     */
    private class ScmMetricsAnalyzerJob extends AnalyzerJob
    {
        /**
         * Identifying path of every non-excluded source file found by SourceVisitor. Only diffs
         * whose resolved path is a key here enter the file history or the coupling model. After
         * per-file processing the keys with history are removed, so the map then holds just the
         * files no commit touched.
         */
        private final Map<String, SourceFile> m_sourceFileMap = new THashMap<>(4201);

        /**
         * Window cut-offs in epoch milliseconds, all taken from the single m_now value so every
         * window shares one reference time; a commit counts in a window when its timestamp is at
         * or after the cut-off.
         */
        private final long m_thirtyDaysAgo;
        private final long m_ninetyDaysAgo;
        private final long m_oneYearAgo;
        private final long m_twoYearsAgo;

        /**
         * Captured once at job creation; days since last commit is measured against it, not
         * against the moment a file happens to be processed.
         */
        private final long m_now;

        /**
         * Per-module accumulators, seeded with zero in SourceVisitor.visitModule. Code that adds
         * to them does get(module) plus a value, so a module must have been visited before any
         * diff or file is credited to it.
         */
        private final Map<Module, Integer> m_modChangedLines30 = new THashMap<>();
        private final Map<Module, Integer> m_modChangedLines90 = new THashMap<>();
        private final Map<Module, Integer> m_modChangedLines365 = new THashMap<>();
        private final Map<Module, Integer> m_modChangedLines2y = new THashMap<>();
        private final Map<Module, Integer> m_modChangedLines5y = new THashMap<>();
        private final Map<Module, Integer> m_modChanges30 = new THashMap<>();
        private final Map<Module, Integer> m_modChanges90 = new THashMap<>();
        private final Map<Module, Integer> m_modChanges365 = new THashMap<>();
        private final Map<Module, Integer> m_modChanges2y = new THashMap<>();
        private final Map<Module, Integer> m_modChanges5y = new THashMap<>();
        /**
         * Sum of total lines of the module's non-excluded source files, written when the visitor
         * leaves the module; its key set decides which modules storeModuleAndSystemMetrics
         * reports.
         */
        private final Map<Module, Integer> m_modTotalLines = new THashMap<>();

        /**
         * Distinct authors per module and window, unioned from the file-level sets so an author
         * touching several files of one module counts once.
         */
        private final Map<Module, Set<Author>> m_modAuthors30 = new THashMap<>();
        private final Map<Module, Set<Author>> m_modAuthors90 = new THashMap<>();
        private final Map<Module, Set<Author>> m_modAuthors365 = new THashMap<>();
        private final Map<Module, Set<Author>> m_modAuthors2y = new THashMap<>();
        private final Map<Module, Set<Author>> m_modAuthors5y = new THashMap<>();

        /**
         * Root directory identifying path to its module; used only to attribute diffs without a
         * current path to a module by prefix match.
         */
        private final Map<String, Module> m_rootToModuleMap = new THashMap<>();

        /**
         * Next id for a coupling node. An id is handed out together with appending the node to the
         * nodes list, so a node's id equals its index there and in the final model array.
         */
        private int m_nextNodeId = 0;

        private ScmMetricsAnalyzerJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);

            m_now = System.currentTimeMillis();

            // The offsets are day counts times 86,400,000 ms: 30 days give 2,592,000,000, 90 days
            // 7,776,000,000, 365 days 31,536,000,000 and 730 days 63,072,000,000.
            m_thirtyDaysAgo = m_now - 2592000000L;
            m_ninetyDaysAgo = m_now - 7776000000L;
            m_oneYearAgo = m_now - 31536000000L;
            m_twoYearsAgo = m_now - 63072000000L;
        }

        // Builds the temporal coupling model: files changed together in the same commit are linked, weighted by the number of shared commits.
        private void buildAndProcessTemporalCouplingModel(List<Commit> commits, Map<String, String> renameMap, IWorkerContext workerContext)
        {
            // Paths are resolved through renameMap, which buildFileHistory has already filled from
            // the whole commit list, so a diff on an old name joins the node of the file's current
            // name. A cancellation makes this method return quietly without adding a model; the
            // later steps check cancellation again and throw.
            assert commits != null : "Parameter 'commits' of method 'buildAndProcessTemporalCouplingModel' must not be null";
            assert renameMap != null : "Parameter 'renameMap' of method 'buildAndProcessTemporalCouplingModel' must not be null";
            assert workerContext != null : "Parameter 'workerContext' of method 'buildAndProcessTemporalCouplingModel' must not be null";

            // nodeMap finds a node by resolved path, nodes keeps them in id order, and
            // connectionMap holds for each node its links keyed by the other end, so a pair is
            // found from either side.
            final Map<String, SourceNode> nodeMap = new THashMap<>();
            final List<SourceNode> nodes = new ArrayList<>();
            final Map<SourceNode, Map<SourceNode, CouplingLink>> connectionMap = new THashMap<>();

            for (Commit commit : commits)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final List<Diff> diffs = commit.getChanges();

                // Each unordered pair of diffs in a commit is visited once, i before j; stopping i
                // one short of the end is enough because the last diff only ever appears as the
                // second member. A commit with zero or one diff adds no pairs.
                for (int i = 0; i < diffs.size() - 1; i++)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // A null node means the diff has no current path or is not a tracked source
                    // file, so the whole row of pairs starting at it is skipped.
                    final SourceNode node1 = getNode(diffs.get(i), nodeMap, renameMap, connectionMap, nodes);
                    if (node1 == null)
                    {
                        continue;
                    }

                    for (int j = i + 1; j < diffs.size(); j++)
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return;
                        }

                        final SourceNode node2 = getNode(diffs.get(j), nodeMap, renameMap, connectionMap, nodes);
                        // Two diffs whose paths resolve through renameMap to the same current path
                        // give the same node; skipping them keeps a node from linking to itself,
                        // which the assert in the model build relies on.
                        if (node2 == null || node1 == node2)
                        {
                            continue;
                        }

                        CouplingLink link;
                        // Both link maps exist because getNode registers an empty map for every
                        // node it creates. A new link is stored under both ends so a later commit
                        // with the same pair finds it from node1's side; an existing link only
                        // grows. Example: files F and G changed together in three commits give one
                        // link whose weight increaseWeight raised twice.
                        final Map<SourceNode, CouplingLink> linkMap1 = connectionMap.get(node1);
                        link = linkMap1.get(node2);
                        if (link == null)
                        {
                            final Map<SourceNode, CouplingLink> linkMap2 = connectionMap.get(node2);
                            link = new CouplingLink(node1, node2);
                            node1.addLink(link);
                            node2.addLink(link);
                            linkMap1.put(node2, link);
                            linkMap2.put(node1, link);
                        }
                        else
                        {
                            link.increaseWeight();
                        }
                    }
                }
                // One work item per commit, matching the commits.size() share of the block begun
                // in processCommits.
                workerContext.workItemCompleted();
            }

            // Nodes are created even for a file whose every pairing was skipped, so such a node
            // enters the model with an empty link array.
            if (nodes.size() > 0)
            {
                final TemporalCouplingNode[] modelNodes = new TemporalCouplingNode[nodes.size()];
                int i;
                int j;
                j = 0;
                for (SourceNode node : nodes)
                {
                    // Links are flattened into int pairs of target node id, then weight. Example:
                    // a node linked to id 4 with weight 3 and to id 7 with weight 1 gets [4, 3, 7,
                    // 1], in the order getLinks returns them.
                    final int[] links = new int[node.getLinkCount() * 2];
                    i = 0;
                    for (CouplingLink link : node.getLinks())
                    {
                        final int targetId = link.getTarget(node).getId();
                        assert targetId != node.getId();
                        links[i++] = targetId;
                        links[i++] = link.getWeight();
                    }
                    // j runs in the order ids were assigned, so modelNodes[id] is the node with
                    // that id and the target ids in the links arrays index this array.
                    modelNodes[j++] = new TemporalCouplingNode(node.getSourceFile(), links);
                }
                nodes.clear();

                // The model becomes a child of the result, so clearResult's removal of
                // TemporalCouplingModel drops it before the next run.
                final TemporalCouplingModel model = new TemporalCouplingModel(getResult(), modelNodes);
                getResult().addChild(model);
            }
        }

        private void processCommits(List<Commit> commits, IWorkerContext workerContext) throws WorkerContextCancelledException
        {
            assert commits != null : "Parameter 'commits' of method 'processCommits' must not be null";
            assert workerContext != null : "Parameter 'workerContext' of method 'processCommits' must not be null";

            // fileHistory collects, per current path, the commit and diff pairs in commit-list
            // order; renameMap maps an older path to the name the file has later in history.
            final MultipleValueMap<String, Pair<Commit, Diff>> fileHistory = new MultipleValueMap<String, Pair<Commit, Diff>>();
            final Map<String, String> renameMap = new THashMap<>();

            if (getWorkerContext().hasBeenCanceled())
            {
                throw new WorkerContextCancelledException();
            }

            long startTime = System.currentTimeMillis();
            // The visitor must run first: it fills m_sourceFileMap, the module counters and the
            // root map that buildFileHistory and every later step read.
            getSoftwareSystem().getUniqueExistingChild(Workspace.class).accept(new SourceVisitor());
            buildFileHistory(commits, fileHistory, renameMap);
            LOGGER.debug("Time to build history: " + (System.currentTimeMillis() - startTime) + " ms");

            // Work units are one per commit for the coupling pass plus one per file with history
            // for processFileHistory.
            workerContext.beginBlockOfWork(commits.size() + fileHistory.size());

            startTime = System.currentTimeMillis();
            buildAndProcessTemporalCouplingModel(commits, renameMap, workerContext);
            LOGGER.debug("Time to build temporal coupling model: " + (System.currentTimeMillis() - startTime) + " ms");

            startTime = System.currentTimeMillis();
            // processFileHistory gives every tracked file a days-since-last-commit value and files
            // with history their full metric set; removing those paths afterwards leaves
            // m_sourceFileMap with the untouched files for processUntouchedFiles. Aggregation
            // comes last because it reads the module counters that buildFileHistory and
            // processFileHistory fill.
            processFileHistory(fileHistory, workerContext);

            fileHistory.keySet().forEach(k -> {
                m_sourceFileMap.remove(k);
            });

            processUntouchedFiles();
            storeModuleAndSystemMetrics();
            LOGGER.debug("Time to process history: " + (System.currentTimeMillis() - startTime) + " ms");
        }

        /**
         * Expects commits newest first, as processFileHistory asserts, so renames are learned
         * before older changes to the old name. When commit C2 renames A to B, renameMap gets A to
         * B and an older commit C1 that changed A is recorded under B. If a still newer C3 renamed
         * B to C, C2's diff path B already maps to C, so A is mapped to C as well.
         */
        private void buildFileHistory(List<Commit> commits, MultipleValueMap<String, Pair<Commit, Diff>> fileHistory, Map<String, String> renameMap)
                throws WorkerContextCancelledException
        {
            for (Commit commit : commits)
            {
                for (Diff diff : commit.getChanges())
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        throw new WorkerContextCancelledException();
                    }

                    String path = renameMap.get(diff.getPath());
                    if (path == null)
                    {
                        path = diff.getPath();
                    }

                    // The original path is mapped to the resolved current name rather than to
                    // diff.getPath(), which is what collapses a chain of renames to the newest
                    // name.
                    if (diff.getMode() == DiffMode.RENAMED)
                    {
                        renameMap.put(diff.getOriginalPath(), path);
                    }

                    // Diffs for paths the visitor did not collect, such as excluded files, are
                    // dropped from the per-file history.
                    if (path != null)
                    {
                        if (m_sourceFileMap.get(path) != null)
                        {
                            fileHistory.put(path, new Pair<Commit, Diff>(commit, diff));
                        }
                    }
                    else
                    {
                        // A diff with no current path is attributed to modules by its original
                        // path instead. Every root that is a prefix of that path receives the
                        // count, and only the removed lines are added as changed lines. The
                        // five-year counters are raised unconditionally since the retrieved
                        // commits already lie in that range.
                        path = diff.getOriginalPath();
                        for (String root : m_rootToModuleMap.keySet())
                        {
                            if (getWorkerContext().hasBeenCanceled())
                            {
                                throw new WorkerContextCancelledException();
                            }

                            if (path.startsWith(root))
                            {
                                final Module mod = m_rootToModuleMap.get(root);
                                assert (mod != null);
                                final int deletedLines = diff.getRemovedLines();

                                // Windows are nested: a commit 20 days old raises the 30-day,
                                // 90-day, one-year, two-year and five-year counters, one 100 days
                                // old only the last three.
                                if (commit.getTimeStamp() >= m_thirtyDaysAgo)
                                {
                                    m_modChanges30.put(mod, m_modChanges30.get(mod) + 1);
                                    m_modChangedLines30.put(mod, m_modChangedLines30.get(mod) + deletedLines);
                                }

                                if (commit.getTimeStamp() >= m_ninetyDaysAgo)
                                {
                                    m_modChanges90.put(mod, m_modChanges90.get(mod) + 1);
                                    m_modChangedLines90.put(mod, m_modChangedLines90.get(mod) + deletedLines);
                                }

                                if (commit.getTimeStamp() >= m_oneYearAgo)
                                {
                                    m_modChanges365.put(mod, m_modChanges365.get(mod) + 1);
                                    m_modChangedLines365.put(mod, m_modChangedLines365.get(mod) + deletedLines);
                                }

                                if (commit.getTimeStamp() >= m_twoYearsAgo)
                                {
                                    m_modChanges2y.put(mod, m_modChanges2y.get(mod) + 1);
                                    m_modChangedLines2y.put(mod, m_modChangedLines2y.get(mod) + deletedLines);
                                }

                                m_modChanges5y.put(mod, m_modChanges5y.get(mod) + 1);
                                m_modChangedLines5y.put(mod, m_modChangedLines5y.get(mod) + deletedLines);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns the coupling node for the diff's current path, creating it on first sight with
         * the next id and an empty link map. Returns null for a diff with no path or a path
         * outside m_sourceFileMap, so untracked files never get nodes or ids.
         */
        private SourceNode getNode(Diff diff, Map<String, SourceNode> nodeMap, Map<String, String> renameMap, Map<SourceNode, Map<SourceNode, CouplingLink>> connectionMap,
                List<SourceNode> nodes)
        {
            String path = diff.getPath();
            // A rename mapping takes precedence over the diff's own path, the same resolution
            // buildFileHistory uses, so both passes agree on which file a diff belongs to.
            final String path2 = renameMap.get(path);
            if (path2 != null)
            {
                path = path2;
            }

            if (path == null)
            {
                return null;
            }

            SourceNode node = nodeMap.get(path);
            if (node == null)
            {
                final SourceFile source = m_sourceFileMap.get(path);
                if (source == null)
                {
                    return null;
                }
                node = new SourceNode(source, m_nextNodeId++);
                nodes.add(node);
                nodeMap.put(path, node);
                // The empty map must be registered here because the pairing loop calls
                // connectionMap.get on both nodes without a null check.
                connectionMap.put(node, new THashMap<SourceNode, CouplingLink>());
            }

            return node;
        }

        /**
         * Walks each file's history newest first, accumulating change count, changed lines and
         * authors, and snapshots the running totals when the first commit older than a window
         * cut-off appears; what has accumulated by then is exactly the commits inside that window.
         * Results are stored as file metrics, added to the module accumulators, and recorded as
         * sorted author arrays in a SourceFilesToAuthorsInfo added to the result.
         */
        @SuppressWarnings("unlikely-arg-type")
        private void processFileHistory(MultipleValueMap<String, Pair<Commit, Diff>> fileHistory, IWorkerContext workerContext) throws WorkerContextCancelledException
        {
            final SourceFilesToAuthorsInfo sourceFilesToAuthorsMap = new SourceFilesToAuthorsInfo(getResult());
            final Set<SourceFile> unprocessedSources = new THashSet<>();
            final Map<String, Author> authorNameToAuthor = new THashMap<>();
            final AnalyzerResult result = getResult();
            // Authors already in the result are reused by short name, so each name appears once as
            // a result child however many files it touched.
            for (final Author nextAuthor : result.getChildren(Author.class))
            {
                authorNameToAuthor.put(nextAuthor.getShortName(), nextAuthor);
            }

            // Starts with every tracked file; each file is removed on its first history entry, so
            // those left at the end had no history and get 9999 as days since last commit.
            unprocessedSources.addAll(m_sourceFileMap.values());
            for (String path : fileHistory.keySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    throw new WorkerContextCancelledException();
                }

                final SourceFile source = m_sourceFileMap.get(path);
                final Set<Author> authors30 = new THashSet<>();
                final Set<Author> authors90 = new THashSet<>();
                final Set<Author> authors365 = new THashSet<>();
                final Set<Author> authors2y = new THashSet<>();
                final Set<Author> authors5y = new THashSet<>();

                boolean thirtyDaysPassed = false;
                boolean ninetyDaysPassed = false;
                boolean oneYearPassed = false;
                boolean twoYearsPassed = false;

                int changeCount = 0;
                int changedLines = 0;

                int changeCount30 = 0;
                int changeCount90 = 0;
                int changeCount1y = 0;
                int changeCount2y = 0;

                int changedLines30 = 0;
                int changedLines90 = 0;
                int changedLines1y = 0;
                int changedLines2y = 0;

                long time = System.currentTimeMillis();
                boolean first = true;

                // Every key of fileHistory came from m_sourceFileMap in buildFileHistory, and keys
                // are only removed after this method, so the lookup finds the file.
                assert source != null;
                // Worked example for commits 10, 40, 100 and 400 days old: the 40-day commit trips
                // the 30-day cut-off with changeCount 1, the 100-day one trips 90 days with 2, the
                // 400-day one trips one year with 3. After the loop the two-year window is still
                // open and takes the final 4, which is also the five-year count.
                for (Pair<Commit, Diff> pair : fileHistory.get(path))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        throw new WorkerContextCancelledException();
                    }

                    final Commit commit = pair.getFirst();
                    final Diff diff = pair.getSecond();
                    final long commitTime = commit.getTimeStamp();

                    if (first)
                    {
                        // Only the newest entry sets this; integer division by 86,400,000 ms
                        // truncates, so a commit 36 hours before m_now gives 1.
                        final int daysSinceLastCommit = (int) (((m_now - commitTime) / 86400000L));
                        unprocessedSources.remove(source);

                        storeMetricValue(getResult(), source, daysSinceLastCommit, m_daysSinceLastCommit);
                        first = false;
                    }

                    // Each snapshot is taken before the current commit is counted, so the commit
                    // that crosses a cut-off is left out of that window.
                    if (!thirtyDaysPassed && commitTime < m_thirtyDaysAgo)
                    {
                        thirtyDaysPassed = true;
                        authors30.addAll(authors5y);
                        changeCount30 = changeCount;
                        changedLines30 = changedLines;
                    }

                    if (!ninetyDaysPassed && commitTime < m_ninetyDaysAgo)
                    {
                        ninetyDaysPassed = true;
                        authors90.addAll(authors5y);
                        changeCount90 = changeCount;
                        changedLines90 = changedLines;
                    }

                    if (!oneYearPassed && commitTime < m_oneYearAgo)
                    {
                        oneYearPassed = true;
                        authors365.addAll(authors5y);
                        changeCount1y = changeCount;
                        changedLines1y = changedLines;
                    }

                    if (!twoYearsPassed && commitTime < m_twoYearsAgo)
                    {
                        twoYearsPassed = true;
                        authors2y.addAll(authors5y);
                        changeCount2y = changeCount;
                        changedLines2y = changedLines;
                    }

                    // The snapshot logic depends on this descending order; with unsorted input a
                    // cut-off could trip early and leave newer commits out of a window.
                    assert commitTime <= time : "We assume commits to be ordered descending by time";
                    time = commitTime;

                    String authorName = commit.getAuthor();
                    // Missing or empty author names add no author, though the commit still counts
                    // as a change. Names are passed through the alias lookup first, so identities
                    // the extension maps to one name share one Author.
                    if (authorName != null && !authorName.isEmpty())
                    {
                        authorName = m_authorsProvider.getAuthorNameFromPotentialAlias(authorName);
                        Author author = authorNameToAuthor.get(authorName);
                        if (author == null)
                        {
                            author = new Author(result, authorName);
                            result.addChild(author);
                            authorNameToAuthor.put(authorName, author);
                        }
                        authors5y.add(author);
                    }

                    changeCount++;
                    // Changed lines are added plus removed lines, so a diff adding 10 and removing
                    // 10 lines contributes 20.
                    changedLines += diff.getAddedLines() + diff.getRemovedLines();
                }

                // Windows whose cut-off no commit crossed cover the whole retrieved history and
                // take the final totals.
                if (!thirtyDaysPassed)
                {
                    thirtyDaysPassed = true;
                    authors30.addAll(authors5y);
                    changeCount30 = changeCount;
                    changedLines30 = changedLines;
                }

                if (!ninetyDaysPassed)
                {
                    ninetyDaysPassed = true;
                    authors90.addAll(authors5y);
                    changeCount90 = changeCount;
                    changedLines90 = changedLines;
                }

                if (!oneYearPassed)
                {
                    oneYearPassed = true;
                    authors365.addAll(authors5y);
                    changeCount1y = changeCount;
                    changedLines1y = changedLines;
                }

                if (!twoYearsPassed)
                {
                    twoYearsPassed = true;
                    authors2y.addAll(authors5y);
                    changeCount2y = changeCount;
                    changedLines2y = changedLines;
                }

                // A file with zero total lines keeps only its days-since-last-commit value: it
                // gets no change, churn or author metrics, no author entry and no module
                // contribution, and the rate divisions below never see zero.
                if (source.getTotalLines() == 0)
                {
                    continue;
                }

                // Churn rate is changed lines as a percentage of current file length and may
                // exceed 100: 50 changed lines in a 200-line file give 25.0, 500 give 250.0.
                final float churn30 = (float) (100.0 * changedLines30 / source.getTotalLines());
                final float churn90 = (float) (100.0 * changedLines90 / source.getTotalLines());
                final float churn1y = (float) (100.0 * changedLines1y / source.getTotalLines());
                final float churn2y = (float) (100.0 * changedLines2y / source.getTotalLines());
                final float churn5y = (float) (100.0 * changedLines / source.getTotalLines());

                storeMetricValue(getResult(), source, changeCount30, m_change30);
                storeMetricValue(getResult(), source, changeCount90, m_change90);
                storeMetricValue(getResult(), source, changeCount1y, m_change365);
                storeMetricValue(getResult(), source, changeCount2y, m_change2y);
                storeMetricValue(getResult(), source, changeCount, m_change5y);
                storeMetricValue(getResult(), source, changedLines30, m_churn30);
                storeMetricValue(getResult(), source, changedLines90, m_churn90);
                storeMetricValue(getResult(), source, changedLines1y, m_churn365);
                storeMetricValue(getResult(), source, changedLines2y, m_churn2y);
                storeMetricValue(getResult(), source, changedLines, m_churn5y);
                storeMetricValue(getResult(), source, churn30, m_churnRate30);
                storeMetricValue(getResult(), source, churn90, m_churnRate90);
                storeMetricValue(getResult(), source, churn1y, m_churnRate365);
                storeMetricValue(getResult(), source, churn2y, m_churnRate2y);
                storeMetricValue(getResult(), source, churn5y, m_churnRate5y);
                storeMetricValue(getResult(), source, authors30.size(), m_authors30);
                storeMetricValue(getResult(), source, authors90.size(), m_authors90);
                storeMetricValue(getResult(), source, authors365.size(), m_authors365);
                storeMetricValue(getResult(), source, authors2y.size(), m_authors2y);
                storeMetricValue(getResult(), source, authors5y.size(), m_authors5y);

                // Authors are sorted by name so saved author lists come out in a stable order.
                final AuthorsInfo authorsInfo = new AuthorsInfo(getSortedAuthorsAsArray(authors30), getSortedAuthorsAsArray(authors90), getSortedAuthorsAsArray(authors365),
                        getSortedAuthorsAsArray(authors2y), getSortedAuthorsAsArray(authors5y));
                sourceFilesToAuthorsMap.addInfo(source, authorsInfo);

                final Module module = source.getParent(Module.class);
                assert module != null : "Missing module for source " + source;

                // The file's window values are added to its module, whose counters the visitor
                // seeded; storeModuleAndSystemMetrics later turns these sums into module metrics.
                m_modChanges30.put(module, m_modChanges30.get(module) + changeCount30);
                m_modChanges90.put(module, m_modChanges90.get(module) + changeCount90);
                m_modChanges365.put(module, m_modChanges365.get(module) + changeCount1y);
                m_modChanges2y.put(module, m_modChanges2y.get(module) + changeCount2y);
                m_modChanges5y.put(module, m_modChanges5y.get(module) + changeCount);

                m_modChangedLines30.put(module, m_modChangedLines30.get(module) + changedLines30);
                m_modChangedLines90.put(module, m_modChangedLines90.get(module) + changedLines90);
                m_modChangedLines365.put(module, m_modChangedLines365.get(module) + changedLines1y);
                m_modChangedLines2y.put(module, m_modChangedLines2y.get(module) + changedLines2y);
                m_modChangedLines5y.put(module, m_modChangedLines5y.get(module) + changedLines);

                m_modAuthors30.get(module).addAll(authors30);
                m_modAuthors90.get(module).addAll(authors90);
                m_modAuthors365.get(module).addAll(authors365);
                m_modAuthors2y.get(module).addAll(authors2y);
                m_modAuthors5y.get(module).addAll(authors5y);

                if (workerContext.hasBeenCanceled())
                {
                    throw new WorkerContextCancelledException();
                }
                workerContext.workItemCompleted();
            }
            // Files without history still get a days-since-last-commit value here; their zero
            // change metrics come from processUntouchedFiles.
            unprocessedSources.forEach(src -> {
                storeMetricValue(getResult(), src, 9999, m_daysSinceLastCommit);
            });

            getResult().addChild(sourceFilesToAuthorsMap);
        }

        /**
         * Copies the set into an array ordered by getName; an empty set gives a zero-length array.
         */
        private Author[] getSortedAuthorsAsArray(Set<Author> authors)
        {
            assert authors != null : "Parameter 'authors' of method 'getSortedAuthorsAsArray' must not be null";

            if (authors.isEmpty())
            {
                return new Author[0];
            }
            final Author[] array = new Author[authors.size()];
            int i = 0;
            for (Author next : authors)
            {
                array[i++] = next;
            }

            if (array.length > 1)
            {
                Arrays.sort(array, 0, i, (a1, a2) -> {
                    return a1.getName().compareTo(a2.getName());
                });
            }

            return array;
        }

        /**
         * Gives every file left in m_sourceFileMap, which processCommits has reduced to files
         * without history, zero for each change, churn, churn-rate and author-count metric, so
         * those files carry values like touched ones.
         */
        private void processUntouchedFiles() throws WorkerContextCancelledException
        {
            for (SourceFile source : m_sourceFileMap.values())
            {

                if (getWorkerContext().hasBeenCanceled())
                {
                    throw new WorkerContextCancelledException();
                }

                storeMetricValue(getResult(), source, 0, m_change30);
                storeMetricValue(getResult(), source, 0, m_change90);
                storeMetricValue(getResult(), source, 0, m_change365);
                storeMetricValue(getResult(), source, 0, m_change2y);
                storeMetricValue(getResult(), source, 0, m_change5y);
                storeMetricValue(getResult(), source, 0, m_churn30);
                storeMetricValue(getResult(), source, 0, m_churn90);
                storeMetricValue(getResult(), source, 0, m_churn365);
                storeMetricValue(getResult(), source, 0, m_churn2y);
                storeMetricValue(getResult(), source, 0, m_churn5y);
                storeMetricValue(getResult(), source, 0.0f, m_churnRate30);
                storeMetricValue(getResult(), source, 0.0f, m_churnRate90);
                storeMetricValue(getResult(), source, 0.0f, m_churnRate365);
                storeMetricValue(getResult(), source, 0.0f, m_churnRate2y);
                storeMetricValue(getResult(), source, 0.0f, m_churnRate5y);
                storeMetricValue(getResult(), source, 0, m_authors30);
                storeMetricValue(getResult(), source, 0, m_authors90);
                storeMetricValue(getResult(), source, 0, m_authors365);
                storeMetricValue(getResult(), source, 0, m_authors2y);
                storeMetricValue(getResult(), source, 0, m_authors5y);
            }
        }

        /**
         * Reports the module accumulators as module metrics and sums them into system metrics.
         * Modules with zero total lines are skipped and add nothing to the system totals. System
         * author counts use the union of module sets, so an author in two modules counts once.
         * Example: modules of 1,000 and 3,000 lines with 100 and 300 changed lines give rates of
         * 10.0 each and a system rate of 100 * 400 / 4,000 = 10.0.
         */
        private void storeModuleAndSystemMetrics() throws WorkerContextCancelledException
        {
            int sysTotalLines = 0;

            int sysChanges30 = 0;
            int sysChanges90 = 0;
            int sysChanges365 = 0;
            int sysChanges2y = 0;
            int sysChanges5y = 0;

            int sysChangedLines30 = 0;
            int sysChangedLines90 = 0;
            int sysChangedLines365 = 0;
            int sysChangedLines2y = 0;
            int sysChangedLines5y = 0;

            final Set<Author> sysAuthors30 = new THashSet<>();
            final Set<Author> sysAuthors90 = new THashSet<>();
            final Set<Author> sysAuthors365 = new THashSet<>();
            final Set<Author> sysAuthors2y = new THashSet<>();
            final Set<Author> sysAuthors5y = new THashSet<>();

            // Iterates m_modTotalLines, whose keys are exactly the modules the visitor entered.
            for (Module module : m_modTotalLines.keySet())
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    throw new WorkerContextCancelledException();
                }

                final int totalLines = m_modTotalLines.get(module);
                if (totalLines == 0)
                {
                    continue;
                }

                final int changes30 = m_modChanges30.get(module);
                final int changes90 = m_modChanges90.get(module);
                final int changes365 = m_modChanges365.get(module);
                final int changes2y = m_modChanges2y.get(module);
                final int changes5y = m_modChanges5y.get(module);

                final int changedLines30 = m_modChangedLines30.get(module);
                final int changedLines90 = m_modChangedLines90.get(module);
                final int changedLines365 = m_modChangedLines365.get(module);
                final int changedLines2y = m_modChangedLines2y.get(module);
                final int changedLines5y = m_modChangedLines5y.get(module);

                final float churn30 = (float) (100.0 * changedLines30 / totalLines);
                final float churn90 = (float) (100.0 * changedLines90 / totalLines);
                final float churn365 = (float) (100.0 * changedLines365 / totalLines);
                final float churn2y = (float) (100.0 * changedLines2y / totalLines);
                final float churn5y = (float) (100.0 * changedLines5y / totalLines);

                Set<Author> modAuthors30 = m_modAuthors30.get(module);
                Set<Author> modAuthors90 = m_modAuthors90.get(module);
                Set<Author> modAuthors365 = m_modAuthors365.get(module);
                Set<Author> modAuthors2y = m_modAuthors2y.get(module);
                Set<Author> modAuthors5y = m_modAuthors5y.get(module);

                sysTotalLines += totalLines;

                sysChanges30 += changes30;
                sysChanges90 += changes90;
                sysChanges365 += changes365;
                sysChanges2y += changes2y;
                sysChanges5y += changes5y;

                sysChangedLines30 += changedLines30;
                sysChangedLines90 += changedLines90;
                sysChangedLines365 += changedLines365;
                sysChangedLines2y += changedLines2y;
                sysChangedLines5y += changedLines5y;

                sysAuthors30.addAll(modAuthors30);
                sysAuthors90.addAll(modAuthors90);
                sysAuthors365.addAll(modAuthors365);
                sysAuthors2y.addAll(modAuthors2y);
                sysAuthors5y.addAll(modAuthors5y);

                storeMetricValue(getResult(), module, changes30, m_modChange30);
                storeMetricValue(getResult(), module, changes90, m_modChange90);
                storeMetricValue(getResult(), module, changes365, m_modChange365);
                storeMetricValue(getResult(), module, changes2y, m_modChange2y);
                storeMetricValue(getResult(), module, changes5y, m_modChange5y);

                storeMetricValue(getResult(), module, changedLines30, m_modChurn30);
                storeMetricValue(getResult(), module, changedLines90, m_modChurn90);
                storeMetricValue(getResult(), module, changedLines365, m_modChurn365);
                storeMetricValue(getResult(), module, changedLines2y, m_modChurn2y);
                storeMetricValue(getResult(), module, changedLines5y, m_modChurn5y);

                storeMetricValue(getResult(), module, churn30, m_modChurnRate30);
                storeMetricValue(getResult(), module, churn90, m_modChurnRate90);
                storeMetricValue(getResult(), module, churn365, m_modChurnRate365);
                storeMetricValue(getResult(), module, churn2y, m_modChurnRate2y);
                storeMetricValue(getResult(), module, churn5y, m_modChurnRate5y);

                storeMetricValue(getResult(), module, modAuthors30.size(), m_modAuthorsCount30);
                storeMetricValue(getResult(), module, modAuthors90.size(), m_modAuthorsCount90);
                storeMetricValue(getResult(), module, modAuthors365.size(), m_modAuthorsCount365);
                storeMetricValue(getResult(), module, modAuthors2y.size(), m_modAuthorsCount2y);
                storeMetricValue(getResult(), module, modAuthors5y.size(), m_modAuthorsCount5y);
            }

            // No system metrics are stored when every module has zero lines, which also keeps the
            // rate division off zero.
            if (sysTotalLines > 0)
            {
                final float churn30 = (float) (100.0 * sysChangedLines30 / sysTotalLines);
                final float churn90 = (float) (100.0 * sysChangedLines90 / sysTotalLines);
                final float churn365 = (float) (100.0 * sysChangedLines365 / sysTotalLines);
                final float churn2y = (float) (100.0 * sysChangedLines2y / sysTotalLines);
                final float churn5y = (float) (100.0 * sysChangedLines5y / sysTotalLines);

                storeMetricValue(getResult(), getSoftwareSystem(), sysChanges30, m_sysChange30);
                storeMetricValue(getResult(), getSoftwareSystem(), sysChanges90, m_sysChange90);
                storeMetricValue(getResult(), getSoftwareSystem(), sysChanges365, m_sysChange365);
                storeMetricValue(getResult(), getSoftwareSystem(), sysChanges2y, m_sysChange2y);
                storeMetricValue(getResult(), getSoftwareSystem(), sysChanges5y, m_sysChange5y);

                storeMetricValue(getResult(), getSoftwareSystem(), sysChangedLines30, m_sysChurn30);
                storeMetricValue(getResult(), getSoftwareSystem(), sysChangedLines90, m_sysChurn90);
                storeMetricValue(getResult(), getSoftwareSystem(), sysChangedLines365, m_sysChurn365);
                storeMetricValue(getResult(), getSoftwareSystem(), sysChangedLines2y, m_sysChurn2y);
                storeMetricValue(getResult(), getSoftwareSystem(), sysChangedLines5y, m_sysChurn5y);

                storeMetricValue(getResult(), getSoftwareSystem(), churn30, m_sysChurnRate30);
                storeMetricValue(getResult(), getSoftwareSystem(), churn90, m_sysChurnRate90);
                storeMetricValue(getResult(), getSoftwareSystem(), churn365, m_sysChurnRate365);
                storeMetricValue(getResult(), getSoftwareSystem(), churn2y, m_sysChurnRate2y);
                storeMetricValue(getResult(), getSoftwareSystem(), churn5y, m_sysChurnRate5y);

                storeMetricValue(getResult(), getSoftwareSystem(), sysAuthors30.size(), m_sysAuthorsCount30);
                storeMetricValue(getResult(), getSoftwareSystem(), sysAuthors90.size(), m_sysAuthorsCount90);
                storeMetricValue(getResult(), getSoftwareSystem(), sysAuthors365.size(), m_sysAuthorsCount365);
                storeMetricValue(getResult(), getSoftwareSystem(), sysAuthors2y.size(), m_sysAuthorsCount2y);
                storeMetricValue(getResult(), getSoftwareSystem(), sysAuthors5y.size(), m_sysAuthorsCount5y);
            }
        }

        /**
         * Retrieves commits through the commit retriever for the configured SCM and processes
         * them, reporting progress in two sub-tasks weighted 60 and 40. Configuration and
         * retrieval failures are logged and their message set on the result; a cancellation ends
         * the run quietly with whatever the result holds so far.
         */
        @Override
        protected void internalRun()
        {
            final IScmDataAndConfigurationProvider scmProvider = getSoftwareSystem().getExtension(IScmExtension.class);
            try
            {
                final ICommitRetriever retriever = m_scmManager.getCommitRetriever(getScm(), scmProvider);
                // Only commits of roughly the last five years are retrieved
                final Date after = new Date(System.currentTimeMillis() - 157593600000L);

                // The cut-off above is 157,593,600,000 ms, which is 1,824 days of 86,400,000 ms.
                final IWorkerContext workerContext = getWorkerContext();
                workerContext.setNumberOfSteps(2, new int[] { 60, 40 });
                workerContext.beginSubTask("Retrieve commits");

                long startTime = System.currentTimeMillis();
                final BranchCommits branchCommits = retriever.retrieveCommits(scmProvider, after, workerContext);
                assert branchCommits != null : "'branchCommits' of method 'internalRun' must not be null";
                final List<Commit> commits = branchCommits.getCommits();
                LOGGER.debug("Time to retrieve " + commits.size() + " commit(s): " + (System.currentTimeMillis() - startTime) + " ms");
                workerContext.endSubTask();

                workerContext.beginSubTask("Process commits");
                startTime = System.currentTimeMillis();
                processCommits(commits, workerContext);
                LOGGER.debug("Time to process " + commits.size() + " commit(s): " + (System.currentTimeMillis() - startTime) + " ms");

                // Reached only when processing completes; an exception or cancellation skips this
                // notification.
                m_authorsProvider.scmDataAnalysisFinished();

                workerContext.endSubTask();
            }
            catch (ConfigurationException | RetrieveException e)
            {
                LOGGER.error("Problem reading data from Git: ", e);
                // The exception message becomes the result's error message, while the stack trace
                // goes only to the log.
                getResult().setErrorMessage(e.getMessage());
            }
            catch (WorkerContextCancelledException e)
            {
                /* ignore */
            }
        }

        /**
         * Walks the workspace once to fill m_sourceFileMap, m_rootToModuleMap and the per-module
         * accumulators. m_currentModule and m_totalLines hold the module being visited while its
         * children are walked and are reset on leaving it, so roots and files are credited to the
         * enclosing module.
         */
        private class SourceVisitor extends NamedElementVisitor implements SourceFile.IVisitor, Module.IVisitor, External.IVisitor, RootDirectoryPath.IVisitor
        {
            private int m_totalLines = 0;
            private Module m_currentModule = null;

            /**
             * Not descending here means source files of externals are never collected and get no
             * SCM metrics.
             */
            @Override
            public void visitExternal(External external)
            {
                //No external libraries analysis with SCM analyzer
            }

            /**
             * Roots that cannot contain source files are neither recorded nor descended into, so
             * their files are not tracked and deleted paths under them are not attributed to a
             * module.
             */
            @Override
            public void visitRootDirectoryPath(RootDirectoryPath root)
            {
                if (root.mayContainSourceFiles())
                {
                    m_rootToModuleMap.put(root.getIdentifyingPath(), m_currentModule);
                    visitChildrenOf(root);
                }
            }

            @Override
            public void visitModule(Module module)
            {
                // Every counter is seeded before children are visited because buildFileHistory and
                // processFileHistory add to these entries with get plus a value.
                final Integer zero = 0;

                m_currentModule = module;
                m_modChanges30.put(module, zero);
                m_modChanges90.put(module, zero);
                m_modChanges365.put(module, zero);
                m_modChanges2y.put(module, zero);
                m_modChanges5y.put(module, zero);

                m_modChangedLines30.put(module, zero);
                m_modChangedLines90.put(module, zero);
                m_modChangedLines365.put(module, zero);
                m_modChangedLines2y.put(module, zero);
                m_modChangedLines5y.put(module, zero);

                m_modAuthors30.put(module, new THashSet<>());
                m_modAuthors90.put(module, new THashSet<>());
                m_modAuthors365.put(module, new THashSet<>());
                m_modAuthors2y.put(module, new THashSet<>());
                m_modAuthors5y.put(module, new THashSet<>());

                visitChildrenOf(module);
                // m_totalLines only sums this module's files; resetting it here keeps the next
                // module's total separate.
                m_modTotalLines.put(module, m_totalLines);
                m_totalLines = 0;
                m_currentModule = null;
            }

            /**
             * Excluded files are left out of both the tracked map and the module's line total, so
             * they affect neither history nor churn rates.
             */
            @Override
            public void visitSourceFile(SourceFile source)
            {
                if (!source.isExcluded())
                {
                    m_sourceFileMap.put(source.getIdentifyingPath(), source);
                    m_totalLines += source.getTotalLines();
                }
            }
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ScmAnalyzerAdapter.class);

    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.SCM_METRICS;
    /**
     * Ends each author period in the flattened string list written by saveResult and read by
     * convertToAuthorsArray.
     */
    private static final String SNAPSHOT_AUTHORS_PERIOD_SEPARATOR = ";";

    /**
     * Supplies the commit retriever and the canRun check for the configured SCM.
     */
    private final ScmManager m_scmManager;
    /**
     * Resolves author aliases while file history is processed and is notified once the analysis
     * finishes.
     */
    private final IAuthorsExtension m_authorsProvider;

    // File-level
    private final IMetricDescriptor m_change30;
    private final IMetricDescriptor m_change90;
    private final IMetricDescriptor m_change365;
    private final IMetricDescriptor m_change2y;
    private final IMetricDescriptor m_change5y;

    /**
     * Churn rate descriptors hold changed lines as a percentage of current lines; the churn
     * descriptors below hold the raw changed line count.
     */
    private final IMetricDescriptor m_churnRate30;
    private final IMetricDescriptor m_churnRate90;
    private final IMetricDescriptor m_churnRate365;
    private final IMetricDescriptor m_churnRate2y;
    private final IMetricDescriptor m_churnRate5y;

    private final IMetricDescriptor m_churn30;
    private final IMetricDescriptor m_churn90;
    private final IMetricDescriptor m_churn365;
    private final IMetricDescriptor m_churn2y;
    private final IMetricDescriptor m_churn5y;

    /**
     * The one-year author count uses the unsuffixed NUMBER_OF_AUTHORS id at every level, unlike
     * the other periods.
     */
    private final IMetricDescriptor m_authors30;
    private final IMetricDescriptor m_authors90;
    private final IMetricDescriptor m_authors365;
    private final IMetricDescriptor m_authors2y;
    private final IMetricDescriptor m_authors5y;

    // Module-level

    private final IMetricDescriptor m_modChange30;
    private final IMetricDescriptor m_modChange90;
    private final IMetricDescriptor m_modChange365;
    private final IMetricDescriptor m_modChange2y;
    private final IMetricDescriptor m_modChange5y;

    private final IMetricDescriptor m_modChurnRate30;
    private final IMetricDescriptor m_modChurnRate90;
    private final IMetricDescriptor m_modChurnRate365;
    private final IMetricDescriptor m_modChurnRate2y;
    private final IMetricDescriptor m_modChurnRate5y;

    private final IMetricDescriptor m_modChurn30;
    private final IMetricDescriptor m_modChurn90;
    private final IMetricDescriptor m_modChurn365;
    private final IMetricDescriptor m_modChurn2y;
    private final IMetricDescriptor m_modChurn5y;

    private final IMetricDescriptor m_modAuthorsCount30;
    private final IMetricDescriptor m_modAuthorsCount90;
    private final IMetricDescriptor m_modAuthorsCount365;
    private final IMetricDescriptor m_modAuthorsCount2y;
    private final IMetricDescriptor m_modAuthorsCount5y;

    // System-level

    private final IMetricDescriptor m_sysChange30;
    private final IMetricDescriptor m_sysChange90;
    private final IMetricDescriptor m_sysChange365;
    private final IMetricDescriptor m_sysChange2y;
    private final IMetricDescriptor m_sysChange5y;

    private final IMetricDescriptor m_sysChurnRate30;
    private final IMetricDescriptor m_sysChurnRate90;
    private final IMetricDescriptor m_sysChurnRate365;
    private final IMetricDescriptor m_sysChurnRate2y;
    private final IMetricDescriptor m_sysChurnRate5y;

    private final IMetricDescriptor m_sysChurn30;
    private final IMetricDescriptor m_sysChurn90;
    private final IMetricDescriptor m_sysChurn365;
    private final IMetricDescriptor m_sysChurn2y;
    private final IMetricDescriptor m_sysChurn5y;

    private final IMetricDescriptor m_sysAuthorsCount30;
    private final IMetricDescriptor m_sysAuthorsCount90;
    private final IMetricDescriptor m_sysAuthorsCount365;
    private final IMetricDescriptor m_sysAuthorsCount2y;
    private final IMetricDescriptor m_sysAuthorsCount5y;

    /**
     * Stored only on source files, including the value 9999 for files without history.
     */
    private final IMetricDescriptor m_daysSinceLastCommit;

    /**
     * Looks up the core metric provider and obtains a descriptor for each metric id at
     * source-file, module and system level. The same id gets separate descriptors at the three
     * levels, and the job picks the one matching the element it stores a value on.
     */
    public ScmAnalyzerAdapter(IAnalyzerController controller, ScmManager scmManager)
    {
        super(controller, ID);

        assert scmManager != null : "Parameter 'scmManager' of method 'ScmAnalyzerAdapter' must not be null";

        final IMetricsProvider metricsProvider = getInstallation().getExtension(IMetricsProvider.class);
        final MetricProvider mp = metricsProvider.getMetricProvider(CoreProviderId.INSTANCE);
        m_authorsProvider = getSoftwareSystem().getExtension(IAuthorsExtension.class);
        m_scmManager = scmManager;

        // SOURCE FILE LEVEL

        m_change30 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_30, CoreMetricLevel.SOURCE_FILE);
        m_change90 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_90, CoreMetricLevel.SOURCE_FILE);
        m_change365 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_365, CoreMetricLevel.SOURCE_FILE);
        m_change2y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_2Y, CoreMetricLevel.SOURCE_FILE);
        m_change5y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_5Y, CoreMetricLevel.SOURCE_FILE);

        m_churnRate30 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_30, CoreMetricLevel.SOURCE_FILE);
        m_churnRate90 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_90, CoreMetricLevel.SOURCE_FILE);
        m_churnRate365 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_365, CoreMetricLevel.SOURCE_FILE);
        m_churnRate2y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_2Y, CoreMetricLevel.SOURCE_FILE);
        m_churnRate5y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_5Y, CoreMetricLevel.SOURCE_FILE);

        m_churn30 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_30, CoreMetricLevel.SOURCE_FILE);
        m_churn90 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_90, CoreMetricLevel.SOURCE_FILE);
        m_churn365 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_365, CoreMetricLevel.SOURCE_FILE);
        m_churn2y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_2Y, CoreMetricLevel.SOURCE_FILE);
        m_churn5y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_5Y, CoreMetricLevel.SOURCE_FILE);

        m_authors30 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS_30, CoreMetricLevel.SOURCE_FILE);
        m_authors90 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS_90, CoreMetricLevel.SOURCE_FILE);
        m_authors365 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS, CoreMetricLevel.SOURCE_FILE);
        m_authors2y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS_2Y, CoreMetricLevel.SOURCE_FILE);
        m_authors5y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS_5Y, CoreMetricLevel.SOURCE_FILE);

        m_daysSinceLastCommit = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_DAYS_SINCE_LAST_COMMIT, CoreMetricLevel.SOURCE_FILE);

        // MODULE LEVEL

        m_modChange30 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_30, CoreMetricLevel.MODULE);
        m_modChange90 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_90, CoreMetricLevel.MODULE);
        m_modChange365 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_365, CoreMetricLevel.MODULE);
        m_modChange2y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_2Y, CoreMetricLevel.MODULE);
        m_modChange5y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_5Y, CoreMetricLevel.MODULE);

        m_modChurnRate30 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_30, CoreMetricLevel.MODULE);
        m_modChurnRate90 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_90, CoreMetricLevel.MODULE);
        m_modChurnRate365 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_365, CoreMetricLevel.MODULE);
        m_modChurnRate2y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_2Y, CoreMetricLevel.MODULE);
        m_modChurnRate5y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_5Y, CoreMetricLevel.MODULE);

        m_modChurn30 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_30, CoreMetricLevel.MODULE);
        m_modChurn90 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_90, CoreMetricLevel.MODULE);
        m_modChurn365 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_365, CoreMetricLevel.MODULE);
        m_modChurn2y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_2Y, CoreMetricLevel.MODULE);
        m_modChurn5y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_5Y, CoreMetricLevel.MODULE);

        m_modAuthorsCount30 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS_30, CoreMetricLevel.MODULE);
        m_modAuthorsCount90 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS_90, CoreMetricLevel.MODULE);
        m_modAuthorsCount365 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS, CoreMetricLevel.MODULE);
        m_modAuthorsCount2y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS_2Y, CoreMetricLevel.MODULE);
        m_modAuthorsCount5y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS_5Y, CoreMetricLevel.MODULE);

        // SYSTEM LEVEL

        m_sysChange30 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_30, CoreMetricLevel.SYSTEM);
        m_sysChange90 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_90, CoreMetricLevel.SYSTEM);
        m_sysChange365 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_365, CoreMetricLevel.SYSTEM);
        m_sysChange2y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_2Y, CoreMetricLevel.SYSTEM);
        m_sysChange5y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CHANGES_5Y, CoreMetricLevel.SYSTEM);

        m_sysChurnRate30 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_30, CoreMetricLevel.SYSTEM);
        m_sysChurnRate90 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_90, CoreMetricLevel.SYSTEM);
        m_sysChurnRate365 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_365, CoreMetricLevel.SYSTEM);
        m_sysChurnRate2y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_2Y, CoreMetricLevel.SYSTEM);
        m_sysChurnRate5y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_RATE_5Y, CoreMetricLevel.SYSTEM);

        m_sysChurn30 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_30, CoreMetricLevel.SYSTEM);
        m_sysChurn90 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_90, CoreMetricLevel.SYSTEM);
        m_sysChurn365 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_365, CoreMetricLevel.SYSTEM);
        m_sysChurn2y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_2Y, CoreMetricLevel.SYSTEM);
        m_sysChurn5y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CODE_CHURN_5Y, CoreMetricLevel.SYSTEM);

        m_sysAuthorsCount30 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS_30, CoreMetricLevel.SYSTEM);
        m_sysAuthorsCount90 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS_90, CoreMetricLevel.SYSTEM);
        m_sysAuthorsCount365 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS, CoreMetricLevel.SYSTEM);
        m_sysAuthorsCount2y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS_2Y, CoreMetricLevel.SYSTEM);
        m_sysAuthorsCount5y = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_NUMBER_OF_AUTHORS_5Y, CoreMetricLevel.SYSTEM);
    }

    /**
     * The literal "No SCM System" disables the analyzer without asking ScmManager; any other
     * value, including the "Auto Detect" default from getScm, is checked by ScmManager with the
     * system's SCM extension.
     */
    @Override
    protected boolean canRun()
    {
        final String scm = getScm();
        if (scm.equals("No SCM System"))
        {
            return false;
        }
        return m_scmManager.canRun(scm, getSoftwareSystem().getExtension(IScmExtension.class));
    }

    /**
     * Besides the base cleanup, drops the author elements, the per-file author info and the
     * coupling model, so a new run starts without earlier ones.
     */
    @Override
    protected boolean clearResult(AnalyzerResult result)
    {
        final boolean done = super.clearResult(result);

        result.removeChildren(SourceFilesToAuthorsInfo.class, Author.class, TemporalCouplingModel.class);

        return done;
    }

    /**
     * Only a changed base directory resets the analyzer; a save-as into the same base directory
     * keeps the current state.
     */
    @Override
    public void systemSavedAs(boolean baseDirectoryChanged)
    {
        super.systemSavedAs(baseDirectoryChanged);

        if (baseDirectoryChanged)
        {
            reset();
        }
    }

    /**
     * Reads the ScmName value of the analyzer configuration and falls back to "Auto Detect" when
     * it is unset.
     */
    private String getScm()
    {
        final String scm = ((String) getAnalyzer().getConfiguration(ScmAnalyzerConfiguration.class).getValue("ScmName"));
        return scm == null ? "Auto Detect" : scm;
    }

    /**
     * Each run gets a new job, so every job-level map and the node id counter start empty.
     */
    @Override
    protected void runJobs(AnalyzerResult result)
    {
        ScmMetricsAnalyzerJob job = new ScmMetricsAnalyzerJob(getGroup(), result, getController());
        job.start();
    }

    @Override
    public boolean canStoreResult()
    {
        return true;
    }

    /**
     * Flattens SourceFilesToAuthorsInfo into a temporary StringList child for the base save. Per
     * file it holds the descriptor, a separator, then the 30-day, 90-day, one-year, two-year and
     * five-year author names each followed by a separator except the last, then null. Example: no
     * 30-day authors, X for 90 days and X and Y for the rest give [F, ;, ;, X, ;, X, Y, ;, X, Y,
     * ;, X, Y, null].
     */
    @Override
    protected void saveResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'saveResult' must not be null";

        final INamedElementResolver resolver = getController().getResolver();
        final SourceFilesToAuthorsInfo sourceFilesToAuthorsInfo = result.getUniqueChild(SourceFilesToAuthorsInfo.class);
        // When the run stopped before storing author info, no list is added and only the base
        // result is saved.
        if (sourceFilesToAuthorsInfo != null)
        {
            final List<String> flattened = new ArrayList<>();
            for (Map.Entry<SourceFile, AuthorsInfo> nextEntry : sourceFilesToAuthorsInfo.getInfo().entrySet())
            {
                flattened.add(resolver.getDescriptor(nextEntry.getKey()));
                flattened.add(SNAPSHOT_AUTHORS_PERIOD_SEPARATOR);

                final AuthorsInfo info = nextEntry.getValue();
                final Author[] authors30 = info.getAuthors30();
                for (int i = 0; i < authors30.length; i++)
                {
                    flattened.add(authors30[i].getName());
                }
                flattened.add(SNAPSHOT_AUTHORS_PERIOD_SEPARATOR);

                final Author[] authors90 = info.getAuthors90();
                for (int i = 0; i < authors90.length; i++)
                {
                    flattened.add(authors90[i].getName());
                }
                flattened.add(SNAPSHOT_AUTHORS_PERIOD_SEPARATOR);

                final Author[] authors365 = info.getAuthors365();
                for (int i = 0; i < authors365.length; i++)
                {
                    flattened.add(authors365[i].getName());
                }
                flattened.add(SNAPSHOT_AUTHORS_PERIOD_SEPARATOR);

                final Author[] authors2y = info.getAuthors2y();
                for (int i = 0; i < authors2y.length; i++)
                {
                    flattened.add(authors2y[i].getName());
                }
                flattened.add(SNAPSHOT_AUTHORS_PERIOD_SEPARATOR);

                final Author[] authors5y = info.getAuthors5y();
                for (int i = 0; i < authors5y.length; i++)
                {
                    flattened.add(authors5y[i].getName());
                }
                // The null entry ends a file's record; resultSuccessfullyRestored splits the list
                // on it.
                flattened.add(null);
            }
            final StringList stringList = new StringList(result, flattened.toArray(new String[flattened.size()]));
            result.addChild(stringList);
        }

        final long start = System.currentTimeMillis();
        super.saveResult(result);
        LOGGER.debug("Finished saving result in {} ms", System.currentTimeMillis() - start);
        // Removing the list afterwards keeps it out of the in-memory result, which uses
        // SourceFilesToAuthorsInfo instead.
        result.removeChildren(StringList.class);
    }

    /**
     * Rebuilds SourceFilesToAuthorsInfo from the saved StringList by matching names against the
     * restored Author children, then removes the list. Entries are gathered until each null
     * terminator and handed to processSourceFileAndAuthors as one record.
     */
    @Override
    protected void resultSuccessfullyRestored(AnalyzerResult result) throws RestoreException
    {
        assert result != null : "Parameter 'result' of method 'resultSuccessfullyRestored' must not be null";

        // Authors are keyed by short name, the same key processFileHistory uses when reusing
        // existing authors.
        final Map<String, Author> authorMap = new THashMap<>();
        for (final Author next : result.getChildren(Author.class))
        {
            authorMap.put(next.getShortName(), next);
        }

        final StringList stringList = result.getUniqueChild(StringList.class);
        if (stringList != null)
        {
            final SourceFilesToAuthorsInfo info = new SourceFilesToAuthorsInfo(result);
            result.addChild(info);

            final INamedElementResolver resolver = getController().getResolver();
            final List<String> sourceFileAndAuthors = new ArrayList<>();
            for (String next : stringList.getList())
            {
                if (next == null)
                {
                    processSourceFileAndAuthors(resolver, authorMap, info, sourceFileAndAuthors);
                    sourceFileAndAuthors.clear();
                }
                else
                {
                    sourceFileAndAuthors.add(next);
                }
            }
            result.removeChild(stringList);
        }
        super.resultSuccessfullyRestored(result);
    }

    /**
     * Resolves a record's first entry to a source file and reads the five author periods in order,
     * each parse starting where the previous one stopped. Index 1 holds the separator after the
     * descriptor, so the 30-day list begins at index 2. A descriptor that no longer resolves to a
     * source file is logged and its record dropped.
     */
    private void processSourceFileAndAuthors(INamedElementResolver resolver, Map<String, Author> authorMap, SourceFilesToAuthorsInfo sourceFilesToAuthorsInfo,
            List<String> sourceFileAndAuthors)
    {
        assert resolver != null : "Parameter 'resolver' of method 'processSourceFileAndAuthors' must not be null";
        assert authorMap != null : "Parameter 'authorMap' of method 'processSourceFileAndAuthors' must not be null";
        assert sourceFileAndAuthors != null : "Parameter 'sourceFileAndAuthors' of method 'processSourceFileAndAuthors' must not be null";
        assert sourceFileAndAuthors.size() >= 4 : "Parameter 'sourceFileAndAuthors' of method 'processSourceFileAndAuthors' must at least be of size 4: "
                + sourceFileAndAuthors;

        final String fileDescriptor = sourceFileAndAuthors.get(0);
        final Element resolvedSource = resolver.resolve(fileDescriptor);

        if (!(resolvedSource instanceof SourceFile))
        {
            LOGGER.error("Failed to resolve source file for descriptor {}", fileDescriptor);
            return;
        }

        final StrictPair<Author[], Integer> authors30 = convertToAuthorsArray(authorMap, sourceFileAndAuthors, 2);
        final StrictPair<Author[], Integer> authors90 = convertToAuthorsArray(authorMap, sourceFileAndAuthors, authors30.getSecond());
        final StrictPair<Author[], Integer> authors365 = convertToAuthorsArray(authorMap, sourceFileAndAuthors, authors90.getSecond());
        final StrictPair<Author[], Integer> authors2y = convertToAuthorsArray(authorMap, sourceFileAndAuthors, authors365.getSecond());
        final StrictPair<Author[], Integer> authors5y = convertToAuthorsArray(authorMap, sourceFileAndAuthors, authors2y.getSecond());

        sourceFilesToAuthorsInfo.addInfo((SourceFile) resolvedSource,
                new AuthorsInfo(authors30.getFirst(), authors90.getFirst(), authors365.getFirst(), authors2y.getFirst(), authors5y.getFirst()));
    }

    /**
     * Collects author names from start up to the next separator and returns them with the index
     * just past it, or the list size when the segment runs to the end, as the five-year one does.
     * Names without a restored Author are logged and skipped. Example: for [F, ;, ;, X, ;, ...]
     * start 2 hits a separator at once and returns an empty array with 3; the next call reads X
     * and returns 5.
     */
    private StrictPair<Author[], Integer> convertToAuthorsArray(Map<String, Author> authorMap, List<String> sourceFileAndAuthors, int start)
    {
        final List<Author> authors = new ArrayList<>();

        int i;
        for (i = start; i < sourceFileAndAuthors.size(); i++)
        {
            final String authorName = sourceFileAndAuthors.get(i);
            if (authorName.equals(SNAPSHOT_AUTHORS_PERIOD_SEPARATOR))
            {
                i++;
                break;
            }

            final Author author = authorMap.get(authorName);
            if (author == null)
            {
                LOGGER.debug("Missing author element for name {}", authorName);
            }
            else
            {
                authors.add(author);
            }
        }

        final Author[] authorsArray = authors.toArray(new Author[0]);
        return new StrictPair<>(authorsArray, i);

    }
}
