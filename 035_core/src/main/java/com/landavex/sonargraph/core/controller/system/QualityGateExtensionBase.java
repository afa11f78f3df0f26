/*
 * Serves as the shared base for the extension that manages a software system's quality gates. At
 * construction it caches the installation, the system and the quality gates directory found under
 * the system's Files child. Its final operations read those three objects to validate new gate
 * names, decide which elements may be checked, unchecked or deleted, and copy gate conditions and
 * filters into editable info objects. It also lists the issue types and severities a condition may
 * use and prints a gate's result as text. For the last step it first waits for the analyzers to
 * finish, then collects the issue ids and metric descriptors.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerExtension;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateResultElement;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentIssueQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentIssueQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentSystemConditionsResult;
import com.landavex.sonargraph.core.model.system.qualitygate.DiffAgainstBaselineConditionsResult;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateResultElement;
import com.landavex.sonargraph.core.model.system.qualitygate.IssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.IssueDiffAgainstBaselineConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.MetricValueDiffQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.MetricValueDiffQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilterInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilterResult;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResult;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResultContainer;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGates;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueDiffAgainstBaselineConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueQualityGateConditionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Subclasses reach the cached installation, system and directory only through the protected final
 * getters. Every public operation here is final, so a subclass adds behaviour but cannot replace
 * these rules.
 */
public abstract class QualityGateExtensionBase extends Extension implements IQualityGateProvider
{
    /**
     * Holds the issue ids that isRelaxedSupportedByIssueType accepts besides "Any". It is filled
     * once in the static initializer and only read afterwards.
     */
    private static final Set<IIssueId> qualityGateIssueIds;

    /**
     * Runs once when the class is loaded, before any instance exists, so the set is complete
     * whenever isRelaxedSupportedByIssueType streams over it.
     */
    static
    {
        qualityGateIssueIds = new HashSet<>();

        qualityGateIssueIds.add(CoreIssueId.THRESHOLD_VIOLATION);
        qualityGateIssueIds.add(CoreIssueId.DUPLICATE_CODE_BLOCK);
        qualityGateIssueIds.add(CoreIssueId.COMPONENT_CYCLE_GROUP);
        qualityGateIssueIds.add(CoreIssueId.NAMESPACE_CYCLE_GROUP);
        qualityGateIssueIds.add(CoreIssueId.DIRECTORY_CYCLE_GROUP);
        qualityGateIssueIds.add(CoreIssueId.MODULE_CYCLE_GROUP);

        qualityGateIssueIds.add(CoreIssueId.MODULE_CYCLE_GROUP);

    }

    private final Installation installation;
    private final SoftwareSystem softwareSystem;
    private final QualityGates qualityGates;

    public QualityGateExtensionBase(final Installation installation, final SoftwareSystem softwareSystem)
    {
        assert installation != null : "Parameter 'installation' of method 'QualityGateExtension' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'QualityGateExtension' must not be null";
        this.installation = installation;
        this.softwareSystem = softwareSystem;
        // The directory is looked up once and cached. isPossibleDirectory compares against this
        // exact instance, and the name validator lists the gates inside it each time it runs.
        this.qualityGates = softwareSystem.getUniqueExistingChild(Files.class).getQualityGatesDirectory();
    }

    protected final QualityGates getQualityGatesDirectory()
    {
        return qualityGates;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return softwareSystem;
    }

    protected final Installation getInstallation()
    {
        return installation;
    }

    /**
     * Matching is exact and case-sensitive, except for "Any", which is accepted in any case. For
     * example, "any" returns true at once, while every other value must equal a name of one of the
     * fixed ids.
     */
    @Override
    public final boolean isRelaxedSupportedByIssueType(final String issueType)
    {
        assert issueType != null : "Parameter 'issueType' of method 'isRelaxedSupportedByIssueType' must not be null";

        if (issueType.equalsIgnoreCase("Any"))
        {
            return true;
        }

        final Predicate<IIssueId> predicate;
        // A colon in the value marks it as a qualified name, so it is compared with
        // getQualifiedName. Without a colon it is compared with getStandardName, so a value can
        // match by either form of name.
        if (issueType.indexOf(":") < 0)
        {
            predicate = id -> id.getStandardName().equals(issueType);
        }
        else
        {
            predicate = id -> id.getQualifiedName().equals(issueType);
        }

        // anyMatch stops at the first id the predicate accepts and returns false when none does.
        return qualityGateIssueIds.stream().anyMatch(predicate);
    }

    /**
     * Each call returns a new validator. It reads the quality gates directory when isValid runs,
     * not when the validator is created, so gates added in the meantime are seen in the duplicate
     * check.
     */
    @Override
    public final ITextValidator getNameValidator()
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, String newInput)
            {
                // The flag given to the result is true when the trimmed new input differs from the
                // current input. For example, current "gate" and new " gate " trim to equal
                // strings, so the flag is false and the duplicate check further down is skipped.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput != null ? newInput.trim() : null));
                // The trimmed value replaces the parameter, so every check below works on the text
                // without surrounding blanks.
                if (newInput != null)
                {
                    newInput = newInput.trim();
                }
                else
                {
                    result.addError("Input not valid");
                }

                // The three checks form one else-if chain, so at most one of them adds an error.
                // An invalid file name is reported before a trailing extension, and both come
                // before a duplicate name.
                if (!FileUtility.isValidName(newInput))
                {
                    result.addError("Input not valid");
                }
                else if (newInput.endsWith(CoreFileType.QUALITY_GATE.getDefaultExtension()))
                {
                    result.addError("Extension will be added automatically");
                }
                else if (result.inputModified())
                {
                    for (final QualityGate next : qualityGates.getChildren(QualityGate.class))
                    {
                        // Each gate file name is compared with its extension stripped and without
                        // regard to case. For example, an existing file "Main" plus the extension
                        // blocks the input "main".
                        if (FileUtility.getFileNameWithoutExtension(next.getFile()).equalsIgnoreCase(newInput))
                        {
                            result.addError("Quality gate with name '" + newInput + "' already exists");
                            // Stops at the first match, so at most one "already exists" error is
                            // added.
                            break;
                        }
                    }
                }
                return result;
            }
        };
    }

    /**
     * Uses reference identity, so only the cached directory instance qualifies, not another object
     * that denotes the same path.
     */
    @Override
    public final boolean isPossibleDirectory(final DirectoryPath path)
    {
        assert path != null : "Parameter 'path' of method 'isPossibleDirectory' must not be null";

        if (path == qualityGates)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true only if every element is a QualityGate that is not yet checked and reports
     * canBeChecked. Any other element type, or one gate that fails, makes the whole list false.
     * With assertions disabled an empty list never enters the loop and yields true.
     */
    @Override
    public final boolean mayBeAddedToCheck(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'mayBeAddedToCheck' must not be empty";

        for (final Element next : elements)
        {
            if (next instanceof QualityGate)
            {
                final QualityGate file = (QualityGate) next;
                if (file.isChecked() || !file.canBeChecked())
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The counterpart of mayBeAddedToCheck: every element must be a QualityGate that is currently
     * checked, and anything else makes the result false.
     */
    @Override
    public final boolean mayBeRemovedFromCheck(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'mayBeRemovedFromCheck' must not be empty";

        for (final Element next : elements)
        {
            if (next instanceof QualityGate)
            {
                final QualityGate file = (QualityGate) next;
                if (!file.isChecked())
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the directory's gate children into a new ArrayList, so callers may add to or remove
     * from the list without touching the directory.
     */
    @Override
    public final List<QualityGate> getAvailableQualityGates()
    {
        return new ArrayList<>(getQualityGatesDirectory().getChildren(QualityGate.class));
    }

    /**
     * A null, empty or "Any" issue type yields every Severity. Otherwise the supported issue ids
     * are searched by qualified name, ignoring case, and the first match supplies its own
     * severities. An unknown type or a standard name without qualifier falls back to all
     * severities.
     */
    @Override
    public final List<Severity> getSeveritiesForIssueType(final String issueType)
    {
        // Arrays.asList returns a fixed-size list, so callers that receive the fallback cannot add
        // or remove entries.
        final List<Severity> all = Arrays.asList(Severity.values());
        if (issueType == null || issueType.length() == 0 || issueType.equalsIgnoreCase("Any"))
        {
            return all;
        }
        for (final IIssueId next : collectSupportedIssueIds())
        {
            if (next.getQualifiedName().equalsIgnoreCase(issueType))
            {
                return next.getSupportedSeverities();
            }
        }
        return all;
    }

    /**
     * Recomputed on each call from the installation's available ids. Ids marked previewOnly and
     * ids whose category is generated are dropped, and the result is a set, so an id appears once.
     */
    private Set<IIssueId> collectSupportedIssueIds()
    {
        return getInstallation().getAvailableIssueIds().stream() //
                .filter(issueId -> issueId.previewOnly() == false && issueId.getCategory().isGenerated() == false) //
                .collect(Collectors.toSet());
    }

    /**
     * Copies a condition's current settings into the matching info type so they can be edited
     * without changing the condition itself. The instanceof chain selects the first matching type.
     */
    @Override
    public final IQualityGateConditionInfo getEditableInfoForCondition(final IQualityGateCondition condition)
    {
        assert condition != null : "Parameter 'condition' of method 'getEditableInfoForCondition' must not be null";
        final IQualityGateConditionInfo conditionInfo;

        if (condition instanceof CurrentIssueQualityGateCondition)
        {
            final CurrentIssueQualityGateCondition currentCondition = (CurrentIssueQualityGateCondition) condition;
            conditionInfo = new CurrentIssueQualityGateConditionInfo( //
                    /* issueType */currentCondition.getIssueType(), //
                    /* severities */currentCondition.getSeverityList(), //
                    /* resolutions */currentCondition.getResolutionList(), //
                    /* limit */currentCondition.getLimit(), //
                    /* operator */currentCondition.getOperator());
        }
        else if (condition instanceof ThresholdIssueQualityGateCondition)
        {
            final ThresholdIssueQualityGateCondition thresholdCondition = (ThresholdIssueQualityGateCondition) condition;
            conditionInfo = new ThresholdIssueQualityGateConditionInfo(//
                    /* issueType */thresholdCondition.getIssueType(), //
                    /* severities */thresholdCondition.getSeverityList(), //
                    /* resolutions */thresholdCondition.getResolutionList(), //
                    /* metricId */thresholdCondition.getMetricId(), //
                    /* operator */thresholdCondition.getOperator(), //
                    /* threshold value */thresholdCondition.getLimit());
        }
        else if (condition instanceof IssueDiffAgainstBaselineCondition)
        {
            final IssueDiffAgainstBaselineCondition issueCondition = (IssueDiffAgainstBaselineCondition) condition;
            // A baseline-diff issue condition without a check value uses the shorter constructor,
            // so no null is passed in as the check.
            if (issueCondition.getCheck() != null)
            {
                conditionInfo = new IssueDiffAgainstBaselineConditionInfo(//
                        /* issueType */issueCondition.getIssueType(), //
                        /* severities */issueCondition.getSeverityList(), //
                        /* resolutions */issueCondition.getResolutionList(), //
                        /* check*/issueCondition.getCheck());
            }
            else
            {
                conditionInfo = new IssueDiffAgainstBaselineConditionInfo(//
                        /* issueType */issueCondition.getIssueType(), //
                        /* severities */issueCondition.getSeverityList(), //
                        /* resolutions */issueCondition.getResolutionList());
            }
        }
        else if (condition instanceof ThresholdIssueDiffAgainstBaselineCondition)
        {
            // Threshold diff conditions carry an absolute and a relative diff threshold plus a
            // check, and all of them are copied.
            final ThresholdIssueDiffAgainstBaselineCondition tc = (ThresholdIssueDiffAgainstBaselineCondition) condition;
            conditionInfo = new ThresholdIssueDiffAgainstBaselineConditionInfo(//
                    /* issueType */tc.getIssueType(), //
                    /* severities */tc.getSeverityList(), //
                    /* resolutions */tc.getResolutionList(), //
                    /* metricId */tc.getMetricId(), //
                    /* operator */tc.getOperator(), //
                    /* diff threshold */tc.getDiffThreshold(), //
                    /* relative threshold*/tc.getDiffThresholdRelative(), //
                    /* check */tc.getCheck());
        }
        else if (condition instanceof MetricValueDiffQualityGateCondition)
        {
            final MetricValueDiffQualityGateCondition mc = (MetricValueDiffQualityGateCondition) condition;
            conditionInfo = new MetricValueDiffQualityGateConditionInfo(//
                    /* metricId */mc.getMetricId(), //
                    /* operator */mc.getOperator(), //
                    /* diff threshold */mc.getDiffThreshold(), //
                    /* relative threshold*/mc.getDiffThresholdRelative());
        }
        else
        {
            // An unknown condition type fails the assertion when assertions are enabled. Otherwise
            // the method returns null, and callers have to handle that.
            assert false : "Unsupported condition: " + condition.getClass().getCanonicalName();
            conditionInfo = null;
        }
        return conditionInfo;
    }

    /**
     * Copies a filter's issue type, severities, resolutions and metric id into a new editable info
     * object.
     */
    @Override
    public final QualityGateExcludeFilterInfo getEditableInfoForFilter(final QualityGateExcludeFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'getEditableInfoForFilter' must not be null";
        return new QualityGateExcludeFilterInfo(//
                /* issueType */filter.getIssueType(), //
                /* severities */filter.getSeverityList(), //
                /* resolutions */filter.getResolutionList(), //
                /* metricId */filter.getMetricId()//
        );
    }

    /**
     * Keeps only the elements that are AbstractQualityGateElement instances, in input order. Other
     * elements are silently left out, so the result can be empty even though the input list is
     * not.
     */
    @Override
    public final List<IQualityGateElement> getDeletableElements(final List<Element> elements)
    {
        assert elements != null && elements.size() > 0 : "Parameter 'elements' of method 'getDeletableElements' must not be empty";
        final List<IQualityGateElement> deletables = new ArrayList<>();
        for (final Element next : elements)
        {
            // Each element must still be valid. The check is an assertion, so with assertions
            // disabled invalid elements pass through unchecked.
            assert next.isValid() : "Element not valid: " + next.getDebugInfo();
            if (next instanceof AbstractQualityGateElement)
            {
                deletables.add((IQualityGateElement) next);
            }
        }
        return deletables;
    }

    /**
     * Builds one text block. The header has the form "[status] Quality Gate 'name'" and is
     * followed by the current-system section and then the baseline-diff section, each only when
     * present and non-empty.
     */
    @Override
    public final String getPrintoutFor(final QualityGate qualityGate)
    {
        assert qualityGate != null : "Parameter 'qualityGate' of method 'getPrintoutFor' must not be null";
        final StringBuilder printout = new StringBuilder();

        final IQualityGateResultElement resultElement = qualityGate.getResultElement();
        // Assumes the gate's result element is a QualityGateResult. Any other implementation
        // throws ClassCastException here.
        final QualityGateResult result = (QualityGateResult) resultElement;

        printout.append("[").append(result.getResultStatus().getPresentationName()).append("]");
        printout.append(" Quality Gate '").append(qualityGate.getShortName()).append("'");

        // The current-system results are printed before the baseline-diff results. A missing
        // container arrives here as null and is skipped by the helper.
        appendMatchingElementsResult(qualityGate, printout, //
                result.getUniqueChild(CurrentSystemConditionsResult.class));
        appendMatchingElementsResult(qualityGate, printout, //
                result.getUniqueChild(DiffAgainstBaselineConditionsResult.class));

        return printout.toString();
    }

    /**
     * Appends a section only when the container exists and has children. Each section starts on a
     * new line, indented four spaces, as "[status] name:". Each child follows on its own line,
     * indented eight spaces, as either Filter "name" [information] or [status] Condition "name"
     * [information].
     */
    private void appendMatchingElementsResult(final QualityGate qualityGate, final StringBuilder printout,
            final QualityGateResultContainer<?> conditionsResult)
    {
        assert qualityGate != null : "Parameter 'qualityGate' of method 'appendMatchingElementsResult' must not be null";
        assert printout != null : "Parameter 'printout' of method 'appendMatchingElementsResult' must not be null";

        final String tab = "    ";
        if (conditionsResult != null && conditionsResult.hasChildren())
        {
            printout.append('\n');
            printout.append(tab).append("[").append(conditionsResult.getResultStatus().getPresentationName()).append("] ");
            printout.append(conditionsResult.getPresentationName(false)).append(":");

            for (final AbstractQualityGateResultElement matchResult : conditionsResult.getChildren(AbstractQualityGateResultElement.class))
            {
                final NamedElement matchingElement = matchResult.getQualityGateElement();
                printout.append('\n').append(tab).append(tab);
                // Filter results are printed without a status, while condition results show their
                // own status in brackets.
                if (matchResult instanceof QualityGateExcludeFilterResult)
                {
                    printout.append("Filter ");
                }
                else
                {
                    printout.append("[").append(matchResult.getResultStatus().getPresentationName()).append("]");
                    printout.append(" Condition ");
                }
                printout.append("\"").append(matchingElement.getPresentationName(false)).append("\"");
                printout.append(" [").append(matchResult.getInformation()).append("]");
            }
        }
    }

    /**
     * Reports progress in two equally weighted steps. The first blocks until the system's
     * analyzers finish. The second collects the supported issue ids and the installation's metric
     * descriptors and returns them as a pair.
     */
    @Override
    public final StrictPair<Set<IIssueId>, Set<IMetricDescriptor>> getAvailableIssueIdsAndMetricDescriptors(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getAvailableIssueIdsAndMetricDescriptors' must not be null";

        // The weights 50 and 50 split the progress bar evenly between waiting for analyzers and
        // collecting the data.
        workerContext.setNumberOfSteps(2, new int[] { 50, 50 });
        workerContext.beginSubTask("Waiting for analyzers to complete...");
        final AnalyzerExtension analyzerExtension = getSoftwareSystem().getExtension(AnalyzerExtension.class);
        analyzerExtension.finishAnalyzers(workerContext);
        workerContext.endSubTask();
        // Cancellation is checked only after the analyzers finish. A cancelled run returns null
        // instead of a pair, so callers must test for null.
        if (workerContext.hasBeenCanceled())
        {
            return null;
        }
        workerContext.beginSubTask("Collecting information about available metrics and issues...");
        final Set<IIssueId> issueIds = collectSupportedIssueIds();
        // The metric descriptors come from the installation's MetricsExtension, while the issue
        // ids come from the same filter as collectSupportedIssueIds, so preview and generated ids
        // are left out.
        final Set<IMetricDescriptor> metricDescriptors = getInstallation().getExtension(MetricsExtension.class).getAvailableMetricDescriptors();
        workerContext.endSubTask();
        return new StrictPair<>(issueIds, metricDescriptors);
    }
}
