/*
 * Exposes a workspace Module through IModuleAccess: its enabled source roots, its language name
 * and a set of module-level metric values. Every metric getter asks the inherited m_factory for
 * one CoreMetricId at CoreMetricLevel.MODULE for the wrapped element, then casts the returned
 * Object to Integer or Float. The declared return type of each getter must therefore match the
 * type the factory holds for that id. Source roots become access objects through the same factory.
 * accept sends IModuleAccess.IVisitor visitors to visitModuleAccess and leaves every other visitor
 * to ElementAccess.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.IDirectoryAccess;
import com.landavex.sonargraph.api.IModuleAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

import java.util.ArrayList;
import java.util.List;

public class ModuleAccess extends ElementAccess<com.landavex.sonargraph.core.model.workspace.Module> implements IModuleAccess
{
    public ModuleAccess(com.landavex.sonargraph.core.model.workspace.Module element)
    {
        super(element);
    }

    @Override
    public final List<IDirectoryAccess> getSourceRootDirectories()
    {
        // A fresh list is built on each call, so callers can change it without touching the
        // module. An empty list means the module has no enabled source roots.
        final List<IDirectoryAccess> result = new ArrayList<>();
        for (RootDirectoryPath rootDirectoryPath : m_element.getSourceRootDirectoryPaths())
        {
            // Disabled roots are skipped, so for three configured roots with one disabled the
            // result holds two entries, in the order the module returns them.
            if (rootDirectoryPath.isEnabled())
            {
                // The factory returns a general access object, and the cast throws
                // ClassCastException if it builds anything but an IDirectoryAccess for a
                // RootDirectoryPath.
                result.add((IDirectoryAccess) m_factory.createAccessObject(rootDirectoryPath));
            }
        }

        return result;
    }

    @Override
    public Object getMetricLevel()
    {
        // Reports the same level that every metric getter below passes to the factory.
        return CoreMetricLevel.MODULE;
    }

    @Override
    public final String getLanguage()
    {
        // Returns the language's presentation name, not the language object.
        return m_element.getLanguage().getPresentationName();
    }

    @Override
    public Float getACDMetric()
    {
        // If the factory holds another Number type for this id, such as an Integer, the Float cast
        // throws ClassCastException; a null result passes through the cast as null.
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE, CoreMetricId.CORE_ACD);
    }

    @Override
    public Integer getBiggestComponentCycleGroupMetric()
    {
        // The Integer getters follow the same rule as the Float ones: the stored value must be an
        // Integer, and null comes back unchanged.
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
        // Named for references to cut, but reads the parser-dependencies-to-remove id; the next
        // getter reads the component-dependencies-to-remove id.
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE,
                CoreMetricId.CORE_PARSER_DEPENDENCIES_TO_REMOVE_COMPONENTS);
    }

    @Override
    public Integer getComponentComponentDependenciesToCutMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.MODULE,
                CoreMetricId.CORE_COMPONENT_DEPENDENCIES_TO_REMOVE_COMPONENTS);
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
        // Deprecated, and reads the same CORE_VIOLATING_COMPONENTS id as
        // getNumberOfViolatingComponentsMetric, so both ask the factory for the same value.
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
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // The specific visitor interface is checked first, so a visitor that implements both
        // interfaces gets only visitModuleAccess and not the ElementAccess handling.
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
