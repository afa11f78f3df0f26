/*
 * Computes metrics for each element of one cycle group. For every node of a dependency graph built
 * over the group's cyclic elements, it counts incoming and outgoing edges. For component and
 * top-level logical element cycles it also counts the incoming edges that could be routed through
 * an interface. The cycle kind selects the endpoint collector used to build the graph.
 * Cancellation is checked per node, per edge and per dependency, and any cancellation yields an
 * empty list instead of partial results.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.controller.system.analysis.base.DirectoryDependencyEndpointCollector;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CyclesAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.LogicalNamespaceDependencyEndpointCollector;
import com.landavex.sonargraph.core.controllerinterface.system.ICycleElementMetricsExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleElementMetrics;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.TopLevelLogicalProgrammingElementCollector;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

final class CycleMetricsExtension extends Extension implements ICycleElementMetricsExtension
{
    @Override
    public List<CycleElementMetrics> calculateElementMetrics(IWorkerContext workerContext, AnalyzerCycleGroup cycleGroup)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateElementMetrics' must not be null";
        assert cycleGroup != null : "Parameter 'cycleGroup' of method 'calculateElementMetrics' must not be null";

        // The capacity is only a size hint taken from the group's child count.
        final List<CycleElementMetrics> result = new ArrayList<>(cycleGroup.getNumberOfChildren());
        final Set<NamedElement> cyclicElements = cycleGroup.getCyclicNamedElements();
        DependencyEndpointCollector collector = null;
        boolean calculateInterfaceable = false;
        // Only component and top-level logical element cycles count interfaceable incoming edges;
        // package or namespace and directory cycles get edge totals only.
        switch (cycleGroup.getKind())
        {
        case COMPONENT_CYCLES:
            collector = new DependencyEndpointCollector();
            calculateInterfaceable = true;
            break;
        case LOGICAL_TOPLEVEL_ELEMENT_CYCLES:
            collector = new TopLevelLogicalProgrammingElementCollector();
            calculateInterfaceable = true;
            break;
        case PACKAGE_OR_NAMESPACE_CYCLES:
            collector = new LogicalNamespaceDependencyEndpointCollector();
            break;
        case DIRECTORY_CYCLES:
            collector = new DirectoryDependencyEndpointCollector();
            break;
        // Module cycles yield no metrics at all.
        case MODULE_CYCLES:
            return Collections.emptyList();
        // Any other kind leaves the collector null when the graph is built.
        default:
            break;
        }

        // Nodes wrap the cyclic elements as grouped by the chosen collector; each edge carries the
        // parser dependencies it was built from, which are read through getDependencies below.
        final ParserDependencyNodeAdapterSet nodeAdapterSet = new ParserDependencyNodeAdapterSet(workerContext, cyclicElements, collector,
                CyclesAnalyzerAdapter.PE, CyclesAnalyzerAdapter.PD);
        for (ParserDependencyNodeAdapter node : nodeAdapterSet.getNodes())
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptyList();
            }
            final NamedElement element = node.getUnderlyingObject();
            // Counts are numbers of edges; an edge can carry several parser dependencies, and
            // these are not counted separately.
            final int incomingCount = node.getIncomingEdges().size();
            final int outgoingCount = node.getOutgoingEdges().size();
            int interfaceableIncomingCount = 0;
            if (calculateInterfaceable)
            {
                //Calculate interfaceable incoming
                for (final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge : node.getIncomingEdges())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return Collections.emptyList();
                    }

                    // An edge qualifies when every dependency it carries is a USES or CALL and
                    // points either at a class or at a non-static method whose parent type is a
                    // class, with all of them resolving to the same class. An edge without
                    // dependencies keeps the initial true and qualifies.
                    boolean qualifies = true;
                    IType targetType = null;

                    // Every path through the body either continues on a matching class or breaks,
                    // so the first failing dependency ends the scan for this edge. Example: a CALL
                    // to instance method A.run plus a USES of A qualifies; adding a CALL to
                    // B.stop, or a USES of an interface, makes the edge fail.
                    for (final ParserDependency pd : edge.getDependencies())
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return Collections.emptyList();
                        }

                        // The generic type is compared, so each specific dependency kind is judged
                        // by the generic kind it maps to.
                        final IParserDependencyType depType = pd.getDependencyType().getGenericDependencyType();
                        if (depType != CoreParserDependencyType.USES && depType != CoreParserDependencyType.CALL)
                        {
                            qualifies = false;
                            break; // inner: dependency
                        }

                        final ProgrammingElement target = pd.getTo();
                        if (target instanceof IType)
                        {
                            final IType type = (IType)target;
                            if (type.isClass())
                            {
                                if (targetType == null)
                                {
                                    targetType = type;
                                    continue; // Found first type as a target for dependency
                                }
                                else if (targetType == type)
                                {
                                    continue; // Second dependency points to the same type
                                }
                                else
                                {
                                    qualifies = false; // Second dependency points to a different type
                                }
                            }
                            else
                            {
                                qualifies = false; // Dependency does not target a class
                            }
                        }
                        else if (target instanceof IMethod)
                        {
                            final IMethod method = (IMethod)target;
                            // The owning type is found through the parent chain, and a method
                            // without an enclosing type disqualifies the edge.
                            final IType type = target.getParent(IType.class);
                            if (type == null || !type.isClass() || method.isStatic())
                            {
                                qualifies = false; // Dependency does not target a class method or a static method
                            }
                            else
                            {
                                if (targetType == null)
                                {
                                    targetType = type;
                                    continue; // Found first type as a target for dependency
                                }
                                else if (targetType == type)
                                {
                                    continue; // Second dependency points to the same type
                                }
                                else
                                {
                                    qualifies = false; // Second dependency points to a different type
                                }
                            }
                        }
                        else
                        {
                            qualifies = false; // Dependency does not target a class or a method
                        }
                        // Reached only after qualifies has been set to false, because every
                        // matching case continues.
                        break; // inner: dependency
                    } // end: dependencies for the edge

                    if (qualifies)
                    {
                        interfaceableIncomingCount += 1;
                    }
                } // end: edges
            }

            result.add(new CycleElementMetrics(element, incomingCount, outgoingCount, interfaceableIncomingCount));
        } // end: nodes

        // A cancellation that happens after the last node check still discards the collected list.
        return workerContext.hasBeenCanceled() ? Collections.emptyList() : result;
    }

}
