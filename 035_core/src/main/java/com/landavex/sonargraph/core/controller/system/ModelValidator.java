/*
 * Checks a software system's in-memory model for consistency and logs what it finds, but only when
 * debug logging is on. validate first checks the virtual models: it needs exactly one parser
 * model, and every modifiable model must already be applied. When the parser model has changed, it
 * then walks the component containers under the workspace with ParserModelCheck and both logical
 * namespace trees with LogicalModelCheck. Both checks add to one sorted map that counts errors per
 * category. The total is logged, and at trace level an exception event is also dispatched.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.BackgroundTaskException;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.event.ExceptionEvent;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalRoot;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.NamespaceUtility;
import com.landavex.sonargraph.core.model.system.ParserModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.workspace.ComponentContainer;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.event.EventManager;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static utility with a private constructor; validate is the only entry point, and it builds fresh
 * check visitors on each call.
 */
final class ModelValidator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ModelValidator.class);

    /**
     * Base visitor that counts errors in two ways: a per-instance total, and a per-category count
     * in a map that the caller owns and that may be shared by several checks.
     */
    private static abstract class ModelCheck extends NamedElementVisitor
    {
        /**
         * Shared with the other checks of one validate run, so its category counts add up across
         * visitors, unlike m_numberOfErrors.
         */
        private final Map<String, Integer> m_categoryCollector;
        /**
         * Counts only this visitor's errors since it was built or last reset.
         */
        private int m_numberOfErrors;

        ModelCheck(final Map<String, Integer> categoryCollector)
        {
            assert categoryCollector != null : "Parameter 'categoryCollector' of method 'ModelCheck' must not be null";
            m_categoryCollector = categoryCollector;
        }

        /**
         * Callers pass a fixed message as the category, so repeated faults of one kind add up
         * under one key.
         */
        protected final void addError(final String category)
        {
            assert category != null && category.length() > 0 : "Parameter 'category' of method 'addError' must not be empty";
            // Absent key means first occurrence: a category seen twice goes from no entry, to 1,
            // to 2.
            final Integer number = m_categoryCollector.get(category);
            if (number == null)
            {
                m_categoryCollector.put(category, Integer.valueOf(1));
            }
            else
            {
                m_categoryCollector.put(category, Integer.valueOf(number.intValue() + 1));
            }
            // Counted for every call, whatever the category, so the total equals the sum of this
            // visitor's category increments.
            ++m_numberOfErrors;
        }

        final int getNumberOfErrors()
        {
            return m_numberOfErrors;
        }

        /**
         * Clears only the total; the shared category map keeps its counts, so later passes add to
         * them.
         */
        void reset()
        {
            m_numberOfErrors = 0;
        }
    }

    /**
     * Walks the parser model tree and checks each named element: validity, duplicate and
     * parentless programming elements, dependency endpoints, language and logical counterparts, FQ
     * name parts, and whether its descriptor resolves back to the same element.
     */
    private static final class ParserModelCheck extends ModelCheck
    {
        /**
         * Every programming element seen so far in the walk; a failed add means the set already
         * holds an equal element.
         */
        private final Set<ProgrammingElement> m_pes = new THashSet<>();
        /**
         * Scratch set for one element's outgoing dependency descriptors; checkDependencies clears
         * it before returning, so uniqueness is checked per element only.
         */
        private final Set<String> m_outDepsDescriptors = new THashSet<>();
        /**
         * Scratch set for the FQ name parts of one element's direct children; it is cleared before
         * recursion because every nested visit reuses the same set.
         */
        private final Set<String> m_childFqNameParts = new THashSet<>();

        private final IElementResolver m_resolver;

        ParserModelCheck(final Map<String, Integer> categoryCollector, final IElementResolver resolver)
        {
            super(categoryCollector);
            assert resolver != null : "Parameter 'resolver' of method 'ParserModelCheck' must not be null";
            m_resolver = resolver;
        }

        /**
         * Checks both directions of the element's dependencies. It reads the outgoing list and the
         * incoming list once each, and adds errors without stopping at the first one.
         */
        private void checkDependencies(final ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'checkDependencies' must not be null";

            final List<ParserDependency> outgoingDependencies = element.getOutgoingDependencies();
            // A ghost gets one error per dependency, not one per element: a ghost with 3 outgoing
            // dependencies adds 3 errors to this category.
            if (element.isGhost() && !outgoingDependencies.isEmpty())
            {
                LOGGER.error("Ghost programming element " + element + " has " + outgoingDependencies.size() + " outgoing dependencies");
                for (final ParserDependency next : outgoingDependencies)
                {
                    LOGGER.error(next.toString());
                    addError("Ghost programming element has outgoing dependencies");
                }
            }

            // The three target checks exclude each other. A null target skips the parent and ghost
            // tests, and a parentless target is not also tested for ghost status. The descriptor
            // check below runs in every case.
            for (final ParserDependency nextOut : outgoingDependencies)
            {
                final ProgrammingElement nextTo = nextOut.getTo();
                if (nextTo == null)
                {
                    LOGGER.error("'to' of outgoing dependency is 'null' for: " + nextOut);
                    addError("'to' of outgoing dependency is 'null'");
                }
                else
                {
                    if (nextTo.getParent() == null)
                    {
                        LOGGER.error("'to' of outgoing dependency has no parent for :" + nextOut);
                        addError("'to' of outgoing dependency has no parent");
                    }
                    else if (nextTo.isGhost())
                    {
                        LOGGER.error("'to' is ghost programming element - outgoing dependency: " + nextOut);
                        addError("'to' is ghost programming element - outgoing dependency");
                    }
                }

                //check descriptor uniqueness
                final String nextDescriptor = m_resolver.getDescriptor(nextOut);
                // Set.add returns false when the descriptor is already present, so the second and
                // later dependencies sharing a descriptor each count one error.
                if (m_outDepsDescriptors.add(nextDescriptor) == false)
                {
                    LOGGER.error("Outgoing dependency descriptor '" + nextDescriptor + "' not unique for: " + nextOut);
                    addError("Outgoing dependency descriptor not unique");
                }
            }

            final List<ParserDependency> incomingDependencies = element.getIncomingDependencies();
            // Mirrors the outgoing ghost check; again there is one error for each incoming
            // dependency.
            if (element.isGhost() && !incomingDependencies.isEmpty())
            {
                LOGGER.error("Ghost programming element " + element + " has " + incomingDependencies.size() + " incoming dependencies");
                for (final ParserDependency next : incomingDependencies)
                {
                    LOGGER.error(next.toString());
                    addError("Ghost programming element has incoming dependencies");
                }
            }

            // Checks the source end of each incoming dependency in the same order as the outgoing
            // case: null, then no parent, then ghost. Incoming dependencies get no descriptor
            // uniqueness check.
            for (final ParserDependency nextIn : incomingDependencies)
            {
                final ProgrammingElement nextFrom = nextIn.getFrom();
                if (nextFrom == null)
                {
                    LOGGER.error("'from' of incoming dependency is 'null' for: " + nextIn);
                    addError("'from' of incoming dependency is 'null'");
                }
                else if (nextFrom.getParent() == null)
                {
                    LOGGER.error("'from' of incoming dependency has no parent for :" + nextIn);
                    addError("'from' of incoming dependency has no parent");
                }

                else if (nextFrom.isGhost())
                {
                    LOGGER.error("'from' is ghost programming element - incoming dependency: " + nextIn);
                    addError("'from' is ghost programming element - incoming dependency");
                }
            }

            // Empties the set so the next element starts its outgoing descriptor check from
            // nothing.
            m_outDepsDescriptors.clear();
        }

        /**
         * Entry point for each node. The checks run in order, and every one except validity goes
         * on after an error, so one element can add several categories.
         */
        @Override
        public void visitNamedElement(final NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

            // An invalid element stops here, so neither its own other checks nor any of its
            // descendants are visited.
            if (element.isValid() == false)
            {
                LOGGER.error("Named element is not valid: " + element);
                addError("Named element is not valid");
                return;
            }

            if (element instanceof ProgrammingElement)
            {
                final ProgrammingElement programmingElement = (ProgrammingElement) element;

                // A failed add counts a duplicate but still continues with the remaining checks
                // for this element.
                if (m_pes.add(programmingElement) == false)
                {
                    LOGGER.error("Programming element has duplicate FQName: " + programmingElement);
                    addError("Programming element has duplicate FQName");
                }

                if (programmingElement.getParent() == null)
                {
                    LOGGER.error("Programming element has no parent: " + programmingElement);
                    addError("Programming element has no parent");
                }

                checkDependencies(programmingElement);

                // A null language counts one error, and the logical-model checks below are then
                // skipped because they need a language.
                final Language language = programmingElement.getLanguage();
                if (language == null)
                {
                    LOGGER.error("Programming element has no language: " + programmingElement);
                    addError("Programming element has no language");
                }

                if (language != null && language.hasLogicalModel())
                {
                    // Ghosts have no logical counterpart, so this branch is empty on purpose and
                    // skips them.
                    if (programmingElement.isGhost())
                    {
                        //ghost elements have no entry in logical model
                    }
                    else
                    {
                        // Only elements that LogicalProgrammingElement accepts are looked up. The
                        // lookup runs twice: once with true, for the system namespace side, and
                        // once with false, for the module side. A missing counterpart on each side
                        // is reported on its own, so one element can add two errors.
                        if (LogicalProgrammingElement.includeInLogicalModel(programmingElement))
                        {
                            final NamespaceUtility.LogicalProgrammingElementInfo systemInfo = NamespaceUtility.getLogicalProgrammingElementInfo(
                                    programmingElement, true);
                            if (systemInfo == null)
                            {
                                LOGGER.error("Programming element has no logical system namespace counterpart: " + programmingElement);
                                addError("Programming element has no logical system namespace counterpart");
                            }

                            final NamespaceUtility.LogicalProgrammingElementInfo moduleInfo = NamespaceUtility.getLogicalProgrammingElementInfo(
                                    programmingElement, false);
                            if (moduleInfo == null)
                            {
                                LOGGER.error("Programming element has no logical module namespace counterpart: " + programmingElement);
                                addError("Programming element has no logical module namespace counterpart");
                            }
                        }
                    }
                }
            }

            // Runs for every valid named element, not only programming elements; null and "" are
            // both treated as empty.
            final String fqNamePart = element.getFullyQualifiedNamePart();
            if (fqNamePart == null || fqNamePart.isEmpty())
            {
                LOGGER.error("Fully qualified name part is empty for: " + element);
                addError("Fully qualified name part is empty");
            }

            //check descriptor resolving
            final String descriptor = m_resolver.getDescriptor(element);
            // An empty descriptor cannot be resolved, so the round-trip check runs only when a
            // descriptor exists.
            if (descriptor == null || descriptor.isEmpty())
            {
                LOGGER.error("Descriptor is empty for: " + element);
                addError("Descriptor is empty");
            }
            else
            {
                // Identity comparison: resolving must give back this same instance, not just an
                // equal one. A mismatch logs debug info for both elements.
                final Element resolved = m_resolver.resolve(descriptor);
                if (resolved == null)
                {
                    LOGGER.error("Unable to resolve element with descriptor '" + descriptor + "' for : " + element);
                    addError("Unable to resolve element");
                }
                else if (element != resolved)
                {
                    LOGGER.error("Different element resolved with descriptor '" + descriptor + "'\nElement:\n" + element.getDebugInfo()
                            + "\nResolved:\n" + resolved.getDebugInfo());
                    addError("Different element resolved");
                }
            }

            // Checks that the FQ name parts of this element's direct children are unique, using
            // the shared scratch set.
            for (final NamedElement nextChild : element.getAllChildren())
            {
                final String nextFqNamePart = nextChild.getFullyQualifiedNamePart();
                if (m_childFqNameParts.add(nextFqNamePart) == false)
                {
                    LOGGER.error("Fully qualified name part '" + nextFqNamePart + "' not unique for: " + nextChild);
                    addError("Fully qualified name part not unique");
                }
            }
            // Must happen before visitChildrenOf; otherwise each child's own check would start
            // with its siblings' parts already in the set and report false duplicates.
            m_childFqNameParts.clear();

            // Recursion happens last, so a parent's checks are always logged before its
            // descendants'.
            visitChildrenOf(element);
        }
    }

    /**
     * Walks a logical namespace tree. Part namespaces must hold no programming elements and other
     * namespaces at least one. Each logical programming element's primary element must be in its
     * group, and no programming element may map to two logical elements.
     */
    private static final class LogicalModelCheck extends ModelCheck
    {
        /**
         * Remembers which logical element claimed each programming element; it must be cleared
         * between independent trees, which reset does.
         */
        private final Map<ProgrammingElement, LogicalProgrammingElement> m_peToLogicalPe = new THashMap<>();

        LogicalModelCheck(final Map<String, Integer> categoryCollector)
        {
            super(categoryCollector);
        }

        /**
         * Visits children one by one and stops iterating once the inherited done() reports true
         * after a child's visit.
         */
        @Override
        public void visitChildrenOf(final NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
            for (final NamedElement next : element.getAllChildren())
            {
                next.accept(this);
                if (done())
                {
                    break;
                }
            }
        }

        /**
         * Logical namespaces and logical programming elements get different checks; any other
         * element is only descended into.
         */
        @Override
        public void visitNamedElement(final NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

            if (element instanceof LogicalNamespace)
            {
                final List<ProgrammingElement> programmingElements = ((LogicalNamespace) element).getAllProgrammingElements();

                // The rule is reversed by kind: a part namespace with even one programming element
                // is an error, and a non-part namespace with none is an error.
                if (((LogicalNamespace) element).isPart())
                {
                    if (programmingElements.isEmpty() == false)
                    {
                        LOGGER.error("Logical part namespace contains " + programmingElements.size() + " programming elements: "
                                + element.getFullyQualifiedName() + " [" + element.getClass().getName() + "]");
                        addError("Logical part namespace contains programming elements");
                    }
                }
                else
                {
                    if (programmingElements.isEmpty())
                    {
                        LOGGER.error("Logical non-part namespace contains no programming elements: " + element.getFullyQualifiedName()
                                + " [" + element.getClass().getName() + "]");
                        addError("Logical non-part namespace contains no programming elements");
                    }
                }
            }
            else if (element instanceof LogicalProgrammingElement)
            {

                // The group lists every programming element this logical element stands for, and
                // the primary element must be one of them.
                final List<? extends ProgrammingElement> logicalGroup = ((LogicalProgrammingElement) element).getProgrammingElements();
                final ProgrammingElement primary = ((LogicalProgrammingElement) element).getPrimaryProgrammingElement();
                if (logicalGroup.contains(primary) == false)
                {
                    LOGGER.error("Primary programming element [" + primary.getClass().getName() + "] not contained in logical group");
                    addError("Primary programming element not contained in logical group");
                }

                for (final ProgrammingElement next : logicalGroup)
                {
                    // put returns the earlier mapping. The same logical element reaching a
                    // programming element twice is not flagged; only a different logical element
                    // is.
                    final LogicalProgrammingElement previous = m_peToLogicalPe.put(next, (LogicalProgrammingElement) element);
                    if (previous != null && previous != element)
                    {
                        LOGGER.error("Duplicate logical assignment [" + next.getClass().getName() + "]\n PE: " + next.getFullyQualifiedName()
                                + "\n MAPPED TO: " + previous + "\n MAPPED TO: " + element);
                        addError("Duplicate logical assignment");
                    }
                }
            }
            visitChildrenOf(element);
        }

        /**
         * Also drops the programming-element mapping, so a programming element met again in a
         * later tree is not counted as a duplicate.
         */
        @Override
        void reset()
        {
            super.reset();
            m_peToLogicalPe.clear();
        }
    }

    private ModelValidator()
    {
    }

    /**
     * Returns early unless debug logging is on, so the model is walked only when the results can
     * be logged. The parser and logical checks run only when parserModelChanged is true.
     */
    static void validate(final SoftwareSystem system, final boolean parserModelChanged)
    {
        assert system != null : "Parameter 'system' of method 'validate' must not be null";

        if (LOGGER.isDebugEnabled() == false)
        {
            return;
        }

        // Wall-clock start, used only in the final timing message.
        long start = System.currentTimeMillis();
        LOGGER.debug("Validate system '" + system.getName() + "' [" + system.getAbsolutePath() + "]");
        int numberOfErrors = 0;

        LOGGER.debug("Validate virtual models");

        //check virtual model
        final List<ParserModel> parserModels = system.getUniqueExistingChild(Files.class).getVirtualModels()
                .getChildrenRecursively(ParserModel.class);

        // Stays null unless exactly one parser model exists; the membership check below is then
        // skipped.
        VirtualModel activeProductionModel = null;
        // Zero parser models and more than one both count as a single error.
        if (parserModels.size() != 1)
        {
            LOGGER.error("Exactly 1 parser model expected");
            ++numberOfErrors;
        }
        else
        {
            activeProductionModel = parserModels.get(0).getActiveProductionModel();
        }

        final List<ModifiableModel> modifiableModels = system.getUniqueExistingChild(Files.class).getVirtualModels()
                .getChildrenRecursively(ModifiableModel.class);

        // Set when the parser model's active production model is the very same instance as one of
        // the modifiable models.
        boolean activeProductionModelFound = false;
        for (final ModifiableModel nextModifiableModel : modifiableModels)
        {
            if (activeProductionModel == nextModifiableModel)
            {
                activeProductionModelFound = true;
            }

            // Each modifiable model that still needs application counts one error, even if other
            // errors were already found.
            if (nextModifiableModel.needsApplication())
            {
                LOGGER.error("Modifiable model '" + nextModifiableModel.getIdentifyingPath() + "' still needs application");
                ++numberOfErrors;
            }
        }

        // Reported only if a parser model named an active production model that is not among the
        // modifiable models.
        if (activeProductionModel != null && activeProductionModelFound == false)
        {
            LOGGER.error("Active production model not set in parser model");
            ++numberOfErrors;
        }

        LOGGER.debug("Validate virtual models - done: " + numberOfErrors + " validation error(s)");

        // Stays null when the parser model is unchanged, which also suppresses the category
        // summary at the end.
        Map<String, Integer> categoryCollector = null;
        if (parserModelChanged)
        {
            // TreeMap keeps the categories sorted by message, so the summary logs them in
            // alphabetical order.
            categoryCollector = new TreeMap<>();

            LOGGER.debug("Validate parser model");
            final ParserModelCheck parserModelCheck = new ParserModelCheck(categoryCollector, system.getExtension(
                    ISoftwareSystemProvider.class).getElementResolver());
            // Each component container is visited on its own, but by the same visitor instance, so
            // duplicate detection through m_pes spans all containers.
            for (final NamedElement next : system.getUniqueExistingChild(Workspace.class).getChildren(ComponentContainer.class))
            {
                LOGGER.trace("Validate '" + next.getName() + " [" + next.getClass().getSimpleName() + "]'");
                next.accept(parserModelCheck);
                LOGGER.trace("Validate '" + next.getName() + " [" + next.getClass().getSimpleName() + "]' - done");
            }

            numberOfErrors += parserModelCheck.getNumberOfErrors();
            // The logged count is the running total, so it includes the virtual-model errors found
            // above.
            LOGGER.debug("Validate parser model - done " + numberOfErrors + " validation error(s)");

            // Sums the errors of both logical passes, because the visitor's own count is reset
            // between them.
            int numberOfLogicalModelErrors = 0;
            LOGGER.debug("Validate logical model");
            // One instance serves both the module and the system namespace trees, with a reset in
            // between.
            final LogicalModelCheck logicalModelCheck = new LogicalModelCheck(categoryCollector);
            for (final NamedElement next : system.getUniqueExistingChild(LogicalModuleNamespaces.class).getChildren(LogicalRoot.class))
            {
                LOGGER.trace("Validate '" + next.getName() + " [" + next.getClass().getSimpleName() + "]'");
                next.accept(logicalModelCheck);
                LOGGER.trace("Validate '" + next.getName() + " [" + next.getClass().getSimpleName() + "]' - done: "
                        + logicalModelCheck.getNumberOfErrors() + " validation error(s)");
            }

            numberOfErrors += logicalModelCheck.getNumberOfErrors();
            numberOfLogicalModelErrors += logicalModelCheck.getNumberOfErrors();

            // Clears the module pass's total and mappings so the system namespaces are checked on
            // their own. The shared category map keeps counting across both passes.
            logicalModelCheck.reset();
            for (final NamedElement next : system.getUniqueExistingChild(LogicalSystemNamespaces.class).getChildren(LogicalRoot.class))
            {
                LOGGER.trace("Validate '" + next.getName() + " [" + next.getClass().getSimpleName() + "]'");
                next.accept(logicalModelCheck);
                LOGGER.trace("Validate '" + next.getName() + " [" + next.getClass().getSimpleName() + "]' - done: "
                        + logicalModelCheck.getNumberOfErrors() + " validation error(s)");
            }

            // After the reset the visitor's count covers only the system namespace pass, so adding
            // it here does not double-count the module pass.
            numberOfLogicalModelErrors += logicalModelCheck.getNumberOfErrors();
            numberOfErrors += logicalModelCheck.getNumberOfErrors();
            LOGGER.debug("Validate logical model - done: " + numberOfLogicalModelErrors + " validation error(s)");
        }

        LOGGER.debug("Validate system '" + system.getName() + "' [" + system.getAbsolutePath() + "] - done in "
                + (System.currentTimeMillis() - start) + " ms (" + numberOfErrors + " error(s))");

        // One debug line for each category with its count, e.g. "Descriptor is empty: 3".
        if (categoryCollector != null)
        {
            for (final Map.Entry<String, Integer> nextEntry : categoryCollector.entrySet())
            {
                LOGGER.debug(nextEntry.getKey() + ": " + nextEntry.getValue());
            }
        }

        // Turns a non-zero result into an exception event only at trace level; at debug level the
        // errors are just logged.
        if (numberOfErrors > 0 && LOGGER.isTraceEnabled())
        {
            EventManager.getInstance().dispatch(
                    system,
                    new ExceptionEvent(system.getExtension(ISoftwareSystemProvider.class), new BackgroundTaskException("There are "
                            + numberOfErrors + " validation error(s)")));
        }
    }
}
