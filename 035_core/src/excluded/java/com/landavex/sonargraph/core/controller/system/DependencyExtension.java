/*
 * Gathers the incoming or outgoing parser dependencies of a model element into a fresh
 * ContextParserDependencyCollector, turning each one into a context-specific form through
 * IContext.create. Elements that carry parser dependencies themselves go through collect; any
 * other element is mapped to its source file, and the dependencies of every ProgrammingElement
 * below that file are gathered instead. A non-empty option set filters the dependencies through
 * include, and the collector is finished with a flag that tells whether any dependency was left
 * out. An empty option set adds every dependency unfiltered.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.system.DependencyCollectionService;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.context.ContextParserDependencyCollector;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.context.IDependenciesProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingEdge;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingNode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.EnumSet;
import java.util.List;

/**
 * Package-private extension that serves DependencyCollectionService for one SoftwareSystem; both
 * public methods build and return a new collector on each call and keep no state apart from the
 * system.
 */
@SuppressWarnings("hiding")
final class DependencyExtension extends Extension implements DependencyCollectionService
{
    /**
     * Used only to reach the ISoftwareSystemProvider extension, whose language provider resolves
     * an element to its source file.
     */
    private final SoftwareSystem softwareSystem;

    DependencyExtension(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'DependencyExtension' must not be null";

        this.softwareSystem = softwareSystem;
    }

    /**
     * Returns null when the element is not a NamedElement or has no language, so callers then
     * collect nothing and finish the collector with hasFiltered false.
     */
    private FilePath getSourceForElement(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getSourceForElement' must not be null";

        if (element instanceof NamedElement)
        {
            final NamedElement namedElement = (NamedElement) element;
            final Language usedLanguage = namedElement.getLanguage();
            if (usedLanguage != null)
            {
                final ILanguageProvider languageProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class).getLanguageProvider(
                        usedLanguage);
                return languageProvider.getSourceFile(namedElement);
            }
        }
        return null;
    }

    /**
     * Each option in the set is an extra test the dependency must pass. For example, with both
     * ARCHITECTURE_RELEVANT_ONLY and VIOLATIONS_ONLY, an architecture-relevant dependency that is
     * not a violation fails the second test and is excluded. Callers must not pass an empty set,
     * which the assertion enforces; they handle that case themselves.
     */
    private boolean include(IContext context, ParserDependency dependency, EnumSet<IDependenciesProvider.Option> options)
    {
        assert context != null : "Parameter 'context' of method 'include' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'include' must not be null";
        assert options != null && !options.isEmpty() : "Parameter 'options' of method 'include' must not be empty";

        if (options.contains(IDependenciesProvider.Option.ARCHITECTURE_RELEVANT_ONLY) && !dependency.getCategory().isArchitectureRelevant())
        {
            return false;
        }
        else if (options.contains(IDependenciesProvider.Option.VIOLATIONS_ONLY) && !context.isViolation(dependency))
        {
            return false;
        }
        return true;
    }

    /**
     * Adds the accepted dependencies to the collector and returns true once at least one
     * dependency was rejected by include, so the caller can pass this flag to collector.finish.
     */
    private boolean collect(IContext context, List<ParserDependency> dependencies, EnumSet<IDependenciesProvider.Option> options, ContextParserDependencyCollector collector)
    {
        assert context != null : "Parameter 'context' of method 'collect' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'collect' must not be null";
        assert options != null : "Parameter 'options' of method 'collect' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collect' must not be null";

        boolean hasFiltered = false;

        // This branch skips include, which asserts a non-empty option set, and adds everything;
        // hasFiltered therefore stays false.
        if(options.isEmpty())
        {
            for (ParserDependency next : dependencies)
            {
                collector.addDependency(context.create(next));
            }
        }
        else
        {
            for (ParserDependency next : dependencies)
            {
                if(include(context, next, options))
                {
                    collector.addDependency(context.create(next));
                }
                else
                {
                    hasFiltered = true;
                }
            }
        }
        return hasFiltered;
    }

    /**
     * Only IParserDependenciesProvidingNode is checked here, unlike the outgoing case. Any other
     * element, including one that provides parser dependencies only as an edge, is handled through
     * its source file.
     */
    @Override
    public ContextParserDependencyCollector collectIncomingDependencies(IContext context, Element element, EnumSet<IDependenciesProvider.Option> options)
    {
        assert context != null : "Parameter 'context' of method 'collectIncomingDependencies' must not be null";
        assert element != null : "Parameter 'element' of method 'collectIncomingDependencies' must not be null";
        assert options != null : "Parameter 'options' of method 'collectIncomingDependencies' must not be null";

        final ContextParserDependencyCollector collector = new ContextParserDependencyCollector();
        boolean hasFiltered = false;
        if (element instanceof IParserDependenciesProvidingNode)
        {
            hasFiltered = collect(context, ((IParserDependenciesProvidingNode) element).getIncomingParserDependencies(), options, collector);
        }
        else
        {
            // Fallback for elements without their own dependency list: the incoming dependencies
            // of all programming elements nested in the element's source file, at any depth, are
            // pooled. The filtering repeats the logic of collect for each nested element.
            final FilePath filePath = getSourceForElement(element);
            if (filePath != null)
            {
                if(options.isEmpty())
                {
                    for (ProgrammingElement next : filePath.getChildrenRecursively(ProgrammingElement.class))
                    {
                        for (ParserDependency nextIn : next.getIncomingDependencies())
                        {
                            collector.addDependency(context.create(nextIn));
                        }
                    }
                }
                else
                {
                    for (ProgrammingElement next : filePath.getChildrenRecursively(ProgrammingElement.class))
                    {
                        for (ParserDependency nextIn : next.getIncomingDependencies())
                        {
                            if(include(context, nextIn, options))
                            {
                                collector.addDependency(context.create(nextIn));
                            }
                            else
                            {
                                hasFiltered = true;
                            }
                        }
                    }
                }
            }
        }
        // Must be called before the collector is handed out, including when nothing was added, so
        // that it records whether filtering dropped anything.
        collector.finish(hasFiltered);
        return collector;
    }

    @Override
    public ContextParserDependencyCollector collectOutgoingDependencies(IContext context, Element element, EnumSet<IDependenciesProvider.Option> options)
    {
        assert context != null : "Parameter 'context' of method 'collectOutgoingDependencies' must not be null";
        assert element != null : "Parameter 'element' of method 'collectOutgoingDependencies' must not be null";
        assert options != null : "Parameter 'options' of method 'collectOutgoingDependencies' must not be null";

        final ContextParserDependencyCollector collector = new ContextParserDependencyCollector();
        boolean hasFiltered = false;
        // The edge test comes first, so an element that implements both interfaces contributes its
        // edge dependencies, not its node's outgoing ones.
        if (element instanceof IParserDependenciesProvidingEdge)
        {
            hasFiltered = collect(context, ((IParserDependenciesProvidingEdge)element).getParserDependencies(), options, collector);
        }
        else if (element instanceof IParserDependenciesProvidingNode)
        {
            hasFiltered = collect(context, ((IParserDependenciesProvidingNode) element).getOutgoingParserDependencies(), options, collector);
        }
        else
        {
            // Same fallback as in collectIncomingDependencies, but it walks
            // getOutgoingDependencies of each nested programming element.
            final FilePath filePath = getSourceForElement(element);
            if (filePath != null)
            {
                if(options.isEmpty())
                {
                    for (ProgrammingElement next : filePath.getChildrenRecursively(ProgrammingElement.class))
                    {
                        for (ParserDependency nextOut : next.getOutgoingDependencies())
                        {
                            collector.addDependency(context.create(nextOut));
                        }
                    }
                }
                else
                {
                    for (ProgrammingElement next : filePath.getChildrenRecursively(ProgrammingElement.class))
                    {
                        for (ParserDependency nextOut : next.getOutgoingDependencies())
                        {
                            if(include(context, nextOut, options))
                            {
                                collector.addDependency(context.create(nextOut));
                            }
                            else
                            {
                                hasFiltered = true;
                            }
                        }
                    }
                }
            }
        }
        collector.finish(hasFiltered);
        return collector;
    }
}
