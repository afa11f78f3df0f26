/*
 * Builds the export meta data model in one pass over the parsed meta data section. convert creates
 * a model object for each issue category, issue provider, issue type, metric category, metric
 * provider, metric level and metric id, and records every parsed-to-model pair in an identity map.
 * References are resolved through get, which throws IllegalArgumentException when a reference is
 * missing or has the wrong kind. The sections are handled in a fixed order, so that issue types
 * can find their categories and providers, and metric ids can find their categories, levels and
 * provider. Metric ids are also added to the export meta data, and levels go into a separate
 * ordered list.
 */
package com.landavex.sonargraph.integration.access.persistence;

import com.landavex.sonargraph.integration.access.model.IIssueCategory;
import com.landavex.sonargraph.integration.access.model.IIssueProvider;
import com.landavex.sonargraph.integration.access.model.IIssueType;
import com.landavex.sonargraph.integration.access.model.IMetricCategory;
import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricProvider;
import com.landavex.sonargraph.integration.access.model.Severity;
import com.landavex.sonargraph.integration.access.model.internal.ExportMetaDataImpl;
import com.landavex.sonargraph.integration.access.model.internal.IssueTypeImpl;
import com.landavex.sonargraph.integration.access.model.internal.MetricIdImpl;
import com.landavex.sonargraph.integration.access.model.internal.OrderedElementImpl;
import com.landavex.sonargraph.integration.access.persistence.report.XsdExportMetaData;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIssueCategory;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIssueProvider;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIssueType;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricCategory;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricId;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricLevel;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the JAXB export meta data into the access model. The Xsd objects stand for the ids that
 * other parts of a report refer to, so the map from each Xsd object to its model object is kept.
 */
final class ExportMetaDataConverter
{
    /**
     * Keys are compared by reference (==) rather than equals, so get finds a model object only
     * when it is handed the very parsed instance that convert or put stored.
     */
    private final Map<Object, Object> m_xsdToModel = new IdentityHashMap<>();
    private final ExportMetaDataImpl m_exportMetaData = new ExportMetaDataImpl();
    /**
     * Metric levels in the order they appear in the input; getMetricLevels hands out a read-only
     * view of this list.
     */
    private final List<IMetricLevel> m_metricLevels = new ArrayList<>();

    ExportMetaDataConverter()
    {
        super();
    }

    ExportMetaDataImpl getExportMetaData()
    {
        return m_exportMetaData;
    }

    List<IMetricLevel> getMetricLevels()
    {
        return Collections.unmodifiableList(m_metricLevels);
    }

    <T> T get(final Object xsdObject, final Class<T> modelClass)
    {
        // isInstance is false for null. So a reference that was never put in the map and one whose
        // model object lacks the requested type raise the same exception. ExportMetaDataReader
        // turns that exception into an error result.
        final Object model = m_xsdToModel.get(xsdObject);
        if (!modelClass.isInstance(model))
        {
            throw new IllegalArgumentException("Reference to unknown " + modelClass.getSimpleName() + ": " + xsdObject);
        }
        return modelClass.cast(model);
    }

    void convert(final XsdExportMetaData xsdMetaData)
    {
        assert xsdMetaData != null : "Parameter 'xsdMetaData' of method 'convert' must not be null";

        // A section whose container is null is skipped, leaving that part of the model empty
        // rather than failing.
        if (xsdMetaData.getIssueCategories() != null)
        {
            for (final XsdIssueCategory next : xsdMetaData.getIssueCategories().getCategory())
            {
                // Issue categories, issue providers and metric providers all get order number 0
                // here.
                final IIssueCategory category = new OrderedElementImpl(next.getName(), next.getPresentationName(), 0);
                m_xsdToModel.put(next, category);
            }
        }
        if (xsdMetaData.getIssueProviders() != null)
        {
            for (final XsdIssueProvider next : xsdMetaData.getIssueProviders().getIssueProvider())
            {
                final IIssueProvider provider = new OrderedElementImpl(next.getName(), next.getPresentationName(), 0);
                m_xsdToModel.put(next, provider);
            }
        }
        if (xsdMetaData.getIssueTypes() != null)
        {
            for (final XsdIssueType next : xsdMetaData.getIssueTypes().getIssueType())
            {
                // The severity is optional: when it is absent, or when fromStandardName yields
                // null, the issue type gets Severity.NONE instead of null.
                final Severity severity = next.getSeverity() != null ? Severity.fromStandardName(next.getSeverity()) : null;
                // The category is always resolved, so an issue type whose category is null or
                // unknown makes get throw. The provider is optional and left null when absent.
                // Both lookups work only because the categories and providers were registered in
                // the loops above.
                final IIssueType issueType = new IssueTypeImpl(next.getName(), next.getPresentationName(), get(next.getCategory(), IIssueCategory.class),
                        next.getProvider() != null ? get(next.getProvider(), IIssueProvider.class) : null, severity != null ? severity : Severity.NONE);
                m_xsdToModel.put(next, issueType);
            }
        }
        if (xsdMetaData.getMetricCategories() != null)
        {
            for (final XsdMetricCategory next : xsdMetaData.getMetricCategories().getCategory())
            {
                // Unlike the issue-side elements, metric categories and metric levels take their
                // order number from the input.
                final IMetricCategory category = new OrderedElementImpl(next.getName(), next.getPresentationName(), next.getOrderNumber());
                m_xsdToModel.put(next, category);
            }
        }
        if (xsdMetaData.getMetricProviders() != null)
        {
            for (final XsdMetricProvider next : xsdMetaData.getMetricProviders().getProvider())
            {
                final IMetricProvider provider = new OrderedElementImpl(next.getName(), next.getPresentationName(), 0);
                m_xsdToModel.put(next, provider);
            }
        }
        if (xsdMetaData.getMetricLevels() != null)
        {
            for (final XsdMetricLevel next : xsdMetaData.getMetricLevels().getLevel())
            {
                final IMetricLevel level = new OrderedElementImpl(next.getName(), next.getPresentationName(), next.getOrderNumber());
                m_xsdToModel.put(next, level);
                // Levels are also kept in this list, in input order, because the identity map
                // keeps no order.
                m_metricLevels.add(level);
            }
        }
        // Metric ids come last because they refer to metric categories, levels and providers that
        // must already be in the map. A reference missing from it aborts the whole conversion with
        // an exception.
        if (xsdMetaData.getMetricIds() != null)
        {
            for (final XsdMetricId next : xsdMetaData.getMetricIds().getMetricId())
            {
                // Each category and level reference is resolved in input order, so the model lists
                // keep the input's order.
                final List<IMetricCategory> categories = new ArrayList<>();
                for (final Object nextCategory : next.getCategories())
                {
                    categories.add(get(nextCategory, IMetricCategory.class));
                }
                final List<IMetricLevel> levels = new ArrayList<>();
                for (final Object nextLevel : next.getLevels())
                {
                    levels.add(get(nextLevel, IMetricLevel.class));
                }
                // The best, minimum and maximum values are packed in that order into one array,
                // and the sort direction is parsed from its standard name.
                final IMetricId metricId = new MetricIdImpl(next.getName(), next.getPresentationName(), next.getDescription(),
                        get(next.getProvider(), IMetricProvider.class), next.isIsFloat(), categories, levels, new double[]
                        { next.getBestValue(), next.getMinValue(), next.getMaxValue() },
                        IMetricId.SortDirection.fromStandardName(next.getDirection()));
                m_xsdToModel.put(next, metricId);
                // Only metric ids are added to the export meta data here; categories, providers,
                // levels and issue types stay reachable through the map and the level list.
                m_exportMetaData.addMetricId(metricId);
            }
        }
    }

    /**
     * Lets other code register its own parsed-to-model pairs, so that get can resolve references
     * to them as well.
     */
    void put(final Object xsdObject, final Object model)
    {
        m_xsdToModel.put(xsdObject, model);
    }
}
