package com.landavex.sonargraph.plugin.api;

/**
 * The access for a logical elements can group dependencies
 */
public enum Aggregator
{
    /**
     * Forces to return 'raw' dependencies, the raw elements are represented by the class: ElementAggregatedDependencyAccess
     */
    ELEMENT,
    /**
     * Aggregates over types. This includes anonymous, nested and top-level types. The dependencies are represented by the class: TypeAggregatedDependencyAccess
     */
    TYPE,
    /**
     * Aggregates over named types. This includes nested and top-level types. The dependencies are represented by the class: NamedTypeAggregatedDependencyAccess
     */
    NAMED_TYPE,
    /**
     * Aggregates over top-level types. The dependencies are represented by the class: TopLevelTypeAggregatedDependencyAccess
     */
    TOPLEVEL_TYPE,
    /**
     * Aggregates over methods. This includes constructors. The dependencies are represented by the class: MethodAggregatedDependencyAccess
     */
    METHOD,
    /**
     * Aggregates over routines. The dependencies are represented by the class: RoutineAggregatedDependencyAccess
     */
    ROUTINE,
    /**
     * Aggregates over fields. The dependencies are represented by the class: FieldAggregatedDependency
     */
    FIELD,
    /**
     * Aggregates over system namespaces. The dependencies are represented by the class: SystemNamespaceAggregatedDependencyAccess
     */
    SYSTEM_NAMESPACE,
    /**
     * Aggregates over module namespaces. The dependencies are represented by the class: ModuleNamespaceAggregatedDependencyAccess
     */
    MODULE_NAMESPACE,
    /**
     * Aggregates over modules. The dependencies are represented by the class: ModuleAggregatedDependencyAccess
     */
    MODULE,
    /**
     * Aggregates over source files. The dependencies are represented by the class: SourceFileAggregatedDependencyAccess
     */
    SOURCE_FILE,
    /**
     * Aggregates over components. The dependencies are represented by the class: ComponentAggregatedDependencyAccess
     */
    COMPONENT,
}
