/*
 * Extension that collects parser dependencies, either as a set for an analyzer cycle group or into
 * collectors for a context around an endpoint element.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.context.ContextParserDependencyCollector;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.Set;

public interface ParserDependencyExtension extends IExtension
{
    Set<ParserDependency> collectCycleGroupDependencies(AnalyzerCycleGroup group);

    ContextParserDependencyCollector collectContextDependencies(IContext context, Element endpoint);

    /**
     * Reverse counterpart of collectContextDependencies, with the same parameters and return type.
     */
    ContextParserDependencyCollector collectReverseContextDependencies(IContext context, Element endpoint);

}
