/*
 * Extension contract for graph views. It resolves cycle groups for element paths, loads and
 * unloads on-demand containers, and expands and collapses nodes. It also lists a representation's
 * named elements and creates and restores its state.
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public interface IGraphViewProvider extends IExtension
{
    AnalyzerCycleGroup getCycleGroup(List<Element> path);

    boolean hasBeenLoaded(GraphViewOnDemand container);

    void unload(GraphViewOnDemand container);

    void collapse(GraphViewNode node);

    void expand(GraphViewNode node);

    List<NamedElement> getNamedElements(GraphViewRepresentation representation);

    GraphViewState createState(GraphViewRepresentation representation);

    void restoreState(GraphViewState state, String fqNameBasedOn, GraphViewRepresentation representation);
}
