/*
 * Makes a C# software system available to scripts and turns C# model elements into access wrappers
 * for them. The constructor adds a package, a plugin id and a binding named csharpAccess, which is
 * this object, to the script registry. An inner visitor stores one wrapper per visited element in
 * m_product. createVisitor passes that visitor as the factory to a CSharpVisitor built over the
 * system's current model. The metric getters read system-level values from MetricValueReader under
 * a C# metric id and cast each result to Integer or Float.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.MetricValueReader;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptRegistry;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.csharp.model.metrics.CSharpMetricId;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpClass;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpDelegate;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnum;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnumConstant;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEvent;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpField;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpInterface;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpStruct;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;

public final class CSharpAccess extends CoreAccess
{
    /**
     * The superclass constructor runs first with the same registry. The factory is then assigned,
     * and only after that is this object bound under the name csharpAccess.
     */
    public CSharpAccess(SoftwareSystem softwareSystem, IMetricIdProvider metricIdProvider, ScriptRegistry api)
    {
        super(softwareSystem, metricIdProvider, api);
        // createVisitor hands this factory to every visitor it builds, so it has to be set before
        // a script can ask for one.
        m_factory = new CSharpFactoryVisitor();
        api.addPackage("com.landavex.sonargraph.languageprovider.csharp.controller.system.script");
        api.addPluginId("com.landavex.sonargraph.language.provider.csharp");
        // Binds this object itself under the name csharpAccess, so that name refers to this
        // instance and its metric getters.
        api.addBinding("csharpAccess", this);
    }

    /**
     * Non-static inner class, so it can pass the enclosing access object to CoreFactoryVisitor.
     * Each visit method replaces m_product with a new wrapper for the visited element, which means
     * the last visit made decides the product.
     */
    private class CSharpFactoryVisitor extends CoreFactoryVisitor implements CSharpSourceFile.IVisitor, CSharpClass.IVisitor, CSharpDelegate.IVisitor,
            CSharpEnum.IVisitor, CSharpEnumConstant.IVisitor, CSharpEvent.IVisitor, CSharpField.IVisitor, CSharpInterface.IVisitor,
            CSharpMethod.IVisitor, CSharpProperty.IVisitor, CSharpStruct.IVisitor, CSharpModule.IVisitor
    {
        private CSharpFactoryVisitor()
        {
            // Passes the enclosing CSharpAccess rather than the visitor, tying the factory to this
            // system's access object.
            super(CSharpAccess.this);
        }

        @Override
        public void visitCSharpModule(CSharpModule element)
        {
            m_product = new CSharpModuleAccess(element);
        }

        @Override
        public void visitCSharpSourceFile(CSharpSourceFile element)
        {
            m_product = new CSharpSourceFileAccess(element);
        }

        /**
         * Namespaces are wrapped in CSharpLogicalNamespaceAccess, which reports the C# namespace
         * metric level instead of a core one.
         */
        public void visitLogicalNamespace(LogicalNamespace element)
        {
            m_product = new CSharpLogicalNamespaceAccess(element);
        }

        /**
         * Module roots become CSharpLogicalModuleAccess, which resolves its module back through
         * the factory into a CSharpModuleAccess.
         */
        public void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot element)
        {
            m_product = new CSharpLogicalModuleAccess(element);
        }

        @Override
        public void visitCSharpMethod(CSharpMethod element)
        {
            m_product = new CSharpMethodAccess(element);
        }

        @Override
        public void visitCSharpField(CSharpField element)
        {
            m_product = new CSharpFieldAccess(element);
        }

        @Override
        public void visitCSharpProperty(CSharpProperty element)
        {
            m_product = new CSharpPropertyAccess(element);
        }

        @Override
        public void visitCSharpEvent(CSharpEvent element)
        {
            // Events get their own wrapper type, and that type is a subclass of the field wrapper.
            m_product = new CSharpEventAccess(element);
        }

        @Override
        public void visitCSharpEnumConstant(CSharpEnumConstant element)
        {
            m_product = new CSharpEnumConstantAccess(element);
        }

        @Override
        public void visitCSharpStruct(CSharpStruct element)
        {
            m_product = new CSharpStructAccess(element);
        }

        @Override
        public void visitCSharpEnum(CSharpEnum element)
        {
            m_product = new CSharpEnumAccess(element);
        }

        @Override
        public void visitCSharpInterface(CSharpInterface element)
        {
            m_product = new CSharpInterfaceAccess(element);
        }

        @Override
        public void visitCSharpClass(CSharpClass element)
        {
            m_product = new CSharpClassAccess(element);
        }

        @Override
        public void visitCSharpDelegate(CSharpDelegate element)
        {
            m_product = new CSharpDelegateAccess(element);
        }
    }

    /**
     * Casts m_element to SoftwareSystem, so the wrapped element must be one. The current model is
     * read on each call, so a visitor works on the model that is current when it is created.
     */
    @Override
    public ICSharpVisitor createVisitor()
    {
        return new CSharpVisitor(((SoftwareSystem) m_element).getCurrentModel(), m_factory);
    }

    /**
     * Every getter here follows the same pattern: read at CoreMetricLevel.SYSTEM and cast. A null
     * result passes through the cast unchanged, but a value of another type throws
     * ClassCastException.
     */
    public Integer getBiggestNamespaceCycleGroupMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_BIGGEST_NAMESPACE_CYCLE_GROUP);
    }

    public Integer getNumberOfCyclicNamespacesMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_CYCLIC_NAMESPACES);
    }

    public Integer getNumberOfIgnoredCyclicNamespacesMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_IGNORED_CYCLIC_NAMESPACES);
    }

    public Integer getNumberOfNamespaceCycleGroupsMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_NAMESPACE_CYCLE_GROUPS);
    }

    public Integer getNumberOfNamespacesMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_NAMESPACES);
    }

    public Integer getNamespaceCyclicityMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_CYCLICITY_NAMESPACES);
    }

    /**
     * The only getter here that returns a Float. The reader's value for this id must therefore be
     * a Float, or the cast fails.
     */
    public Float getNamespaceRelativeCyclicityMetric()
    {
        return (Float)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_RELATIVE_CYCLICITY_NAMESPACES);
    }

    public Integer getNamespaceStructuralDebtIndexMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_STRUCTURAL_DEBT_INDEX_NAMESPACES);
    }

    public Integer getNamespaceParserDependenciesToRemoveMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    public Integer getNamespaceDependenciesToRemoveMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }
}
