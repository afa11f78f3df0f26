/*
 * Defines the C# system-level metric identifiers as enum constants, each carrying a presentation
 * name, description, float flag, sorting, value range, scope and one or more categories. The
 * constants cover directory and namespace cycle groups, cyclic elements, structural debt,
 * dependencies to remove, cyclicity and element counts. Constants that omit the scope go through
 * the shorter constructor, which supplies MetricScope.SYSTEM, so every constant ends up with
 * system scope. The getters return the stored values, derive the standard name from the constant
 * name, and tie every metric to the C# provider.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricScope;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.metrics.MetricCategory;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;

import java.util.Arrays;
import java.util.List;

/**
 * CSharp metric IDs for system metrics.
 */
public enum CSharpMetricId implements IMetricId
{
    //@formatter:off
    
    //cycle groups
    CS_DIRECTORY_CYCLE_GROUPS("Number of all C# Directory Cycle Groups", 
            "Number of all C# directory cycle groups, errors and warnings.", 
            false, 
            StandardSorting.HIGHER_WORSE, 
            MetricRange.NULL_OR_POSITIVE, 
            MetricScope.SYSTEM, 
            MetricCategory.CYCLE),

    /**
     * Each directory metric passes MetricScope.SYSTEM explicitly, so the seven-argument
     * constructor handles it; the namespace metrics below reach the same scope through the shorter
     * one.
     */
    CS_CRITICAL_DIRECTORY_CYCLE_GROUPS("Number of Critical C# Directory Cycle Groups", 
            "Number of C# directory cycle groups marked as errors.",
            false,
            StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricScope.SYSTEM, 
            MetricCategory.CYCLE),
    
    CS_CYCLIC_DIRECTORIES("Number of Cyclic C# Directories", 
            "Number of cyclic C# directories.",
            false,
            StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricScope.SYSTEM, 
            MetricCategory.CYCLE),
    
    CS_IGNORED_CYCLIC_DIRECTORIES("Number of Ignored Cyclic C# Directories", 
            "Number of ignored cyclic C# directories.",
            false,
            StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricScope.SYSTEM, 
            MetricCategory.CYCLE),
    
    CS_BIGGEST_DIRECTORY_CYCLE_GROUP("Biggest C# Directory Cycle Group", 
            "Biggest C# directory cycle group.",
            false,
            StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricScope.SYSTEM, 
            MetricCategory.CYCLE),

    /**
     * Structural debt and dependencies-to-remove metrics sit under CODE_ANALYSIS. The two
     * dependency-removal metrics below also list CYCLE as a second category, in that order, which
     * getCategories keeps.
     */
    CS_STRUCTURAL_DEBT_INDEX_DIRECTORIES("Structural Debt Index (C# Directories)", 
            "Cumulative structural debt index of all C# directory cycle groups.", 
            false, 
            StandardSorting.HIGHER_WORSE, 
            MetricRange.NULL_OR_POSITIVE, 
            MetricScope.SYSTEM, 
            MetricCategory.CODE_ANALYSIS),
    
    CS_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES("Parser Dependencies to Remove (C# Directories)", 
            "Number of code lines to change to break up all C# directory cycle groups.", 
            false, 
            StandardSorting.HIGHER_WORSE, 
            MetricRange.NULL_OR_POSITIVE, 
            MetricScope.SYSTEM, 
            MetricCategory.CODE_ANALYSIS, MetricCategory.CYCLE),

    CS_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES("Component Dependencies to Remove (C# Directories)", 
            "Number of component dependencies to remove to break up all C# directory cycle groups.", 
            false, 
            StandardSorting.HIGHER_WORSE, 
            MetricRange.NULL_OR_POSITIVE, 
            MetricScope.SYSTEM, 
            MetricCategory.CODE_ANALYSIS, MetricCategory.CYCLE),
    
    /**
     * Cumulated cyclicity stays non-float with NULL_OR_POSITIVE, unlike the relative variants that
     * follow.
     */
    CS_CYCLICITY_DIRECTORIES("Cyclicity (C# Directories)", 
            "Cumulated cyclicity of C# directory cycle groups.", 
            false, 
            StandardSorting.HIGHER_WORSE, 
            MetricRange.NULL_OR_POSITIVE, 
            MetricScope.SYSTEM, 
            MetricCategory.CYCLE),
    
    /**
     * Relative cyclicity values are percentages, so this metric and its average variant are the
     * only directory metrics flagged as float and given PERCENTAGE instead of NULL_OR_POSITIVE.
     */
    CS_RELATIVE_CYCLICITY_DIRECTORIES("Relative Cyclicity (C# Directories)", 
            "Relative C# directory cyclicity in percent.", 
            true, 
            StandardSorting.HIGHER_WORSE, 
            MetricRange.PERCENTAGE, 
            MetricScope.SYSTEM, 
            MetricCategory.CYCLE),
    
    CS_AVERAGE_RELATIVE_CYCLICITY_DIRECTORIES("Average Relative Cyclicity (C# Directories)", 
            "Weighted average of relative C# directory cyclicity of modules in percent.", 
            true, 
            StandardSorting.HIGHER_WORSE, 
            MetricRange.PERCENTAGE, 
            MetricScope.SYSTEM, 
            MetricCategory.CYCLE),
    
    /**
     * From here on the constants pass no scope, so the six-argument constructor is chosen and
     * fills in MetricScope.SYSTEM, giving them the same scope as the directory constants above.
     */
    CS_NAMESPACE_CYCLE_GROUPS("Number of all C# Namespace Cycle Groups", 
            "Number of C# namespace cycle groups, errors and warnings.", 
            false, 
            StandardSorting.HIGHER_WORSE, 
            MetricRange.NULL_OR_POSITIVE, 
            MetricCategory.CYCLE),

    CS_CRITICAL_NAMESPACE_CYCLE_GROUPS("Number of Critical C# Namespace Cycle Groups", 
            "Number of C# namespace cycle groups marked as errors.",
            false,
            StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CYCLE),
    
    CS_CYCLIC_NAMESPACES("Number of Cyclic C# Namespaces", 
            "Number of cyclic C# namespaces.",
            false,
            StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CYCLE),
    
    CS_IGNORED_CYCLIC_NAMESPACES("Number of Ignored Cyclic C# Namespaces", 
            "Number of ignored cyclic C# namespaces.",
            false,
            StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CYCLE),
    
    CS_BIGGEST_NAMESPACE_CYCLE_GROUP("Biggest C# Namespace Cycle Group", 
            "Biggest C# namespace cycle group.",
            false,
            StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CYCLE),

    CS_STRUCTURAL_DEBT_INDEX_NAMESPACES("Structural Debt Index (C# Namespaces)", 
            "Cumulative structural debt index of all C# namespace cycle groups.", 
            false, 
            StandardSorting.HIGHER_WORSE, 
            MetricRange.NULL_OR_POSITIVE, 
            MetricCategory.CODE_ANALYSIS),
    
    /**
     * The namespace dependency-removal metrics pair CODE_ANALYSIS with DEPENDENCY, whereas the
     * directory counterparts pair it with CYCLE.
     */
    CS_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES("Parser Dependencies to Remove (C# Namespaces)", 
            "Number of code lines to change to break up all C# namespace cycle groups.", 
            false, 
            StandardSorting.HIGHER_WORSE, 
            MetricRange.NULL_OR_POSITIVE, 
            MetricCategory.CODE_ANALYSIS, MetricCategory.DEPENDENCY),

    CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES("Component Dependencies to Remove (C# Namespaces)", 
            "Number of component dependencies to remove to break up all C# namespace cycle groups.", 
            false, 
            StandardSorting.HIGHER_WORSE, 
            MetricRange.NULL_OR_POSITIVE, 
            MetricCategory.CODE_ANALYSIS, MetricCategory.DEPENDENCY),
    
    CS_CYCLICITY_NAMESPACES("Cyclicity (C# Namespaces)", 
            "Cumulated cyclicity of C# namespace cycle groups.", 
            false, 
            StandardSorting.HIGHER_WORSE, 
            MetricRange.NULL_OR_POSITIVE, 
            MetricCategory.CYCLE),
    
    /**
     * Like the directory variants, the two relative namespace cyclicity metrics are float
     * percentages; they and the two directory ones are the four float constants in the enum.
     */
    CS_RELATIVE_CYCLICITY_NAMESPACES("Relative Cyclicity (C# Namespaces)", 
            "Relative C# namespace cyclicity in percent.", 
            true, 
            StandardSorting.HIGHER_WORSE, 
            MetricRange.PERCENTAGE, 
            MetricCategory.CYCLE),
    
    CS_AVERAGE_RELATIVE_CYCLICITY_NAMESPACES("Average Relative Cyclicity (C# Namespaces)", 
            "Weighted average of relative C# namespace cyclicity of modules in percent.", 
            true, 
            StandardSorting.HIGHER_WORSE, 
            MetricRange.PERCENTAGE, 
            MetricCategory.CYCLE),
    
    /**
     * Size counts use INDIFFERENT sorting, unlike the cycle and debt metrics, which are all
     * HIGHER_WORSE.
     */
    CS_NAMESPACES("Number of C# Namespaces", 
            "Number of C# namespaces containing types in fully analyzed and issue ignoring code.", 
            false, 
            StandardSorting.INDIFFERENT, 
            MetricRange.NULL_OR_POSITIVE, 
            MetricCategory.SIZE),
    
    /**
     * The full-analysis variant differs from the one above only in its texts and name; both
     * namespace counts sit in SIZE with INDIFFERENT sorting.
     */
    CS_NAMESPACES_FULLY_ANALYZED("Number of C# Namespaces (Full Analysis)", 
            "Number of C# namespaces containing fully analyzed types.", 
            false, 
            StandardSorting.INDIFFERENT,
            MetricRange.NULL_OR_POSITIVE, 
            MetricCategory.SIZE),
    
    /**
     * The directory counts return to the explicit-scope form, again with SYSTEM, and use
     * NULL_OR_POSITIVE like the other counters.
     */
    CS_DIRECTORIES("Number of C# Directories", 
            "Number of C# directories containing components in fully analyzed and issue ignoring code.", 
            false, 
            StandardSorting.INDIFFERENT, 
            MetricRange.NULL_OR_POSITIVE, 
            MetricScope.SYSTEM, 
            MetricCategory.SIZE),

    CS_DIRECTORIES_FULLY_ANALYZED("Number of C# Directories (Full Analysis)", 
            "Number of C# directories containing fully analyzed components.", 
            false, 
            StandardSorting.INDIFFERENT, 
            MetricRange.NULL_OR_POSITIVE, 
            MetricScope.SYSTEM, 
            MetricCategory.SIZE),
    /**
     * The semicolon closes the constant list. A new constant needs at least one category, or the
     * constructor assertion fails when assertions are enabled.
     */
    ;
    
    //@formatter:on

    private final String m_presentationName;
    /**
     * Immutable per-constant values, set once in the constructor. m_categories holds the varargs
     * array passed by the constant, in the order written.
     */
    private final String m_description;
    private final boolean m_isFloat;
    private final MetricRange m_range;
    private final StandardSorting m_sorting;
    private final IMetricCategory[] m_categories;
    private final MetricScope m_metricScope;

    /**
     * Checks every argument except isFloat, but only when assertions are enabled: the presentation
     * name and description must be non-empty, scope, range and sorting non-null, and at least one
     * category must be given. A constant such as CS_NAMESPACES with the single category SIZE
     * stores a one-element array.
     */
    private CSharpMetricId(String presentationName,
            String description,
            boolean isFloat,
            StandardSorting sorting,
            MetricRange range,
            MetricScope metricScope,
            IMetricCategory... categories)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CSharpMetricId' must not be empty"; //$NON-NLS-1$
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'CSharpMetricId' must not be empty"; //$NON-NLS-1$
        assert metricScope != null : "Parameter 'metricScope' of method 'CSharpMetricId' must not be null"; //$NON-NLS-1$
        assert categories != null && categories.length > 0 : "Parameter 'categories' of method 'CSharpMetricId' must not be empty"; //$NON-NLS-1$
        assert range != null : "Parameter 'range' of method 'CSharpMetricId' must not be null"; //$NON-NLS-1$
        assert sorting != null : "Parameter 'sorting' of method 'CSharpMetricId' must not be null"; //$NON-NLS-1$

        m_presentationName = presentationName;
        m_description = description;
        m_isFloat = isFloat;
        m_metricScope = metricScope;
        m_categories = categories;
        m_sorting = sorting;
        m_range = range;
    }

    /**
     * Used by the constants that omit the scope; it forwards everything and inserts
     * MetricScope.SYSTEM between range and categories.
     */
    private CSharpMetricId(String presentationName, String description, boolean isFloat, StandardSorting sorting, MetricRange range, IMetricCategory... categories)
    {
        this(presentationName, description, isFloat, sorting, range, MetricScope.SYSTEM, categories);
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    /**
     * Derived from the enum constant name through StringUtility rather than stored, so renaming a
     * constant changes its standard name.
     */
    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    /**
     * Every constant reports the same C# provider instance.
     */
    @Override
    public IProviderId getProvider()
    {
        return CSharpProviderId.INSTANCE;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public boolean isFloat()
    {
        return m_isFloat;
    }

    @Override
    public IMetricRange getRange()
    {
        return m_range;
    }

    @Override
    public StandardSorting getSorting()
    {
        return m_sorting;
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the stored array: add or remove throws
     * UnsupportedOperationException, and set would write into the constant's own categories.
     */
    @Override
    public List<IMetricCategory> getCategories()
    {
        return Arrays.asList(m_categories);
    }

    /**
     * Returns the scope fixed at construction, which is SYSTEM for every constant defined here.
     */
    @Override
    public MetricScope getMetricScope()
    {
        return m_metricScope;
    }
}
