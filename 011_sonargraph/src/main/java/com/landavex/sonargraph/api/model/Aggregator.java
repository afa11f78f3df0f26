package com.landavex.sonargraph.api.model;

/**
 * Granularity to which dependency, reference and metric queries roll up their elements. ELEMENT
 * leaves them unaggregated. The type levels differ in whether inner types are folded in. Lambdas
 * roll up to their first containing ROUTINE, never to METHOD.
 */
public enum Aggregator
{
    /**
     * No aggregation.
     */
    ELEMENT,

    /**
     * Aggregates all values for a type including its inner types
     */
    TYPE,

    /**
     * Aggregates all values for a type (but without inner types)
     */
    NAMED_TYPE,

    /**
     * Aggregates all values for a top level type (but without inner/nested types)
     */
    TOPLEVEL_TYPE,

    /**
     * Aggregates all values for a method (but without lambdas)
     */
    METHOD,

    /**
     * Aggregates all values for a routine (including methods) (but without lambdas)
     * Lambdas are aggregated to their first containing ROUTINE
     */
    ROUTINE,

    /**
     * Aggregates all values for a field
     */
    FIELD,

    /**
     * Aggregates for a system namespace (including all its subnamespaces)
     */
    SYSTEM_NAMESPACE,

    /**
     * Aggregates for a module namespace (including all its subnamespaces)
     */
    MODULE_NAMESPACE,

    /**
     * Aggregates for a persistent module
     */
    MODULE,

    /**
     * Aggregates for a persistent source file
     */
    SOURCE_FILE,

    /**
     * Aggregates for a persistent component
     */
    COMPONENT
}
