/*
 * Columns of the dependency tables; label providers and the sorter switch on each value.
 */
package com.landavex.sonargraph.ui.standalone.dependenciesview;

enum DependencyColumnId
{
    TO,
    ICON,
    DEPENDENCY_TYPE,
    FROM,
    FROM_SCOPE,
    TO_SCOPE,
    NUMBER_OF_DEPENDENCIES;
}
