/*
 * Base for value adapters; subclasses report whether they yield floats.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

abstract class ValueAdapter
{
    protected ValueAdapter()
    {
    }

    abstract boolean isFloat();
}
