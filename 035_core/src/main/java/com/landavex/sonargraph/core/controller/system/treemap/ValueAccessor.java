/*
 * Empty common base type for the tree-map value accessors.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

abstract class ValueAccessor
{
    protected ValueAccessor()
    {
    }
}
