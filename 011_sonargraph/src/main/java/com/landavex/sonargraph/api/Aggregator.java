package com.landavex.sonargraph.api;

/**
 * Defines how referenced/referencing dependencies are aggregated
 *
 */
public enum Aggregator
{
    /**
     * return seen elements
     */
    ELEMENT,
    /**
     * Aggregate referenced/referencing elements to their type
     */
    TYPE,
    /**
     * Aggregate elements to the next named element
     */
    NAMED_TYPE,
    /**
     * Aggregate elements to the toplevel type
     */
    TOPLEVEL_TYPE,
    /**
     * Aggregate elements to methods
     */
    METHOD,
    /**
     * Aggregate elements to routines
     */
    ROUTINE,
    /**
     * Aggregate Fields
     */
    FIELD,
    /**
     * Aggregate flat namespaces
     */
    SYSTEM_NAMESPACE,
    /**
     * Aggregate module namespaces
     */
    MODULE_NAMESPACE,
    /**
     * Aggregate modules
     */
    MODULE,
    /**
     * Aggregate files
     */
    SOURCE_FILE,
    /**
     * Aggregate components
     */
    COMPONENT;
}
