/*
 * Defines the fixed set of C# metric identifiers covering namespace cycles, the effort to break
 * them, and namespace counts. Each constant carries a display name, a description, a float flag
 * and one or more categories. The constructor stores these values once per constant, and the
 * getters hand them back unchanged. The standard name is derived from the constant name, and the
 * provider is always the C# provider singleton.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.metrics;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.element.IMetricProviderId;
import com.landavex.sonargraph.core.model.metrics.MetricCategory;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;

import java.util.Arrays;
import java.util.List;

public enum CSharpMetricId implements IMetricId
{
    //@formatter:off
    //--Cycles

    CS_NAMESPACE_CYCLE_GROUPS("Number of Namespace Cycle Groups",
            "Number of C# namespace cycles.",
            false,
            MetricCategory.CYCLE),

    CS_CYCLIC_NAMESPACES("Number of Cyclic Namespaces",
            "Number of cyclic C# namespaces.",
            false,
            MetricCategory.CYCLE),

    CS_IGNORED_CYCLIC_NAMESPACES("Number of Ignored Cyclic Namespaces",
            "Number of ignored cyclic C# namespaces.",
            false,
            MetricCategory.CYCLE),

    CS_BIGGEST_NAMESPACE_CYCLE_GROUP("Biggest Namespace Cycle Group",
            "Biggest C# namespace cycle.",
            false,
            MetricCategory.CYCLE),

    //--Cycles--Full Analysis

    CS_STRUCTURAL_DEBT_INDEX_NAMESPACES("Structural Debt Index (Namespaces)",
            "Cummulative structural debt index of non-ignored namespace cycles.",
            false,
            MetricCategory.CODE_ANALYSIS),

    /**
     * Along with the next constant, this is the only entry listed under two categories, so
     * getCategories returns a two-element list for both of them.
     */
    CS_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES("Parser Dependencies to Remove (Namespaces)",
            "Number of code lines to change to break up all non-ignored namespace cycles.",
            false,
            MetricCategory.CODE_ANALYSIS,
            MetricCategory.DEPENDENCY),

    CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES("Component Dependencies to Remove (Namespaces)",
            "Number of component dependencies to remove to break up all non-ignored namespace cycles.",
            false,
            MetricCategory.CODE_ANALYSIS,
            MetricCategory.DEPENDENCY),

    CS_CYCLICITY_NAMESPACES("Cyclicity (Namespaces)",
            "Cummulated cyclicity of namespace cycles.",
            false,
            MetricCategory.CYCLE),

    /**
     * The only constant flagged as a float value, matching its description as a percentage; every
     * other constant here reports a whole-number count or size.
     */
    CS_RELATIVE_CYCLICITY_NAMESPACES("Relative Cyclicity (Namespaces)",
            "Relative namespace cyclicity in percent.",
            true,
            MetricCategory.CYCLE),

    //--Primary

    CS_NAMESPACES("Number of Namespaces",
            "Number of C# namespaces containing types.",
            false,
            MetricCategory.SIZE);

    //@formatter:on

    private final String m_presentationName;
    private final String m_description;
    private final boolean m_isFloat;
    private IMetricCategory[] m_categories;

    /**
     * Categories arrive as varargs, so each constant passes one or more MetricCategory values, and
     * the resulting array is stored directly.
     */
    private CSharpMetricId(final String presentationName_, final String description_, final boolean isFloat_, final IMetricCategory... categories_)
    {
        // These checks run only when assertions are enabled; without them an empty name,
        // description or category list is accepted without complaint.
        assert presentationName_ != null && presentationName_.length() > 0 : "Parameter 'presentationName' of method 'CSharpMetricId' must not be empty";
        assert description_ != null && description_.length() > 0 : "Parameter 'description' of method 'CSharpMetricId' must not be empty";
        assert categories_ != null && categories_.length > 0 : "Parameter 'categories' of method 'CSharpMetricId' must not be empty";

        m_presentationName = presentationName_;
        m_description = description_;
        m_isFloat = isFloat_;
        m_categories = categories_;
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the enum constant name on every call, so renaming a constant changes the
        // standard name that other code sees for this metric.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public IMetricProviderId getProvider()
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
    public List<IMetricCategory> getCategories()
    {
        // Arrays.asList wraps the stored array without copying it, so the list is fixed-size and
        // add or remove throws. A set call writes through into the categories shared by every user
        // of this constant.
        return Arrays.asList(m_categories);
    }
}
