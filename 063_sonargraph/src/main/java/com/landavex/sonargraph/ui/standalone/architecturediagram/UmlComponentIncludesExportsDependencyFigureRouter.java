/*
 * A package-private router for include/export dependency figures that adds nothing to its base
 * router beyond passing the registry through.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

final class UmlComponentIncludesExportsDependencyFigureRouter extends UmlComponentDependencyFigureRouter
{
    UmlComponentIncludesExportsDependencyFigureRouter(IUmlComponentFigureRegistry registry)
    {
        super(registry);
    }
}
