/*
 * Gives scripts a system-level entry point into the wrapped SoftwareSystem held in m_element. It
 * lists components as ComponentAccess wrappers, and runs visitors over the whole model or over one
 * subtree: the workspace, the logical module namespaces, the logical system namespaces or the
 * checked architecture files. It also resolves elements by fully qualified name and reads
 * system-level metric values. Every wrapper and metric lookup goes through the inherited access
 * factory m_factory. The visit methods cast the visitor they receive to CoreVisitor or
 * ArchitectureVisitor, so they need visitors made by createVisitor or createArchitectureVisitor;
 * any other implementation of the interface fails with ClassCastException.
 */
package com.landavex.sonargraph.core.controller.system.api;

import com.landavex.sonargraph.api.IComponentAccess;
import com.landavex.sonargraph.core.api.controller.IArchitectureVisitor;
import com.landavex.sonargraph.core.api.controller.ICoreVisitor;
import com.landavex.sonargraph.core.api.model.ComponentAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitectureExtension;
import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  Access object providing an entry point into the core model of a software system.
 */
public abstract class AbstractCoreAccess extends ElementAccess<SoftwareSystem>
{
    public AbstractCoreAccess(SoftwareSystem element)
    {
        super(element);
    }

    /**
     * Collects the IComponent nodes below the system's Workspace child and wraps each one in a new
     * ComponentAccess, keeping the order in which the model returns them. New wrappers are created
     * on every call, so two calls return distinct wrapper objects for the same components.
     */
    public List<IComponentAccess> getComponents(boolean includeExternals)
    {
        final Workspace ws = m_element.getUniqueExistingChild(Workspace.class);
        final List<IComponent> components;

        // With includeExternals true, the whole workspace subtree is searched. With false, only
        // the subtrees of the workspace's direct Module children are searched, so components under
        // any other workspace child are left out.
        if (includeExternals)
        {
            components = ws.getChildrenRecursively(IComponent.class, IComponent.class);
        }
        else
        {
            components = new ArrayList<>();
            // Each module's recursive list is appended in module order, so all components of the
            // first module come before those of the second.
            ws.getChildren(com.landavex.sonargraph.core.model.workspace.Module.class).forEach(module -> module.getChildrenRecursively(IComponent.class, IComponent.class)
                    .forEach(component -> components.add(component)));
        }
        final List<IComponentAccess> result = new ArrayList<>();
        for (IComponent c : components)
        {
            ComponentAccess comp = new ComponentAccess(c, m_factory);
            result.add(comp);
        }
        return result;
    };

    /**
     * Same as getComponents(true): the whole workspace is searched.
     */
    public List<IComponentAccess> getComponents()
    {
        return getComponents(true);
    }

    /**
     * Returns a new CoreVisitor bound to this access object's factory, with no closures registered
     * yet. The null second argument is passed to CoreVisitor unchanged.
     */
    public ICoreVisitor createVisitor()
    {
        return new CoreVisitor(m_factory, null);
    }

    /**
     * Returns a new ArchitectureVisitor. Both architecture visit methods below cast their argument
     * to this class.
     */
    public final IArchitectureVisitor createArchitectureVisitor()
    {
        return new ArchitectureVisitor(m_factory);
    }

    /**
     * Visits only the ArchitectureFile children of the Architecture node under Files whose
     * isChecked() is true, in child order. Unchecked files are skipped silently, whereas
     * visitActiveArchitectureModel throws for one.
     */
    public final void visitActiveArchitectureModels(IArchitectureVisitor visitor)
    {
        // This assert only runs when assertions are enabled (-ea), so it is not a run-time
        // argument check the way the null checks in the visitModel methods are.
        assert (visitor != null) : "Parameter 'visitor' of method 'visitActiveArchitectureModels' must not be null";

        final Architecture archNode = m_element.getUniqueExistingChild(Files.class).getArchitecture();
        archNode.getChildren(ArchitectureFile.class).stream().filter(af -> af.isChecked()).forEach(af -> af.accept((ArchitectureVisitor) visitor));
    }

    public final void visitActiveArchitectureModel(IArchitectureVisitor visitor, String name)
    {
        assert (visitor != null) : "Parameter 'visitor' of method 'visitActiveArchitectureModel' must not be null";
        assert (name != null && name.length() > 0) : "Parameter 'name' of method 'visitActiveArchitectureModel' must not be empty";

        // Normalizes the name to the "./<name>.arc" form that architecture file names are compared
        // with. For example, "layers", "./layers" and "layers.arc" all become "./layers.arc", and
        // "sub/layers" becomes "./sub/layers.arc".
        final String findByName = (name.startsWith("./") ? name : "./" + name) + (name.endsWith(".arc") ? "" : ".arc");

        ArchitectureFile found = null;
        // Searches the files listed by the IArchitectureExtension, not the Architecture node
        // children used in visitActiveArchitectureModels. The comparison is exact and
        // case-sensitive, and the first match wins.
        for (ArchitectureFile architectureFile : m_element.getExtension(IArchitectureExtension.class).getAvailableArchitectureFiles())
        {
            if (findByName.equals(architectureFile.getName()))
            {
                found = architectureFile;
                break;
            }
        }
        // An unknown name and an unchecked file raise separate IllegalArgumentExceptions. Both
        // messages show the normalized name, not the name passed in.
        if (found == null)
        {
            throw new IllegalArgumentException("No architecture model with name '" + findByName + "' found");
        }
        if (!found.isChecked())
        {
            throw new IllegalArgumentException("Architecture model with name '" + findByName + "' not active (i.e. not checked)");
        }
        found.accept((ArchitectureVisitor) visitor);
    }

    /**
     * Resolves a fully qualified name against this system and wraps the result through the
     * factory.
     */
    public final ElementAccess<? extends NamedElement> findElementByFqn(String fqn)
    {
        // Null, empty and whitespace-only names are rejected with IllegalArgumentException. Any
        // other unresolvable name yields null instead of an exception.
        if (fqn == null || fqn.trim().length() == 0)
        {
            throw new IllegalArgumentException("Parameter 'fqn' must not be null or empty");
        }
        final ISoftwareSystemProvider ssp = m_element.getExtension(ISoftwareSystemProvider.class);
        // Resolution goes through the element resolver of the system's ISoftwareSystemProvider
        // extension, with this system as the starting point.
        final NamedElement result = ssp.getElementResolver().resolve(m_element, fqn);
        if (result == null)
        {
            return null;
        }
        return m_factory.createAccessObject(result);
    }

    /**
     * Starts the walk at the system node itself, so the whole model is visited.
     */
    public final void visitModel(ICoreVisitor visitor)
    {
        // This null check, and the ones in the next three methods, throw even when assertions are
        // disabled.
        if (visitor == null)
        {
            throw new IllegalArgumentException("Parameter 'visitor' must not be null");
        }
        m_element.accept(((CoreVisitor) visitor));
    }

    /**
     * Roots the walk at the Workspace child, so only the workspace subtree is visited.
     */
    public final void visitParserModel(ICoreVisitor visitor)
    {
        if (visitor == null)
        {
            throw new IllegalArgumentException("Parameter 'visitor' must not be null");
        }
        m_element.getUniqueExistingChild(Workspace.class).accept(((CoreVisitor) visitor));
    }

    /**
     * Roots the walk at the LogicalModuleNamespaces child of the system.
     */
    public final void visitLogicalModuleNamespaces(ICoreVisitor visitor)
    {
        if (visitor == null)
        {
            throw new IllegalArgumentException("Parameter 'visitor' must not be null");
        }
        m_element.getUniqueExistingChild(LogicalModuleNamespaces.class).accept(((CoreVisitor) visitor));
    }

    /**
     * Roots the walk at the LogicalSystemNamespaces child of the system.
     */
    public final void visitLogicalSystemNamespaces(ICoreVisitor visitor)
    {
        if (visitor == null)
        {
            throw new IllegalArgumentException("Parameter 'visitor' must not be null");
        }
        m_element.getUniqueExistingChild(LogicalSystemNamespaces.class).accept(((CoreVisitor) visitor));
    }

    @Override
    public Object getMetricLevel()
    {
        // Matches the level that every metric getter below passes to the factory.
        return CoreMetricLevel.SYSTEM;
    }

    /**
     * Each metric getter asks the factory for one CoreMetricId at SYSTEM level for this system and
     * casts the result to Float or Integer. A value of the other type throws ClassCastException,
     * and a null from the factory is returned unchanged.
     */
    public final Float getACDMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_ACD);
    }

    public final Integer getBiggestComponentCycleGroupMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_BIGGEST_COMPONENT_CYCLE_GROUP);
    }

    public final Integer getCCDMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_CCD);
    }

    public final Integer getCodeCommentLinesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_CODE_COMMENT_LINES);
    }

    public final Integer getCommentLinesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_COMMENT_LINES);
    }

    public final Integer getLinesOfCodeMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_LINES_OF_CODE);
    }

    public final Float getNCCDMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_NCCD);
    }

    public final Integer getNumberOfComponentCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_COMPONENT_CYCLE_GROUPS);
    }

    public final Integer getNumberOfComponentsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_COMPONENTS);
    }

    public final Integer getNumberOfCyclicComponentsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_CYCLIC_COMPONENTS);
    }

    public final Integer getNumberOfIgnoredCyclicComponentsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_IGNORED_CYCLIC_COMPONENTS);
    }

    public final Integer getNumberOfStatementsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_STATEMENTS);
    }

    public final Float getPropagationCostMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_PROPAGATION_COST);
    }

    public final Integer getSourceElementCountMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_SOURCE_ELEMENT_COUNT);
    }

    public final Integer getTotalLinesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_TOTAL_LINES);
    }

    public final Integer getNumberOfCodeDuplicatesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_DUPLICATES);
    }

    public final Integer getNumberOfDuplicatedLinesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_DUPLICATED_LINES);
    }

    public final Integer getNumberOfIgnoredCodeDuplicatesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_IGNORED_DUPLICATES);
    }

    public final Float getBiggestModuleACDMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_MAX_ACD);
    }

    public final Integer getComponentCyclicityMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_CYCLICITY_COMPONENTS);
    }

    public final Float getComponentRelativeCyclicityMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS);
    }

    public final Integer getComponentStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_STRUCTURAL_DEBT_INDEX_COMPONENTS);
    }

    public final Integer getComponentParserDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_PARSER_DEPENDENCIES_TO_REMOVE_COMPONENTS);
    }

    public final Integer getComponentDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_COMPONENT_DEPENDENCIES_TO_REMOVE_COMPONENTS);
    }

    public final Integer getNumberOfUnassignedComponentsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_UNASSIGNED_COMPONENTS);
    }

    public final Integer getNumberOfComponentViolationsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_VIOLATIONS_COMPONENT_DEPENDENCIES);
    }

    public final Integer getNumberOfViolatingComponentsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_VIOLATING_COMPONENTS);
    }

    /**
     * Reads the same CORE_VIOLATING_COMPONENTS value as getNumberOfViolatingComponentsMetric, so
     * the two always return equal results.
     */
    @Deprecated
    public final Integer getNumberOfAllViolatingComponentsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_VIOLATING_COMPONENTS);
    }

    public final Integer getNumberOfParserDependencyViolationsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_VIOLATIONS_PARSER_DEPENDENCIES);
    }

    public final Integer getNumberOfIgnoredParserDependencyViolationsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_IGNORED_VIOLATIONS_PARSER_DEPENDENCIES);
    }

    public final Integer getNumberOfModulesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_MODULES);
    }

    public final Integer getNumberOfCyclicModulesMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_CYCLIC_MODULES);
    }

    public final Integer getNumberOfArtifactsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_ARTIFACT_COUNT);
    }

    public final Integer getNumberOfEmptyArtifactsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_EMPTY_ARTIFACT_COUNT);
    }

    /**
     * This deprecated getter and the next one read the same
     * CORE_COMPONENTS_IN_DEPRECATED_ARTIFACTS value and return equal results.
     */
    @Deprecated
    public final Integer getNumberOfComponntsInDeprectaedArtifactsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_COMPONENTS_IN_DEPRECATED_ARTIFACTS);
    }

    @Deprecated
    public final Integer getNumberOfComponentsInDeprecatedArtifactsMetric()
    {
        return (Integer) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_COMPONENTS_IN_DEPRECATED_ARTIFACTS);
    }

    public final Float getMaintainabilityLevelMetric()
    {
        return (Float) m_factory.getMetricValue(m_element, CoreMetricLevel.SYSTEM, CoreMetricId.CORE_MAINTAINABILITY_LEVEL);
    }

    /**
     * Wraps the system's base directory string in a File without checking that it exists.
     * getBaseDirectoryPath returns the same string unwrapped.
     */
    public final File getBaseDirectory()
    {
        return new File(getElement().getBaseDirectory());
    }

    public final String getBaseDirectoryPath()
    {
        return getElement().getBaseDirectory();
    }
}
