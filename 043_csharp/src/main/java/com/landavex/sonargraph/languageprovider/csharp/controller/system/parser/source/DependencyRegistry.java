/*
 * Receives pending dependencies in four kinds; SourceTypeVisitor hands in inheritance and type
 * dependencies for each type reference it records.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

interface DependencyRegistry
{
    void addGenericDependency(PendingDependency dependency);

    void addInheritanceDependency(PendingDependency dependency);

    void addTypeDependency(PendingDependency dependency);

    void addDeferredDependency(PendingDependency dependency);
}
