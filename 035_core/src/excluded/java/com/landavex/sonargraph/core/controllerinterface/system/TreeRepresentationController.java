/*
 * Declares the operations for building and reshaping a tree representation of named elements.
 * createTreeRepresentation builds a tree from elements, dependency types and focus, presentation
 * and property settings. expandEdge, expandNode and collapseNode each take the current tree and
 * one of its edges or nodes, and hand back a TreeRepresentation. Every call also receives the
 * worker context in which it runs.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.ITreeRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;
import com.landavex.sonargraph.core.model.tree.TreeRepresentationNode;

import java.util.EnumSet;
import java.util.Set;

/**
 * Extends an extension interface typed on TreeRepresentation, so implementations also meet the
 * node-and-edge extension and tree-provider contracts.
 */
public interface TreeRepresentationController extends INodeAndEdgeRepresentationExtension<TreeRepresentation>, ITreeRepresentationProvider
{
    /**
     * Builds a new tree rather than changing one, so callers start here before any expand or
     * collapse call.
     */
    public TreeRepresentation createTreeRepresentation(IWorkerContext context, Set<NamedElement> namedElements,
            Set<IParserDependencyType> parserDependencyTypes, FocusMode focusMode, PresentationMode presentationMode,
            EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> representationProperties, int pathLength);

    /**
     * Here the tree is grown from an edge, by the number of levels given in expandLevels.
     */
    public TreeRepresentation expandEdge(IWorkerContext context, TreeRepresentation tree, RepresentationEdge<RepresentationNode> edge,
            int expandLevels);

    public TreeRepresentation expandNode(IWorkerContext context, TreeRepresentation model, TreeRepresentationNode node);

    public TreeRepresentation collapseNode(IWorkerContext context, TreeRepresentation model, TreeRepresentationNode node);

}
