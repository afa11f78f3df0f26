/*
 * Computes the quality gate part of a system diff by pairing the checked quality gates of the
 * current software system with the baseline's quality gate files by path, and it builds a tree of
 * diff elements under a given parent. A gate found on only one side becomes an added or removed
 * diff that lists all of its conditions and exclude filters. A gate found on both sides is
 * compared section by section: first its current-system conditions, then its conditions against
 * the baseline. Each condition or filter is turned into a record by splitting its name into a type
 * and named properties, so that baseline and current elements, which are of different classes, can
 * be compared. Equal records count as unmodified, the remaining ones are paired greedily by a
 * similarity score into modified diffs, and whatever is left over is added or removed, with filter
 * diffs kept below condition diffs.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.SimplePropertyDiff;
import com.landavex.sonargraph.core.model.system.diff.qualitygate.QualityGateBaselineConditionsDiff;
import com.landavex.sonargraph.core.model.system.diff.qualitygate.QualityGateCurrentConditionsDiff;
import com.landavex.sonargraph.core.model.system.diff.qualitygate.QualityGateDiff;
import com.landavex.sonargraph.core.model.system.diff.qualitygate.QualityGateElementDiff;
import com.landavex.sonargraph.core.model.system.diff.qualitygate.QualityGatesDiff;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractCurrentIssueQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractIssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentSystemConditions;
import com.landavex.sonargraph.core.model.system.qualitygate.DiffAgainstBaselineConditions;
import com.landavex.sonargraph.core.model.system.qualitygate.MetricValueDiffQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.Operator;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateDiffCheck;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGates;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueQualityGateCondition;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ISystemFileElement;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGate;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateElement;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateExcludeFilter;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateIssueCondition;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateMetricDiffCondition;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateThresholdIssueCondition;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateThresholdIssueDiffCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Diff processor for quality gates. The inherited accessors supply the current system and the
 * baseline system info processor that process reads. It declares no fields of its own, so each
 * call of process builds a fresh diff subtree.
 */
final class QualityGateDiffProcessor extends AbstractDiffProcessor
{
    /**
     * Orders matches by descending score, so after sorting the best candidate sits at index 0.
     * List.sort is stable, so matches with equal scores keep their previous relative order.
     */
    private static class RecordMatchComparator implements Comparator<RecordMatch>
    {
        @Override
        public int compare(RecordMatch o1, RecordMatch o2)
        {
            return Integer.compare(o2.m_score, o1.m_score);
        }
    }

    /**
     * Keys of the properties parsed from a condition or filter name. The presentation name labels
     * a property diff, and the standard name, derived from the constant name, is passed to that
     * diff as its standard name.
     */
    private static enum QualityGateProperty implements IStandardEnumeration
    {
        ISSUE_TYPE("Issue Type"),
        SEVERITY("Severity"),
        RESOLUTION("Resolution"),
        METRIC_ID("Metric Id"),
        OPERATOR("Operator"),
        LIMIT("Limit"),
        DIFF_THRESHOLD_ABSOLUTE("Absolute Threshold"),
        DIFF_THRESHOLD_RELATIVE("Relative Threshold"),
        CHECK("Check");

        private final String m_presentationName;

        private QualityGateProperty(String presentationName)
        {
            m_presentationName = presentationName;
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }
    }

    /**
     * Normalized view of one condition or exclude filter, built from its name, so that a baseline
     * element and a current element can be compared even though they are of different classes. The
     * wrapped element is only carried along for building diffs and plays no part in equality.
     */
    private static class QualityGateElementRecord
    {
        /**
         * Holds either a baseline element (IQualityGateElement) or a current element
         * (AbstractQualityGateElement). Callers cast it back according to the side the record was
         * built from.
         */
        private final Object m_element;
        private final Map<QualityGateProperty, String> m_properties;
        private final String m_conditionText;
        /**
         * First part of the name. Only records of the same type are scored against each other.
         */
        private final String m_type;

        public QualityGateElementRecord(Object element, String type, String conditionText, Map<QualityGateProperty, String> properties)
        {
            assert element != null : "Parameter 'element' of method 'QualityGateElementRecord' must not be null";
            assert type != null && type.length() > 0 : "Parameter 'type' of method 'QualityGateElementRecord' must not be empty";
            assert conditionText != null && conditionText.length() > 0 : "Parameter 'conditionText' of method 'QualityGateConditionRecord' must not be empty";
            assert properties != null && !properties.isEmpty() : "Parameter 'properties' of method 'QualityGateConditionRecord' must not be empty";

            m_element = element;
            m_type = type;
            m_conditionText = conditionText;
            m_properties = properties;
        }

        @Override
        public String toString()
        {
            return m_conditionText;
        }

        @Override
        public int hashCode()
        {
            // Must stay consistent with equals, because exact matching relies on looking up a
            // baseline record in the map of current records.
            return Objects.hash(m_conditionText, m_properties, m_type);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
            QualityGateElementRecord other = (QualityGateElementRecord) obj;
            // Map.equals compares entries, so a properties map held in a HashMap equals one held
            // in a LinkedHashMap with the same entries. This lets filter records from both sides
            // match even though they are built with different map classes.
            if (Objects.equals(m_conditionText, other.m_conditionText) && Objects.equals(m_properties, other.m_properties)
                    && Objects.equals(m_type, other.m_type))
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Candidate pairing of a baseline record with a current record of the same type. It does not
     * override equals or hashCode, so as a map key it is compared by identity.
     */
    private static class RecordMatch
    {
        private final QualityGateElementRecord m_baseline;
        private final QualityGateElementRecord m_current;
        /**
         * Result of computeScore. It is at least 2 for every match that is created.
         */
        private final int m_score;

        public RecordMatch(QualityGateElementRecord baseline, QualityGateElementRecord current, int score)
        {
            assert baseline != null : "Parameter 'baseline' of method 'RecordMatch' must not be null";
            assert current != null : "Parameter 'current' of method 'RecordMatch' must not be null";

            m_baseline = baseline;
            m_current = current;
            m_score = score;
        }

        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            builder.append("RecordMatch [m_baseline=");
            builder.append(m_baseline);
            builder.append(", m_current=");
            builder.append(m_current);
            builder.append(", m_score=");
            builder.append(m_score);
            builder.append("]");
            return builder.toString();
        }
    }

    public QualityGateDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor,
            SoftwareSystem currentSystem)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem);
    }

    /**
     * Adds one QualityGatesDiff under the parent, holding one QualityGateDiff for each gate that
     * is added, present on both sides, or removed.
     */
    @Override
    public void process(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'process' must not be null";

        // LinkedHashMap keeps directory order, so added and modified gates appear in that order,
        // followed by the removed ones in baseline order.
        Map<String, QualityGate> currentQualityGatesMap = new LinkedHashMap<>();

        QualityGates qualityGatesDirectory = getSoftwareSystem().getUniqueExistingChild(Files.class).getQualityGatesDirectory();
        QualityGatesDiff qualityGatesDiff = new QualityGatesDiff(parent, qualityGatesDirectory);

        for (QualityGate nextCurrent : qualityGatesDirectory.getChildren(QualityGate.class))
        {
            // Only checked gates take part. An unchecked gate is treated as absent, so a baseline
            // gate at the same path is reported as removed.
            if (nextCurrent.isChecked())
            {
                currentQualityGatesMap.put(nextCurrent.getIdentifyingPath(), nextCurrent);
            }
        }

        Map<String, IQualityGate> baselineQualityGatesMap = new LinkedHashMap<>();
        for (ISystemFileElement systemFile : getBaselineSystemInfoProcessor().getSystemFileElements())
        {
            if (systemFile instanceof IQualityGate)
            {
                // Keyed by the baseline file path, which must equal a current gate's identifying
                // path for the two gates to be paired.
                baselineQualityGatesMap.put(systemFile.getPath(), (IQualityGate) systemFile);
            }
        }

        for (Map.Entry<String, QualityGate> nextCurrent : currentQualityGatesMap.entrySet())
        {
            // Removing the entry marks the baseline gate as paired, so whatever is left after this
            // loop exists only in the baseline.
            IQualityGate baselineQualityGate = baselineQualityGatesMap.remove(nextCurrent.getKey());
            if (baselineQualityGate == null)
            {
                processAdded(qualityGatesDiff, nextCurrent.getValue());
            }
            else
            {
                processModified(qualityGatesDiff, baselineQualityGate, nextCurrent.getValue());
            }
        }

        for (IQualityGate nextBaseline : baselineQualityGatesMap.values())
        {
            processRemoved(qualityGatesDiff, nextBaseline);
        }

        // The subtree is attached only after all of its children have been built.
        parent.addChild(qualityGatesDiff);
    }

    /**
     * Builds an ADDED gate diff in which every condition and filter of both sections appears as
     * ADDED, with no baseline counterpart.
     */
    private void processAdded(QualityGatesDiff qualityGatesDiff, QualityGate current)
    {
        assert qualityGatesDiff != null : "Parameter 'qualityGatesDiff' of method 'processAdded' must not be null";
        assert current != null : "Parameter 'current' of method 'processAdded' must not be null";

        QualityGateDiff addedDiff = new QualityGateDiff(qualityGatesDiff, null, current, Change.ADDED);

        CurrentSystemConditions currentConditions = current.getUniqueExistingChild(CurrentSystemConditions.class);
        QualityGateCurrentConditionsDiff currentConditionsDiff = new QualityGateCurrentConditionsDiff(addedDiff, currentConditions,
                currentConditions.getShortName(), currentConditions.getPresentationName(true), Change.ADDED);
        for (AbstractCurrentIssueQualityGateCondition currentCondition : currentConditions
                .getChildren(AbstractCurrentIssueQualityGateCondition.class))
        {
            QualityGateElementDiff currentDiff = new QualityGateElementDiff(currentConditionsDiff, null, currentCondition, Change.ADDED,
                    currentCondition.getImageResourceName());
            currentConditionsDiff.addChild(currentDiff);
        }

        // Filters are added after all conditions so that they appear below them, the same order
        // that processConditionsOfModified keeps.
        for (QualityGateExcludeFilter nextExclude : currentConditions.getChildren(QualityGateExcludeFilter.class))
        {
            QualityGateElementDiff filterDiff = new QualityGateElementDiff(currentConditionsDiff, null, nextExclude, Change.ADDED,
                    nextExclude.getImageResourceName());
            currentConditionsDiff.addChild(filterDiff);
        }

        addedDiff.addChild(currentConditionsDiff);

        DiffAgainstBaselineConditions baselineConditions = current.getUniqueExistingChild(DiffAgainstBaselineConditions.class);
        QualityGateBaselineConditionsDiff baselineConditionDiffs = new QualityGateBaselineConditionsDiff(addedDiff, baselineConditions,
                baselineConditions.getShortName(), baselineConditions.getPresentationName(true), Change.ADDED);
        for (AbstractQualityGateElement baselineIssueCondition : baselineConditions.getChildren(AbstractQualityGateElement.class))
        {
            // The AbstractQualityGateElement children include the exclude filters. They are
            // skipped here and added by the next loop, so they end up below the conditions.
            if (baselineIssueCondition instanceof QualityGateExcludeFilter == false)
            {
                QualityGateElementDiff diff = new QualityGateElementDiff(baselineConditionDiffs, null, baselineIssueCondition, Change.ADDED,
                        baselineIssueCondition.getImageResourceName());
                baselineConditionDiffs.addChild(diff);
            }
        }
        for (QualityGateExcludeFilter nextExclude : baselineConditions.getChildren(QualityGateExcludeFilter.class))
        {
            QualityGateElementDiff filterDiff = new QualityGateElementDiff(baselineConditionDiffs, null, nextExclude, Change.ADDED,
                    nextExclude.getImageResourceName());
            baselineConditionDiffs.addChild(filterDiff);
        }
        addedDiff.addChild(baselineConditionDiffs);
        qualityGatesDiff.addChild(addedDiff);
    }

    /**
     * Compares a gate that exists on both sides. The gate-level diff is created as UNMODIFIED, and
     * the two section diffs under it get a null change. Differences show up only in the element
     * diffs inside those sections.
     */
    private void processModified(NamedElement parent, IQualityGate baseline, QualityGate current)
    {
        assert parent != null : "Parameter 'parent' of method 'computeQualityGateDiff' must not be null";
        assert baseline != null : "Parameter 'baseline' of method 'computeQualityGateDiff' must not be null";
        assert current != null : "Parameter 'current' of method 'computeQualityGateDiff' must not be null";

        QualityGateDiff diff = new QualityGateDiff(parent, baseline, current, Change.UNMODIFIED);

        //process current system conditions
        Map<QualityGateElementRecord, IQualityGateElement> baselineElements = createBaselineCurrentRecords(baseline);
        // The current section is compared only against the baseline's current-system conditions,
        // so like sections are matched with like.
        Map<QualityGateElementRecord, AbstractQualityGateElement> currentElements = createCurrentRecords(
                current.getUniqueExistingChild(CurrentSystemConditions.class));

        CurrentSystemConditions currentSystemConditions = current.getUniqueExistingChild(CurrentSystemConditions.class);
        QualityGateCurrentConditionsDiff currentConditionsDiff = new QualityGateCurrentConditionsDiff(diff, currentSystemConditions,
                currentSystemConditions.getShortName(), currentSystemConditions.getPresentationName(true), null);
        processConditionsOfModified(currentConditionsDiff, baselineElements, currentElements);
        diff.addChild(currentConditionsDiff);

        //process baseline conditions
        Map<QualityGateElementRecord, IQualityGateElement> baselineBaselineElements = createBaselineDiffRecords(baseline);
        // Does the same for the conditions against the baseline: issue, metric diff and filter
        // records on both sides.
        Map<QualityGateElementRecord, AbstractQualityGateElement> currentBaselineElements = createCurrentDiffRecords(
                current.getUniqueExistingChild(DiffAgainstBaselineConditions.class));

        DiffAgainstBaselineConditions baselineSystemConditions = current.getUniqueExistingChild(DiffAgainstBaselineConditions.class);
        QualityGateBaselineConditionsDiff baselineConditionsDiff = new QualityGateBaselineConditionsDiff(diff, baselineSystemConditions,
                baselineSystemConditions.getShortName(), baselineSystemConditions.getPresentationName(true), null);
        processConditionsOfModified(baselineConditionsDiff, baselineBaselineElements, currentBaselineElements);
        diff.addChild(baselineConditionsDiff);

        parent.addChild(diff);
    }

    /**
     * Fills parentDiff with one element diff per condition or filter in three passes. Equal
     * records become UNMODIFIED, remaining records of the same type are paired by score into
     * MODIFIED diffs, and the rest become REMOVED or ADDED. Both maps are consumed along the way,
     * because exact matches are removed from them.
     */
    private void processConditionsOfModified(NamedElement parentDiff, Map<QualityGateElementRecord, IQualityGateElement> baselineElements,
            Map<QualityGateElementRecord, AbstractQualityGateElement> currentElements)
    {
        assert parentDiff != null : "Parameter 'parentDiff' of method 'processConditionsOfModified' must not be null";
        assert baselineElements != null : "Parameter 'baselineElements' of method 'processConditionsOfModified' must not be null";
        assert currentElements != null : "Parameter 'currentElements' of method 'processConditionsOfModified' must not be null";

        List<QualityGateElementRecord> exactMatches = new ArrayList<>();
        for (Map.Entry<QualityGateElementRecord, IQualityGateElement> nextBaselineEntry : baselineElements.entrySet())
        {
            QualityGateElementRecord baselineRecord = nextBaselineEntry.getKey();
            // The lookup uses record equality (type, name text and properties), not the element,
            // so a baseline element and a current element with the same name pair up here.
            AbstractQualityGateElement currentElement = currentElements.remove(baselineRecord);
            if (currentElement != null)
            {
                QualityGateElementDiff elementDiff = new QualityGateElementDiff(parentDiff, nextBaselineEntry.getValue(), currentElement,
                        Change.UNMODIFIED, currentElement.getImageResourceName());
                // These unmodified diffs, filters included, are appended before any modified diff.
                // This is why createModifiedDiff later moves condition diffs above the first
                // filter diff.
                parentDiff.addChild(elementDiff);
                // Exact matches are removed from baselineElements only after the loop, because
                // removing entries while iterating its entry set would break the iteration.
                exactMatches.add(baselineRecord);
            }
        }

        //we found the exact matches
        exactMatches.forEach(exactMatch -> baselineElements.remove(exactMatch));

        //filter diffs are added at the end, so that all condition diffs come above the filters
        List<QualityGateElementDiff> removedFilters = new ArrayList<>();
        List<QualityGateElementDiff> addedFilters = new ArrayList<>();

        //match the remaining baseline records against current records of the same type by score
        Set<QualityGateElementRecord> unmatchedCurrentElements = new HashSet<>(currentElements.keySet());
        // Maps the best match of each remaining baseline record to its other candidates, in
        // descending score order. The keys are RecordMatch instances compared by identity.
        Map<RecordMatch, List<RecordMatch>> baselineRecordsToCurrentMatches = new HashMap<>();
        for (Map.Entry<QualityGateElementRecord, IQualityGateElement> nextBaselineEntry : baselineElements.entrySet())
        {
            QualityGateElementRecord baselineRecord = nextBaselineEntry.getKey();
            List<RecordMatch> currentRecordMatches = new ArrayList<>();
            for (Map.Entry<QualityGateElementRecord, AbstractQualityGateElement> nextCurrentEntry : currentElements.entrySet())
            {
                QualityGateElementRecord currentRecord = nextCurrentEntry.getKey();
                // Records of different types are never paired, whatever their properties.
                if (baselineRecord.m_type.equals(currentRecord.m_type))
                {
                    int score = computeScore(baselineRecord, currentRecord);
                    // A score of 2 needs at least two equal plain properties, or one equal issue
                    // type (worth 4) or equal metric id (worth 3). A single equal plain property,
                    // such as the same severity, gives only 1 and is not enough.
                    if (score >= 2)
                    {
                        RecordMatch match = new RecordMatch(baselineRecord, currentRecord, score);
                        currentRecordMatches.add(match);
                        // A current record that is a candidate for any baseline record is left to
                        // processMatches, even if it ends up unassigned there.
                        unmatchedCurrentElements.remove(currentRecord);
                    }
                }
            }
            // With no candidate at all, the baseline element is reported as removed right away.
            if (currentRecordMatches.isEmpty())
            {
                QualityGateElementDiff diffCondition = new QualityGateElementDiff(parentDiff, nextBaselineEntry.getValue(), null,
                        Change.REMOVED, nextBaselineEntry.getValue().getImageResourceName());
                // Filter diffs are held back and appended at the end.
                if (baselineRecord.m_element instanceof IQualityGateExcludeFilter)
                {
                    removedFilters.add(diffCondition);
                }
                else
                {
                    parentDiff.addChild(diffCondition);
                }
            }
            else
            {
                // Highest score first. For equal scores the iteration order of currentElements is
                // kept.
                currentRecordMatches.sort(new RecordMatchComparator());
                RecordMatch bestMatch = currentRecordMatches.remove(0);
                baselineRecordsToCurrentMatches.put(bestMatch, currentRecordMatches);
            }
        }

        // Current records that were not a candidate for any baseline record are reported as added.
        for (QualityGateElementRecord nextUnmatched : unmatchedCurrentElements)
        {
            // Current records always wrap an AbstractQualityGateElement, so this cast holds.
            AbstractQualityGateElement unmatched = (AbstractQualityGateElement) nextUnmatched.m_element;
            QualityGateElementDiff diffCondition = new QualityGateElementDiff(parentDiff, null, unmatched, Change.ADDED,
                    unmatched.getImageResourceName());
            if (nextUnmatched.m_element instanceof QualityGateExcludeFilter)
            {
                addedFilters.add(diffCondition);
            }
            else
            {
                parentDiff.addChild(diffCondition);
            }
        }

        // Only baseline records with at least one candidate are in the map, and processMatches
        // requires that map to be non-empty.
        if (!baselineRecordsToCurrentMatches.isEmpty())
        {
            // The set of candidate current records: all remaining current records minus those that
            // were never a candidate. processMatches draws from this set as it assigns records.
            Set<QualityGateElementRecord> unmatchedCurrentRecords = new HashSet<>(currentElements.keySet());
            unmatchedCurrentRecords.removeAll(unmatchedCurrentElements);
            StrictPair<Set<QualityGateElementRecord>, Set<QualityGateElementRecord>> unmatchedElements = processMatches(parentDiff,
                    baselineRecordsToCurrentMatches, unmatchedCurrentRecords);
            Set<QualityGateElementRecord> unmatchedBaselineConditions = unmatchedElements.getFirst();
            Set<QualityGateElementRecord> unmatchedCurrentConditions = unmatchedElements.getSecond();

            // Baseline records whose candidates were all taken by higher-scoring matches.
            for (QualityGateElementRecord nextRemoved : unmatchedBaselineConditions)
            {
                IQualityGateElement removed = (IQualityGateElement) nextRemoved.m_element;
                QualityGateElementDiff elementDiff = new QualityGateElementDiff(parentDiff, removed, null, Change.REMOVED,
                        removed.getImageResourceName());
                if (removed instanceof IQualityGateExcludeFilter)
                {
                    removedFilters.add(elementDiff);
                }
                else
                {
                    parentDiff.addChild(elementDiff);
                }
            }
            // Candidate current records that no baseline record claimed in the end.
            for (QualityGateElementRecord nextAdded : unmatchedCurrentConditions)
            {
                AbstractQualityGateElement added = (AbstractQualityGateElement) nextAdded.m_element;
                QualityGateElementDiff elementDiff = new QualityGateElementDiff(parentDiff, null, added, Change.ADDED,
                        added.getImageResourceName());
                if (nextAdded.m_element instanceof IQualityGateExcludeFilter)
                {
                    addedFilters.add(elementDiff);
                }
                else
                {
                    parentDiff.addChild(elementDiff);
                }
            }
        }

        // Filters come last, removed ones before added ones, so that every condition diff stays
        // above them.
        for (QualityGateElementDiff next : removedFilters)
        {
            parentDiff.addChild(next);
        }

        for (QualityGateElementDiff next : addedFilters)
        {
            parentDiff.addChild(next);
        }

    }

    /**
     * Assigns each baseline record to at most one current record, best scores first, and creates a
     * MODIFIED diff for each assignment. It returns the baseline records that got no assignment
     * and the candidate current records left over. Both the map and the set passed in are
     * modified.
     */
    private StrictPair<Set<QualityGateElementRecord>, Set<QualityGateElementRecord>> processMatches(NamedElement parentDiff,
            Map<RecordMatch, List<RecordMatch>> bestMatchesToAlternatives, Set<QualityGateElementRecord> unmatchedCurrentRecords)
    {
        assert parentDiff != null : "Parameter 'parentDiff' of method 'processMatches' must not be null";
        assert bestMatchesToAlternatives != null
                && !bestMatchesToAlternatives.isEmpty() : "Parameter 'bestMatchesToAlternatives' of method 'processMatches' must not be empty";
        assert unmatchedCurrentRecords != null : "Parameter 'unmatchedCurrentRecords' of method 'processMatches' must not be null";

        // The keys are copied before sorting because the loop removes entries from the map.
        List<RecordMatch> bestMatches = new ArrayList<>(bestMatchesToAlternatives.keySet());
        bestMatches.sort(new RecordMatchComparator());

        Set<RecordMatch> matchedBaselines = new HashSet<>();
        Set<QualityGateElementRecord> unmatchedBaselines = new LinkedHashSet<>();
        Set<QualityGateElementRecord> unmatchedCurrent = new LinkedHashSet<>();

        boolean conflict = false;
        // Greedy assignment in descending score order. The first best match whose current element
        // is already taken and that still has alternatives stops the loop: its next candidate is put
        // back into the map and the method recurses. Each recursion follows the consumption of one
        // alternative, so the depth is bounded by the total number of alternatives.
        for (RecordMatch nextBest : bestMatches)
        {
            // The entry is removed whether or not it gets assigned. Only a conflict puts a
            // replacement entry back.
            List<RecordMatch> alternatives = bestMatchesToAlternatives.remove(nextBest);
            // Collisions are detected on the current records still unassigned across recursive calls.
            if (unmatchedCurrentRecords.contains(nextBest.m_current))
            {
                createModifiedDiff(parentDiff, nextBest);
                unmatchedCurrentRecords.remove(nextBest.m_current);
                // Prunes the taken current record from every remaining alternatives list, so it
                // can never come back as a replacement.
                bestMatchesToAlternatives.values().stream()
                        .forEach(matches -> matches.removeIf(match -> match.m_current.equals(nextBest.m_current)));
                matchedBaselines.add(nextBest);
            }
            else
            {
                if (alternatives.size() > 0)
                {
                    // Example: baseline A has candidates X(7) and Y(3), and baseline B has X(5)
                    // and Z(2). A takes X first. For B, X is already taken, so B-Z is put back and
                    // the loop breaks. The recursive call assigns Z to B, finds the map empty and
                    // returns the leftover set {Y}, which then becomes an added diff.
                    RecordMatch newBestMatch = alternatives.remove(0);
                    bestMatchesToAlternatives.put(newBestMatch, alternatives);
                    conflict = true;
                    break;
                }
                else
                {
                    // No candidate is left for this baseline record, so it will be reported as
                    // removed.
                    unmatchedBaselines.add(nextBest.m_baseline);
                }
            }
        }
        // All entries have been consumed, so the current candidates still in the set are the
        // leftovers. A call that recursed instead receives them through the recursive result.
        if (bestMatchesToAlternatives.isEmpty())
        {
            return new StrictPair<>(unmatchedBaselines, unmatchedCurrentRecords);
        }
        else if (conflict)
        {
            // Continues with the map, which now holds the replacement match and every entry not
            // yet visited, and shares the same set of available current records.
            StrictPair<Set<QualityGateElementRecord>, Set<QualityGateElementRecord>> recursiveResult = processMatches(parentDiff,
                    bestMatchesToAlternatives, unmatchedCurrentRecords);
            unmatchedBaselines.addAll(recursiveResult.getFirst());
            unmatchedCurrent.addAll(recursiveResult.getSecond());
        }
        // In this return, unmatchedCurrent holds only what the recursion returned.
        return new StrictPair<>(unmatchedBaselines, unmatchedCurrent);
    }

    /**
     * Creates a MODIFIED element diff for a scored pair, with one property diff per baseline
     * property, and places it above the first filter diff of the parent when it is a condition.
     */
    @SuppressWarnings("hiding")
    private void createModifiedDiff(NamedElement parent, RecordMatch match)
    {
        assert parent != null : "Parameter 'parent' of method 'createModifiedDiff' must not be null";
        assert match != null : "Parameter 'match' of method 'createModifiedDiff' must not be null";

        AbstractQualityGateElement current = (AbstractQualityGateElement) match.m_current.m_element;
        QualityGateElementDiff diff = new QualityGateElementDiff(parent, (IQualityGateElement) match.m_baseline.m_element, current,
                Change.MODIFIED, current.getImageResourceName());
        Map<QualityGateProperty, String> baselineProps = match.m_baseline.m_properties;
        Map<QualityGateProperty, String> currentProps = match.m_current.m_properties;
        // Only baseline properties are listed. A property that the current record lacks gives a
        // null current value and counts as modified, while a property only the current record has
        // is not shown.
        for (Map.Entry<QualityGateProperty, String> next : baselineProps.entrySet())
        {
            String currentValue = currentProps.get(next.getKey());
            String baselineValue = next.getValue();
            if (!next.getValue().equals(currentValue))
            {
                SimplePropertyDiff propDiff = new SimplePropertyDiff(diff, next.getKey().getStandardName(), next.getKey().getPresentationName(),
                        baselineValue, currentValue, Change.MODIFIED);
                diff.addChild(propDiff);
            }
            else
            {
                SimplePropertyDiff propDiff = new SimplePropertyDiff(diff, next.getKey().getStandardName(), next.getKey().getPresentationName(),
                        baselineValue, currentValue, Change.UNMODIFIED);
                diff.addChild(propDiff);
            }
        }
        parent.addChild(diff);

        // Looks for the first child whose current element is an exclude filter. Unmodified filter
        // diffs are already in place at this point, so without the move a modified condition would
        // appear below them.
        QualityGateElementDiff firstFilter = parent.getFirstChild(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                if (namedElement instanceof QualityGateElementDiff)
                {
                    return ((QualityGateElementDiff) namedElement).getCurrent() instanceof QualityGateExcludeFilter;
                }
                return false;
            }
        }, QualityGateElementDiff.class);

        // Moving the diff to the index of the first filter diff shifts the filters down by one. A
        // modified filter itself stays where it was appended.
        if (firstFilter != null && !(current instanceof QualityGateExcludeFilter))
        {
            parent.moveChild(QualityGateElementDiff.class, diff, parent.getIndexOf(QualityGateElementDiff.class, firstFilter));
        }
    }

    /**
     * Counts the baseline properties whose values are equal in the current record: 1 per equal
     * property, plus 3 more for an equal issue type and 2 more for an equal metric id. Example:
     * two threshold records that differ only in the limit score 4 for the issue type, 1 each for
     * severity, resolution and operator, and 3 for the metric id, for a total of 10.
     */
    private int computeScore(QualityGateElementRecord baseline, QualityGateElementRecord current)
    {
        int score = 0;
        for (Map.Entry<QualityGateProperty, String> next : baseline.m_properties.entrySet())
        {
            // A key missing from the current record yields null, which never equals a baseline
            // value.
            if (next.getValue().equals(current.m_properties.get(next.getKey())))
            {
                score++;
                //priority
                if (next.getKey() == QualityGateProperty.ISSUE_TYPE)
                {
                    score = score + 3;
                }
                if (next.getKey() == QualityGateProperty.METRIC_ID)
                {
                    score = score + 2;
                }
            }
        }
        return score;
    }

    /**
     * Builds records for the baseline gate's current-system conditions and then for its exclude
     * filters. If two elements yield equal records, the map keeps one key and the later element
     * replaces the earlier one.
     */
    private Map<QualityGateElementRecord, IQualityGateElement> createBaselineCurrentRecords(IQualityGate baseline)
    {
        Map<QualityGateElementRecord, IQualityGateElement> baselineRecords = new LinkedHashMap<>();
        for (IQualityGateIssueCondition nextCondition : baseline.getCurrentSystemConditions().getCurrentSystemConditions())
        {
            QualityGateElementRecord record = createCurrentIssueConditionRecord(nextCondition, nextCondition.getName(),
                    nextCondition instanceof IQualityGateThresholdIssueCondition);
            baselineRecords.put(record, nextCondition);
        }
        for (IQualityGateExcludeFilter excludeFilter : baseline.getCurrentSystemConditions().getExcludeFilters())
        {
            QualityGateElementRecord record = createBaselineExcludeFilterRecord(excludeFilter, excludeFilter.getName());
            baselineRecords.put(record, excludeFilter);
        }
        return baselineRecords;
    }

    /**
     * Builds records for the baseline's conditions against the baseline and then for its exclude
     * filters. Metric diff conditions use the metric layout, and every other condition uses the
     * issue layout.
     */
    private Map<QualityGateElementRecord, IQualityGateElement> createBaselineDiffRecords(IQualityGate baseline)
    {
        assert baseline != null : "Parameter 'baseline' of method 'computeBaselineBaselineRecords' must not be null";

        Map<QualityGateElementRecord, IQualityGateElement> baselineRecords = new LinkedHashMap<>();
        for (IQualityGateElement nextCondition : baseline.getDiffAgainstBaselineConditions().getDiffConditions())
        {
            QualityGateElementRecord record;
            if (nextCondition instanceof IQualityGateMetricDiffCondition)
            {
                record = createBaselineMetricConditionRecord(nextCondition, nextCondition.getName());
            }
            else
            {
                record = createBaselineIssueConditionRecord(nextCondition, nextCondition.getName(),
                        nextCondition instanceof IQualityGateThresholdIssueDiffCondition);
            }
            baselineRecords.put(record, nextCondition);
        }
        for (IQualityGateExcludeFilter excludeFilter : baseline.getDiffAgainstBaselineConditions().getExcludeFilters())
        {
            QualityGateElementRecord record = createBaselineExcludeFilterRecord(excludeFilter, excludeFilter.getName());
            baselineRecords.put(record, excludeFilter);
        }
        return baselineRecords;
    }

    /**
     * Reads an exclude filter name laid out as type, issue type, severity, resolution and an
     * optional metric id. A name with fewer than four parts throws ArrayIndexOutOfBoundsException.
     */
    private QualityGateElementRecord createBaselineExcludeFilterRecord(IQualityGateExcludeFilter excludeFilter, String filterName)
    {
        String[] nameParts = splitConditionIntoParts(filterName);

        int index = 0;
        String conditionType = nameParts[index++];
        Map<QualityGateProperty, String> properties = new LinkedHashMap<>();
        properties.put(QualityGateProperty.ISSUE_TYPE, nameParts[index++]);
        properties.put(QualityGateProperty.SEVERITY, nameParts[index++]);
        properties.put(QualityGateProperty.RESOLUTION, nameParts[index++]);

        // String.split drops trailing empty parts, so an empty metric id part counts as absent.
        if (nameParts.length > index)
        {
            String metricId = nameParts[index++];
            properties.put(QualityGateProperty.METRIC_ID, metricId);
        }
        QualityGateElementRecord record = new QualityGateElementRecord(excludeFilter, conditionType, excludeFilter.getName(), properties);
        return record;
    }

    /**
     * Reads a baseline current-system condition name: type, issue type, severity, resolution, a
     * metric id for threshold conditions only, then operator and limit. It uses the same layout as
     * createCurrentConditionRecord, so equal names on both sides give equal records.
     */
    private QualityGateElementRecord createCurrentIssueConditionRecord(Object condition, String conditionName, boolean isThresholdCondition)
    {
        String[] nameParts = splitConditionIntoParts(conditionName);

        int index = 0;
        String conditionType = nameParts[index++];
        Map<QualityGateProperty, String> properties = new LinkedHashMap<>();

        properties.put(QualityGateProperty.ISSUE_TYPE, nameParts[index++]);
        properties.put(QualityGateProperty.SEVERITY, nameParts[index++]);
        properties.put(QualityGateProperty.RESOLUTION, nameParts[index++]);
        if (isThresholdCondition)
        {
            String metricId = nameParts[index++];
            properties.put(QualityGateProperty.METRIC_ID, metricId);
        }
        // The operator is stored under its presentation name, which is the value shown in property
        // diffs.
        String operator = Operator.fromStandardName(nameParts[index++]).getPresentationName();
        properties.put(QualityGateProperty.OPERATOR, operator);
        properties.put(QualityGateProperty.LIMIT, nameParts[index++]);

        return new QualityGateElementRecord(condition, conditionType, conditionName, properties);
    }

    /**
     * Reads the name of an issue condition against the baseline: type, issue type, severity and
     * resolution. Threshold conditions add a metric id, an operator and absolute and relative
     * thresholds, and an optional check part can follow. It is used for baseline and current
     * elements alike.
     */
    private QualityGateElementRecord createBaselineIssueConditionRecord(Object condition, String conditionName, boolean isThresholdCondition)
    {
        assert condition != null : "Parameter 'condition' of method 'createBaselineIssueConditionRecordOfBaseline' must not be null";
        assert conditionName != null && conditionName.length() > 0 : "Parameter 'conditionName' of method 'createBaselineIssueConditionRecordOfBaseline' must not be empty";

        String[] nameParts = splitConditionIntoParts(conditionName);

        int index = 0;
        String conditionType = nameParts[index++];
        Map<QualityGateProperty, String> properties = new LinkedHashMap<>();

        properties.put(QualityGateProperty.ISSUE_TYPE, nameParts[index++]);
        properties.put(QualityGateProperty.SEVERITY, nameParts[index++]);
        properties.put(QualityGateProperty.RESOLUTION, nameParts[index++]);
        if (isThresholdCondition)
        {
            String metricId = nameParts[index++];
            properties.put(QualityGateProperty.METRIC_ID, metricId);

            properties.put(QualityGateProperty.OPERATOR, Operator.fromStandardName(nameParts[index++]).getPresentationName());
            // Both thresholds go through convertNumberProperty on both sides before they are
            // compared.
            properties.put(QualityGateProperty.DIFF_THRESHOLD_ABSOLUTE, convertNumberProperty(nameParts[index++]));
            properties.put(QualityGateProperty.DIFF_THRESHOLD_RELATIVE, convertNumberProperty(nameParts[index++]));
        }
        // Without a trailing check part the record has no CHECK property, so it differs in
        // equality and in score from a record that has one.
        if (nameParts.length > index)
        {
            String check = QualityGateDiffCheck.fromStandardName(nameParts[index++]).getPresentationName();
            properties.put(QualityGateProperty.CHECK, check);
        }
        return new QualityGateElementRecord(condition, conditionType, conditionName, properties);
    }

    /**
     * split takes a regular expression, and the backslash escapes the separator character so that
     * it is matched literally.
     */
    private String[] splitConditionIntoParts(String conditionName)
    {
        assert conditionName != null : "Parameter 'conditionName' of method 'splitConditionIntoParts' must not be null";
        return conditionName.split("\\" + AbstractQualityGateElement.INNER_NAME_PARTS_SEPARATOR);
    }

    /**
     * Builds records for a current CurrentSystemConditions node: issue conditions first, then
     * exclude filters. They are keyed by record, as in the baseline builders.
     */
    private Map<QualityGateElementRecord, AbstractQualityGateElement> createCurrentRecords(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'computeCurrentRecords' must not be null";

        Map<QualityGateElementRecord, AbstractQualityGateElement> currentRecords = new LinkedHashMap<>();
        for (AbstractCurrentIssueQualityGateCondition nextCondition : parent.getChildren(AbstractCurrentIssueQualityGateCondition.class))
        {
            // The current threshold class plays the role that IQualityGateThresholdIssueCondition
            // plays on the baseline side.
            boolean isThresholdCondition = nextCondition instanceof ThresholdIssueQualityGateCondition;
            String conditionName = nextCondition.getName();
            QualityGateElementRecord record = createCurrentConditionRecord(nextCondition, conditionName, isThresholdCondition);
            currentRecords.put(record, nextCondition);
        }
        for (QualityGateExcludeFilter excludeFilter : parent.getChildren(QualityGateExcludeFilter.class))
        {
            String excludeFilterName = excludeFilter.getName();
            QualityGateElementRecord record = createExcludeFilterRecord(excludeFilter, excludeFilterName);
            currentRecords.put(record, excludeFilter);
        }
        return currentRecords;
    }

    /**
     * Builds records for a current DiffAgainstBaselineConditions node: issue conditions, then
     * metric diff conditions, then exclude filters.
     */
    private Map<QualityGateElementRecord, AbstractQualityGateElement> createCurrentDiffRecords(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'computeCurrentRecords' must not be null";
        Map<QualityGateElementRecord, AbstractQualityGateElement> currentRecords = new LinkedHashMap<>();

        for (AbstractIssueDiffAgainstBaselineCondition nextCondition : parent
                .getChildren(AbstractIssueDiffAgainstBaselineCondition.class))
        {
            boolean isThresholdCondition = nextCondition instanceof ThresholdIssueDiffAgainstBaselineCondition;
            QualityGateElementRecord record = createBaselineIssueConditionRecord(nextCondition, nextCondition.getName(), isThresholdCondition);
            currentRecords.put(record, nextCondition);
        }
        for (MetricValueDiffQualityGateCondition nextCondition : parent.getChildren(MetricValueDiffQualityGateCondition.class))
        {
            QualityGateElementRecord record = createBaselineMetricConditionRecord(nextCondition, nextCondition.getName());
            currentRecords.put(record, nextCondition);
        }
        for (QualityGateExcludeFilter excludeFilter : parent.getChildren(QualityGateExcludeFilter.class))
        {
            QualityGateElementRecord record = createExcludeFilterRecord(excludeFilter, excludeFilter.getName());
            currentRecords.put(record, excludeFilter);
        }
        return currentRecords;
    }

    /**
     * Reads a metric diff condition name: type, metric id, operator and absolute and relative
     * thresholds, so at least five parts are needed. It is used for baseline and current elements.
     */
    private QualityGateElementRecord createBaselineMetricConditionRecord(Object condition, String conditionName)
    {
        assert condition != null : "Parameter 'condition' of method 'createBaselineMetricConditionRecordOfBaseline' must not be null";
        assert conditionName != null && conditionName
                .length() > 0 : "Parameter 'conditionName' of method 'createBaselineMetricConditionRecordOfBaseline' must not be empty";

        String[] nameParts = splitConditionIntoParts(conditionName);

        int index = 0;
        String conditionType = nameParts[index++];
        Map<QualityGateProperty, String> properties = new LinkedHashMap<>();
        properties.put(QualityGateProperty.METRIC_ID, nameParts[index++]);
        properties.put(QualityGateProperty.OPERATOR, Operator.fromStandardName(nameParts[index++]).getPresentationName());
        properties.put(QualityGateProperty.DIFF_THRESHOLD_ABSOLUTE, convertNumberProperty(nameParts[index++]));
        properties.put(QualityGateProperty.DIFF_THRESHOLD_RELATIVE, convertNumberProperty(nameParts[index++]));

        return new QualityGateElementRecord(condition, conditionType, conditionName, properties);
    }

    /**
     * Normalizes a threshold value. "n/a" and any text that does not parse are returned as given.
     * Anything else is parsed without regard to locale and formatted again, so the baseline and
     * current texts go through the same formatting before comparison.
     */
    private String convertNumberProperty(String value)
    {
        assert value != null : "Parameter 'value' of method 'convertNumberProperty' must not be null";
        if (value.equals("n/a"))
        {
            return value;
        }

        Number number = NumberUtility.parseLocaleIndependently(value, false);
        if (number == null)
        {
            return value;
        }
        return NumberUtility.format(number, false);
    }

    /**
     * Current-side counterpart of createCurrentIssueConditionRecord with the same layout, so equal
     * names give equal records.
     */
    private QualityGateElementRecord createCurrentConditionRecord(Object condition, String conditionName, boolean isThresholdCondition)
    {
        assert condition != null : "Parameter 'condition' of method 'createCurrentConditionRecord' must not be null";
        assert conditionName != null && conditionName
                .length() > 0 : "Parameter 'conditionName' of method 'createCurrentConditionRecord' must not be empty";

        String[] nameParts = splitConditionIntoParts(conditionName);

        int index = 0;
        String conditionType = nameParts[index++];
        Map<QualityGateProperty, String> properties = new LinkedHashMap<>();
        properties.put(QualityGateProperty.ISSUE_TYPE, nameParts[index++]);
        properties.put(QualityGateProperty.SEVERITY, nameParts[index++]);
        properties.put(QualityGateProperty.RESOLUTION, nameParts[index++]);
        if (isThresholdCondition)
        {
            String metricId = nameParts[index++];
            properties.put(QualityGateProperty.METRIC_ID, metricId);
        }
        String operator = Operator.fromStandardName(nameParts[index++]).getPresentationName();
        properties.put(QualityGateProperty.OPERATOR, operator);
        properties.put(QualityGateProperty.LIMIT, nameParts[index++]);

        QualityGateElementRecord record = new QualityGateElementRecord(condition, conditionType, conditionName, properties);
        return record;
    }

    /**
     * Current-side reader for exclude filter names, with the same layout as
     * createBaselineExcludeFilterRecord. It stores the properties in a HashMap, but map equality
     * ignores the map class, so its records still equal baseline records with the same entries.
     */
    private QualityGateElementRecord createExcludeFilterRecord(Object excludeFilter, String excludeFilterName)
    {
        assert excludeFilter != null : "Parameter 'excludeFilter' of method 'createExcludeFilter' must not be null";
        assert excludeFilterName != null
                && excludeFilterName.length() > 0 : "Parameter 'excludeFilterName' of method 'createExcludeFilter' must not be empty";

        String[] nameParts = splitConditionIntoParts(excludeFilterName);

        int index = 0;
        String conditionType = nameParts[index++];
        Map<QualityGateProperty, String> properties = new HashMap<>();
        properties.put(QualityGateProperty.ISSUE_TYPE, nameParts[index++]);
        properties.put(QualityGateProperty.SEVERITY, nameParts[index++]);
        properties.put(QualityGateProperty.RESOLUTION, nameParts[index++]);
        if (nameParts.length > index)
        {
            String metricId = nameParts[index++];
            properties.put(QualityGateProperty.METRIC_ID, metricId);
        }
        QualityGateElementRecord record = new QualityGateElementRecord(excludeFilter, conditionType, excludeFilterName, properties);
        return record;
    }

    /**
     * Builds a REMOVED gate diff that lists every baseline condition and filter of both sections.
     * Since there is no current section element, the section diffs take their names from static
     * accessors.
     */
    private void processRemoved(QualityGatesDiff qualityGatesDiff, IQualityGate baseline)
    {
        assert qualityGatesDiff != null : "Parameter 'qualityGatesDiff' of method 'processRemoved' must not be null";
        assert baseline != null : "Parameter 'baseline' of method 'processRemoved' must not be null";

        QualityGateDiff removedDiff = new QualityGateDiff(qualityGatesDiff, baseline, null, Change.REMOVED);

        QualityGateCurrentConditionsDiff currentConditionsDiff = new QualityGateCurrentConditionsDiff(removedDiff, null,
                QualityGateCurrentConditionsDiff.getShortNameString(), QualityGateCurrentConditionsDiff.getPresentationNameString(true),
                Change.REMOVED);
        for (IQualityGateIssueCondition currentCondition : baseline.getCurrentSystemConditions().getCurrentSystemConditions())
        {
            QualityGateElementDiff currentDiff = new QualityGateElementDiff(currentConditionsDiff, currentCondition, null, Change.REMOVED,
                    currentCondition.getImageResourceName());
            currentConditionsDiff.addChild(currentDiff);
        }
        // Filters follow conditions, as in processAdded.
        for (IQualityGateExcludeFilter nextExclude : baseline.getCurrentSystemConditions().getExcludeFilters())
        {
            QualityGateElementDiff filterDiff = new QualityGateElementDiff(currentConditionsDiff, nextExclude, null, Change.REMOVED,
                    nextExclude.getImageResourceName());
            currentConditionsDiff.addChild(filterDiff);
        }
        removedDiff.addChild(currentConditionsDiff);
        QualityGateBaselineConditionsDiff baselineConditionDiffs = new QualityGateBaselineConditionsDiff(removedDiff, null,
                QualityGateBaselineConditionsDiff.getShortNameString(), QualityGateBaselineConditionsDiff.getPresentationNameString(true),
                Change.REMOVED);
        for (IQualityGateElement baselineCondition : baseline.getDiffAgainstBaselineConditions().getDiffConditions())
        {
            QualityGateElementDiff diff = new QualityGateElementDiff(baselineConditionDiffs, baselineCondition, null, Change.REMOVED,
                    baselineCondition.getImageResourceName());
            baselineConditionDiffs.addChild(diff);
        }
        for (IQualityGateExcludeFilter nextExclude : baseline.getDiffAgainstBaselineConditions().getExcludeFilters())
        {
            QualityGateElementDiff filterDiff = new QualityGateElementDiff(baselineConditionDiffs, nextExclude, null, Change.REMOVED,
                    nextExclude.getImageResourceName());
            baselineConditionDiffs.addChild(filterDiff);
        }
        removedDiff.addChild(baselineConditionDiffs);
        qualityGatesDiff.addChild(removedDiff);
    }
}
