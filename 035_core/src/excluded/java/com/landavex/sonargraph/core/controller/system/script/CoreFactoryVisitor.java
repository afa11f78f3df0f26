/*
 * Builds script-facing access wrappers for model elements by double dispatch. createAccessObject
 * clears a shared result field and asks the element to accept this visitor, and the visit method
 * that matches the element's kind stores a new wrapper of the fitting type in that field. The
 * factory then links the wrapper back to itself, so the wrapper can reach getMetricValue, which
 * forwards to the metric accessor bound to the software system given at construction. Null input,
 * or an element whose accept sets no result here, yields null. Aggregated dependencies skip the
 * visitor and are wrapped directly.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.generic.programming.GenericClass;
import com.landavex.sonargraph.core.model.generic.programming.GenericField;
import com.landavex.sonargraph.core.model.generic.programming.GenericFunction;
import com.landavex.sonargraph.core.model.generic.programming.GenericMethod;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.generic.programming.GenericProgrammingElement;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.programming.ExternalElementContainer;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalExternal;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.plugin.api.IAggregatedDependencyAccess;

/**
 * Serves as both the visitor that picks a wrapper type and the factory that wrappers call back
 * into for metrics and further access objects.
 */
public class CoreFactoryVisitor extends NamedElementVisitor implements ElementAccess.IAccessFactory, GenericClass.IVisitor, GenericField.IVisitor, GenericFunction.IVisitor,
        GenericMethod.IVisitor, GenericPackage.IVisitor, GenericProgrammingElement.IVisitor, DirectoryFragment.IVisitor, DirectoryPath.IVisitor,
        SourceFile.IVisitor, ExternalElementContainer.IVisitor, ExternalLogicalNamespaceRoot.IVisitor, InternalLogicalNamespaceRoot.IVisitor,
        LogicalExternal.IVisitor, LogicalModuleProgrammingElement.IVisitor, LogicalNamespace.IVisitor, LogicalSystemProgrammingElement.IVisitor,
        NamespaceFragment.IVisitor, ProgrammingElement.IVisitor, LogicalModuleNamespaces.IVisitor, LogicalSystemNamespaces.IVisitor,
        ModuleBasedLogicalNamespaceRoot.IVisitor, External.IVisitor, Module.IVisitor, Workspace.IVisitor
{
    /**
     * Passed as the first argument of every metric lookup, so all wrappers from one factory read
     * metrics of the same system.
     */
    protected final SoftwareSystem m_softwareSystem;
    protected final IMetricAccessor m_metricAccessor;
    /**
     * Result slot shared by all visit methods and read by createAccessObject. Overlapping calls on
     * one instance would overwrite each other's result.
     */
    protected ElementAccess<? extends NamedElement> m_product;

    public CoreFactoryVisitor(SoftwareSystem softwareSystem, IMetricAccessor accessor)
    {
        // These checks run only when assertions are enabled. Without them a null system or
        // accessor is stored and fails later, at the first metric lookup.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'CoreFactoryVisitor' must not be null";
        assert accessor != null : "Parameter 'accessor' of method 'CoreFactoryVisitor' must not be null";

        m_softwareSystem = softwareSystem;
        m_metricAccessor = accessor;
    }

    @Override
    public final Number getMetricValue(NamedElement element, IMetricId id)
    {
        // Element-level lookup with no metric level, forwarded unchanged together with the stored
        // system.
        return m_metricAccessor.getMetricValue(m_softwareSystem, element, id);
    }

    @Override
    public final Number getMetricValue(NamedElement element, IMetricLevel level, IMetricId id)
    {
        // Level-specific lookup. Unlike the two-argument form, it passes an extra true flag to the
        // accessor.
        return m_metricAccessor.getMetricValue(m_softwareSystem, element, level, id, true);
    }

    @Override
    public void visitModule(Module element)
    {
        m_product = new ModuleAccess(element);
    }

    @Override
    public void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot element)
    {
        m_product = new LogicalModuleAccess(element);
    }

    @Override
    public void visitInternalLogicalNamespaceRoot(InternalLogicalNamespaceRoot element)
    {
        m_product = new LogicalSystemAccess(element);
    }

    @Override
    public void visitExternalElementContainer(ExternalElementContainer element)
    {
        m_product = new ExternalElementContainerAccess(element);
    }

    @Override
    public void visitGenericPackage(GenericPackage element)
    {
        m_product = new GenericPackageAccess(element);
    }

    @Override
    public void visitLogicalExternal(LogicalExternal element)
    {
        m_product = new LogicalExternalAccess(element);
    }

    /**
     * Shares the wrapper type used for LogicalExternal, so scripts see external namespace roots
     * and logical externals through the same access class.
     */
    @Override
    public void visitExternalLogicalNamespaceRoot(ExternalLogicalNamespaceRoot element)
    {
        m_product = new LogicalExternalAccess(element);
    }

    @Override
    public void visitDirectoryPath(DirectoryPath element)
    {
        m_product = new DirectoryAccess(element);
    }

    @Override
    public void visitDirectoryFragment(DirectoryFragment element)
    {
        m_product = new DirectoryFragmentAccess(element);
    }

    @Override
    public void visitSourceFile(SourceFile element)
    {
        m_product = new SourceFileAccess(element);
    }

    @Override
    public void visitExternal(External element)
    {
        m_product = new ExternalAccess(element);
    }

    @Override
    public void visitNamespaceFragment(NamespaceFragment element)
    {
        m_product = new NamespaceFragmentAccess(element);
    }

    @Override
    public void visitLogicalNamespace(LogicalNamespace lns)
    {
        m_product = new LogicalNamespaceAccess(lns);
    }

    @Override
    public void visitLogicalSystemProgrammingElement(LogicalSystemProgrammingElement element)
    {
        m_product = new LogicalSystemProgrammingElementAccess(element);
    }

    @Override
    public void visitLogicalModuleProgrammingElement(LogicalModuleProgrammingElement element)
    {
        m_product = new LogicalModuleProgrammingElementAccess(element);
    }

    @Override
    public void visitGenericProgrammingElement(GenericProgrammingElement element)
    {
        m_product = new GenericProgrammingElementAccess(element);
    }

    @Override
    public void visitProgrammingElement(ProgrammingElement element)
    {
        // The tests run in a fixed order and the first match wins. An element that is both an
        // IMethod and an IRoutine gets a MethodAccess, never a RoutineAccess. Reordering the
        // branches changes which wrapper such elements receive.
        if (element instanceof IType)
        {
            m_product = new TypeAccess((IType) element);
        }
        else if (element instanceof IMethod)
        {
            m_product = new MethodAccess((IMethod) element);
        }
        else if (element instanceof IField)
        {
            m_product = new FieldAccess((IField) element);
        }
        else if (element instanceof IRoutine)
        {
            m_product = new RoutineAccess((IRoutine) element);
        }
        else
        {
            // Fallback for programming elements that match none of the four interfaces, so every
            // ProgrammingElement still gets a wrapper.
            m_product = new ProgrammingElementAccess(element);
        }
    }

    @Override
    public void visitGenericField(GenericField element)
    {
        m_product = new GenericFieldAccess(element);
    }

    @Override
    public void visitGenericClass(GenericClass element)
    {
        m_product = new GenericClassAccess(element);
    }

    @Override
    public void visitGenericFunction(GenericFunction obj)
    {
        m_product = new GenericFunctionAccess(obj);
    }

    @Override
    public void visitGenericMethod(GenericMethod obj)
    {
        m_product = new GenericMethodAccess(obj);
    }

    @Override
    public void visitLogicalSystemNamespaces(LogicalSystemNamespaces logicalNamespaces)
    {
        // Logical system namespaces, logical module namespaces and the workspace are all wrapped
        // as RootAccess, so scripts treat these containers alike.
        m_product = new RootAccess(logicalNamespaces);
    }

    @Override
    public void visitLogicalModuleNamespaces(LogicalModuleNamespaces logicalNamespaces)
    {
        m_product = new RootAccess(logicalNamespaces);
    }

    @Override
    public void visitWorkspace(Workspace element)
    {
        m_product = new RootAccess(element);
    }

    @Override
    public final ElementAccess<? extends NamedElement> createAccessObject(NamedElement element)
    {
        if (element == null)
        {
            return null;
        }

        // The reset is required. Without it, an element whose accept reaches no setting visit
        // method would return the wrapper left over from the previous call instead of null.
        m_product = null;
        // The element's accept selects which visit method runs, and that method sets m_product.
        element.accept(this);

        // Reached when the element's kind has no visit method here that sets a result, for example
        // a visit inherited from NamedElementVisitor.
        if (m_product == null)
        {
            return null;
        }

        // The visit methods build wrappers without a factory reference. It is attached here, so a
        // wrapper gets its back-link only when it is created through this method.
        m_product.m_factory = this;
        return m_product;
    }

    @Override
    public IAggregatedDependencyAccess createAccessObject(AggregatedDependency dependency)
    {
        if (dependency == null)
        {
            return null;
        }

        // Not routed through the visitor. The factory is handed to the constructor, and m_product
        // is left untouched, so this call does not disturb a pending element result.
        return new AggregatedDependencyAccess(dependency, this);
    }

}
