/*
 * Checks the consistency of a loaded software system and reports each problem as an error log
 * entry, doing work only when debug logging is enabled. validate walks three areas in turn: the
 * virtual models under Files, the programming elements under the workspace's component containers
 * via ParserModelValidator, and the logical namespaces of modules and then of the system via
 * LogicalModelValidator. The two visitors count errors as they traverse, and validate adds their
 * counts to its own running total. With trace logging on, the total is asserted to be zero, so a
 * nonzero count fails only when Java assertions are enabled.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalRoot;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.ParserModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.workspace.ComponentContainer;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class SystemValidator
{
    private final static Logger LOGGER = LoggerFactory.getLogger(SystemValidator.class);

    /**
     * Visitor that reports programming elements met more than once, judged by equality in a
     * HashSet. One instance is shared across all component containers in validate, so a duplicate
     * spread over two different containers is also counted.
     */
    private final static class ParserModelValidator extends NamedElementVisitor
    {
        private final Set<ProgrammingElement> visitedElements = new HashSet<>();
        private int errorCount;

        @Override
        public final void visitNamedElement(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
            assert element.isValid();

            // Set.add returns false when an equal element was already recorded, which marks the
            // second and every later occurrence as a duplicate; elements that are not programming
            // elements are walked but never recorded.
            if (element instanceof ProgrammingElement && !visitedElements.add((ProgrammingElement) element))
            {
                SystemValidator.LOGGER.error("Duplicate FQName [" + element.getClass().getName() + "]\n PE: " + element.getFullyQualifiedName());
                errorCount++;
            }

            // Children are visited even after a duplicate is logged, so every duplicate in the
            // subtree is counted, not just the first.
            visitChildrenOf(element);
        }

        /**
         * @return the number of parser model errors detected
         */
        int getErrorCount()
        {
            return errorCount;
        }
    };

    /**
     * Visitor that checks logical namespaces and logical programming elements; the map records,
     * for each programming element, the logical element it was last assigned to, so that a second,
     * different owner can be detected.
     */
    private final static class LogicalModelValidator extends NamedElementVisitor
    {
        private final Map<ProgrammingElement, LogicalProgrammingElement> logicalAssignments = new HashMap<>();
        private int errorCount;

        /**
         * Children are taken one by one, and the loop stops taking further siblings as soon as
         * done() reports true after a child's visit.
         */
        @Override
        public final void visitChildrenOf(NamedElement element)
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

        @Override
        public final void visitNamedElement(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

            // A part namespace must hold no programming elements and a non-part namespace must
            // hold at least one; each breach adds exactly one error, whatever the element count.
            if (element instanceof LogicalNamespace)
            {
                final List<ProgrammingElement> programmingElements = ((LogicalNamespace) element).getProgrammingElements();
                if (((LogicalNamespace) element).isPart())
                {
                    if (!programmingElements.isEmpty())
                    {
                        SystemValidator.LOGGER.error("Logical part namespace contains " + programmingElements.size() + " programming element(s): "
                                + element.getFullyQualifiedName() + " [" + element.getClass().getName() + "]");
                        errorCount++;
                    }
                }
                else
                {
                    if (programmingElements.isEmpty())
                    {
                        SystemValidator.LOGGER.error("Logical non-part namespace contains no programming element(s): " + element.getFullyQualifiedName() + " [" + element.getClass().getName()
                                + "]");
                        errorCount++;
                    }
                }
            }
            else if (element instanceof LogicalProgrammingElement)
            {
                for (final ProgrammingElement next : ((LogicalProgrammingElement) element).getLogicalGroup())
                {
                    // Map.put returns the earlier owner; meeting the same logical element again
                    // maps it to itself and is not an error, while a different earlier owner is.
                    // Example: if X and Y both list element P in their logical groups, the visit
                    // of Y finds X and counts one error.
                    final LogicalProgrammingElement previous = logicalAssignments.put(next, (LogicalProgrammingElement) element);
                    if (previous != null && previous != element)
                    {
                        SystemValidator.LOGGER.error("Duplicate logical assignment [" + next.getClass().getName() + "]\n PE: " + next.getFullyQualifiedName() + "\n MAPPED TO: " + previous
                                + "\n MAPPED TO: " + element);
                        errorCount++;
                    }
                }
            }

            visitChildrenOf(element);
        }

        /**
         * To be called when switching from module to system model
         */
        void reset()
        {
            // Clearing the map as well as the count means that assignments in module namespaces
            // are never compared with those in system namespaces.
            errorCount = 0;
            logicalAssignments.clear();
        }

        /**
         * @return the number of logical model errors detected
         */
        int getErrorCount()
        {
            return errorCount;
        }
    }

    private SystemValidator()
    {
    }

    static void validate(SoftwareSystem system)
    {
        // All checks sit inside the debug-enabled branch, so with debug logging off this method
        // returns without touching the system.
        assert system != null : "Parameter 'system' of method 'validate' must not be null";

        if (SystemValidator.LOGGER.isDebugEnabled())
        {
            SystemValidator.LOGGER.debug("Validate system '" + system.getName() + "'");
            int numberOfErrors = 0;

            SystemValidator.LOGGER.debug("Validate virtual models");

            final List<ParserModel> parserModels = system.getUniqueExistingChild(Files.class).getVirtualModels().getChildrenRecursively(ParserModel.class);
            VirtualModel activeProductionModel = null;

            // When the parser model count is not exactly one, activeProductionModel stays null and
            // the membership check after the loop is skipped, so this case records only this one
            // error.
            if (parserModels.size() != 1)
            {
                SystemValidator.LOGGER.error("Exactly 1 parser model expected");
                numberOfErrors++;
            }
            else
            {
                activeProductionModel = parserModels.get(0).getActiveProductionModel();
            }

            final List<ModifiableModel> modifiableModels = system.getUniqueExistingChild(Files.class).getVirtualModels().getChildrenRecursively(ModifiableModel.class);

            boolean activeProductionModelFound = false;
            // Each modifiable model is checked both for identity with the active production model
            // and for pending application, so one pass serves both checks.
            for (final ModifiableModel nextModifiableModel : modifiableModels)
            {
                if (activeProductionModel == nextModifiableModel)
                {
                    activeProductionModelFound = true;
                }

                if (nextModifiableModel.needsApplication())
                {
                    SystemValidator.LOGGER.error("Modifiable model '" + nextModifiableModel.getIdentifyingPath() + "' still needs application");
                    numberOfErrors++;
                }
            }

            // Reports the case where the parser model names an active production model that is not
            // among the modifiable models found under the virtual models.
            if (activeProductionModel != null && !activeProductionModelFound)
            {
                SystemValidator.LOGGER.error("Active production model not set in parser model");
                numberOfErrors++;
            }

            SystemValidator.LOGGER.debug("Validate virtual models - done: " + numberOfErrors + " validation error(s)");

            SystemValidator.LOGGER.debug("Validate parser model");
            // A single visitor instance spans every component container, so its duplicate set and
            // its count accumulate across all of them before being added once to the total.
            final ParserModelValidator parserModelCheck = new ParserModelValidator();
            for (NamedElement next : system.getUniqueExistingChild(Workspace.class).getChildren(ComponentContainer.class))
            {
                SystemValidator.LOGGER.trace("Validate '" + next.getName() + " [" + next.getClass().getSimpleName() + "] " + "'");
                next.accept(parserModelCheck);
                SystemValidator.LOGGER.trace("Validate '" + next.getName() + " [" + next.getClass().getSimpleName() + "] " + "' - done");
            }

            numberOfErrors += parserModelCheck.getErrorCount();

            SystemValidator.LOGGER.debug("Validate parser model - done " + numberOfErrors + " validation error(s)");

            SystemValidator.LOGGER.debug("Validate logical model");

            final LogicalModelValidator logicalModelCheck = new LogicalModelValidator();
            for (NamedElement next : system.getUniqueExistingChild(LogicalModuleNamespaces.class).getChildren(LogicalRoot.class))
            {
                SystemValidator.LOGGER.trace("Validate '" + next.getName() + " [" + next.getClass().getSimpleName() + "] " + "'");
                next.accept(logicalModelCheck);
                SystemValidator.LOGGER.trace("Validate '" + next.getName() + " [" + next.getClass().getSimpleName() + "] " + "' - done: " + numberOfErrors + " validation error(s)");
            }

            // The module-namespace count is added before reset clears it; otherwise those errors
            // would be lost when the same visitor is reused for the system namespaces.
            numberOfErrors += logicalModelCheck.getErrorCount();

            logicalModelCheck.reset();
            for (NamedElement next : system.getUniqueExistingChild(LogicalSystemNamespaces.class).getChildren(LogicalRoot.class))
            {
                SystemValidator.LOGGER.trace("Validate '" + next.getName() + " [" + next.getClass().getSimpleName() + "] " + "'");
                next.accept(logicalModelCheck);
                SystemValidator.LOGGER.trace("Validate '" + next.getName() + " [" + next.getClass().getSimpleName() + "] " + "' - done: " + numberOfErrors + " validation error(s)");
            }

            numberOfErrors += logicalModelCheck.getErrorCount();

            SystemValidator.LOGGER.debug("Validate logical model - done: " + numberOfErrors + " validation error(s)");

            SystemValidator.LOGGER.debug("Validate system '" + system.getName() + "' - done [" + numberOfErrors + " error(s)]");

            // The assertion runs only with trace logging on and assertions enabled; in every other
            // case errors are only logged and validate returns normally.
            if (SystemValidator.LOGGER.isTraceEnabled())
            {
                assert numberOfErrors == 0 : "There are " + numberOfErrors + " validation error(s)";
            }
        }
    }
}
