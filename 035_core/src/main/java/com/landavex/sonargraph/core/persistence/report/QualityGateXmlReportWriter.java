/*
 * Converts the quality gates held by a report, with their check results, into XML binding objects
 * and appends them to a software system report. The writer is built once with an object factory,
 * an id generator and two maps supplied by the caller. writeElementsToXml is the entry point. It
 * writes the optional configuration entries, then builds one quality gate element for each gate,
 * and then fills in that gate's current-system and baseline-diff conditions and exclude filters
 * through the private helpers. Every element with a name receives an id from the shared generator
 * and is recorded in the caller's element map, and element kinds are shared through the kind map.
 * The method returns the number of XML objects it created.
 */
package com.landavex.sonargraph.core.persistence.report;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractCurrentIssueQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractIssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentIssueQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentSystemConditions;
import com.landavex.sonargraph.core.model.system.qualitygate.DiffAgainstBaselineConditions;
import com.landavex.sonargraph.core.model.system.qualitygate.IssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.MetricValueDiffQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.Operator;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateDiffCheck;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResult;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResultStatus;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueQualityGateCondition;
import com.landavex.sonargraph.foundation.utilities.XmlUtility;
import com.landavex.sonargraph.integration.access.persistence.XmlIdGenerator;
import com.landavex.sonargraph.integration.access.persistence.report.ObjectFactory;
import com.landavex.sonargraph.integration.access.persistence.report.XsdCheck;
import com.landavex.sonargraph.integration.access.persistence.report.XsdCurrentSystemConditions;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDiffAgainstBaselineConditions;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElementKind;
import com.landavex.sonargraph.integration.access.persistence.report.XsdExcludeFilter;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIssueCondition;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIssueDiffCondition;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricDiffCondition;
import com.landavex.sonargraph.integration.access.persistence.report.XsdNamedElement;
import com.landavex.sonargraph.integration.access.persistence.report.XsdOperator;
import com.landavex.sonargraph.integration.access.persistence.report.XsdQualityGate;
import com.landavex.sonargraph.integration.access.persistence.report.XsdQualityGateConfiguration;
import com.landavex.sonargraph.integration.access.persistence.report.XsdQualityGateStatus;
import com.landavex.sonargraph.integration.access.persistence.report.XsdSoftwareSystemReport;
import com.landavex.sonargraph.integration.access.persistence.report.XsdThresholdIssueCondition;
import com.landavex.sonargraph.integration.access.persistence.report.XsdThresholdIssueDiffCondition;

import java.util.List;
import java.util.Map;

/**
 * Package-private writer that holds no report data of its own; all results land in the given
 * report object and in the two maps passed to the constructor.
 */
final class QualityGateXmlReportWriter
{
    /**
     * Creates every XML binding object this writer emits.
     */
    private final ObjectFactory m_objectFactory;
    /**
     * Source of the ids for the quality gate, condition, filter and kind elements; its ids are
     * shared with any other code that uses the same generator.
     */
    private final XmlIdGenerator m_idGenerator;
    /**
     * Caller-owned map from each written model object to its XML counterpart, filled here so that
     * code holding the same map can look up the written elements afterwards.
     */
    private final Map<Object, XsdNamedElement> m_namedElementToXsdNamedElement;
    /**
     * Caller-owned cache of element kinds keyed by standard presentation kind, so each kind is
     * created at most once for all writers sharing the map.
     */
    private final Map<String, XsdElementKind> m_elementStandardNameToXsdElementKind;

    /**
     * Running total for the current writeElementsToXml call. It also grows inside
     * getOrCreateElementKind, so element kinds created along the way are counted too.
     */
    private int m_createdElements;

    /**
     * Stores the collaborators without copying them, so the two maps stay shared with the caller
     * and are changed in place.
     */
    public QualityGateXmlReportWriter(final ObjectFactory objectFactory, final XmlIdGenerator idGenerator,
            final Map<Object, XsdNamedElement> namedElementToXsdNamedElement,
            final Map<String, XsdElementKind> elementStandardNameToXsdElementKind)
    {
        assert objectFactory != null : "Parameter 'objectFactory' of method 'QualityGateXmlReportWriterUtility' must not be null";
        assert idGenerator != null : "Parameter 'idGenerator' of method 'QualityGateXmlReportWriter' must not be null";
        assert namedElementToXsdNamedElement != null : "Parameter 'namedElementToXsdNamedElement' of method 'QualityGateXmlReportWriter' must not be null";
        assert elementStandardNameToXsdElementKind != null : "Parameter 'elementStandardNameToXsdElementKind' of method 'QualityGateXmlReportWriter' must not be null";

        m_objectFactory = objectFactory;
        m_idGenerator = idGenerator;
        m_namedElementToXsdNamedElement = namedElementToXsdNamedElement;
        m_elementStandardNameToXsdElementKind = elementStandardNameToXsdElementKind;
    }

    /**
     * Returns the number of XML objects created. Example: one gate with one current issue
     * condition, one metric diff condition and no filters or config entries gives 1 gate + 1
     * current container + 1 condition + 1 baseline container + 1 metric diff = 5, plus one for
     * each element kind not yet in the kind map.
     */
    int writeElementsToXml(final IReport report, final XsdSoftwareSystemReport xsdReport)
    {
        // Reset first, so a second call on the same writer counts only its own elements.
        m_createdElements = 0;

        assert report != null : "Parameter 'report' of method 'writeElementsToXml' must not be null";
        assert xsdReport != null : "Parameter 'xsdReport' of method 'writeElementsToXml' must not be null";

        final List<String> configurationEntries = report.getQualityGateCheckConfigurationEntries();
        // A null list means no configuration element at all, while an empty list still produces an
        // empty configuration element that is counted.
        if (configurationEntries != null)
        {
            final XsdQualityGateConfiguration xsdConfiguration = m_objectFactory.createXsdQualityGateConfiguration();
            ++m_createdElements;

            for (final String next : configurationEntries)
            {
                xsdConfiguration.getEntry().add(next);
            }

            xsdReport.setQualityGateConfiguration(xsdConfiguration);
        }

        // Each map entry yields one gate element; the result value is not read here, because
        // condition statuses come from the condition objects themselves.
        for (final Map.Entry<QualityGate, QualityGateResult> nextEntry : report.getQualityGateToResultMap().entrySet())
        {
            final XsdQualityGate xsdQualityGate = m_objectFactory.createXsdQualityGate();
            ++m_createdElements;

            final QualityGate qualityGate = nextEntry.getKey();
            // The mapping is recorded before the attributes are filled, against the same object
            // that is later added to the report.
            m_namedElementToXsdNamedElement.put(qualityGate, xsdQualityGate);
            xsdQualityGate.setId(m_idGenerator.getNextId());
            xsdQualityGate.setName(qualityGate.getName());
            // Unlike conditions, the gate uses getName and the presentation name called with true,
            // whereas addNamedElementAttributes uses the short name and false.
            xsdQualityGate.setPresentationName(qualityGate.getPresentationName(true));
            xsdQualityGate.setFqName(qualityGate.getFullyQualifiedName());
            // May create and count a new element kind, which increments m_createdElements directly
            // instead of through the returned sub-counts.
            xsdQualityGate.setKind(getOrCreateElementKind(qualityGate));
            xsdQualityGate.setLastModified(XmlUtility.createDateTimeObject(qualityGate.getTimestamp()));
            xsdQualityGate.setPath(qualityGate.getIdentifyingPath());
            xsdQualityGate.setType(qualityGate.getFileType().getStandardName());
            xsdQualityGate.setLastModified(XmlUtility.createDateTimeObject(qualityGate.getTimestamp()));
            xsdQualityGate.setDescription(qualityGate.getDescription());

            // The gate is appended to the report before its conditions are written; the conditions
            // attach to the same object, so they still appear in the output.
            xsdReport.getSystemFileElement().add(xsdQualityGate);
            // Current conditions are written before baseline ones, which fixes the order in which
            // ids are drawn from the generator.
            final int currentCreated = writeCurrentSystemConditions(qualityGate, xsdQualityGate);
            m_createdElements += currentCreated;
            final int baselineCreated = writeBaselineSystemConditions(qualityGate, xsdQualityGate);
            m_createdElements += baselineCreated;
        }

        return m_createdElements;
    }

    /**
     * Builds the current-system conditions container, attaches it to the gate even if it ends up
     * empty, and converts each issue condition and exclude filter found under the gate's
     * CurrentSystemConditions child. Returns the container plus one for each condition and each
     * filter.
     */
    private int writeCurrentSystemConditions(final QualityGate qualityGate, final XsdQualityGate xsdQualityGate)
    {
        assert qualityGate != null : "Parameter 'qualityGate' of method 'writeCurrentSystemConditions' must not be null";
        assert xsdQualityGate != null : "Parameter 'xsdQualityGate' of method 'writeCurrentSystemConditions' must not be null";

        int createdElements = 0;

        final XsdCurrentSystemConditions xsdCurrentSystemConditions = m_objectFactory.createXsdCurrentSystemConditions();
        ++createdElements;
        xsdQualityGate.setCurrentSystemConditions(xsdCurrentSystemConditions);

        final CurrentSystemConditions currentSystemConditions = qualityGate.getUniqueExistingChild(CurrentSystemConditions.class);
        for (final AbstractCurrentIssueQualityGateCondition nextCondition : currentSystemConditions
                .getChildren(AbstractCurrentIssueQualityGateCondition.class))
        {
            final XsdNamedElement xsdNamedElement;
            final XsdIssueCondition xsdCondition;
            // The threshold type is tested first, so a condition matching both types is written in
            // threshold form with its metric id.
            if (nextCondition instanceof ThresholdIssueQualityGateCondition)
            {
                final ThresholdIssueQualityGateCondition condition = (ThresholdIssueQualityGateCondition) nextCondition;
                final XsdThresholdIssueCondition xsdThresholdCondition = m_objectFactory.createXsdThresholdIssueCondition();
                xsdThresholdCondition.setMetricId(condition.getMetricId());
                xsdNamedElement = xsdThresholdCondition;
                xsdCondition = xsdThresholdCondition;
            }
            else if (nextCondition instanceof CurrentIssueQualityGateCondition)
            {
                final XsdIssueCondition xsdIssue = m_objectFactory.createXsdIssueCondition();
                xsdNamedElement = xsdIssue;
                xsdCondition = xsdIssue;
            }
            else
            {
                assert false : "Unsupported condition class: " + nextCondition.getClass().getCanonicalName();
                xsdNamedElement = null;
                xsdCondition = null;
            }

            // Assigns the id, names and kind; each condition draws one id here.
            addNamedElementAttributes(nextCondition, xsdNamedElement);
            final String info = nextCondition.getInformation();
            // A null information text is written as an empty string.
            xsdCondition.setInfo(info != null ? info : "");

            m_namedElementToXsdNamedElement.put(nextCondition, xsdNamedElement);

            // One count per condition, whichever XML type was chosen.
            ++createdElements;
            xsdCurrentSystemConditions.getIssueCondition().add(xsdCondition);
            xsdCondition.setIssueType(nextCondition.getIssueType());
            // Severity and resolution lists are flattened into single strings by the model class's
            // static helpers.
            xsdCondition.setSeverity(AbstractCurrentIssueQualityGateCondition.getSeverityAsString(nextCondition.getSeverityList()));
            xsdCondition.setResolution(AbstractCurrentIssueQualityGateCondition.getResolutionsAsString(nextCondition.getResolutionList()));
            xsdCondition.setOperator(convertOperator(nextCondition.getOperator()));
            xsdCondition.setLimit(nextCondition.getLimit());
            final QualityGateResultStatus status = nextCondition.getStatus();
            xsdCondition.setStatus(convertConditionStatus(status));
        }

        // Exclude filters are handled after all conditions, so their ids follow those of the
        // conditions of the same gate.
        for (final QualityGateExcludeFilter nextExclude : currentSystemConditions.getChildren(QualityGateExcludeFilter.class))
        {
            final XsdExcludeFilter xsdExcludeFilter = convertExcludeFilterToXml(m_objectFactory, nextExclude);
            xsdCurrentSystemConditions.getExclude().add(xsdExcludeFilter);
            m_namedElementToXsdNamedElement.put(nextExclude, xsdExcludeFilter);
            ++createdElements;
        }

        return createdElements;
    }

    /**
     * Builds an exclude filter element shared by current and baseline conditions; it does not
     * count the element or record it in the element map, which both callers do themselves.
     */
    private XsdExcludeFilter convertExcludeFilterToXml(final ObjectFactory objectFactory, final QualityGateExcludeFilter nextExclude)
    {
        assert objectFactory != null : "Parameter 'objectFactory' of method 'convertExcludeFilterToXml' must not be null";
        assert nextExclude != null : "Parameter 'nextExclude' of method 'convertExcludeFilterToXml' must not be null";

        final XsdExcludeFilter xsdExcludeFilter = objectFactory.createXsdExcludeFilter();
        xsdExcludeFilter.setIssueType(nextExclude.getIssueType());
        xsdExcludeFilter.setSeverity(QualityGateExcludeFilter.getSeverityAsString(nextExclude.getSeverityList()));
        xsdExcludeFilter.setResolution(QualityGateExcludeFilter.getResolutionsAsString(nextExclude.getResolutionList()));
        // A metric id of "Any" in any letter case, or a null one, leaves the metric id attribute
        // unset; for example "any" is skipped while "NCLOC" is written.
        if ((nextExclude.getMetricId() != null) && !nextExclude.getMetricId().equalsIgnoreCase("Any"))
        {
            xsdExcludeFilter.setMetricId(nextExclude.getMetricId());
        }
        // Draws an id from the generator and may create a new element kind.
        addNamedElementAttributes(nextExclude, xsdExcludeFilter);
        final String info = nextExclude.getInformation();
        // A null information text is written as an empty string, as for current conditions.
        xsdExcludeFilter.setInfo(info != null ? info : "");
        return xsdExcludeFilter;
    }

    /**
     * Builds the baseline conditions container, attaches it to the gate even if it is empty, and
     * converts the issue diff conditions, metric diff conditions and exclude filters under the
     * gate's DiffAgainstBaselineConditions child. Each created element adds one to the returned
     * count.
     */
    private int writeBaselineSystemConditions(final QualityGate qualityGate, final XsdQualityGate xsdQualityGate)
    {
        assert qualityGate != null : "Parameter 'qualityGate' of method 'writeBaselineSystemConditions' must not be null";
        assert xsdQualityGate != null : "Parameter 'xsdQualityGate' of method 'writeBaselineSystemConditions' must not be null";

        int createdElements = 0;

        final XsdDiffAgainstBaselineConditions xsdBaselineConditions = m_objectFactory.createXsdDiffAgainstBaselineConditions();
        ++createdElements;
        xsdQualityGate.setBaselineConditions(xsdBaselineConditions);

        final DiffAgainstBaselineConditions diffAgainstBaselineConditions =
                qualityGate.getUniqueExistingChild(DiffAgainstBaselineConditions.class);
        // Children that are neither issue diff conditions nor metric diff conditions are passed
        // over without output or count.
        for (final AbstractQualityGateElement nextElement : diffAgainstBaselineConditions.getChildren(AbstractQualityGateElement.class))
        {
            if (nextElement instanceof AbstractIssueDiffAgainstBaselineCondition)
            {
                final AbstractIssueDiffAgainstBaselineCondition nextCondition = (AbstractIssueDiffAgainstBaselineCondition) nextElement;
                final XsdIssueDiffCondition xsdIssueDiffCondition;
                // The plain issue diff type is tested before the threshold type, so a condition
                // matching both gets the plain form without metric id or thresholds.
                if (nextElement instanceof IssueDiffAgainstBaselineCondition)
                {
                    xsdIssueDiffCondition = m_objectFactory.createXsdIssueDiffCondition();
                    ++createdElements;
                    setDiffIssueConditionProperties(nextCondition, xsdIssueDiffCondition);
                }
                else if (nextElement instanceof ThresholdIssueDiffAgainstBaselineCondition)
                {
                    final ThresholdIssueDiffAgainstBaselineCondition thresholdCondition = (ThresholdIssueDiffAgainstBaselineCondition) nextElement;
                    final XsdThresholdIssueDiffCondition xsdThresholdCondition = m_objectFactory.createXsdThresholdIssueDiffCondition();
                    ++createdElements;
                    // Shared properties are set first; the metric id, thresholds and operator set
                    // below apply only to the threshold form.
                    setDiffIssueConditionProperties(nextCondition, xsdThresholdCondition);
                    xsdThresholdCondition.setMetricId(thresholdCondition.getMetricId());
                    // Absolute and relative thresholds are independent, and each is written only
                    // when present, so either, both or neither may appear.
                    if (thresholdCondition.getDiffThreshold() != null)
                    {
                        xsdThresholdCondition.setDiffThreshold(thresholdCondition.getDiffThreshold());
                    }
                    if (thresholdCondition.getDiffThresholdRelative() != null)
                    {
                        xsdThresholdCondition.setDiffThresholdRelative(thresholdCondition.getDiffThresholdRelative());
                    }
                    xsdThresholdCondition.setOperator(convertOperator(thresholdCondition.getOperator()));
                    xsdIssueDiffCondition = xsdThresholdCondition;
                }
                else
                {
                    assert false : "Unsupported class: " + nextElement.getClass().getCanonicalName();
                    xsdIssueDiffCondition = null;
                }
                // Ids are drawn after the type-specific properties are set, but before the element
                // is recorded and added.
                addNamedElementAttributes(nextElement, xsdIssueDiffCondition);
                m_namedElementToXsdNamedElement.put(nextCondition, xsdIssueDiffCondition);
                xsdBaselineConditions.getIssueDiffCondition().add(xsdIssueDiffCondition);
            }
            else if (nextElement instanceof MetricValueDiffQualityGateCondition)
            {
                final MetricValueDiffQualityGateCondition metricDiffCondition = (MetricValueDiffQualityGateCondition) nextElement;
                final XsdMetricDiffCondition xsdMetricDiffCondition = m_objectFactory.createXsdMetricDiffCondition();
                ++createdElements;
                xsdMetricDiffCondition.setMetricId(metricDiffCondition.getMetricId());
                xsdMetricDiffCondition.setOperator(convertOperator(metricDiffCondition.getOperator()));
                // As with issue thresholds, a missing absolute or relative threshold leaves that
                // attribute unset.
                if (metricDiffCondition.getDiffThreshold() != null)
                {
                    xsdMetricDiffCondition.setDiffThreshold(metricDiffCondition.getDiffThreshold());
                }
                if (metricDiffCondition.getDiffThresholdRelative() != null)
                {
                    xsdMetricDiffCondition.setDiffThresholdRelative(metricDiffCondition.getDiffThresholdRelative());
                }
                addNamedElementAttributes(nextElement, xsdMetricDiffCondition);
                xsdMetricDiffCondition.setInfo(nextElement.getInformation());
                // Metric diff conditions set their status here, while issue diff conditions get
                // theirs in setDiffIssueConditionProperties.
                xsdMetricDiffCondition.setStatus(convertConditionStatus(nextElement.getStatus()));
                m_namedElementToXsdNamedElement.put(metricDiffCondition, xsdMetricDiffCondition);
                xsdBaselineConditions.getMetricDiffCondition().add(xsdMetricDiffCondition);
            }
        }

        // Baseline exclude filters follow the same conversion as current ones and are recorded and
        // counted one each.
        for (final QualityGateExcludeFilter nextExclude : diffAgainstBaselineConditions.getChildren(QualityGateExcludeFilter.class))
        {
            final XsdExcludeFilter xsdExcludeFilter = convertExcludeFilterToXml(m_objectFactory, nextExclude);
            xsdExcludeFilter.setId(m_idGenerator.getNextId());
            m_namedElementToXsdNamedElement.put(nextExclude, xsdExcludeFilter);
            xsdBaselineConditions.getExclude().add(xsdExcludeFilter);
            createdElements++;
        }

        return createdElements;
    }

    /**
     * Copies the common naming attributes, draws a fresh id and resolves the shared element kind;
     * every call uses one generator id and may add one counted kind.
     */
    private void addNamedElementAttributes(final NamedElement namedElement, final XsdNamedElement xsdNamedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'addNamedElementAttributes' must not be null";
        assert xsdNamedElement != null : "Parameter 'xsdNamedElement' of method 'addNamedElementAttributes' must not be null";

        xsdNamedElement.setFqName(namedElement.getFullyQualifiedName());
        xsdNamedElement.setId(m_idGenerator.getNextId());
        xsdNamedElement.setName(namedElement.getShortName());
        // The presentation name is requested with false here, unlike the true used for the gate
        // itself.
        xsdNamedElement.setPresentationName(namedElement.getPresentationName(false));

        final XsdElementKind xsdElementKind = getOrCreateElementKind(namedElement);
        xsdNamedElement.setKind(xsdElementKind);
    }

    /**
     * Fills the attributes common to both issue diff forms: issue type, flattened severity and
     * resolution, check mode, information and status.
     */
    private void setDiffIssueConditionProperties(final AbstractIssueDiffAgainstBaselineCondition diffCondition,
            final XsdIssueDiffCondition xsdDiffCondition)
    {
        assert diffCondition != null : "Parameter 'diffCondition' of method 'setDiffIssueConditionProperties' must not be null";
        assert xsdDiffCondition != null : "Parameter 'xsdIssueCondition' of method 'setDiffIssueConditionProperties' must not be null";

        xsdDiffCondition.setIssueType(diffCondition.getIssueType());
        xsdDiffCondition.setSeverity(AbstractIssueDiffAgainstBaselineCondition.getSeverityAsString(diffCondition.getSeverityList()));
        xsdDiffCondition
                .setResolution(AbstractIssueDiffAgainstBaselineCondition.getResolutionsAsString(diffCondition.getResolutionList()));
        QualityGateDiffCheck check = diffCondition.getCheck();
        if (check == null)
        {
            // No check set: assume 'strict' as default
            check = QualityGateDiffCheck.STRICT;
        }
        // After the default, the check is never null, which convertCheck asserts.
        xsdDiffCondition.setCheck(convertCheck(check));
        final String info = diffCondition.getInformation();
        // A null information text is written as an empty string.
        xsdDiffCondition.setInfo(info != null ? info : "");

        xsdDiffCondition.setStatus(convertConditionStatus(diffCondition.getStatus()));
    }

    /**
     * Maps the model check mode one-to-one onto the XML enum; RELAXED and STRICT are the only
     * cases handled.
     */
    private XsdCheck convertCheck(final QualityGateDiffCheck check)
    {
        assert check != null : "Parameter 'check' of method 'convertCheck' must not be null";

        final XsdCheck result;
        switch (check)
        {
            case RELAXED:
                result = XsdCheck.RELAXED;
                break;
            case STRICT:
                result = XsdCheck.STRICT;
                break;
            default:
                result = null;
                assert false : "Unsupported check: " + check.name();
        }
        return result;
    }

    /**
     * Maps FAILED, PASSED and NONE one-to-one onto the XML status enum; any other value trips the
     * assertion when assertions are enabled.
     */
    private XsdQualityGateStatus convertConditionStatus(final QualityGateResultStatus status)
    {
        assert status != null : "Parameter 'status' of method 'convertStatus' must not be null";

        final XsdQualityGateStatus result;
        switch (status)
        {
            case FAILED:
                result = XsdQualityGateStatus.FAILED;
                break;
            case PASSED:
                result = XsdQualityGateStatus.PASSED;
                break;
            case NONE:
                result = XsdQualityGateStatus.NONE;
                break;
            default:
                result = null;
                assert false : "Unsupported status: " + status.getStandardName();
        }
        return result;
    }

    /**
     * Maps each of the six model operators onto the XML operator of the same name, including N_A;
     * any other value trips the assertion when assertions are enabled.
     */
    private XsdOperator convertOperator(final Operator operator)
    {
        assert operator != null : "Parameter 'operator' of method 'convertOperator' must not be null";

        final XsdOperator xsdOperator;
        switch (operator)
        {
            case LESS:
                xsdOperator = XsdOperator.LESS;
                break;

            case LESS_OR_EQUAL:
                xsdOperator = XsdOperator.LESS_OR_EQUAL;
                break;

            case EQUAL:
                xsdOperator = XsdOperator.EQUAL;
                break;

            case GREATER_OR_EQUAL:
                xsdOperator = XsdOperator.GREATER_OR_EQUAL;
                break;

            case GREATER:
                xsdOperator = XsdOperator.GREATER;
                break;

            case N_A:
                xsdOperator = XsdOperator.N_A;
                break;

            default:
                xsdOperator = null;
                assert false : "Unsupported operator: " + operator.name();
        }
        return xsdOperator;
    }

    /**
     * Returns the cached kind for the element's standard presentation kind, or creates, counts and
     * caches a new one. Example: two conditions of the same kind produce one kind element and one
     * count, and the second call returns the first object.
     */
    private XsdElementKind getOrCreateElementKind(final NamedElement nextElement)
    {
        final XsdElementKind xsdElementKind;
        if (!m_elementStandardNameToXsdElementKind.containsKey(nextElement.getStandardPresentationKind()))
        {
            xsdElementKind = m_objectFactory.createXsdElementKind();
            // Counted on the shared field rather than on a local counter, so kinds created while
            // writing conditions still reach the total returned by writeElementsToXml.
            ++m_createdElements;

            xsdElementKind.setId(m_idGenerator.getNextId());
            xsdElementKind.setStandardKind(nextElement.getStandardPresentationKind());
            xsdElementKind.setPresentationKind(nextElement.getPresentationKind());
            // The image resource name is written only when it differs from the standard kind; for
            // example standard kind "X" with image "X" leaves it unset, while image "Y" is
            // written.
            if (!xsdElementKind.getStandardKind().equals(nextElement.getImageResourceName()))
            {
                xsdElementKind.setImageResourceName(nextElement.getImageResourceName());
            }
            // Cached under the standard presentation kind, so later elements of the same kind
            // reuse this object and its id.
            m_elementStandardNameToXsdElementKind.put(nextElement.getStandardPresentationKind(), xsdElementKind);
        }
        else
        {
            xsdElementKind = m_elementStandardNameToXsdElementKind.get(nextElement.getStandardPresentationKind());
        }
        return xsdElementKind;
    }
}
