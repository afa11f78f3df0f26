/*
 * Reads and writes quality gate definitions as XML, converting between the JAXB-bound Xsd* objects
 * and the QualityGate model tree. Loading runs from a file or classpath resource through
 * load(InputStream, QualityGate). That method parses with loadFromStream and then builds a
 * CurrentSystemConditions and a DiffAgainstBaselineConditions child from the optional XML
 * sections, filling each with conditions and then exclude filters. Saving runs the reverse path:
 * convertPojoToXml builds both XML sections from the gate's children, and save marshals them
 * through a JaxbAdapter. Severities and resolutions travel as comma-space separated strings that
 * convertToList splits again on load, and operator and check enums map by name in each direction.
 */
package com.landavex.sonargraph.core.persistence.qualitygate;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractCurrentIssueQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractIssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateElementContainer;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentIssueQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentSystemConditions;
import com.landavex.sonargraph.core.model.system.qualitygate.DiffAgainstBaselineConditions;
import com.landavex.sonargraph.core.model.system.qualitygate.IssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.MetricValueDiffQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.Operator;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateDiffCheck;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGates;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueQualityGateCondition;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only final configuration set in the constructor, so one instance serves repeated load and
 * save calls; the gate objects passed in carry the per-call state.
 */
public final class QualityGatePersistence
{
    /**
     * JAXB context path for XmlPersistenceContext: the package of this class, which is also where
     * ObjectFactory and the Xsd* types used below live.
     */
    private static final String XSD_PACKAGE_NAME = QualityGatePersistence.class.getPackage().getName();
    /**
     * Resource path of the schema, resolved to a URL through the core resource provider as an XSD
     * resource in the constructor.
     */
    private static final String SCHEMA_URL = "com/hello2morrow/sonargraph/core/persistence/qualitygate/qualityGate";
    private static final Logger LOGGER = LoggerFactory.getLogger(QualityGatePersistence.class);
    /**
     * Name of the XML root element; isValidRootElement compares candidate names against it
     * exactly, letter case included.
     */
    private static final String ROOT_ELEMENT = "qualityGate";

    /**
     * Shared by every load and save; each of those calls builds a fresh JaxbAdapter around it.
     */
    private final XmlPersistenceContext m_persistenceContext;
    /**
     * Written into the version of every saved file, whatever gate is being saved.
     */
    private final Version m_version;
    private final QualityGates m_qualityGates;
    /**
     * Passed to each QualityGate that load(TFile, ...) creates itself when no gate is given.
     */
    private final IModifiablePathListener m_filePathListener;
    /**
     * Consulted while loading plain baseline issue conditions to decide whether a stored check
     * value is kept.
     */
    private final IQualityGateProvider m_qualityGateProvider;

    /**
     * All four arguments are required (asserted) and stored as given; the XSD location is resolved
     * once here and reused for every later load and save.
     */
    public QualityGatePersistence(final IQualityGateProvider qualityGateProvider, final Version version, final QualityGates qualityGates,
            final IModifiablePathListener filePathListener)
    {
        assert qualityGateProvider != null : "Parameter 'qualityGateProvider' of method 'QualityGatePersistence' must not be null";
        assert version != null : "Parameter 'version' of method 'VirtualModelPersistence' must not be null";
        assert qualityGates != null : "Parameter 'qualityGates' of method 'QualityGatePersistence' must not be null";
        assert filePathListener != null : "Parameter 'modifiablePathListener' of method 'QualityGatePersistence' must not be null";

        m_qualityGateProvider = qualityGateProvider;
        m_version = version;
        m_qualityGates = qualityGates;
        m_filePathListener = filePathListener;

        m_persistenceContext = new XmlPersistenceContext(XSD_PACKAGE_NAME,
                CoreResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD, SCHEMA_URL));
    }

    /**
     * Loads a gate from a file and returns it as the outcome. A null qualityGate makes it create a
     * new gate bound to the file, its last-modified time and the path listener; otherwise the
     * given gate is filled in place. The outcome stays unset whenever an error was collected.
     */
    public OperationResultWithOutcome<QualityGate> load(final TFile inputFile, QualityGate qualityGate)
    {
        assert inputFile != null : "Parameter 'inputFile' of method 'load' must not be null";

        final OperationResultWithOutcome<QualityGate> result = new OperationResultWithOutcome<>("Load quality gate from '" + inputFile.getName() + "'");

        // A missing or unreadable file fails early with READ_ERROR, before any gate is created or
        // any stream is opened.
        if (!inputFile.exists() || !inputFile.canRead())
        {
            result.addError(IOMessageCause.READ_ERROR,
                    String.format("Cannot read quality gate file '%s'", inputFile.getNormalizedAbsolutePath()));
            return result;
        }
        if (qualityGate == null)
        {
            LOGGER.debug("Read quality gate from file {}", inputFile);
            qualityGate = new QualityGate(m_qualityGates, inputFile, inputFile.lastModified(), "", m_filePathListener);
        }
        // try-with-resources closes the TrueZIP stream even when parsing fails; an IOException
        // from opening or closing lands in the catch below as IO_EXCEPTION.
        try (final InputStream inputStream = new TFileInputStream(inputFile))
        {
            final OperationResult loadResult = load(inputStream, qualityGate);
            result.addMessagesFrom(loadResult);
            // Tests the merged result, so any error from the stream load (parse, schema validation
            // or model building) fails the whole file load and adds a message naming the file
            // path.
            if (result.isFailure())
            {
                result.addError(IOMessageCause.READ_ERROR, String.format("Failed to process quality gate file '%s'", inputFile.getNormalizedAbsolutePath()));
            }
            else
            {
                // The outcome is the gate that was filled: the caller's own instance when one was
                // passed, else the newly created one.
                result.setOutcome(qualityGate);
            }
        }
        catch (final IOException e)
        {
            result.addError(IOMessageCause.IO_EXCEPTION,
                    String.format("Cannot read quality gate file '%s'", inputFile.getNormalizedAbsolutePath()), e);
        }

        return result;
    }

    /**
     * Parses the stream and, only when parsing succeeded, copies the description and builds the
     * two condition sections onto the given gate. Each section is optional: a missing XML element
     * means no child of that type is added. The returned object is the parse result itself, so
     * parse, validation and model errors all appear in one place.
     */
    public OperationResult load(final InputStream inputStream, final QualityGate qualityGate)
    {
        assert inputStream != null : "Parameter 'in' of method 'load' must not be null";
        assert qualityGate != null : "Parameter 'qualityGate' of method 'load' must not be null";

        final OperationResultWithOutcome<XsdQualityGate> result = loadFromStream(inputStream);
        if (result.isSuccess())
        {
            final XsdQualityGate xsdQualityGate = result.getOutcome();
            try
            {
                qualityGate.setDescription(xsdQualityGate.getDescription());

                if (xsdQualityGate.getCurrentSystemConditions() != null)
                {
                    final XsdCurrentSystemConditions xsdCurrentSystemConditions = xsdQualityGate.getCurrentSystemConditions();

                    // The current section is fully populated before it is attached to the gate, so
                    // a failure inside loadCurrentConditions leaves the gate without this child.
                    final CurrentSystemConditions currentConditions = new CurrentSystemConditions(qualityGate);
                    loadCurrentConditions(xsdCurrentSystemConditions, currentConditions);
                    qualityGate.addChild(currentConditions);
                }

                final XsdDiffAgainstBaselineConditions xsdDiffAgainstBaselineConditions = xsdQualityGate.getDiffAgainstBaselineConditions();
                if (xsdDiffAgainstBaselineConditions != null)
                {
                    final DiffAgainstBaselineConditions baselineConditions = new DiffAgainstBaselineConditions(qualityGate);
                    // Unlike the current section, the baseline container is attached before it is
                    // filled, so a failure while loading it leaves a partly filled container on
                    // the gate.
                    qualityGate.addChild(baselineConditions);
                    loadDiffAgainstBaselineConditions(xsdDiffAgainstBaselineConditions, baselineConditions);
                }
            }
            catch (final Throwable ex)
            {
                // Any Throwable while building the model is turned into READ_ERROR, for example a
                // NullPointerException from a missing operator or, with assertions enabled, an
                // AssertionError. Children already added before the failure stay on the gate.
                result.addError(IOMessageCause.READ_ERROR, "Failed read quality gate from file.", ex);
                return result;
            }
        }
        return result;
    }

    /**
     * Converts each XML issue condition into a model condition and then each exclude filter into a
     * QualityGateExcludeFilter. They are added to the container in that order, all conditions in
     * document order first, then all exclude filters.
     */
    private void loadCurrentConditions(
            final XsdCurrentSystemConditions xsdCurrentSystemConditions,
            final CurrentSystemConditions currentConditions)
    {
        assert xsdCurrentSystemConditions != null : "Parameter 'xsdCurrentSystemConditions' of method 'loadCurrentConditions' must not be null";
        assert currentConditions != null : "Parameter 'currentConditions' of method 'loadCurrentConditions' must not be null";

        for (final XsdIssueCondition nextXsdCondition : xsdCurrentSystemConditions.getIssueCondition())
        {
            // An XsdThresholdIssueCondition carries a metric id and becomes a
            // ThresholdIssueQualityGateCondition; any other issue condition becomes a plain
            // CurrentIssueQualityGateCondition without one.
            if (nextXsdCondition instanceof XsdThresholdIssueCondition)
            {
                final String metricId = ((XsdThresholdIssueCondition)nextXsdCondition).getMetricId();
                // Severity and resolution must be present and non-empty in the XML, since
                // convertToList asserts that and would otherwise fail on split.
                final ThresholdIssueQualityGateCondition condition = new ThresholdIssueQualityGateCondition(
                        currentConditions,
                        nextXsdCondition.getIssueType(),
                        convertToList(nextXsdCondition.getSeverity()),
                        convertToList(nextXsdCondition.getResolution()),
                        metricId,
                        convertOperator(nextXsdCondition.getOperator()),
                        nextXsdCondition.getLimit());
                currentConditions.addChild(condition);
            }
            else
            {
                final CurrentIssueQualityGateCondition condition = new CurrentIssueQualityGateCondition(
                        currentConditions,
                        nextXsdCondition.getIssueType(),
                        convertToList(nextXsdCondition.getSeverity()),
                        convertToList(nextXsdCondition.getResolution()),
                        convertOperator(nextXsdCondition.getOperator()),
                        nextXsdCondition.getLimit());

                currentConditions.addChild(condition);
            }
        }

        for (final XsdExcludeFilter nextExclude : xsdCurrentSystemConditions.getExclude())
        {
            currentConditions.addChild(loadExcludeFilter(currentConditions, nextExclude));
        }
    }

    /**
     * Splits text on the exact separator comma followed by one space and trims each part. For
     * example, 'Error, Warning ' gives [Error, Warning]. A comma without a following space is not
     * a separator, so 'Error,Warning' stays one element. String.split drops trailing empty parts,
     * so 'Error, ' gives [Error]. Input must be non-empty (asserted).
     */
    public static List<String> convertToList(final String valueList)
    {
        assert valueList != null && valueList.isEmpty() == false : "Parameter 'valueList' of method 'convertToList' must not be empty";

        final ArrayList<String> result = new ArrayList<>();
        for (final String next : valueList.split(", "))
        {
            result.add(next.trim());
        }
        // Drops the spare capacity the default-sized ArrayList may have beyond the element count.
        result.trimToSize();
        return result;
    }

    /**
     * A filter without a metric id uses the constructor without one. convertExcludeFilterToXml
     * omits the id when it is null or 'Any', so such filters reload through this first branch.
     */
    private QualityGateExcludeFilter loadExcludeFilter(final AbstractQualityGateElementContainer parent, final XsdExcludeFilter xsdExclude)
    {
        assert parent != null : "Parameter 'parent' of method 'loadExcludeFilter' must not be null";
        assert xsdExclude != null : "Parameter 'xsdExclude' of method 'loadExcludeFilter' must not be null";

        if (xsdExclude.getMetricId() == null)
        {
            return new QualityGateExcludeFilter(parent, xsdExclude.getIssueType(), convertToList(xsdExclude.getSeverity()), convertToList(xsdExclude
                    .getResolution()));
        }
        return new QualityGateExcludeFilter(parent, xsdExclude.getIssueType(), xsdExclude.getMetricId(), convertToList(xsdExclude.getSeverity()),
                convertToList(xsdExclude.getResolution()));
    }

    /**
     * Maps the XML operator to the model constant of the same name, N_A included. There is no null
     * check, so a missing operator makes the switch throw NullPointerException, which the
     * Throwable handler in load(InputStream, ...) reports as a read error. An unmatched constant
     * trips the assertion, or yields null with assertions off.
     */
    private Operator convertOperator(final XsdOperator operator)
    {
        switch (operator)
        {
            case LESS:
                return Operator.LESS;

            case LESS_OR_EQUAL:
                return Operator.LESS_OR_EQUAL;

            case EQUAL:
                return Operator.EQUAL;

            case GREATER_OR_EQUAL:
                return Operator.GREATER_OR_EQUAL;

            case GREATER:
                return Operator.GREATER;

            case N_A:
                return Operator.N_A;

            default:
                assert false : "Unsupported operator: " + operator.name();
                return null;
        }
    }

    /**
     * Reverse of the mapping above, used when saving; the operator must be non-null (asserted),
     * and an unmatched constant yields null with assertions off.
     */
    private XsdOperator convertOperator(final Operator operator)
    {
        assert operator != null : "Parameter 'operator' of method 'convertOperator' must not be null";

        switch (operator)
        {
            case LESS:
                return XsdOperator.LESS;

            case LESS_OR_EQUAL:
                return XsdOperator.LESS_OR_EQUAL;

            case EQUAL:
                return XsdOperator.EQUAL;

            case GREATER_OR_EQUAL:
                return XsdOperator.GREATER_OR_EQUAL;

            case GREATER:
                return XsdOperator.GREATER;

            case N_A:
                return XsdOperator.N_A;

            default:
                assert false : "Unsupported operator: " + operator.name();
                return null;
        }
    }

    /**
     * Fills the baseline container in three passes, each keeping XML order: issue diff conditions,
     * then metric diff conditions, then exclude filters. After a load, the container's children
     * are therefore grouped in that order.
     */
    private void loadDiffAgainstBaselineConditions(
            final XsdDiffAgainstBaselineConditions xsdDiffAgainstBaselineConditions,
            final DiffAgainstBaselineConditions baselineConditions)
    {
        assert xsdDiffAgainstBaselineConditions != null : "Parameter 'xsdDiffAgainstBaselineConditions' of method 'loadDiffAgainstBaselineConditions' must not be null";
        assert baselineConditions != null : "Parameter 'baselineConditions' of method 'loadDiffAgainstBaselineConditions' must not be null";

        for (final XsdIssueDiffCondition next : xsdDiffAgainstBaselineConditions.getIssueDiffCondition())
        {
            // Parsed before the type test because both branches need them; a missing or empty
            // severity or resolution fails here for either kind.
            final List<String> severities = convertToList(next.getSeverity());
            final List<String> resolutions = convertToList(next.getResolution());
            if (next instanceof XsdThresholdIssueDiffCondition)
            {
                final XsdThresholdIssueDiffCondition nextThresholdCondition = (XsdThresholdIssueDiffCondition)next;

                final ThresholdIssueDiffAgainstBaselineCondition condition = new ThresholdIssueDiffAgainstBaselineCondition(
                        baselineConditions,
                        nextThresholdCondition.getIssueType(),
                        severities,
                        resolutions,
                        nextThresholdCondition.getMetricId(),
                        convertOperator(nextThresholdCondition.getOperator()),
                        nextThresholdCondition.getDiffThreshold(),
                        nextThresholdCondition.getDiffThresholdRelative(),
                        convertCheck(nextThresholdCondition.getCheck()));
                baselineConditions.addChild(condition);
            }
            else
            {
                // A plain issue diff keeps its check only if one was stored and the provider
                // reports relaxed support for the issue type; otherwise the constructor without a
                // check is used. Example: a file storing STRICT for an issue type the provider
                // rejects loads as a condition built without any check.
                final QualityGateDiffCheck check = convertCheck(next.getCheck());
                final IssueDiffAgainstBaselineCondition condition;
                if (check == null || m_qualityGateProvider.isRelaxedSupportedByIssueType(next.getIssueType()) == false)
                {
                    condition = new IssueDiffAgainstBaselineCondition(baselineConditions, next.getIssueType(), severities, resolutions);
                }
                else
                {
                    condition = new IssueDiffAgainstBaselineCondition(baselineConditions, next.getIssueType(), severities, resolutions, check);
                }
                baselineConditions.addChild(condition);
            }
        }

        // Saving writes each metric threshold only when non-null, so either may be missing from
        // the XML; whatever the getters return is passed on unchanged.
        for (final XsdMetricDiffCondition nextXsdMetricDiffCondition : xsdDiffAgainstBaselineConditions.getMetricDiffCondition())
        {
            final MetricValueDiffQualityGateCondition metricCondition = new MetricValueDiffQualityGateCondition(
                    baselineConditions,
                    nextXsdMetricDiffCondition.getMetricId(),
                    convertOperator(nextXsdMetricDiffCondition.getOperator()),
                    nextXsdMetricDiffCondition.getDiffThreshold(),
                    nextXsdMetricDiffCondition.getDiffThresholdRelative());
            baselineConditions.addChild(metricCondition);
        }

        for (final XsdExcludeFilter nextXsdExclude : xsdDiffAgainstBaselineConditions.getExclude())
        {
            final QualityGateExcludeFilter filter = loadExcludeFilter(baselineConditions, nextXsdExclude);
            baselineConditions.addChild(filter);
        }
    }

    /**
     * Returns null for a missing check, which loadDiffAgainstBaselineConditions treats as no
     * check; RELAXED and STRICT map by name.
     */
    private QualityGateDiffCheck convertCheck(final XsdCheck xsdCheck)
    {
        if (xsdCheck == null)
        {
            return null;
        }

        switch (xsdCheck)
        {
            case RELAXED:
                return QualityGateDiffCheck.RELAXED;

            case STRICT:
                return QualityGateDiffCheck.STRICT;

            default:
                assert false : "Unsupported check: " + xsdCheck.name();
                return null;
        }
    }

    /**
     * Reverse mapping for saving; setDiffIssueConditionProperties calls it only after ruling out a
     * null check, matching the assertion.
     */
    private XsdCheck convertCheck(final QualityGateDiffCheck check)
    {
        assert check != null : "Parameter 'check' of method 'convertCheck' must not be null";

        switch (check)
        {
            case RELAXED:
                return XsdCheck.RELAXED;

            case STRICT:
                return XsdCheck.STRICT;

            default:
                assert false : "Unsupported check: " + check.name();
                return null;
        }
    }

    /**
     * Unmarshals the stream into the JAXB root element. The validation handler writes schema and
     * parse problems straight into result, so isFailure afterwards tells whether the document was
     * accepted. On failure a WRONG_FORMAT error is added, no outcome is set and the element is not
     * dereferenced.
     */
    private OperationResultWithOutcome<XsdQualityGate> loadFromStream(final InputStream inputStream)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'internLoadFromStream' must not be null";

        final OperationResultWithOutcome<XsdQualityGate> result = new OperationResultWithOutcome<>("Loading quality gate from stream");

        // A new adapter per call, built with the class loader of the generated ObjectFactory so
        // the Xsd* classes of this package can be resolved.
        final JaxbAdapter<JAXBElement<XsdQualityGate>> jaxbAdapter = JaxbAccess.createJaxbAdapter(ObjectFactory.class.getClassLoader(),
                m_persistenceContext);

        final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(result);

        final JAXBElement<XsdQualityGate> element = jaxbAdapter.load(inputStream, eventHandler);

        if (result.isFailure())
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Quality gate loaded from stream is corrupt");
            return result;
        }

        result.setOutcome(element.getValue());

        return result;
    }

    /**
     * Opens the target through TrueZIP and delegates to the stream variant with the same result
     * object. Conversion and marshalling errors, and an IOException from opening or closing the
     * file, are therefore reported together.
     */
    public OperationResult save(final QualityGate qualityGate, final TFile outputFile)
    {
        assert qualityGate != null : "Parameter 'qualityGate' of method 'save' must not be null";
        assert outputFile != null : "Parameter 'file' of method 'save' must not be null";

        final OperationResult result = new OperationResult("Save quality gate to file '" + outputFile.getNormalizedAbsolutePath() + "'");

        try (final OutputStream outputStream = new TFileOutputStream(outputFile))
        {
            save(outputStream, qualityGate, result);
        }
        catch (final IOException e)
        {
            result.addError(IOMessageCause.WRITE_ERROR,
                    String.format("Failed to save quality gate to file '%s'", outputFile.getNormalizedAbsolutePath()), e);
        }
        return result;
    }

    /**
     * Converts the gate to its JAXB form and marshals it to the stream, adding any errors to the
     * caller's result instead of returning a new one.
     */
    public void save(final OutputStream outputStream, final QualityGate qualityGate, final OperationResult result)
    {
        assert qualityGate != null : "Parameter 'qualityGate' of method 'save' must not be null";
        assert outputStream != null : "Parameter 'out' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        final JAXBElement<XsdQualityGate> element = convertPojoToXml(qualityGate);
        if (element == null)
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Failed to convert quality gate '" + qualityGate.getName() + "' to XML.");
            return;
        }
        final JaxbAdapter<JAXBElement<XsdQualityGate>> jaxbAdapter = JaxbAccess.createJaxbAdapter(ObjectFactory.class.getClassLoader(),
                m_persistenceContext);

        try
        {
            jaxbAdapter.save(element, outputStream);
        }
        catch (final IOException ex)
        {
            // Only IOException from marshalling is caught here; other exceptions from conversion
            // or marshalling propagate to the caller.
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
    }

    /**
     * Builds the XML tree: it wraps a fresh XsdQualityGate in the root element, stamps the
     * persistence version and description, and fills both condition sections. Both sections are
     * created even when they hold no conditions.
     */
    private JAXBElement<XsdQualityGate> convertPojoToXml(final QualityGate qualityGate)
    {
        assert qualityGate != null : "Parameter 'qualityGate' of method 'convertPojoToXml' must not be null";

        final ObjectFactory objectFactory = new ObjectFactory();
        final XsdQualityGate xsdQualityGate = objectFactory.createXsdQualityGate();
        final JAXBElement<XsdQualityGate> element = objectFactory.createQualityGate(xsdQualityGate);

        // The version stored is this instance's m_version, not one taken from the gate.
        xsdQualityGate.setVersion(m_version.toString());
        xsdQualityGate.setDescription(qualityGate.getDescription());

        convertCurrentSystemConditionsToXml(qualityGate, objectFactory, xsdQualityGate);
        convertBaselineConditionsToXml(qualityGate, objectFactory, xsdQualityGate);
        return element;
    }

    /**
     * Writes the current-system section. Each issue condition becomes an XsdIssueCondition, or for
     * threshold conditions an XsdThresholdIssueCondition carrying the metric id, followed by one
     * XsdExcludeFilter per exclude child. The XML element is attached to the root before it is
     * filled.
     */
    public void convertCurrentSystemConditionsToXml(final QualityGate qualityGate, final ObjectFactory objectFactory, final XsdQualityGate xsdQualityGate)
    {
        final CurrentSystemConditions currentSystemConditions = qualityGate.getUniqueExistingChild(CurrentSystemConditions.class);
        final XsdCurrentSystemConditions xsdCurrentSystemConditions = objectFactory.createXsdCurrentSystemConditions();
        xsdQualityGate.setCurrentSystemConditions(xsdCurrentSystemConditions);
        for (final AbstractCurrentIssueQualityGateCondition nextCondition : currentSystemConditions
                .getChildren(AbstractCurrentIssueQualityGateCondition.class))
        {
            final XsdIssueCondition xsdIssueCondition;
            if (nextCondition instanceof CurrentIssueQualityGateCondition)
            {
                xsdIssueCondition = objectFactory.createXsdIssueCondition();
                setCurrentConditionProperties(nextCondition, xsdIssueCondition);
            }
            else if (nextCondition instanceof ThresholdIssueQualityGateCondition)
            {
                xsdIssueCondition = objectFactory.createXsdThresholdIssueCondition();
                setCurrentConditionProperties(nextCondition, xsdIssueCondition);
                ((XsdThresholdIssueCondition)xsdIssueCondition).setMetricId(((ThresholdIssueQualityGateCondition)nextCondition).getMetricId());
            }
            else
            {
                assert false : "Unsupported class " + nextCondition.getClass().getCanonicalName();
                xsdIssueCondition = null;
            }

            xsdCurrentSystemConditions.getIssueCondition().add(xsdIssueCondition);
        }

        for (final QualityGateExcludeFilter nextExclude : currentSystemConditions.getChildren(QualityGateExcludeFilter.class))
        {
            final XsdExcludeFilter xsdExcludeFilter = convertExcludeFilterToXml(objectFactory, nextExclude);
            xsdCurrentSystemConditions.getExclude().add(xsdExcludeFilter);
        }
    }

    /**
     * Severity and resolution lists are joined by QualityGateExcludeFilter's static helpers, and
     * convertToList splits them again on load. The metric id is written only when present and not
     * 'Any' in any letter case, so a filter with metric 'Any' reloads through the constructor
     * without a metric id.
     */
    private XsdExcludeFilter convertExcludeFilterToXml(final ObjectFactory objectFactory, final QualityGateExcludeFilter nextExclude)
    {
        assert objectFactory != null : "Parameter 'objectFactory' of method 'convertExcludeFilterToXml' must not be null";
        assert nextExclude != null : "Parameter 'nextExclude' of method 'convertExcludeFilterToXml' must not be null";

        final XsdExcludeFilter xsdExcludeFilter = objectFactory.createXsdExcludeFilter();
        xsdExcludeFilter.setIssueType(nextExclude.getIssueType());
        xsdExcludeFilter.setSeverity(QualityGateExcludeFilter.getSeverityAsString(nextExclude.getSeverityList()));
        xsdExcludeFilter.setResolution(QualityGateExcludeFilter.getResolutionsAsString(nextExclude.getResolutionList()));

        if (nextExclude.getMetricId() != null && nextExclude.getMetricId().equalsIgnoreCase("Any") == false)
        {
            xsdExcludeFilter.setMetricId(nextExclude.getMetricId());
        }
        return xsdExcludeFilter;
    }

    /**
     * Copies the fields shared by plain and threshold current conditions; the threshold-only
     * metric id is set by the caller afterwards. The operator must be non-null, since
     * convertOperator asserts it.
     */
    private void setCurrentConditionProperties(final AbstractCurrentIssueQualityGateCondition nextCondition, final XsdIssueCondition xsdIssueCondition)
    {
        xsdIssueCondition.setIssueType(nextCondition.getIssueType());
        xsdIssueCondition.setSeverity(AbstractCurrentIssueQualityGateCondition.getSeverityAsString(nextCondition.getSeverityList()));
        xsdIssueCondition.setResolution(AbstractCurrentIssueQualityGateCondition.getResolutionsAsString(nextCondition.getResolutionList()));
        xsdIssueCondition.setOperator(convertOperator(nextCondition.getOperator()));
        xsdIssueCondition.setLimit(nextCondition.getLimit());
    }

    /**
     * Walks every child of the baseline container once and sorts it by type. Issue diff
     * conditions, plain or threshold, go into the issue list, and metric diff conditions go into
     * the metric list. Any other child is skipped by that loop, and exclude filters are written by
     * the second loop. Model order is kept within each XML list.
     */
    private void convertBaselineConditionsToXml(final QualityGate qualityGate, final ObjectFactory objectFactory, final XsdQualityGate xsdQualityGate)
    {
        final DiffAgainstBaselineConditions diffAgainstBaselineConditions = qualityGate
                .getUniqueExistingChild(DiffAgainstBaselineConditions.class);
        final XsdDiffAgainstBaselineConditions xsdBaselineConditions = objectFactory.createXsdDiffAgainstBaselineConditions();
        xsdQualityGate.setDiffAgainstBaselineConditions(xsdBaselineConditions);

        for (final AbstractQualityGateElement nextElement : diffAgainstBaselineConditions.getChildren(AbstractQualityGateElement.class))
        {
            if (nextElement instanceof AbstractIssueDiffAgainstBaselineCondition)
            {
                final AbstractIssueDiffAgainstBaselineCondition nextCondition = (AbstractIssueDiffAgainstBaselineCondition)nextElement;
                final XsdIssueDiffCondition xsdIssueCondition;
                if (nextElement instanceof IssueDiffAgainstBaselineCondition)
                {
                    xsdIssueCondition = objectFactory.createXsdIssueDiffCondition();
                    setDiffIssueConditionProperties(nextCondition, xsdIssueCondition);
                }
                else if (nextElement instanceof ThresholdIssueDiffAgainstBaselineCondition)
                {
                    final ThresholdIssueDiffAgainstBaselineCondition thresholdCondition = (ThresholdIssueDiffAgainstBaselineCondition)nextElement;
                    final XsdThresholdIssueDiffCondition xsdThresholdCondition = objectFactory.createXsdThresholdIssueDiffCondition();
                    setDiffIssueConditionProperties(nextCondition, xsdThresholdCondition);
                    xsdThresholdCondition.setMetricId(thresholdCondition.getMetricId());
                    // Thresholds are written only when non-null, so a condition with just a
                    // relative threshold produces no absolute threshold in the XML.
                    if (thresholdCondition.getDiffThreshold() != null)
                    {
                        xsdThresholdCondition.setDiffThreshold(thresholdCondition.getDiffThreshold());
                    }
                    if (thresholdCondition.getDiffThresholdRelative() != null)
                    {
                        xsdThresholdCondition.setDiffThresholdRelative(thresholdCondition.getDiffThresholdRelative());
                    }
                    // Only the threshold variant stores an operator; plain issue diff conditions
                    // are written without one.
                    xsdThresholdCondition.setOperator(convertOperator(thresholdCondition.getOperator()));

                    xsdIssueCondition = xsdThresholdCondition;
                }
                else
                {
                    assert false : "Unsupported class: " + nextElement.getClass().getCanonicalName();
                    xsdIssueCondition = null;
                }
                xsdBaselineConditions.getIssueDiffCondition().add(xsdIssueCondition);
            }
            else if (nextElement instanceof MetricValueDiffQualityGateCondition)
            {
                final MetricValueDiffQualityGateCondition metricDiffCondition = (MetricValueDiffQualityGateCondition)nextElement;
                final XsdMetricDiffCondition xsdMetricDiffCondition = objectFactory.createXsdMetricDiffCondition();
                xsdMetricDiffCondition.setMetricId(metricDiffCondition.getMetricId());
                xsdMetricDiffCondition.setOperator(convertOperator(metricDiffCondition.getOperator()));

                // Same rule as for threshold issue diffs: a null absolute or relative threshold is
                // left out of the XML.
                if (metricDiffCondition.getDiffThreshold() != null)
                {
                    xsdMetricDiffCondition.setDiffThreshold(metricDiffCondition.getDiffThreshold());
                }

                if (metricDiffCondition.getDiffThresholdRelative() != null)
                {
                    xsdMetricDiffCondition.setDiffThresholdRelative(metricDiffCondition.getDiffThresholdRelative());
                }

                xsdBaselineConditions.getMetricDiffCondition().add(xsdMetricDiffCondition);
            }
        }

        for (final QualityGateExcludeFilter nextExclude : diffAgainstBaselineConditions.getChildren(QualityGateExcludeFilter.class))
        {
            final XsdExcludeFilter xsdExcludeFilter = convertExcludeFilterToXml(objectFactory, nextExclude);
            xsdBaselineConditions.getExclude().add(xsdExcludeFilter);
        }
    }

    /**
     * Copies issue type, joined severities and resolutions and, when set, the check. A null check
     * is left out, and on load the missing value maps back to null through convertCheck.
     */
    private void setDiffIssueConditionProperties(final AbstractIssueDiffAgainstBaselineCondition diffCondition, final XsdIssueDiffCondition xsdDiffCondition)
    {
        assert diffCondition != null : "Parameter 'diffCondition' of method 'setDiffIssueConditionProperties' must not be null";
        assert xsdDiffCondition != null : "Parameter 'xsdIssueCondition' of method 'setDiffIssueConditionProperties' must not be null";

        xsdDiffCondition.setIssueType(diffCondition.getIssueType());
        xsdDiffCondition.setSeverity(AbstractIssueDiffAgainstBaselineCondition.getSeverityAsString(diffCondition.getSeverityList()));
        xsdDiffCondition.setResolution(AbstractIssueDiffAgainstBaselineCondition.getResolutionsAsString(diffCondition.getResolutionList()));

        if (diffCondition.getCheck() != null)
        {
            xsdDiffCondition.setCheck(convertCheck(diffCondition.getCheck()));
        }
    }

    /**
     * Loads a predefined gate stored as a resource: the name gets the quality gate file extension
     * appended and is resolved by Class.getResourceAsStream, relative to this class's package
     * unless it starts with '/'. A missing resource yields FILE_NOT_FOUND; otherwise the messages
     * of the stream load are merged into this result.
     */
    public OperationResult loadFromClasspath(final String predefined, final QualityGate qualityGate)
    {
        assert predefined != null && predefined.length() > 0 : "Parameter 'name' of method 'loadFromClasspath' must not be empty";
        assert qualityGate != null : "Parameter 'qualityGate' of method 'loadFromClasspath' must not be null";

        final OperationResult result = new OperationResult("Load quality gate from classpath");

        final String qualityGateFile = predefined + CoreFileType.QUALITY_GATE.getDefaultExtension();
        final InputStream inputStream = QualityGatePersistence.class.getResourceAsStream(qualityGateFile);

        if (inputStream == null)
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, "'" + qualityGateFile + "' not found in classpath.");
        }
        else
        {
            try
            {
                final OperationResult loadResult = load(inputStream, qualityGate);
                result.addMessagesFrom(loadResult);
            }
            finally
            {
                // Closing in finally releases the resource even when load throws; the outcome of
                // the close never changes the result.
                try
                {
                    inputStream.close();
                }
                catch (final IOException e)
                {
                    // Closing failures of the classpath resource are ignored
                }
            }
        }
        return result;
    }

    /**
     * Lets callers recognise a quality gate document by its root element name before loading it;
     * the name must be non-empty (asserted) and match exactly.
     */
    public static boolean isValidRootElement(final String rootElement)
    {
        assert rootElement != null && rootElement.length() > 0 : "Parameter 'rootElement' of method 'isValidRootElement' must not be empty";
        return ROOT_ELEMENT.equals(rootElement);
    }
}
