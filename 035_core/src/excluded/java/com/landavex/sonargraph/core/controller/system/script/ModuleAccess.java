/*
 * Wraps a workspace module for the script API. Its source-root query keeps only enabled root
 * directory paths and wraps each one through the factory, and its language is reported by
 * presentation name. Every metric getter is a single lookup that passes the MODULE level and one
 * CoreMetricId to the factory, then casts the result to Float or Integer to match the API
 * signature. Apart from getLanguage, the methods are not final, so a subclass may override them.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.plugin.api.IDirectoryAccess;
import com.landavex.sonargraph.plugin.api.IModuleAccess;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;

import java.util.ArrayList;
import java.util.List;

public class ModuleAccess extends ElementAccess<Module> implements IModuleAccess
{
    /**
     * Protected constructor, so only subclasses and classes in this package create instances.
     */
    protected ModuleAccess(final Module element)
    {
        super(element);
    }

    @Override
    public List<IDirectoryAccess> getSourceRootDirectories()
    {
        // Fresh list per call. Disabled paths are skipped, so a module with three source roots,
        // one of them disabled, yields two directory accesses in the order
        // getSourceRootDirectoryPaths returns them; a module with no enabled roots yields an empty
        // list.
        final List<IDirectoryAccess> result = new ArrayList<>();
        for (final RootDirectoryPath rootDirectoryPath : m_element.getSourceRootDirectoryPaths())
        {
            if (rootDirectoryPath.isEnabled())
            {
                // The factory result is cast to IDirectoryAccess, so a different type would throw
                // ClassCastException.
                result.add((IDirectoryAccess) m_factory.createAccessObject(rootDirectoryPath));
            }
        }
        return result;
    }

    @Override
    protected Object getMetricLevel()
    {
        // Module level reported through the ElementAccess hook; the metric getters below also pass
        // CoreMetricLevel.MODULE explicitly.
        return CoreMetricLevel.MODULE;
    }

    @Override
    public final String getLanguage()
    {
        // A null language from the module would throw NullPointerException here.
        return m_element.getLanguage().getPresentationName();
    }

    @Override
    public Float getACDMetric()
    {
        // Each getter's cast must match the type stored for that metric: a Float read as Integer,
        // or the reverse, throws ClassCastException. A null value passes the cast and is returned
        // as null.
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_ACD);
    }

    @Override
    public Integer getBiggestComponentCycleGroupMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_BIGGEST_COMPONENT_CYCLE_GROUP);
    }

    @Override
    public Integer getCCDMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_CCD);
    }

    @Override
    public Float getPropagationCostMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_PROPAGATION_COST);
    }

    @Override
    public Integer getCodeCommentLinesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_CODE_COMMENT_LINES);
    }

    @Override
    public Integer getCommentLinesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_COMMENT_LINES);
    }

    @Override
    public Integer getLinesOfCodeMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_LINES_OF_CODE);
    }

    @Override
    public Float getNCCDMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_NCCD);
    }

    @Override
    public Integer getNumberOfComponentCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_COMPONENT_CYCLE_GROUPS);
    }

    @Override
    public Integer getNumberOfComponentsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_COMPONENTS);
    }

    @Override
    public Integer getNumberOfCyclicComponentsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_CYCLIC_COMPONENTS);
    }

    @Override
    public Integer getNumberOfIgnoredCyclicComponentsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_IGNORED_CYCLIC_COMPONENTS);
    }

    @Override
    public Integer getNumberOfStatementsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_STATEMENTS);
    }

    @Override
    public Float getRACDMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_RACD);
    }

    @Override
    public Integer getSourceElementCountMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_SOURCE_ELEMENT_COUNT);
    }

    @Override
    public Integer getTotalLinesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_TOTAL_LINES);
    }

    @Override
    public Integer getComponentCyclicityMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_CYCLICITY_COMPONENTS);
    }

    @Override
    public Float getComponentRelativeCyclicityMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS);
    }

    @Override
    public Integer getComponentStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_STRUCTURAL_DEBT_INDEX_COMPONENTS);
    }

    @Override
    public Integer getComponentReferencesToCutMetric()
    {
        // The API name says references to cut, but the id read is
        // CORE_PARSER_DEPENDENCIES_TO_REMOVE_COMPONENTS; changing either side must keep this
        // pairing.
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_PARSER_DEPENDENCIES_TO_REMOVE_COMPONENTS);
    }

    @Override
    public Integer getComponentComponentDependenciesToCutMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_COMPONENT_DEPENDENCIES_TO_REMOVE_COMPONENTS);
    }

    @Override
    public Integer getNumberOfUnassignedComponentsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_UNASSIGNED_COMPONENTS);
    }

    @Override
    public Integer getNumberOfComponentViolationsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_VIOLATIONS_COMPONENT_DEPENDENCIES);
    }

    @Override
    public Integer getNumberOfViolatingComponentsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_VIOLATING_COMPONENTS);
    }

    @Override
    @Deprecated
    public Integer getNumberOfAllViolatingComponentsMetric()
    {
        // Reads CORE_VIOLATING_COMPONENTS, the same id as getNumberOfViolatingComponentsMetric, so
        // both getters return the same value.
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_VIOLATING_COMPONENTS);
    }

    @Override
    public Integer getNumberOfParserDependencyViolationsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_VIOLATIONS_PARSER_DEPENDENCIES);
    }

    @Override
    public Integer getNumberOfIgnoredParserDependencyViolationsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_IGNORED_VIOLATIONS_PARSER_DEPENDENCIES);
    }

    @Override
    public Float getMaintainabilityLevelMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_MAINTAINABILITY_LEVEL);
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Module visitors get visitModuleAccess, and all others go to the ElementAccess accept.
        if (visitor instanceof IModuleAccess.IVisitor)
        {
            ((IModuleAccess.IVisitor) visitor).visitModuleAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
