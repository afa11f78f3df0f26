/*
 * Converts treemap definitions between the in-memory TreeMapFile model and a schema-validated XML
 * document, in both directions. On save, the model's TreeMapProperties are mapped into generated
 * Xsd* objects, which a JAXB adapter writes to a file or a caller's stream. On load, the XML is
 * unmarshalled with a validation handler that reports into an OperationResult. The model is only
 * populated if that step succeeds. Then transferDataIntoModel replaces the file's properties with
 * the provider's defaults and resolves each stored value source against the sources those defaults
 * offer. Loading therefore depends on the ITreeMapProvider given at construction, while saving
 * depends on the Version.
 */
package com.landavex.sonargraph.core.persistence.treemap;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;
import com.landavex.sonargraph.core.model.treemap.ITreeMapProvider;
import com.landavex.sonargraph.core.model.treemap.IssueCollectorValueSource;
import com.landavex.sonargraph.core.model.treemap.MetricValueSource;
import com.landavex.sonargraph.core.model.treemap.NoHeightValueSource;
import com.landavex.sonargraph.core.model.treemap.ScriptMetricValueSource;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.core.model.treemap.TreeMapLeafElement;
import com.landavex.sonargraph.core.model.treemap.TreeMapProperties;
import com.landavex.sonargraph.core.model.treemap.TreeMapValueSource;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.foundation.file.FileUtility;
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
import java.util.List;
import java.util.Optional;

import javax.xml.bind.JAXBElement;

/**
 * Each instance keeps one persistence context, one Xsd object factory, the version written on
 * save, and the provider that supplies default properties on load. It holds no per-file state, so
 * one instance can serve many save and load calls.
 */
public final class TreeMapPersistence
{
    /**
     * Serves both as the JAXB context package for the XmlPersistenceContext and as the base of the
     * schema resource path.
     */
    private static final String XSD_PACKAGE_NAME = "com.landavex.sonargraph.core.persistence.treemap";
    /**
     * Resolves to "com/landavex/sonargraph/core/persistence/treemap/treeMap", which is looked
     * up as an XSD resource.
     */
    private static final String SCHEMA_URL = XSD_PACKAGE_NAME.replace('.', '/') + '/' + "treeMap";

    /**
     * Element name compared against in isValidRootElement; it matches the name of the element
     * produced by m_xsdFactory.createTreeMap.
     */
    private static final String ROOT_ELEMENT = "treeMap";

    /**
     * Pairs the XSD package with the resolved schema URL, and every JAXB adapter is created from
     * it.
     */
    private final XmlPersistenceContext m_persistenceContext;
    private final ObjectFactory m_xsdFactory;
    /**
     * Only used on save, where its toString() becomes the version attribute of the written
     * document.
     */
    private final Version m_version;
    /**
     * Only used on load; its getDefaultProperties() result becomes the TreeMapProperties of the
     * loaded file.
     */
    private final ITreeMapProvider m_provider;

    public TreeMapPersistence(final Version version, final ITreeMapProvider provider)
    {
        assert version != null : "Parameter 'version' of method 'TreeMapPersistence' must not be null";
        assert provider != null : "Parameter 'provider' of method 'TreeMapPersistence' must not be null";

        // The schema URL is resolved once here through the core resource provider, so every later
        // save and load validates against the same XSD.
        m_persistenceContext = new XmlPersistenceContext(XSD_PACKAGE_NAME, CoreResourceProviderAdapter.getInstance().getResourceUrl(
                ResourceProviderRegistry.ResourceType.XSD, SCHEMA_URL));
        m_xsdFactory = new ObjectFactory();
        m_version = version;
        m_provider = provider;
    }

    /**
     * Builds a fresh adapter on every call rather than caching one. The ObjectFactory's class
     * loader is passed so the generated Xsd classes in this package can be found.
     */
    private JaxbAdapter<JAXBElement<XsdTreeMap>> createJaxbAdapter()
    {
        final ClassLoader classLoader = ObjectFactory.class.getClassLoader();
        return JaxbAccess.createJaxbAdapter(classLoader, m_persistenceContext);
    }

    /**
     * Writes to an explicit target, which may differ from the file stored in treeMapFile. The Xsd
     * model is built before any file system work, and only IOExceptions from writing are recorded;
     * they become errors in the returned result rather than being thrown.
     */
    public OperationResult save(final TreeMapFile treeMapFile, final TFile targetFile)
    {
        assert treeMapFile != null : "Parameter 'treeMapFile' of method 'save' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'save' must not be null";

        final JAXBElement<XsdTreeMap> xsdModel = createXsdTreeMap(treeMapFile);

        // The parent folder is created if it is missing. mkdir creates just one level, so a deeper
        // missing path only surfaces later as a write error when the stream is opened.
        final TFile modelsDir = targetFile.getParentFile();
        if (!modelsDir.exists() || !modelsDir.isDirectory())
        {
            modelsDir.mkdir();
        }

        // The result title uses the file name without extension, while the error message below
        // uses the full normalized path.
        final OperationResult result = new OperationResult("Persist treemap file '" + FileUtility.getFileNameWithoutExtension(targetFile)
                + "'");

        // try-with-resources closes the stream even if marshalling fails. A failure to open or
        // close the stream also lands in the catch below.
        try (OutputStream outputStream = new TFileOutputStream(targetFile))
        {
            createJaxbAdapter().save(xsdModel, outputStream);
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex, "Failed to save treemap file '" + targetFile.getNormalizedAbsolutePath() + "'");
        }

        return result;
    }

    /**
     * Convenience overload that saves to the location the TreeMapFile already knows about.
     */
    public OperationResult save(final TreeMapFile treeMapFile)
    {
        assert treeMapFile != null : "Parameter 'treeMapFile' of method 'save' must not be null";
        final TFile file = treeMapFile.getFile();
        return save(treeMapFile, file);
    }

    /**
     * Maps a model value source to its Xsd counterpart. Both metric kinds become XsdMetric, and
     * the issue collector copies its resolution modes and severities one by one. For any other
     * type, once the assertion is disabled, the method returns null.
     */
    private XsdValueSource createXsdValueSource(final TreeMapValueSource treeMapValueSource)
    {
        assert treeMapValueSource != null : "Parameter 'treeMapValueSource' of method 'createXsdValueSource' must not be null";

        XsdValueSource xsdValueSource = null;

        if (treeMapValueSource instanceof MetricValueSource)
        {
            final XsdMetric xsdMetric = m_xsdFactory.createXsdMetric();
            final IMetricId metricId = ((MetricValueSource) treeMapValueSource).getMetricDescriptor().getMetricId();
            final String standardName = metricId.getStandardName();
            final IProviderId metricProvider = metricId.getProvider();
            // The provider prefix is stripped from the metric id. For example, provider "Core"
            // with standard name "CoreXyz" gives id "Xyz" and provider "Core"; loading joins them
            // back into "CoreXyz". Names not starting with the provider name are stored unchanged.
            xsdMetric.setId((standardName.startsWith(metricProvider.getStandardName()) ? standardName.substring(metricProvider.getStandardName()
                    .length()) : standardName));
            xsdMetric.setProvider(metricProvider.getStandardName());
            xsdValueSource = xsdMetric;
        }
        else if (treeMapValueSource instanceof ScriptMetricValueSource)
        {
            final XsdMetric xsdMetric = m_xsdFactory.createXsdMetric();
            // Script metrics already keep id and provider separately, so both are written as they
            // are with no prefix stripping.
            xsdMetric.setId(((ScriptMetricValueSource) treeMapValueSource).getMetricId());
            xsdMetric.setProvider(((ScriptMetricValueSource) treeMapValueSource).getProvider());
            xsdValueSource = xsdMetric;
        }
        else if (treeMapValueSource instanceof IssueCollectorValueSource)
        {
            final XsdIssueCollector xsdIssueCollector = m_xsdFactory.createXsdIssueCollector();
            // Modes are appended in the order returned by the source. The switch maps each model
            // enum constant to the Xsd constant of the same name.
            for (final ResolutionMode resolutionMode : ((IssueCollectorValueSource) treeMapValueSource).getResolutionModes())
            {
                switch (resolutionMode)
                {
                case IGNORE:
                    xsdIssueCollector.getResolutionMode().add(XsdResolutionMode.IGNORE);
                    break;

                case TASK:
                    xsdIssueCollector.getResolutionMode().add(XsdResolutionMode.TASK);
                    break;

                case NONE:
                    xsdIssueCollector.getResolutionMode().add(XsdResolutionMode.NONE);
                    break;

                default:
                    assert false : "Unhandled resolution mode: " + resolutionMode;
                }
            }
            // Severities follow the same rule as resolution modes: kept in order, one Xsd constant
            // per model constant.
            for (final Severity severity : ((IssueCollectorValueSource) treeMapValueSource).getSeverities())
            {
                switch (severity)
                {
                case ERROR:
                    xsdIssueCollector.getSeverity().add(XsdSeverity.ERROR);
                    break;

                case WARNING:
                    xsdIssueCollector.getSeverity().add(XsdSeverity.WARNING);
                    break;

                case INFO:
                    xsdIssueCollector.getSeverity().add(XsdSeverity.INFO);
                    break;

                case NONE:
                    xsdIssueCollector.getSeverity().add(XsdSeverity.NONE);
                    break;

                default:
                    assert false : "Unhandled severity: " + severity;
                }
            }
            xsdValueSource = xsdIssueCollector;
        }
        else
        {
            assert false : "Unhandled value source: " + treeMapValueSource;
        }
        return xsdValueSource;
    }

    /**
     * Builds the JAXB root element around a new XsdTreeMap. The element wraps the same object that
     * is filled in afterwards, so all later setters are reflected in the returned element.
     */
    private JAXBElement<XsdTreeMap> createXsdTreeMap(final TreeMapFile treeMapFile)
    {
        assert treeMapFile != null : "Parameter 'treeMapFile' of method 'createXsdTreeMap' must not be null";

        final XsdTreeMap xsdTreeMap = m_xsdFactory.createXsdTreeMap();
        final JAXBElement<XsdTreeMap> element = m_xsdFactory.createTreeMap(xsdTreeMap);
        // The version stored here is parsed again by transferDataIntoModel, where an unparseable
        // value only yields a warning.
        xsdTreeMap.setVersion(m_version.toString());

        final TreeMapProperties treeMapProperties = treeMapFile.getTreeMapProperties();
        final String description = treeMapProperties.getDescription();
        // Null and empty descriptions are both left out of the XML. On load, a missing description
        // leaves the default properties' description untouched.
        if (description != null && !description.isEmpty())
        {
            xsdTreeMap.setDescription(description);
        }
        final TreeMapLeafElement leafElement = treeMapProperties.getLeafElement();
        // Only the two listed leaf elements have an XML form. Any other value leaves the leaf
        // element unset once assertions are off.
        switch (leafElement)
        {
        case PHYSICAL_SOURCE_FILE:
            xsdTreeMap.setLeafElement(XsdLeafElement.PHYSICAL_SOURCE_FILE);
            break;
        case PHYSICAL_COMPONENT:
            xsdTreeMap.setLeafElement(XsdLeafElement.PHYSICAL_COMPONENT);
            break;
        default:
            assert false : "Unhandled leaf element: " + leafElement;
        }

        // A threshold of 0 is not written, so the XML only carries non-zero thresholds.
        if (treeMapProperties.getRedThreshold() != 0)
        {
            xsdTreeMap.setRedThreshold(treeMapProperties.getRedThreshold());
        }

        // Size and colour sources are always written. Their Xsd form comes from
        // createXsdValueSource, so an unmapped source type would be stored as null.
        xsdTreeMap.setSizeSource(createXsdValueSource(treeMapProperties.getSizeSource()));
        xsdTreeMap.setColorSource(createXsdValueSource(treeMapProperties.getColorSource()));

        final TreeMapValueSource heightValueSource = treeMapProperties.getHeightSource();

        // No height source is written when there is no height value source.
        if (!(heightValueSource instanceof NoHeightValueSource))
        {
            xsdTreeMap.setHeightSource(createXsdValueSource(heightValueSource));
        }

        return element;
    }

    /**
     * Stream variant for callers that own the stream. The stream is not closed here, and write
     * failures are added to the caller's result without an extra message text.
     */
    public void save(final TreeMapFile treeMapFile, final OutputStream outputStream, final OperationResult result)
    {
        assert treeMapFile != null : "Parameter 'treeMapFile' of method 'save' must not be null";
        assert outputStream != null : "Parameter 'outputStream' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        try
        {
            final JAXBElement<XsdTreeMap> xsdModel = createXsdTreeMap(treeMapFile);
            createJaxbAdapter().save(xsdModel, outputStream);
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
    }

    /**
     * Shared by both load overloads. It only unmarshals and validates; nothing is copied into the
     * model yet.
     */
    private OperationResultWithOutcome<XsdTreeMap> internLoadFromStream(final InputStream inputStream, final TreeMapFile treeMapFile)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'loadFromStream' must not be null";
        assert treeMapFile != null : "Parameter 'treeMapFile' of method 'internLoadFromStream' must not be null";

        final OperationResultWithOutcome<XsdTreeMap> result = new OperationResultWithOutcome<>("Loading treemap '"
                + treeMapFile.getIdentifyingPath() + "' from stream");

        final JaxbAdapter<JAXBElement<XsdTreeMap>> jaxbAdapter = createJaxbAdapter();
        final String sourceInfo = "Treemap '" + treeMapFile.getIdentifyingPath() + "'";
        // The handler receives the same result object, which is how validation problems reported
        // while unmarshalling can affect the isSuccess check below.
        final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(result, sourceInfo);
        final JAXBElement<XsdTreeMap> xsdTreeMap = jaxbAdapter.load(inputStream, eventHandler);
        // The outcome stays unset unless the result is still successful after loading, so callers
        // must check isSuccess before using getOutcome.
        if (result.isSuccess())
        {
            result.setOutcome(xsdTreeMap.getValue());
        }
        return result;
    }

    /**
     * Opens the file, unmarshals it and then fills treeMapFile. Read errors are recorded rather
     * than thrown, and the stream is closed before the model is populated.
     */
    public OperationResult load(final TFile file, final TreeMapFile treeMapFile)
    {
        assert file != null : "Parameter 'file' of method 'load' must not be null";
        assert treeMapFile != null : "Parameter 'treeMapFile' of method 'load' must not be null";

        final OperationResultWithOutcome<XsdTreeMap> result = new OperationResultWithOutcome<>("Load treemap file from '" + file.getName() + "'");

        try (InputStream inputStream = new TFileInputStream(file))
        {
            final OperationResultWithOutcome<XsdTreeMap> loadResult = internLoadFromStream(inputStream, treeMapFile);
            // Messages from the inner load are merged so that one result carries both the
            // stream-level and the file-level problems.
            result.addMessagesFrom(loadResult);
            result.setOutcome(loadResult.getOutcome());
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.READ_ERROR, ex, "Failed to load treemap from file '" + file.getNormalizedAbsolutePath() + "'");
        }

        // transferDataIntoModel runs only when the read succeeded, because it dereferences the
        // outcome, which is unset on failure.
        if (result.isSuccess())
        {
            transferDataIntoModel(result.getOutcome(), treeMapFile, result);
        }

        return result;
    }

    /**
     * Same steps as the file overload, but the caller keeps ownership of the stream and it is not
     * closed here.
     */
    public OperationResult load(final InputStream inputStream, final TreeMapFile treeMapFile)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'loadFromStream' must not be null";
        assert treeMapFile != null : "Parameter 'treeMapFile' of method 'load' must not be null";

        final OperationResultWithOutcome<XsdTreeMap> result = internLoadFromStream(inputStream, treeMapFile);
        if (result.isSuccess())
        {
            transferDataIntoModel(result.getOutcome(), treeMapFile, result);
        }
        return result;
    }

    /**
     * Finds the available size source matching the stored metric. Only XsdMetric is accepted, and
     * only the "core" provider (any case) is looked up. Any other provider, or no match, records a
     * TREEMAP_VALUE_SOURCE_NOT_AVAILABLE error and returns null.
     */
    private TreeMapValueSource getSizeValueSource(final TreeMapFile treeMapFile, final XsdValueSource xsdValueSource,
            final TreeMapProperties properties, final OperationResult result)
    {
        assert treeMapFile != null : "Parameter 'treeMapFile' of method 'getSizeValueSource' must not be null";
        assert xsdValueSource != null : "Parameter 'xsdValueSource' of method 'getSizeValueSource' must not be null";
        assert result != null : "Parameter 'result' of method 'getSizeValueSource' must not be null";

        assert xsdValueSource instanceof XsdMetric : "Unexpected 'xsdValueSource': " + xsdValueSource;

        final XsdMetric xsdMetric = (XsdMetric) xsdValueSource;
        final String provider = xsdMetric.getProvider();
        // Rebuilds the full standard name by concatenation, the inverse of the prefix stripping
        // done in createXsdValueSource.
        final String standardMetricName = provider + xsdMetric.getId();

        TreeMapValueSource foundSizeValueSource = null;
        if (provider.equalsIgnoreCase("core"))
        {
            for (final TreeMapValueSource currentValueSource : properties.getAvailableSizeSources())
            {
                if (currentValueSource instanceof MetricValueSource)
                {
                    final MetricValueSource metricValueSource = (MetricValueSource) currentValueSource;
                    // endsWith rather than equals, so a stored "CoreXyz" also matches a longer
                    // standard name that ends in "CoreXyz". The first match in list order wins.
                    if (metricValueSource.getMetricDescriptor().getMetricId().getStandardName().endsWith(standardMetricName))
                    {
                        foundSizeValueSource = currentValueSource;
                        break;
                    }
                }
            }
        }
        if (foundSizeValueSource == null)
        {
            result.addError(TreeMapPersistenceMessageCause.TREEMAP_VALUE_SOURCE_NOT_AVAILABLE, "'" + standardMetricName + "' in '"
                    + treeMapFile.getIdentifyingPath() + "'.");
        }

        return foundSizeValueSource;
    }

    /**
     * Resolves a stored colour or height source against the given candidate list. Core metrics are
     * looked up by suffix as for size. Providers starting with "./" become new script metric
     * sources. An issue collector reuses the first IssueCollectorValueSource in the list, and
     * every failure adds an error and returns null.
     */
    private TreeMapValueSource getColorOrHeightValueSource(final TreeMapFile treeMapFile, final XsdValueSource xsdValueSource,
            final TreeMapProperties properties, final List<TreeMapValueSource> availableValueSources, final OperationResult result)
    {
        assert treeMapFile != null : "Parameter 'treeMapFile' of method 'getColorOrHeightValueSource' must not be null";
        assert xsdValueSource != null : "Parameter 'xsdValueSource' of method 'getColorOrHeightValueSource' must not be null";
        assert properties != null : "Parameter 'properties' of method 'getColgetColorOrHeightValueSourcerValueSource' must not be null";
        assert availableValueSources != null && !availableValueSources.isEmpty() : "Parameter 'availableValueSources' of method 'getColorOrHeightValueSource' must not be empty";
        assert result != null : "Parameter 'result' of method 'getColorOrHeightValueSource' must not be null";

        TreeMapValueSource foundValueSource = null;
        if (xsdValueSource instanceof XsdMetric)
        {
            final XsdMetric xsdMetric = (XsdMetric) xsdValueSource;
            final String provider = xsdMetric.getProvider();
            final String standardMetricName = provider + xsdMetric.getId();

            if (provider.equalsIgnoreCase("core"))

            {
                for (final TreeMapValueSource currentValueSource : availableValueSources)
                {
                    if (currentValueSource instanceof MetricValueSource)
                    {
                        final MetricValueSource metricValueSource = (MetricValueSource) currentValueSource;
                        final String readStandardName = metricValueSource.getMetricDescriptor().getMetricId().getStandardName();
                        if (readStandardName.endsWith(standardMetricName))
                        {
                            foundValueSource = currentValueSource;
                            break;
                        }
                    }
                }
            }
            else if (provider.startsWith("./"))
            {
                final TreeMapLeafElement leafElement = properties.getLeafElement();
                // The leaf element is null when its parse failed earlier in transferDataIntoModel.
                // In that case no script source is created and the error below is added.
                if (leafElement != null)
                {
                    foundValueSource = new ScriptMetricValueSource(provider, xsdMetric.getId(), leafElement);
                    properties.addScriptMetricValueColorSource((ScriptMetricValueSource) foundValueSource);
                }
            }
            if (foundValueSource == null)
            {
                result.addError(TreeMapPersistenceMessageCause.TREEMAP_VALUE_SOURCE_NOT_AVAILABLE, "'" + standardMetricName + "' in '"
                        + treeMapFile.getIdentifyingPath() + "'.");
            }
        }
        else if (xsdValueSource instanceof XsdIssueCollector)
        {
            // Only the first IssueCollectorValueSource in the candidate list is used. Its settings
            // are overwritten from the XML rather than a new instance being created.
            final Optional<TreeMapValueSource> optional = availableValueSources.stream().filter((o) -> o instanceof IssueCollectorValueSource)
                    .findFirst();
            if (!optional.isPresent())
            {
                result.addError(TreeMapPersistenceMessageCause.TREEMAP_VALUE_PROVIDER_NOT_AVAILABLE, "'"
                        + IssueCollectorValueSource.class.getSimpleName() + "' in '" + treeMapFile.getIdentifyingPath() + "'.");
                return foundValueSource;
            }
            final IssueCollectorValueSource issueCollectorValueSource = (IssueCollectorValueSource) optional.get();
            // Clearing first makes the stored modes and severities replace, rather than add to,
            // whatever the default source held.
            issueCollectorValueSource.clear();
            final XsdIssueCollector xsdIssueCollector = (XsdIssueCollector) xsdValueSource;
            for (final XsdResolutionMode xsdResolutionMode : xsdIssueCollector.getResolutionMode())
            {
                try
                {
                    // Conversion goes through the Xsd constant's string value. An unknown name
                    // throws IllegalArgumentException, which ends the method with null and leaves
                    // the collector cleared or partly filled.
                    final ResolutionMode resolutionMode = ResolutionMode.fromStandardName(xsdResolutionMode.value());
                    issueCollectorValueSource.addResolutionMode(resolutionMode);
                }
                catch (final IllegalArgumentException e)
                {
                    result.addError(TreeMapPersistenceMessageCause.TREEMAP_RESOLUTION_MODE_UNKNOWN, "'" + xsdResolutionMode.value() + "' in '"
                            + treeMapFile.getIdentifyingPath() + "'.");
                    return foundValueSource;
                }
            }
            for (final XsdSeverity xsdSeverity : xsdIssueCollector.getSeverity())
            {
                try
                {
                    final Severity severity = Severity.fromStandardName(xsdSeverity.value());
                    issueCollectorValueSource.addSeverity(severity);
                }
                catch (final IllegalArgumentException e)
                {
                    result.addError(TreeMapPersistenceMessageCause.TREEMAP_SEVERITY_UNKNOWN, "'" + xsdSeverity.value() + "' in '"
                            + treeMapFile.getIdentifyingPath() + "'.");
                    return foundValueSource;
                }
            }
            foundValueSource = issueCollectorValueSource;
        }
        else
        {
            // Reached for any Xsd value source type other than metric and issue collector; the
            // error names the unexpected class.
            result.addError(TreeMapPersistenceMessageCause.TREEMAP_VALUE_SOURCE_TYPE_UNKNOWN,

            "'" + xsdValueSource.getClass().getSimpleName() + "' in '" + treeMapFile.getIdentifyingPath() + "'.");
        }
        return foundValueSource;
    }

    /**
     * Fills treeMapFile from the unmarshalled XML. Every step checks result.isSuccess(), which
     * covers all earlier errors. For example, an unknown leaf element makes the size, colour and
     * height sources be resolved and reported but never set.
     */
    private void transferDataIntoModel(final XsdTreeMap xsdTreeMap, final TreeMapFile treeMapFile, final OperationResult result)
    {
        assert xsdTreeMap != null : "Parameter 'xsdTreeMap' of method 'transferDataIntoModel' must not be null";
        assert treeMapFile != null : "Parameter 'treeMapFile' of method 'transferDataIntoModel' must not be null";
        assert result != null : "Parameter 'result' of method 'transferDataIntoModel' must not be null";

        final String versionFromPersistenceAsString = xsdTreeMap.getVersion();
        // An unrecognized version only adds a warning, which does not stop the transfer.
        final Version versionFromPersistence = Version.create(versionFromPersistenceAsString);
        if (versionFromPersistence == null)
        {
            result.addWarning(IOMessageCause.WRONG_FORMAT,

            "Version '" + versionFromPersistenceAsString + "' not recorgnized in '" + treeMapFile.getIdentifyingPath() + "'.");
        }

        // The file gets the provider's default properties before any stored value is applied, so
        // every field missing from the XML keeps its default. The name is taken from the file's
        // short name without extension, not from the XML.
        final TreeMapProperties treeMapProperties = m_provider.getDefaultProperties();
        treeMapFile.setTreeMapProperties(treeMapProperties);
        treeMapProperties.setName(FileUtility.removeExtension(treeMapFile.getShortName()));

        final String xsdDescription = xsdTreeMap.getDescription();
        if (xsdDescription != null && !xsdDescription.isEmpty())
        {
            treeMapProperties.setDescription(xsdDescription);
        }
        TreeMapLeafElement leafElement = null;
        try
        {
            // On failure the leaf element stays at its default, and the local stays null, which
            // later blocks script metric sources in getColorOrHeightValueSource.
            leafElement = TreeMapLeafElement.fromStandardName(xsdTreeMap.getLeafElement().value());
            treeMapProperties.setLeafElement(leafElement);
        }
        catch (final IllegalArgumentException e)
        {
            result.addError(TreeMapPersistenceMessageCause.TREEMAP_LEAF_ELEMENT_UNKNOWN, "'" + xsdTreeMap.getLeafElement().name() + "' in '"
                    + treeMapFile.getIdentifyingPath() + "'.");
        }

        final TreeMapValueSource sizeValueSource = getSizeValueSource(treeMapFile, xsdTreeMap.getSizeSource(), treeMapProperties, result);
        // Size is resolved before colour and height, and its error also prevents those later
        // sources from being set.
        if (result.isSuccess())
        {
            treeMapProperties.setSizeSource(sizeValueSource);
        }
        final TreeMapValueSource colorValueSource = getColorOrHeightValueSource(treeMapFile, xsdTreeMap.getColorSource(), treeMapProperties,
                treeMapProperties.getAvailableColorSources(), result);
        if (result.isSuccess())
        {
            treeMapProperties.setColorSource(colorValueSource);
        }

        // The threshold is validated by TreeMapProperties. An invalid value is reported and the
        // default is kept; unlike the sources, it is not gated on earlier errors.
        final int redThreshold = xsdTreeMap.getRedThreshold();
        final ValidationResult redThresholdValidationResult = TreeMapProperties.isRedThresholdValid(redThreshold);
        if (redThresholdValidationResult.isSuccess())
        {
            treeMapProperties.setRedThreshold(redThreshold);
        }
        else
        {
            result.addError(TreeMapPersistenceMessageCause.TREEMAP_RED_THRESHOLD_NOT_VALID,
                    "Red threshold must be 0 or a positive multiple of 2, '" + redThreshold + "' in '" + treeMapFile.getIdentifyingPath() + "'.");
        }
        final XsdValueSource xsdHeightSource = xsdTreeMap.getHeightSource();
        // A height source is optional in the XML. When it is absent, the height source from the
        // default properties remains in place.
        if (xsdHeightSource != null)
        {
            final TreeMapValueSource heightValueSource = getColorOrHeightValueSource(treeMapFile, xsdHeightSource, treeMapProperties,
                    treeMapProperties.getAvailableHeightSources(), result);
            if (result.isSuccess())
            {
                treeMapProperties.setHeightSource(heightValueSource);
            }
        }
    }

    /**
     * Lets callers tell whether an XML document's root element names this format before loading
     * it; the comparison is exact and case-sensitive.
     */
    public static boolean isValidRootElement(final String rootElement)
    {
        assert rootElement != null && rootElement.length() > 0 : "Parameter 'rootElement' of method 'isValidRootElement' must not be empty";

        return ROOT_ELEMENT.equals(rootElement);
    }

}
