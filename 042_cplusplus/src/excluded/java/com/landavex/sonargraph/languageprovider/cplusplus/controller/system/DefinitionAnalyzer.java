/*
 * Flags C++ declarations that have no definition, or more than one, within the analyzed C++
 * modules. The static analyze entry first clears earlier undefined and multiple-definition issues
 * from the virtual model, then walks the system's workspace with a visitor. The visitor descends
 * only into C++ modules and non-excluded components and skips external modules. For each checked
 * declaration it collects the targets of one dependency type that are neither excluded nor
 * external. No target yields an undefined issue at once, while multiple targets are gathered and
 * flagged as multiple definitions only after the whole workspace has been traversed.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.External;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CppAccessSpecifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.MultipleDefinitionsIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.UndefinedIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class DefinitionAnalyzer
{
    private final SoftwareSystem system;

    private DefinitionAnalyzer(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'DefinitionAnalyzer' must not be null";
        this.system = system;
    }

    private static class DefinitionAnalysisVisitor extends NamedElementVisitor
            implements External.IVisitor, Module.IVisitor, Workspace.IVisitor, CppClassStructUnionDeclaration.IVisitor, CppComponent.IVisitor,
            CppFunctionDeclaration.IVisitor, CppMemberFunctionDeclaration.IVisitor, CppVariable.IVisitor
    {
        /**
         * Definitions reached from a declaration with more than one definition; being a set, a
         * definition reached from several such declarations still gets only one issue.
         */
        private final Set<ProgrammingElement> pendingDefinitions = new HashSet<>();

        private DefinitionAnalysisVisitor(IVirtualModel model)
        {
            super();
        }

        @Override
        public void visitCppComponent(CppComponent element)
        {
            // An excluded component is skipped together with everything below it, so its
            // declarations are never checked.
            if (!element.isExcluded())
            {
                visitChildrenOf(element);
            }
        }

        public void visitModule(Module module)
        {
            // Modules of any other language are not descended into, so their elements get no
            // definition issues.
            if (module.getLanguage() == CPlusPlusLanguage.INSTANCE)
            {
                visitChildrenOf(module);
            }
        }

        public void visitExternal(External element)
        {
            //do not analyze external modules
        }

        /**
         * Counts the usable definitions of a declaration, for example two DECLARES targets that
         * are internal and not excluded put both into the pending set, one target leaves the
         * declaration unflagged, and none adds an undefined issue.
         */
        private void reportDefinitionIssues(ProgrammingElement decl, CppDependencyType depType)
        {
            assert decl != null : "Parameter 'decl' of method 'processNonExcludedDefinitions' must not be null";
            assert depType != null : "Parameter 'depType' of method 'processNonExcludedDefinitions' must not be null";

            final List<ProgrammingElement> defs = new ArrayList<>();

            for (ParserDependency dep : decl.getOutgoingDependencies(depType))
            {
                // Excluded or external targets do not count, so a declaration whose only
                // definition lies in an external module is reported as undefined.
                if (!dep.getTo().isExcluded() && !dep.getTo().isExternal())
                {
                    defs.add(dep.getTo());
                }
            }
            if (defs.size() == 0)
            {
                decl.addIssue(new UndefinedIssue(decl));
            }
            else if (defs.size() > 1)
            {
                // Multiple-definition issues are deferred until visitWorkspace has finished the
                // traversal.
                pendingDefinitions.addAll(defs);
            }
        }

        @Override
        public void visitCppClassStructUnionDeclaration(CppClassStructUnionDeclaration element)
        {
            assert element != null : "Parameter 'element' of method 'visitCppClassStructUnionDeclaration' must not be null";
            // Classes, structs and unions are matched to their definitions through BY_NAME
            // dependencies rather than DECLARES.
            reportDefinitionIssues(element, CppDependencyType.BY_NAME);
        }

        @Override
        public void visitCppVariable(CppVariable element)
        {
            assert element != null : "Parameter 'element' of method 'visitCppVariable' must not be null";
            // A variable that is itself a definition needs no definition elsewhere and is skipped.
            if (!element.isDefinition())
            {
                reportDefinitionIssues(element, CppDependencyType.DECLARES);
            }
        }

        @Override
        public void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration element)
        {
            assert element != null : "Parameter 'element' of method 'visitCppMemberFunctionDeclaration' must not be null";
            // Deleted, pure virtual and private member functions are exempt, so they never get an
            // undefined or multiple-definition issue.
            if (!element.isDeleted() && !element.isPureVirtual() && element.getAccessSpecifier() != CppAccessSpecifier.PRIVATE)
            {
                reportDefinitionIssues(element, CppDependencyType.DECLARES);
            }
        }

        @Override
        public void visitCppFunctionDeclaration(CppFunctionDeclaration element)
        {
            assert element != null : "Parameter 'element' of method 'visitCppFunctionDeclaration' must not be null";
            reportDefinitionIssues(element, CppDependencyType.DECLARES);
        }

        public void visitWorkspace(Workspace element)
        {
            assert element != null : "Parameter 'element' of method 'visitWorkspace' must not be null";
            visitChildrenOf(element);

            // Runs only after visitChildrenOf has returned, so the pending set holds every
            // definition collected from the whole workspace.
            for (final ProgrammingElement pe : pendingDefinitions)
            {
                pe.addIssue(new MultipleDefinitionsIssue(pe));
            }
        }
    }

    private void analyze(VirtualModel vm)
    {
        assert vm != null : "Parameter 'vm' of method 'analyze' must not be null";
        // Old issues of both kinds are removed first, so repeated runs do not pile up stale or
        // duplicate issues.
        vm.removeElementIssues(CPlusPlusIssueId.UNDEFINED, CPlusPlusIssueId.MULTIPLE_DEFINITIONS);
        // Expects the system to have a workspace; the traversal starts there and reaches modules
        // through the visitor methods above.
        system.getUniqueExistingChild(Workspace.class).accept(new DefinitionAnalysisVisitor(vm));
    }

    static void analyze(SoftwareSystem system, VirtualModel vm)
    {
        assert system != null : "Parameter 'system' of method 'analyze' must not be null";
        assert vm != null : "Parameter 'vm' of method 'analyze' must not be null";
        new DefinitionAnalyzer(system).analyze(vm);
    }
}
