/*
 * Keeps the base label behaviour unchanged, without any scope overrides.
 */
package com.landavex.sonargraph.ui.standalone.dependenciesview;

public final class InternalDependenciesColumnLabelProvider extends DependenciesColumnLabelProvider
{
    public InternalDependenciesColumnLabelProvider(DependencyColumnId column)
    {
        super(column);
    }
}
