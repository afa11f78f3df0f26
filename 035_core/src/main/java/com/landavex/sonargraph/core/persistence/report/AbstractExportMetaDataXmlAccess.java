/*
 * Fills an XsdExportMetaData with the metadata section of an XML report: issue categories, issue
 * providers, issue types, metric ids and the metric categories, levels and providers those metrics
 * use. Every element gets a fresh id from the shared XmlIdGenerator when it is created. Issue
 * categories and providers must be built before issue types, because each type links to entries of
 * both maps. Metric categories, levels and providers are shared between metrics through local
 * lookup maps and are added to the report after all metrics, each in its own sorted order. The
 * three issue maps stay in fields so subclasses can read them after the build.
 */
package com.landavex.sonargraph.core.persistence.report;

import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.plugin.PluginIssueId;
import com.landavex.sonargraph.core.model.script.ScriptIssueId;
import com.landavex.sonargraph.integration.access.persistence.XmlIdGenerator;
import com.landavex.sonargraph.integration.access.persistence.report.ObjectFactory;
import com.landavex.sonargraph.integration.access.persistence.report.XsdExportMetaData;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIssueCategory;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIssueProvider;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIssueType;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricCategory;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricId;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricLevel;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricProvider;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Abstract base for report writers; a subclass calls createXmlExportMetaData once and can then use
 * the issue maps through the protected getters.
 */
public abstract class AbstractExportMetaDataXmlAccess<T>
{
    /**
     * The three maps are null until createXmlExportMetaData runs, and each later call replaces
     * them with new maps.
     */
    private Map<IssueCategory, XsdIssueCategory> m_issueCategoryMap;
    private Map<IProviderId, XsdIssueProvider> m_issueProviderMap;
    private Map<IIssueId, XsdIssueType> m_issueTypeMap;

    protected AbstractExportMetaDataXmlAccess()
    {
        // nothing to do
    }

    /**
     * Returns null before createXmlExportMetaData; afterwards a LinkedHashMap whose iteration
     * order is the sorted order the elements were created in.
     */
    protected final Map<IssueCategory, XsdIssueCategory> getIssueCategoryMap()
    {
        return m_issueCategoryMap;
    }

    protected final Map<IProviderId, XsdIssueProvider> getIssueProviderMap()
    {
        return m_issueProviderMap;
    }

    protected final Map<IIssueId, XsdIssueType> getIssueTypeMap()
    {
        return m_issueTypeMap;
    }

    /**
     * All parameters must be non-null, and issueCategories must also be non-empty (checked in
     * processIssueCategories); the asserts only fire when assertions are enabled. Ids are drawn in
     * creation order: all issue categories, then providers, then types, then for each metric its
     * own id followed by any category, level or provider seen for the first time.
     */
    @SuppressWarnings("null")
    protected final void createXmlExportMetaData(XmlIdGenerator idGenerator, ObjectFactory objectFactory, Map<IMetricId, List<IMetricLevel>> metricIds,
            Collection<IssueCategory> issueCategories, Collection<IProviderId> issueProviders, Collection<IIssueId> issueTypes,
            XsdExportMetaData xsdExport)
    {
        assert idGenerator != null : "Parameter 'idGenerator' of method 'createXmlExportMetaData' must not be null";
        assert objectFactory != null : "Parameter 'objectFactory' of method 'createXmlExportMetaData' must not be null";
        assert metricIds != null : "Parameter 'metricIds' of method 'createXmlExportMetaData' must not be null";
        assert issueCategories != null : "Parameter 'issueCategories' of method 'createXmlExportMetaData' must not be null";
        assert issueProviders != null : "Parameter 'issueProviders' of method 'createXmlExportMetaData' must not be null";
        assert issueTypes != null : "Parameter 'issueTypes' of method 'createXmlExportMetaData' must not be null";
        assert xsdExport != null : "Parameter 'xsdExport' of method 'createXmlExportMetaData' must not be null";

        // Empty containers are installed first so that every later getter chain returns a live
        // list and each section is present even when nothing is added to it.
        xsdExport.setIssueCategories(objectFactory.createXsdIssueCategories());
        xsdExport.setIssueProviders(objectFactory.createXsdIssueProviders());
        xsdExport.setIssueTypes(objectFactory.createXsdIssueTypes());
        xsdExport.setMetricCategories(objectFactory.createXsdMetricCategories());
        xsdExport.setMetricProviders(objectFactory.createXsdMetricProviders());
        xsdExport.setMetricLevels(objectFactory.createXsdMetricLevels());
        xsdExport.setMetricIds(objectFactory.createXsdMetricIds());

        //issues
        m_issueCategoryMap = processIssueCategories(idGenerator, objectFactory, issueCategories);
        // Values come out in LinkedHashMap order, so the XML lists categories sorted by standard
        // name.
        xsdExport.getIssueCategories().getCategory().addAll(m_issueCategoryMap.values());

        m_issueProviderMap = processIssueProviders(idGenerator, objectFactory, issueProviders);
        xsdExport.getIssueProviders().getIssueProvider().addAll(m_issueProviderMap.values());

        // Must run after the two calls above, since each issue type is linked to the category and
        // provider objects already stored in those maps.
        m_issueTypeMap = processIssueTypes(idGenerator, objectFactory, issueTypes, m_issueProviderMap, m_issueCategoryMap);
        xsdExport.getIssueTypes().getIssueType().addAll(m_issueTypeMap.values());

        //metrics
        final Map<IMetricLevel, XsdMetricLevel> metricLevelToXsdMetricLevelMap = new TreeMap<>(new IMetricLevel.MetricLevelComparator());

        // Keyed by standard name so a category named by several metrics becomes one element with
        // one id; the natural name order here is not used for output, which is re-sorted below.
        final Map<String, XsdMetricCategory> standardNameToXsdCategoryMap = new TreeMap<>();
        // Puts names starting with "./" after all others: comparing "./x" with "Core" gives 1, so
        // "Core" comes first; two names of the same kind fall back to plain String order.
        final Map<String, XsdMetricProvider> standardNameToXsdProviderMap = new TreeMap<>(new Comparator<String>()
        {
            @Override
            public int compare(String name1, String name2)
            {
                //ensure that providers with names starting with "./" are at the end
                final boolean name1WithPath = name1.startsWith("./");
                final boolean name2WithPath = name2.startsWith("./");
                if (name1WithPath && !name2WithPath)
                {
                    return 1;
                }
                if (!name1WithPath && name2WithPath)
                {
                    return -1;
                }
                return name1.compareTo(name2);
            }
        });

        // The iteration order of metricIds fixes both the order of metric elements in the output
        // and the order in which their ids are drawn.
        for (Map.Entry<IMetricId, List<IMetricLevel>> next : metricIds.entrySet())
        {
            final XsdMetricId xsdMetric = objectFactory.createXsdMetricId();
            xsdMetric.setId(idGenerator.getNextId());

            final IMetricId metricId = next.getKey();
            xsdMetric.setName(metricId.getStandardName());
            xsdMetric.setPresentationName(metricId.getPresentationName());
            xsdMetric.setDescription(metricId.getDescription());
            xsdMetric.setIsFloat(metricId.isFloat());

            // Only the first metric naming a category creates it and spends an id; later metrics
            // add a reference to that same object.
            for (IMetricCategory category : metricId.getCategories())
            {
                XsdMetricCategory xsdCategory;
                if (standardNameToXsdCategoryMap.containsKey(category.getStandardName()))
                {
                    xsdCategory = standardNameToXsdCategoryMap.get(category.getStandardName());
                }
                else
                {
                    xsdCategory = objectFactory.createXsdMetricCategory();
                    xsdCategory.setId(idGenerator.getNextId());
                    xsdCategory.setName(category.getStandardName());
                    xsdCategory.setPresentationName(category.getPresentationName());
                    xsdCategory.setOrderNumber(category.getOrderNumber());
                    standardNameToXsdCategoryMap.put(category.getStandardName(), xsdCategory);
                }
                xsdMetric.getCategories().add(xsdCategory);
            }

            // Levels follow the same reuse rule through getOrCreateMetricLevel, sharing one map
            // across all metrics.
            for (IMetricLevel level : next.getValue())
            {
                XsdMetricLevel xsdLevel = getOrCreateMetricLevel(level, metricLevelToXsdMetricLevelMap, idGenerator, objectFactory);
                xsdMetric.getLevels().add(xsdLevel);
            }

            // Providers are matched by standard name only, so the presentation name stored is the
            // one from the first metric seen with that provider.
            final IProviderId provider = metricId.getProvider();
            final String providerName = provider.getStandardName();
            XsdMetricProvider xsdProvider;
            if (standardNameToXsdProviderMap.containsKey(providerName))
            {
                xsdProvider = standardNameToXsdProviderMap.get(providerName);
            }
            else
            {
                xsdProvider = objectFactory.createXsdMetricProvider();
                xsdProvider.setId(idGenerator.getNextId());
                xsdProvider.setName(providerName);
                xsdProvider.setPresentationName(provider.getPresentationName());
                standardNameToXsdProviderMap.put(providerName, xsdProvider);
            }

            xsdMetric.setProvider(xsdProvider);

            // Best and worst values are optional and stay unset in the XML when absent; present
            // values are widened to double whatever their Number type.
            Optional<Number> bestValue = metricId.getBestValue();
            if (bestValue.isPresent())
            {
                xsdMetric.setBestValue(bestValue.get().doubleValue());
            }

            Optional<Number> worstValue = metricId.getWorstValue();
            if (worstValue.isPresent())
            {
                xsdMetric.setWorstValue(worstValue.get().doubleValue());
            }

            // Unlike best and worst, the range bounds and sorting direction are written for every
            // metric.
            IMetricId.IMetricRange range = metricId.getRange();

            xsdMetric.setMinValue(range.getMinValue());
            xsdMetric.setMaxValue(range.getMaxValue());
            xsdMetric.setDirection(metricId.getSorting().getStandardName());

            xsdExport.getMetricIds().getMetricId().add(xsdMetric);
        }

        // Added only after the loop so that each level appears once, in comparator order, no
        // matter how many metrics share it.
        xsdExport.getMetricLevels().getLevel().addAll(metricLevelToXsdMetricLevelMap.values());

        // Orders metric categories by order number, then by name: order 0 comes before order 1,
        // and within order 1 "A" comes before "B". Names are the unique keys of the source map, so
        // this set never merges two categories.
        Collection<XsdMetricCategory> metricCategories = new TreeSet<>(new Comparator<XsdMetricCategory>()
        {

            @Override
            public int compare(XsdMetricCategory c1, XsdMetricCategory c2)
            {
                // Compares through Integer.compareTo rather than by subtraction.
                int compareOrderNumber = Integer.valueOf(c1.getOrderNumber()).compareTo(Integer.valueOf(c2.getOrderNumber()));
                if (compareOrderNumber != 0)
                {
                    return compareOrderNumber;
                }

                return c1.getName().compareTo(c2.getName());
            }
        });

        metricCategories.addAll(standardNameToXsdCategoryMap.values());

        for (XsdMetricCategory nextCategory : metricCategories)
        {
            xsdExport.getMetricCategories().getCategory().add(nextCategory);
        }

        // The provider map iterates in its custom comparator order, so plain names are written
        // alphabetically and "./" names follow them.
        for (XsdMetricProvider nextProvider : standardNameToXsdProviderMap.values())
        {
            xsdExport.getMetricProviders().getProvider().add(nextProvider);
        }
    }

    /**
     * Creates one issue provider element per provider id, sorted by standard name, so ids are
     * assigned in alphabetical order and the returned LinkedHashMap keeps that order.
     */
    private Map<IProviderId, XsdIssueProvider> processIssueProviders(XmlIdGenerator idGenerator, ObjectFactory objectFactory,
            Collection<IProviderId> issueProviders)
    {
        assert idGenerator != null : "Parameter 'idGenerator' of method 'processIssueProviders' must not be null";
        assert objectFactory != null : "Parameter 'objectFactory' of method 'processIssueProviders' must not be null";
        assert issueProviders != null : "Parameter 'issueProviders' of method 'processIssueProviders' must not be null";

        final Map<IProviderId, XsdIssueProvider> issueProviderMap = new LinkedHashMap<>();

        final List<IProviderId> sortedProviders = issueProviders.stream().sorted(new Comparator<IProviderId>()
        {
            @Override
            public int compare(IProviderId id1, IProviderId id2)
            {
                return id1.getStandardName().compareTo(id2.getStandardName());
            }
        }).collect(Collectors.toList());

        for (IProviderId issueProviderId : sortedProviders)
        {
            final XsdIssueProvider xsdIssueProvider = objectFactory.createXsdIssueProvider();
            xsdIssueProvider.setId(idGenerator.getNextId());
            // Stored before its names are set; the map holds the same object, so the later setters
            // still show up in it.
            issueProviderMap.put(issueProviderId, xsdIssueProvider);
            xsdIssueProvider.setName(issueProviderId.getStandardName());
            xsdIssueProvider.setPresentationName(issueProviderId.getPresentationName());
        }

        return issueProviderMap;
    }

    /**
     * Creates one issue category element per category in standard-name order and returns them in
     * that order; the collection must not be empty.
     */
    private Map<IssueCategory, XsdIssueCategory> processIssueCategories(XmlIdGenerator idGenerator, ObjectFactory objectFactory,
            Collection<IssueCategory> issueCategories)
    {
        assert idGenerator != null : "Parameter 'idGenerator' of method 'processIssueCategories' must not be null";
        assert objectFactory != null : "Parameter 'objectFactory' of method 'processIssueCategories' must not be null";
        assert issueCategories != null && !issueCategories.isEmpty() : "Parameter 'issueCategories' of method 'processIssueCategories' must not be empty";

        final Map<IssueCategory, XsdIssueCategory> issueCategoryToXsdMap = new LinkedHashMap<>();

        final Collection<IssueCategory> sortedCategories = issueCategories.stream().sorted(new Comparator<IssueCategory>()
        {

            @Override
            public int compare(IssueCategory cat1, IssueCategory cat2)
            {
                return cat1.getStandardName().compareTo(cat2.getStandardName());
            }
        }).collect(Collectors.toList());

        for (IssueCategory category : sortedCategories)
        {
            final XsdIssueCategory xsdCategory = objectFactory.createXsdIssueCategory();
            xsdCategory.setId(idGenerator.getNextId());
            xsdCategory.setName(category.getStandardName());
            xsdCategory.setPresentationName(category.getPresentationName());
            issueCategoryToXsdMap.put(category, xsdCategory);
        }

        return issueCategoryToXsdMap;
    }

    /**
     * Creates one issue type element per issue id in a fixed order and links each to its category
     * and, for script and plugin ids, to its provider. Every id's category must be a key of
     * issueCategoryToXsdMap, and every id must have at least one supported severity, because the
     * sort reads the first one.
     */
    private Map<IIssueId, XsdIssueType> processIssueTypes(XmlIdGenerator idGenerator, ObjectFactory objectFactory, Collection<IIssueId> issueTypes,
            Map<IProviderId, XsdIssueProvider> issueProviderToXsdMap, Map<IssueCategory, XsdIssueCategory> issueCategoryToXsdMap)
    {
        assert idGenerator != null : "Parameter 'idGenerator' of method 'processIssueTypes' must not be null";
        assert objectFactory != null : "Parameter 'objectFactory' of method 'processIssueTypes' must not be null";
        assert issueTypes != null : "Parameter 'issueTypes' of method 'processIssueTypes' must not be null";
        assert issueProviderToXsdMap != null : "Parameter 'issueProviderToXsdMap' of method 'processIssueTypes' must not be null";
        assert issueCategoryToXsdMap != null && !issueCategoryToXsdMap.isEmpty() : "Parameter 'issueCategoryToXsdMap' of method 'processIssueTypes' must not be empty";

        final Map<IIssueId, XsdIssueType> issueTypeMap = new LinkedHashMap<>();

        //use a well defined order
        final Collection<IIssueId> sortedIssueIds = issueTypes.stream().sorted(new Comparator<IIssueId>()
        {
            @Override
            public int compare(IIssueId id1, IIssueId id2)
            {
                //first sort by category, then by severity and then by standard name
                int compareCategory = id1.getCategory().getStandardName().compareTo(id2.getCategory().getStandardName());
                if (compareCategory != 0)
                {
                    return compareCategory;
                }

                // Uses the ordinal of each id's first supported severity, so ids in the same
                // category are grouped by severity in enum declaration order before falling back
                // to the name.
                int compareSeverity = id1.getSupportedSeverities().get(0).ordinal()
                        - id2.getSupportedSeverities().get(0).ordinal();
                if (compareSeverity != 0)
                {
                    return compareSeverity;
                }

                return id1.getStandardName().compareTo(id2.getStandardName());
            }
        }).collect(Collectors.toList());

        for (IIssueId issueId : sortedIssueIds)
        {
            final XsdIssueType xsdIssueType = objectFactory.createXsdIssueType();
            // Ids are drawn in the sorted order, so ids of issue types rise with category name,
            // severity and name.
            xsdIssueType.setId(idGenerator.getNextId());
            issueTypeMap.put(issueId, xsdIssueType);
            xsdIssueType.setName(issueId.getStandardName());
            xsdIssueType.setPresentationName(issueId.getPresentationName());
            // Several severities are written as one string: their standard names in list order,
            // joined by a comma and a space.
            xsdIssueType.setSeverity(issueId.getSupportedSeverities().stream().map(s -> s.getStandardName()).collect(Collectors.joining(", ")));
            // The category object is looked up by the issue id's category, so the type refers to
            // the element created in processIssueCategories instead of creating a copy.
            XsdIssueCategory xsdIssueCategory = issueCategoryToXsdMap.get(issueId.getCategory());
            assert xsdIssueCategory != null : "No issueCategory '" + issueId.getCategory().getStandardName() + "' has been added";
            xsdIssueType.setCategory(xsdIssueCategory);

            // Only script and plugin issue ids carry a provider; every other issue type is written
            // without one. The lookup yields null when the provider was not among the
            // issueProviders passed in.
            if (issueId instanceof ScriptIssueId)
            {
                ScriptIssueId scriptId = (ScriptIssueId) issueId;
                IProviderId providerId = scriptId.getProvider();
                XsdIssueProvider provider = issueProviderToXsdMap.get(providerId);
                xsdIssueType.setProvider(provider);
            }
            else if (issueId instanceof PluginIssueId)
            {
                PluginIssueId pluginId = (PluginIssueId) issueId;
                IProviderId providerId = pluginId.getProvider();
                XsdIssueProvider provider = issueProviderToXsdMap.get(providerId);
                xsdIssueType.setProvider(provider);
            }
        }

        return issueTypeMap;
    }

    /**
     * Returns the element already created for this level, or creates, registers and returns a new
     * one, so each distinct level uses exactly one id.
     */
    private XsdMetricLevel getOrCreateMetricLevel(IMetricLevel level, Map<IMetricLevel, XsdMetricLevel> levelMap, XmlIdGenerator idGenerator,
            ObjectFactory objectFactory)
    {
        assert level != null : "Parameter 'level' of method 'getOrCreateMetricLevel' must not be null";
        assert levelMap != null : "Parameter 'levelMap' of method 'getOrCreateMetricLevel' must not be null";
        assert idGenerator != null : "Parameter 'idGenerator' of method 'getOrCreateMetricLevel' must not be null";

        // The lookup goes through the map's comparator, so two level objects that compare equal
        // share one element.
        if (levelMap.containsKey(level))
        {
            return levelMap.get(level);
        }

        final XsdMetricLevel xsdMetricLevel = objectFactory.createXsdMetricLevel();
        xsdMetricLevel.setId(idGenerator.getNextId());
        xsdMetricLevel.setName(level.getStandardName());
        xsdMetricLevel.setPresentationName(level.getPresentationName());
        xsdMetricLevel.setOrderNumber(level.getOrderNumber());

        levelMap.put(level, xsdMetricLevel);
        return xsdMetricLevel;
    }
}
