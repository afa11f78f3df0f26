package com.landavex.sonargraph.languageprovider.csharp.api.script.controller;

import com.landavex.sonargraph.core.api.script.controller.IScriptCoreAccess;

/**
 * What scripts see as the variable "csharpAccess": the system-level C# namespace metrics and a
 * visitor for C# elements.
 */
public interface IScriptCSharpAccess extends IScriptCoreAccess
{
    @Override
    ICSharpVisitor createVisitor();

    Integer getNamespaceDependenciesToRemoveMetric();

    Integer getNamespaceParserDependenciesToRemoveMetric();

    Integer getNamespaceStructuralDebtIndexMetric();

    Float getNamespaceRelativeCyclicityMetric();

    Integer getNamespaceCyclicityMetric();

    Integer getNumberOfNamespacesMetric();

    Integer getNumberOfNamespaceCycleGroupsMetric();

    Integer getNumberOfIgnoredCyclicNamespacesMetric();

    Integer getNumberOfCyclicNamespacesMetric();

    Integer getBiggestNamespaceCycleGroupMetric();
}
