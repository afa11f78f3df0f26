/*
 * Maps a UML component model element to its figure; routers reach it through getRegistry.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;

public interface IUmlComponentFigureRegistry
{
    UmlComponentFigure getUmlComponentFigure(UmlComponent umlComponent);
}
