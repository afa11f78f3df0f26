/*
 * Serves as the quality gate extension of a software system. It decides which quality gate files
 * may be named, checked, unchecked or deleted, and turns stored conditions and filters into
 * editable info objects. It also renders a text printout of a gate's result and collects the issue
 * ids and metric descriptors a gate may refer to. The constructor resolves the system's quality
 * gates directory once, and the name validator, isPossibleDirectory and getAvailableQualityGates
 * all work against that directory. Issue ids come from the installation through one helper that
 * drops preview-only and generated ids; both the severity lookup and the collected id/metric pair
 * use it. Subclasses reach the installation, system and directory only through the final getters.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerExecutionController;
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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Every public and protected method declared here is final, so subclasses can add behaviour but
 * cannot change how gates are validated, checked, converted or printed.
 */
public abstract class QualityGateProvider extends Extension implements IQualityGateProvider
{
    /**
     * Issue ids whose conditions support the relaxed mode, shared by all instances. It is filled
     * once by the static initializer and only read afterwards, through
     * isRelaxedSupportedByIssueType.
     */
    private static final Set<IIssueId> ISSUE_IDS_SUPPORTING_RELAXED = new HashSet<>();

    static
    {
        ISSUE_IDS_SUPPORTING_RELAXED.add(CoreIssueId.THRESHOLD_VIOLATION);

        ISSUE_IDS_SUPPORTING_RELAXED.add(CoreIssueId.DUPLICATE_CODE_BLOCK);
        ISSUE_IDS_SUPPORTING_RELAXED.add(CoreIssueId.COMPONENT_CYCLE_GROUP);
        ISSUE_IDS_SUPPORTING_RELAXED.add(CoreIssueId.NAMESPACE_CYCLE_GROUP);
        ISSUE_IDS_SUPPORTING_RELAXED.add(CoreIssueId.DIRECTORY_CYCLE_GROUP);
        ISSUE_IDS_SUPPORTING_RELAXED.add(CoreIssueId.MODULE_CYCLE_GROUP);
        ISSUE_IDS_SUPPORTING_RELAXED.add(CoreIssueId.MODULE_CYCLE_GROUP);
    }

    private final Installation m_installation;
    private final SoftwareSystem m_softwareSystem;
    private final QualityGates m_qualityGates;

    public QualityGateProvider(Installation installation, SoftwareSystem softwareSystem)
    {
        assert installation != null : "Parameter 'installation' of method 'QualityGateExtension' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'QualityGateExtension' must not be null";

        m_installation = installation;
        m_softwareSystem = softwareSystem;

        // The directory is looked up once here, so a Files child must already exist on the system
        // when the provider is constructed; every later directory check compares against this
        // stored object.
        m_qualityGates = softwareSystem.getUniqueExistingChild(Files.class).getQualityGatesDirectory();
    }

    protected final QualityGates getQualityGatesDirectory()
    {
        return m_qualityGates;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    protected final Installation getInstallation()
    {
        return m_installation;
    }

    @Override
    public final boolean isRelaxedSupportedByIssueType(String issueType)
    {
        assert issueType != null : "Parameter 'issueType' of method 'isRelaxedSupportedByIssueType' must not be null";

        // "Any" matches case-insensitively and is accepted before the set is consulted, so a
        // wildcard condition always reports relaxed support.
        if (issueType.equalsIgnoreCase("Any"))
        {
            return true;
        }

        final Predicate<IIssueId> predicate;
        // A type without a colon is compared with each id's standard name, and one with a colon
        // with its qualified name. For example, "A:B" only matches an id whose qualified name is
        // exactly "A:B". Both comparisons are case-sensitive, unlike the "Any" check.
        if (issueType.indexOf(":") < 0)
        {
            predicate = id -> id.getStandardName().equals(issueType);
        }
        else
        {
            predicate = id -> id.getQualifiedName().equals(issueType);
        }
        return ISSUE_IDS_SUPPORTING_RELAXED.stream().anyMatch(predicate);
    }

    @Override
    public final ITextValidator getNameValidator()
    {
        // A new validator is returned on each call, and it reads m_qualityGates when it validates,
        // so gates added after it was created still count as duplicates.
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The modified flag compares the trimmed new input with the current input. Current
                // "Gate" and new " Gate " give false, so keeping the same name does not trigger
                // the duplicate check below.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput != null ? newInput.trim() : null));

                if (newInput != null)
                {
                    newInput = newInput.trim();
                }
                else
                {
                    // Null input records an error but validation continues into the name checks
                    // with the still-null value.
                    result.addError("Input not valid");
                }

                // After the null check, at most one of these errors is added: an invalid file name
                // wins over the extension check, which wins over the duplicate search. The
                // extension check is a case-sensitive endsWith on the quality gate file extension.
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
                    // Duplicates are found by comparing each existing gate's file name without its
                    // extension, ignoring case, so an existing "Main" gate rejects "main". The
                    // break keeps it to a single duplicate error.
                    for (QualityGate next : m_qualityGates.getChildren(QualityGate.class))
                    {
                        if (FileUtility.getFileNameWithoutExtension(next.getFile()).equalsIgnoreCase(newInput))
                        {
                            result.addError("Quality gate with name '" + newInput + "' already exists");
                            break;
                        }
                    }
                }

                return result;
            }
        };
    }

    @Override
    public final boolean isPossibleDirectory(DirectoryPath path)
    {
        assert path != null : "Parameter 'path' of method 'isPossibleDirectory' must not be null";

        // This is an identity comparison, so only the exact directory object resolved in the
        // constructor qualifies, not an equal path object.
        if (path == m_qualityGates)
        {
            return true;
        }
        return false;
    }

    @Override
    public final boolean mayBeAddedToCheck(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'mayBeAddedToCheck' must not be empty";

        // The whole selection is rejected as soon as one element is not a quality gate, is already
        // checked, or reports that it cannot be checked. The assertion requires a non-empty list.
        for (Element next : elements)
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

    @Override
    public final boolean mayBeRemovedFromCheck(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'mayBeRemovedFromCheck' must not be empty";

        // This is the mirror of mayBeAddedToCheck: every element must be a quality gate that is
        // currently checked, and any other element fails the whole selection.
        for (Element next : elements)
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

    @Override
    public final List<QualityGate> getAvailableQualityGates()
    {
        // The children are copied into a new ArrayList, so callers can modify the returned list
        // without touching the directory's child list.
        return new ArrayList<>(getQualityGatesDirectory().getChildren(QualityGate.class));
    }

    @Override
    public final List<Severity> getSeveritiesForIssueType(String issueType)
    {
        // Arrays.asList gives a fixed-size list over a fresh values() array. A null, empty or
        // "Any" type, and a type with no match, all get every severity.
        final List<Severity> all = Arrays.asList(Severity.values());

        if (issueType == null)
        {
            return all;
        }

        if (issueType.length() == 0 || issueType.equalsIgnoreCase("Any"))
        {
            return all;
        }

        // Here the qualified name is compared ignoring case, unlike isRelaxedSupportedByIssueType.
        // Only non-preview, non-generated ids are searched, so a preview-only type falls back to
        // all severities.
        for (IIssueId next : getAvailableIssueIds())
        {
            if (next.getQualifiedName().equalsIgnoreCase(issueType))
            {
                return next.getSupportedSeverities();
            }
        }
        return all;
    }

    /**
     * A new set is built on every call from the installation's current ids; callers may keep or
     * modify it independently.
     */
    private Set<IIssueId> getAvailableIssueIds()
    {
        // Filter out preview issues and generated issues
        final Set<IIssueId> issueIds = getInstallation().getAvailableIssueIds().stream()
                .filter(issueId -> !issueId.previewOnly() && !issueId.getCategory().isGenerated()).collect(Collectors.toSet());
        return issueIds;
    }

    @SuppressWarnings("nls")
    @Override
    public final IQualityGateConditionInfo getEditableInfoForCondition(IQualityGateCondition condition)
    {
        assert condition != null : "Parameter 'condition' of method 'getEditableInfoForCondition' must not be null";

        final IQualityGateConditionInfo conditionInfo;
        // Each supported condition type is copied field by field into its matching info class,
        // giving the editor an object separate from the stored condition.
        if (condition instanceof CurrentIssueQualityGateCondition)
        {
            final CurrentIssueQualityGateCondition currentCondition = (CurrentIssueQualityGateCondition) condition;
            conditionInfo = new CurrentIssueQualityGateConditionInfo(currentCondition.getIssueType(), currentCondition.getSeverityList(),
                    currentCondition.getResolutionList(), currentCondition.getLimit(), currentCondition.getOperator());
        }
        else if (condition instanceof ThresholdIssueQualityGateCondition)
        {
            final ThresholdIssueQualityGateCondition thresholdCondition = (ThresholdIssueQualityGateCondition) condition;
            conditionInfo = new ThresholdIssueQualityGateConditionInfo(thresholdCondition.getIssueType(), thresholdCondition.getSeverityList(),
                    thresholdCondition.getResolutionList(), thresholdCondition.getMetricId(), thresholdCondition.getOperator(), thresholdCondition.getLimit());
        }
        else if (condition instanceof IssueDiffAgainstBaselineCondition)
        {
            final IssueDiffAgainstBaselineCondition issueCondition = (IssueDiffAgainstBaselineCondition) condition;
            // The check value is passed only when the condition has one; otherwise the constructor
            // without a check is used.
            if (issueCondition.getCheck() != null)
            {
                conditionInfo = new IssueDiffAgainstBaselineConditionInfo(issueCondition.getIssueType(), issueCondition.getSeverityList(),
                        issueCondition.getResolutionList(), issueCondition.getCheck());
            }
            else
            {
                conditionInfo = new IssueDiffAgainstBaselineConditionInfo(issueCondition.getIssueType(), issueCondition.getSeverityList(),
                        issueCondition.getResolutionList());
            }
        }
        else if (condition instanceof ThresholdIssueDiffAgainstBaselineCondition)
        {
            final ThresholdIssueDiffAgainstBaselineCondition thresholdDiffCondition = (ThresholdIssueDiffAgainstBaselineCondition) condition;
            conditionInfo = new ThresholdIssueDiffAgainstBaselineConditionInfo(thresholdDiffCondition.getIssueType(), thresholdDiffCondition.getSeverityList(),
                    thresholdDiffCondition.getResolutionList(), thresholdDiffCondition.getMetricId(), thresholdDiffCondition.getOperator(),
                    thresholdDiffCondition.getDiffThreshold(), thresholdDiffCondition.getDiffThresholdRelative(), thresholdDiffCondition.getCheck());
        }
        else if (condition instanceof MetricValueDiffQualityGateCondition)
        {
            final MetricValueDiffQualityGateCondition metricDiffCondition = (MetricValueDiffQualityGateCondition) condition;
            conditionInfo = new MetricValueDiffQualityGateConditionInfo(metricDiffCondition.getMetricId(), metricDiffCondition.getOperator(),
                    metricDiffCondition.getDiffThreshold(), metricDiffCondition.getDiffThresholdRelative());
        }
        else
        {
            // An unknown condition type fails here when assertions are enabled; without assertions
            // the method returns null, so callers should be ready for null.
            assert false : "Unsupported condition: " + condition.getClass().getCanonicalName();
            conditionInfo = null;
        }
        return conditionInfo;
    }

    @Override
    public final QualityGateExcludeFilterInfo getEditableInfoForFilter(QualityGateExcludeFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'getEditableInfoForFilter' must not be null";

        // The filter's issue type, severity list, resolution list and metric id are copied into a
        // new editable info object.
        return new QualityGateExcludeFilterInfo(filter.getIssueType(), filter.getSeverityList(), filter.getResolutionList(), filter.getMetricId());
    }

    @Override
    public final List<IQualityGateElement> getDeletableElements(List<Element> elements)
    {
        assert elements != null && elements.size() > 0 : "Parameter 'elements' of method 'getDeletableElements' must not be empty";

        final List<IQualityGateElement> deletables = new ArrayList<>();

        for (Element next : elements)
        {
            // Every element must be valid when assertions are on. Elements that are not
            // AbstractQualityGateElement are skipped silently, so the result can be shorter than
            // the input or empty.
            assert next.isValid() : "Element not valid: " + next.getDebugInfo();
            if (next instanceof AbstractQualityGateElement)
            {
                deletables.add((IQualityGateElement) next);
            }
        }
        return deletables;
    }

    @SuppressWarnings("nls")
    @Override
    public final String getPrintoutFor(QualityGate qualityGate)
    {
        assert qualityGate != null : "Parameter 'qualityGate' of method 'getPrintoutFor' must not be null";

        final StringBuilder printout = new StringBuilder();

        final IQualityGateResultElement resultElement = qualityGate.getResultElement();

        // The printout requires the gate's result element to be a QualityGateResult; the cast
        // throws ClassCastException for any other type.
        final QualityGateResult result = (QualityGateResult) resultElement;

        // The first line has the form "[status] Quality Gate 'shortName'", and each section below
        // starts on its own line.
        printout.append("[").append(result.getResultStatus().getPresentationName()).append("]");
        printout.append(" Quality Gate '").append(qualityGate.getShortName()).append("'");

        // The current-system section is printed before the baseline-diff section. Each section is
        // omitted when it is missing or has no children.
        appendMatchingElementsResult(qualityGate, printout, result.getUniqueChild(CurrentSystemConditionsResult.class));
        appendMatchingElementsResult(qualityGate, printout, result.getUniqueChild(DiffAgainstBaselineConditionsResult.class));
        return printout.toString();
    }

    @SuppressWarnings("nls")
    private void appendMatchingElementsResult(QualityGate qualityGate, StringBuilder printout, QualityGateResultContainer<?> conditionsResult)
    {
        assert qualityGate != null : "Parameter 'qualityGate' of method 'appendMatchingElementsResult' must not be null";
        assert printout != null : "Parameter 'printout' of method 'appendMatchingElementsResult' must not be null";

        // An absent or childless container adds nothing. Otherwise the section line is indented
        // four spaces as "[status] name:", and each child follows on a new line indented eight
        // spaces.
        if (conditionsResult != null && conditionsResult.hasChildren())
        {
            printout.append('\n');
            printout.append("    ").append("[").append(conditionsResult.getResultStatus().getPresentationName()).append("] ")
                    .append(conditionsResult.getPresentationName(false)).append(":");

            for (AbstractQualityGateResultElement matchResult : conditionsResult.getChildren(AbstractQualityGateResultElement.class))
            {
                final NamedElement matchingElement = matchResult.getQualityGateElement();

                printout.append('\n').append("    ").append("    ");

                // Filters print as Filter "name" [info] with no status, because they only exclude
                // matches. Conditions print as [status] Condition "name" [info].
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

    @Override
    public final StrictPair<Set<IIssueId>, Set<IMetricDescriptor>> getAvailableIssueIdsAndMetricDescriptors(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getAvailableIssueIdsAndMetricDescriptors' must not be null";

        // Two steps are declared, matching the two beginSubTask/endSubTask pairs that follow.
        workerContext.setNumberOfSteps(2, 50, 50);
        workerContext.beginSubTask("Waiting for analyzers to complete...");
        final IAnalyzerExecutionController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerExecutionController.class);
        // Collection starts only after this wait returns, so it never runs while analyzers are
        // still executing.
        analyzerExtension.waitForAnalyzersToComplete(workerContext);
        workerContext.endSubTask();

        // A cancellation during the wait returns null instead of a pair, and callers must handle
        // that.
        if (workerContext.hasBeenCanceled())
        {
            return null;
        }

        workerContext.beginSubTask("Collecting information about available metrics and issues...");
        // Issue ids use the same preview and generated filtering as the severity lookup, so both
        // offer the same set of ids.
        final Set<IIssueId> issueIds = getAvailableIssueIds();
        // Metric descriptors come from the installation's MetricsExtension rather than from this
        // software system.
        final Set<IMetricDescriptor> metricDescriptors = getInstallation().getExtension(MetricsExtension.class).getAvailableMetricDescriptors();
        workerContext.endSubTask();

        return new StrictPair<>(issueIds, metricDescriptors);
    }
}
