/*
 * Supplies the comparators used to order report contents: issues, metric descriptors, metric
 * categories, features, analyzers and plugins. Each factory returns a new anonymous comparator
 * that checks its keys in turn and moves to the next key only on a tie. The class holds no state
 * and has only a private constructor, so callers reach the comparators through the static methods.
 */
package com.landavex.sonargraph.core.model.report;

import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.plugin.SonargraphPlugin;

import java.util.Comparator;

final class ReportComparator
{
    private ReportComparator()
    {
    }

    static Comparator<Issue> createIssueComparator()
    {
        return new Comparator<Issue>()
        {
            @Override
            public int compare(Issue i1, Issue i2)
            {
                // Severities order by enum declaration position, so the constant declared first
                // sorts first; ties then go to the issue id name, its category name and the
                // affected element's presentation name, all ignoring case.
                final int severityCompare = Integer.compare(i1.getSeverity().ordinal(), i2.getSeverity().ordinal());
                if (severityCompare != 0)
                {
                    return severityCompare;
                }

                final int idCompare = i1.getId().getStandardName().compareToIgnoreCase(i2.getId().getStandardName());
                if (idCompare != 0)
                {
                    return idCompare;
                }

                final int categoryCompare = i1.getId().getCategory().getStandardName()
                        .compareToIgnoreCase(i2.getId().getCategory().getStandardName());
                if (categoryCompare != 0)
                {
                    return categoryCompare;
                }

                // Two issues equal in all four keys compare as equal, so their relative order
                // rests on the sort being stable.
                final int elementCompare = i1.getAffectedElement().getPresentationName(false)
                        .compareToIgnoreCase(i2.getAffectedElement().getPresentationName(false));
                return elementCompare;
            }
        };
    }

    static Comparator<IMetricDescriptor> createMetricDescriptorComparator()
    {
        return new Comparator<IMetricDescriptor>()
        {

            @Override
            public int compare(IMetricDescriptor o1, IMetricDescriptor o2)
            {
                // Presentation names decide, ignoring case; when they match, the standard names
                // are compared case-sensitively, so standard names such as "Size" and "size" still
                // get a fixed order, with uppercase first.
                final int result = o1.getMetricId().getPresentationName().compareToIgnoreCase(o2.getMetricId().getPresentationName());
                if (result != 0)
                {
                    return result;
                }

                return o1.getMetricId().getStandardName().compareTo(o2.getMetricId().getStandardName());
            }
        };
    }

    static Comparator<IMetricCategory> createMetricCategoryComparator()
    {
        return new Comparator<IMetricCategory>()
        {

            @Override
            public int compare(IMetricCategory o1, IMetricCategory o2)
            {
                // Same two-step rule as for descriptors, applied to the category's own names.
                final int result = o1.getPresentationName().compareToIgnoreCase(o2.getPresentationName());
                if (result != 0)
                {
                    return result;
                }

                return o1.getStandardName().compareTo(o2.getStandardName());
            }
        };
    }

    static Comparator<SonargraphFeature> createFeatureComparator()
    {
        return new Comparator<SonargraphFeature>()
        {

            @Override
            public int compare(SonargraphFeature f1, SonargraphFeature f2)
            {
                // Features follow the same rule: presentation name ignoring case, then standard
                // name.
                final int result = f1.getPresentationName().compareToIgnoreCase(f2.getPresentationName());
                if (result != 0)
                {
                    return result;
                }

                return f1.getStandardName().compareTo(f2.getStandardName());
            }
        };
    }

    static Comparator<IAnalyzerId> createAnalyzerComparator()
    {
        return new Comparator<IAnalyzerId>()
        {

            @Override
            public int compare(IAnalyzerId a1, IAnalyzerId a2)
            {
                // Negating the comparison puts higher execution-level ordinals first: for ordinals
                // 2 and 0, Integer.compare gives 1, negated to -1, so the level-2 analyzer sorts
                // first. Equal levels fall back to standard name.
                final int result = -Integer.compare(a1.getExecutionLevel().ordinal(), a2.getExecutionLevel().ordinal());

                if (result != 0)
                {
                    return result;
                }

                return a1.getStandardName().compareTo(a2.getStandardName());
            }
        };
    }

    static Comparator<SonargraphPlugin> createPluginComparator()
    {
        return new Comparator<SonargraphPlugin>()
        {

            @Override
            public int compare(SonargraphPlugin p1, SonargraphPlugin p2)
            {
                return compareSonargraphPlugin(p1, p2);
            }
        };

    }

    static Comparator<Pair<SonargraphPlugin, IAnalyzerId>> createLicensedPluginComparator()
    {
        return new Comparator<Pair<SonargraphPlugin, IAnalyzerId>>()
        {

            @Override
            public int compare(Pair<SonargraphPlugin, IAnalyzerId> p1, Pair<SonargraphPlugin, IAnalyzerId> p2)
            {
                // Only the plugin half of each pair is compared; pairs with the same plugin but
                // different analyzer ids compare equal.
                final SonargraphPlugin sp1 = p1.getFirst();
                final SonargraphPlugin sp2 = p2.getFirst();
                return compareSonargraphPlugin(sp1, sp2);
            }
        };
    }

    private static int compareSonargraphPlugin(SonargraphPlugin p1, SonargraphPlugin p2)
    {
        assert p1 != null : "Parameter 'p1' of method 'compareSonargraphPlugin' must not be null";
        assert p2 != null : "Parameter 'p2' of method 'compareSonargraphPlugin' must not be null";

        // Boolean.compare ranks false below true, so disabled plugins sort before enabled ones;
        // plugins in the same state are ordered by id.
        final int result = Boolean.compare(p1.isEnabled(), p2.isEnabled());
        if (result != 0)
        {
            return result;
        }

        return p1.getId().compareTo(p2.getId());
    }
}
