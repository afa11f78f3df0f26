/*
 * Exposes a C++ software system to scripts. It extends the core access object and installs a
 * factory visitor that picks a C++ script wrapper for each kind of model element. It also offers
 * system-level getters for namespace and directory cycle and structural-debt metrics.
 * createVisitor depends on the constructor having stored that factory in m_factory, since every
 * CppVisitor it builds shares it with the element's current model. Each metric getter hands
 * m_element, the SYSTEM level and one C++ metric id to c.a and casts the returned object to
 * Integer or Float.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.c;
import com.landavex.sonargraph.core.controller.system.script.internal.d;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.cplusplus.model.metrics.CppMetricId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClass;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumeration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumerationConstant;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppField;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacro;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacroInvocation;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStruct;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

@SuppressWarnings("restriction")
public final class CppAccess extends CoreAccess
{
    /**
     * Each visit method builds a new wrapper for the visited element and assigns it to m_product,
     * overwriting the previous one, so m_product only ever holds the wrapper for the most recently
     * visited element. The class is non-static because its constructor needs the enclosing
     * CppAccess instance.
     */
    private class CPlusPlusFactoryVisitor extends CoreFactoryVisitor
            implements CppSource.IVisitor, CppClass.IVisitor, CppComponent.IVisitor, CppEnumeration.IVisitor, CppEnumerationConstant.IVisitor,
            CppField.IVisitor, CppFunction.IVisitor, CppFunctionDeclaration.IVisitor, CppMacro.IVisitor, CppMacroInvocation.IVisitor,
            CppMemberFunction.IVisitor, CppMemberFunctionDeclaration.IVisitor, CppStruct.IVisitor, CppUnion.IVisitor, CppVariable.IVisitor,
            CPlusPlusModule.IVisitor
    {
        private CPlusPlusFactoryVisitor()
        {
            // CppAccess.this is only reachable from an inner class, which is why this visitor can
            // hand the enclosing access object to the core visitor's constructor.
            super(CppAccess.this);
        }

        @Override
        public void visitCPlusPlusModule(CPlusPlusModule obj)
        {
            m_product = new CppModuleAccess(obj);
        }

        /**
         * Directories get the C++ directory wrapper, whose metric level is CPP_DIRECTORY rather
         * than a core level, so directory metrics are read at the C++ level.
         */
        public void visitDirectoryPath(DirectoryPath element)
        {
            m_product = new CppDirectoryAccess(element);
        }

        public void visitLogicalNamespace(LogicalNamespace lns)
        {
            m_product = new CppLogicalNamespaceAccess(lns);
        }

        public void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot element)
        {
            m_product = new CppLogicalModuleAccess(element);
        }

        @Override
        public void visitCppComponent(CppComponent element)
        {
            m_product = new CppComponentAccess(element);
        }

        @Override
        public void visitCppSource(CppSource element)
        {
            m_product = new CppSourceFileAccess(element);
        }

        @Override
        public void visitCppField(CppField element)
        {
            m_product = new CppFieldAccess(element);
        }

        @Override
        public void visitCppEnumeration(CppEnumeration element)
        {
            m_product = new CppEnumAccess(element);
        }

        @Override
        public void visitCppEnumerationConstant(CppEnumerationConstant element)
        {
            m_product = new CppEnumConstantAccess(element);
        }

        @Override
        public void visitCppUnion(CppUnion element)
        {
            m_product = new CppUnionAccess(element);
        }

        @Override
        public void visitCppStruct(CppStruct element)
        {
            m_product = new CppStructAccess(element);
        }

        @Override
        public void visitCppClass(CppClass element)
        {
            m_product = new CppClassAccess(element);
        }

        @Override
        public void visitCppMemberFunction(CppMemberFunction element)
        {
            // Member function definitions and their declarations both become CppMethodAccess, so
            // scripts see a single wrapper type for either form.
            m_product = new CppMethodAccess(element);
        }

        @Override
        public void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration element)
        {
            m_product = new CppMethodAccess(element);
        }

        @Override
        public void visitCppFunctionDeclaration(CppFunctionDeclaration element)
        {
            // Free function declarations and definitions likewise share CppFunctionAccess.
            m_product = new CppFunctionAccess(element);
        }

        @Override
        public void visitCppFunction(CppFunction element)
        {
            m_product = new CppFunctionAccess(element);
        }

        @Override
        public void visitCppVariable(CppVariable element)
        {
            m_product = new CppVariableAccess(element);
        }

        @Override
        public void visitCppMacroInvocation(CppMacroInvocation element)
        {
            m_product = new CppMacroInvocationAccess(element);
        }

        @Override
        public void visitCppMacro(CppMacro element)
        {
            m_product = new CppMacroAccess(element);
        }

    }

    /**
     * The steps run in a fixed order: super first, then the factory, then the calls on api that
     * pass two dotted names and register this object under the name cppAccess.
     */
    public CppAccess(SoftwareSystem softwareSystem, IMetricIdProvider metricIdProvider, d api)
    {
        super(softwareSystem, metricIdProvider, api);
        // m_factory is assigned after super(...) returns because creating the inner visitor needs
        // CppAccess.this, and Java forbids using this inside the super call.
        m_factory = new CPlusPlusFactoryVisitor();
        api.c("com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script");
        api.a("com.landavex.sonargraph.language.provider.cplusplus");
        api.a("cppAccess", this); //$NON-NLS-1$
    }

    /**
     * Each call returns a fresh CppVisitor, but all of them share the one factory created in the
     * constructor, together with the model current at the moment of the call.
     */
    @Override
    public ICppVisitor createVisitor()
    {
        return new CppVisitor(m_element.getCurrentModel(), m_factory);
    }

    /**
     * The object returned by c.a is cast to Integer; a null result passes through as null, while a
     * value of any other type throws ClassCastException at this cast.
     */
    public Integer getBiggestNamespaceCycleGroupMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_BIGGEST_NAMESPACE_CYCLE_GROUP);
    }

    public Integer getNumberOfCyclicNamespacesMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_CYCLIC_NAMESPACES);
    }

    public Integer getNumberOfIgnoredCyclicNamespacesMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_IGNORED_CYCLIC_NAMESPACES);
    }

    public Integer getNumberOfNamespaceCycleGroupsMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_NAMESPACE_CYCLE_GROUPS);
    }

    public Integer getNumberOfNamespacesMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_NAMESPACES);
    }

    /**
     * The directory getters mirror the namespace ones, using the matching CPP_*_DIRECTORIES ids at
     * the same SYSTEM level.
     */
    public Integer getBiggestDirectoryCycleGroupMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_BIGGEST_DIRECTORY_CYCLE_GROUP);
    }

    public Integer getNumberOfCyclicDirectoriesMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_CYCLIC_DIRECTORIES);
    }

    public Integer getNumberOfIgnoredCyclicDirectoriesMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_IGNORED_CYCLIC_DIRECTORIES);
    }

    public Integer getNumberOfDirectoryCycleGroupsMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_DIRECTORY_CYCLE_GROUPS);
    }

    public Integer getNumberOfDirectoriesMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_DIRECTORIES);
    }

    /**
     * Cyclicity comes back as an Integer, while its relative counterpart below is cast to Float,
     * so the two cannot be swapped without changing the cast.
     */
    public Integer getNamespaceCyclicityMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_CYCLICITY_NAMESPACES);
    }

    public Float getNamespaceRelativeCyclicityMetric()
    {
        return (Float) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_RELATIVE_CYCLICITY_NAMESPACES);
    }

    public Integer getNamespaceStructuralDebtIndexMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES);
    }

    /**
     * Uses the parser-dependency id; the getter that follows uses the component-dependency id
     * instead, so the two report separate counts.
     */
    public Integer getNamespaceParserDependenciesToRemoveMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    /**
     * Despite the Namespace prefix in the name, this reads
     * CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES, the component-level counterpart of the
     * parser-dependency getter above.
     */
    public Integer getNamespaceDependenciesToRemoveMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    public Integer getDirectoryCyclicityMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_CYCLICITY_DIRECTORIES);
    }

    /**
     * Float cast like the namespace relative cyclicity; an Integer here would throw
     * ClassCastException.
     */
    public Float getDirectoryRelativeCyclicityMetric()
    {
        return (Float) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_RELATIVE_CYCLICITY_DIRECTORIES);
    }

    public Integer getDirectoryStructuralDebtIndexMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_STRUCTURAL_DEBT_INDEX_DIRECTORIES);
    }

    public Integer getDirectoryParserDependenciesToRemoveMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES);
    }

    /**
     * Directory counterpart of the component-dependency getter for namespaces, reading
     * CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES.
     */
    public Integer getDirectoryDependenciesToRemoveMetric()
    {
        return (Integer) c.a(m_element, CoreMetricLevel.SYSTEM, CppMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES);
    }
}
