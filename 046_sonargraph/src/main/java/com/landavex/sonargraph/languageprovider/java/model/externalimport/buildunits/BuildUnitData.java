/*
 * Holds the state of a staged detection run over a start directory, with the class and source
 * roots found on disk fixed at construction. It has three stages: editable path segments, then
 * class and source root definitions with the roots they leave unassigned, then module candidates
 * keyed by root file. Editing an earlier stage clears the results of every later stage, and
 * segment edits also clear the stage flags, so stale results never survive an edit upstream.
 * Default copies of the segments and of the detected definitions are kept as baselines for the
 * "modified" checks. The expected call order is start, then finish, for root definitions, then
 * start, assign roots and add candidates, then finish for import candidates.
 */
package com.landavex.sonargraph.languageprovider.java.model.externalimport.buildunits;

import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class BuildUnitData
{
    /**
     * Baselines for haveRootSegmentsBeenModified; these sets are never changed after construction.
     * "/target" and "/build" appear in both the class and the source defaults.
     */
    private final Set<String> m_defaultClassRootSegments = new TreeSet<>(Arrays.asList("/target", "/build", "/classes", "/cls"));
    private final Set<String> m_defaultSourceRootSegments = new TreeSet<>(Arrays.asList("/target", "/build", "/sources", "/src"));
    /**
     * Editable segment sets start as copies of the defaults, so no modification is reported until
     * a segment is added or removed.
     */
    private final Set<String> m_classRootSegments = new TreeSet<>(m_defaultClassRootSegments);
    private final Set<String> m_sourceRootSegments = new TreeSet<>(m_defaultSourceRootSegments);
    private final TFile m_startDirectory;
    /**
     * The constructor copies each collection into its own set, so later changes to the caller's
     * collections do not reach this object; getters hand out read-only views.
     */
    private final Set<TFile> m_detectedClassRoots;
    private final Set<TFile> m_detectedSourceRoots;
    private final Set<String> m_existingModules;

    /**
     * Filled only by the four-argument finishRootDefinitionsDetection and cleared only by
     * resetRootDefinitionInfo; these are the baselines for haveRootDefinitionsBeenModified.
     */
    private final Set<String> m_defaultClassRootDefinitions = new TreeSet<>();
    private final Set<String> m_defaultSourceRootDefinitions = new TreeSet<>();
    private final Set<String> m_classRootDefinitions = new TreeSet<>();
    private final Set<String> m_sourceRootDefinitions = new TreeSet<>();
    private boolean m_rootDefinitionsDetectionHasBeenRun;
    /**
     * A root found by detection starts in an unassigned set and moves to the matching assigned set
     * through addAssignedClassRoot or addAssignedSourceRoot; resetImportCandidatesInfo moves it
     * back.
     */
    private final Set<String> m_unassignedClassRoots = new TreeSet<>();
    private final Set<String> m_unassignedSourceRoots = new TreeSet<>();
    private final Set<String> m_assignedClassRoots = new TreeSet<>();
    private final Set<String> m_assignedSourceRoots = new TreeSet<>();
    /**
     * Insertion order is kept so getModuleCandidates returns candidates in the order they were
     * added.
     */
    private final Map<TFile, ImportModuleCandidate> m_rootToModuleCandidate = new LinkedHashMap<>();
    private boolean m_importCandidatesDetectionHasBeenRun;

    public BuildUnitData(TFile startDirectory, Collection<TFile> detectedClassRoots, Collection<TFile> detectedSourceRoots,
            Set<String> existingModules)
    {
        m_startDirectory = startDirectory;
        m_detectedClassRoots = new THashSet<>(detectedClassRoots);
        m_detectedSourceRoots = new THashSet<>(detectedSourceRoots);
        m_existingModules = new THashSet<>(existingModules);
    }

    public Set<String> getClassRootSegments()
    {
        return Collections.unmodifiableSet(m_classRootSegments);
    }

    public Set<String> getSourceRootSegments()
    {
        return Collections.unmodifiableSet(m_sourceRootSegments);
    }

    /**
     * Undoes only import-candidate work: assigned roots go back to unassigned and candidates are
     * dropped, while the root definitions and both detection flags stay as they are.
     */
    private void resetImportCandidatesInfo()
    {
        m_unassignedClassRoots.addAll(m_assignedClassRoots);
        m_assignedClassRoots.clear();
        m_unassignedSourceRoots.addAll(m_assignedSourceRoots);
        m_assignedSourceRoots.clear();
        m_rootToModuleCandidate.clear();
    }

    /**
     * Clears every result that depends on the segments, including assignments and candidates. It
     * leaves the root-definitions flag alone; the segment edit methods clear that flag themselves.
     */
    private void resetRootDefinitionInfo()
    {
        m_defaultClassRootDefinitions.clear();
        m_defaultSourceRootDefinitions.clear();
        m_classRootDefinitions.clear();
        m_sourceRootDefinitions.clear();
        m_unassignedClassRoots.clear();
        m_unassignedSourceRoots.clear();
        m_assignedClassRoots.clear();
        m_assignedSourceRoots.clear();
        m_rootToModuleCandidate.clear();
        m_importCandidatesDetectionHasBeenRun = false;
    }

    public void startRootDefinitionsDetection()
    {
        resetRootDefinitionInfo();
        m_importCandidatesDetectionHasBeenRun = false;
    }

    public void addClassRootSegment(String segment)
    {
        // The asserts are checked only when assertions are enabled; without them a duplicate add
        // leaves the set unchanged, but the reset below still runs.
        assert segment != null && segment.length() > 0 : "Parameter 'segment' of method 'addClassRootSegment' must not be empty";
        assert !m_classRootSegments.contains(segment) : "Already present: " + segment;

        m_classRootSegments.add(segment);

        // Root definitions are derived from the segments, so any earlier detection result is stale
        // and detection must run again.
        resetRootDefinitionInfo();
        m_rootDefinitionsDetectionHasBeenRun = false;
    }

    public void deleteClassRootSegments(List<String> segments)
    {
        assert segments != null && !segments.isEmpty() : "Parameter 'segments' of method 'deleteClassRootSegments' must not be empty";

        // Segments that are not present are ignored by removeAll.
        m_classRootSegments.removeAll(segments);

        resetRootDefinitionInfo();
        m_rootDefinitionsDetectionHasBeenRun = false;
    }

    public void addSourceRootSegment(String segment)
    {
        assert segment != null && segment.length() > 0 : "Parameter 'segment' of method 'addSourceRootSegment' must not be empty";
        assert !m_sourceRootSegments.contains(segment) : "Already present: " + segment;

        m_sourceRootSegments.add(segment);

        resetRootDefinitionInfo();
        m_rootDefinitionsDetectionHasBeenRun = false;
    }

    public void deleteSourceRootSegments(List<String> segments)
    {
        assert segments != null && !segments.isEmpty() : "Parameter 'segments' of method 'deleteSourceRootSegments' must not be empty";

        m_sourceRootSegments.removeAll(segments);

        resetRootDefinitionInfo();
        m_rootDefinitionsDetectionHasBeenRun = false;
    }

    /**
     * Compares by content, so adding "/bin" and then deleting it again makes this return false
     * once more.
     */
    public boolean haveRootSegmentsBeenModified()
    {
        if (m_defaultClassRootSegments.equals(m_classRootSegments) && m_defaultSourceRootSegments.equals(m_sourceRootSegments))
        {
            return false;
        }
        return true;
    }

    /**
     * Both the baseline and the editable definition sets receive the same values, so
     * haveRootDefinitionsBeenModified returns false right after this call. It adds to the sets
     * rather than replacing them, which is why startRootDefinitionsDetection must clear them first
     * or the results merge with older ones.
     */
    public void finishRootDefinitionsDetection(Collection<String> classRootDefinitions, Collection<String> sourceRootDefinitions,
            Collection<String> unassignedClassRoots, Collection<String> unassignedSourceRoots)
    {
        assert classRootDefinitions != null : "Parameter 'classRootDefinitions' of method 'finishRootDefinitionsDetection' must not be null";
        assert sourceRootDefinitions != null : "Parameter 'sourceRootDefinitions' of method 'finishRootDefinitionsDetection' must not be null";
        assert unassignedClassRoots != null : "Parameter 'unassignedClassRoots' of method 'finishRootDefinitionsDetection' must not be null";
        assert unassignedSourceRoots != null : "Parameter 'unassignedSourceRoots' of method 'finishRootDefinitionsDetection' must not be null";

        m_defaultClassRootDefinitions.addAll(classRootDefinitions);
        m_defaultSourceRootDefinitions.addAll(sourceRootDefinitions);
        m_classRootDefinitions.addAll(classRootDefinitions);
        m_sourceRootDefinitions.addAll(sourceRootDefinitions);
        m_unassignedClassRoots.addAll(unassignedClassRoots);
        m_unassignedSourceRoots.addAll(unassignedSourceRoots);
        m_rootDefinitionsDetectionHasBeenRun = true;
    }

    /**
     * Marks the stage as run without adding results; all definition and root sets keep their
     * current contents.
     */
    public void finishRootDefinitionsDetection()
    {
        m_rootDefinitionsDetectionHasBeenRun = true;
    }

    public boolean hasRootDefinitionsDetectionBeenRun()
    {
        return m_rootDefinitionsDetectionHasBeenRun;
    }

    public TFile getStartDirectory()
    {
        return m_startDirectory;
    }

    public String getStartDirectoryAsString()
    {
        // A null start directory gives an empty string instead of a path.
        return m_startDirectory != null ? m_startDirectory.getNormalizedAbsolutePath() : "";
    }

    public Set<TFile> getDetectedClassRoots()
    {
        return Collections.unmodifiableSet(m_detectedClassRoots);
    }

    public Set<TFile> getDetectedSourceRoots()
    {
        return Collections.unmodifiableSet(m_detectedSourceRoots);
    }

    /**
     * True as soon as either the class or the source roots are non-empty.
     */
    public boolean hasDetectedRoots()
    {
        if (m_detectedClassRoots.isEmpty() && m_detectedSourceRoots.isEmpty())
        {
            return false;
        }

        return true;
    }

    public int getNumberOfDetectedClassRoots()
    {
        return m_detectedClassRoots.size();
    }

    public int getNumberOfDetectedSourceRoots()
    {
        return m_detectedSourceRoots.size();
    }

    public Set<String> getExistingModules()
    {
        return Collections.unmodifiableSet(m_existingModules);
    }

    public Collection<String> getClassRootDefinitions()
    {
        return Collections.unmodifiableSet(m_classRootDefinitions);
    }

    public int getNumberOfClassRootDefinitions()
    {
        return m_classRootDefinitions.size();
    }

    public Collection<String> getSourceRootDefinitions()
    {
        return Collections.unmodifiableSet(m_sourceRootDefinitions);
    }

    public int getNumberOfSourceRootDefinitions()
    {
        return m_sourceRootDefinitions.size();
    }

    /**
     * A changed definition invalidates assignments and candidates, so assigned roots return to
     * unassigned and the candidate map is emptied.
     */
    public void addClassRootDefinition(String root)
    {
        assert root != null && root.length() > 0 : "Parameter 'root' of method 'addClassRootDefinition' must not be empty";
        assert !m_classRootDefinitions.contains(root) : "Already present: " + root;

        m_classRootDefinitions.add(root);

        resetImportCandidatesInfo();
    }

    public void deleteClassRootDefinitions(List<String> roots)
    {
        assert roots != null && !roots.isEmpty() : "Parameter 'roots' of method 'deleteClassRootDefinitions' must not be empty";

        m_classRootDefinitions.removeAll(roots);

        resetImportCandidatesInfo();
    }

    public void addSourceRootDefinition(String root)
    {
        assert root != null && root.length() > 0 : "Parameter 'root' of method 'addSourceRootDefinition' must not be empty";
        assert !m_sourceRootDefinitions.contains(root) : "Already present: " + root;

        m_sourceRootDefinitions.add(root);

        resetImportCandidatesInfo();
    }

    public void deleteSourceRootDefinitions(List<String> roots)
    {
        assert roots != null && !roots.isEmpty() : "Parameter 'roots' of method 'deleteSourceRootDefinitions' must not be empty";

        m_sourceRootDefinitions.removeAll(roots);

        resetImportCandidatesInfo();
    }

    public Collection<String> getUnassignedClassRoots()
    {
        return Collections.unmodifiableSet(m_unassignedClassRoots);
    }

    public Collection<String> getUnassignedSourceRoots()
    {
        return Collections.unmodifiableSet(m_unassignedSourceRoots);
    }

    /**
     * With assertions off, a root missing from the unassigned set is still added to the assigned
     * set.
     */
    public void addAssignedClassRoot(String root)
    {
        assert root != null && root.length() > 0 : "Parameter 'root' of method 'addAssignedClassRoot' must not be empty";

        final boolean success = m_unassignedClassRoots.remove(root);
        assert success : "Class root not found: " + root;
        m_assignedClassRoots.add(root);
    }

    public void addAssignedSourceRoot(String root)
    {
        assert root != null && root.length() > 0 : "Parameter 'root' of method 'addAssignedSourceRoot' must not be empty";

        final boolean success = m_unassignedSourceRoots.remove(root);
        assert success : "Source root not found: " + root;
        m_assignedSourceRoots.add(root);
    }

    public void addModuleCandidate(ImportModuleCandidate moduleCandidate)
    {
        assert moduleCandidate != null : "Parameter 'moduleCandidate' of method 'addModuleCandidate' must not be null";

        // Candidates are keyed by their file; with assertions off, a second candidate for the same
        // file replaces the first.
        final ImportModuleCandidate previous = m_rootToModuleCandidate.put(moduleCandidate.getFile(), moduleCandidate);
        assert previous == null : "'previous' of method 'addModuleCandidate' must  be null";
    }

    /**
     * Only the first candidate whose name matches case-insensitively is renamed, and the loop
     * stops there. For example, from "Core" renames a candidate named "core". If nothing matches,
     * nothing changes.
     */
    public void editModule(String from, String to)
    {
        assert from != null && from.length() > 0 : "Parameter 'from' of method 'editModule' must not be empty";
        assert to != null && to.length() > 0 : "Parameter 'to' of method 'editModule' must not be empty";
        assert !from.equals(to) : "name not different";

        for (final ImportModuleCandidate next : m_rootToModuleCandidate.values())
        {
            if (next.getName().equalsIgnoreCase(from))
            {
                next.setName(to);
                return;
            }
        }
    }

    public Map<TFile, ImportModuleCandidate> getRootToImportCandidates()
    {
        return Collections.unmodifiableMap(m_rootToModuleCandidate);
    }

    public void removeImportCandidates(Set<TFile> remove)
    {
        assert remove != null : "Parameter 'remove' of method 'removeImportCandidates' must not be null";

        // Files that have no candidate are ignored.
        remove.forEach(r -> m_rootToModuleCandidate.remove(r));
    }

    public boolean hasImportCandidates()
    {
        return !m_rootToModuleCandidate.isEmpty();
    }

    /**
     * Returns a new set in insertion order that the caller may change, or an immutable empty set
     * when there are no candidates.
     */
    public Set<ImportModuleCandidate> getModuleCandidates()
    {
        if (!hasImportCandidates())
        {
            return Collections.emptySet();
        }

        return new LinkedHashSet<>(m_rootToModuleCandidate.values());
    }

    /**
     * Clears the flag and undoes assignments and candidates, while the root definitions from the
     * previous stage stay in place.
     */
    public void startImportCandidatesDetection()
    {
        m_importCandidatesDetectionHasBeenRun = false;
        resetImportCandidatesInfo();
    }

    public void finishImportCandidatesDetection()
    {
        m_importCandidatesDetectionHasBeenRun = true;
    }

    /**
     * Content comparison against the sets recorded by the last four-argument
     * finishRootDefinitionsDetection.
     */
    public boolean haveRootDefinitionsBeenModified()
    {
        if (m_defaultClassRootDefinitions.equals(m_classRootDefinitions) && m_defaultSourceRootDefinitions.equals(m_sourceRootDefinitions))
        {
            return false;
        }
        return true;
    }

    public boolean hasImportCandidatesDetectionBeenRun()
    {
        return m_importCandidatesDetectionHasBeenRun;
    }

    /**
     * Needs a finished root-definitions run and at least one detected class or source root; it
     * does not check whether any definitions were produced.
     */
    public boolean isImportCandidatesDetectionPossible()
    {
        if (hasRootDefinitionsDetectionBeenRun() && hasDetectedRoots())
        {
            return true;
        }
        return false;
    }
}
