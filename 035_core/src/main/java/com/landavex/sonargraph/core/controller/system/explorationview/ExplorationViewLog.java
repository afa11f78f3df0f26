/*
 * Builds one-line debug descriptions of exploration-view representations, their owners and the
 * elements, string entries or dependencies an operation rests on, and writes them through an SLF4J
 * logger. Every public and package-level method checks that debug logging is on before it calls a
 * private describe or build helper, so the text, and the getter calls on the model objects behind
 * it, are only produced when the output will be written. buildMessage joins an owner description
 * with a representation description, and the logOp variants append one collection summary to it.
 * logLoad and logInteraction return the text they logged so that it can be passed to logDone
 * later.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IExplorationViewRepresentationOwner;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only helper; no state is kept between calls apart from the shared logger.
 */
public final class ExplorationViewLog
{
    /**
     * Shared by every method in the class; its debug level alone decides whether any description
     * is built.
     */
    private static Logger logger = LoggerFactory.getLogger(ExplorationViewLog.class);

    /**
     * Private so that the class is used only through its static methods.
     */
    private ExplorationViewLog()
    {
    }

    /**
     * Renders the representation as its simple class name in brackets, followed by its operation,
     * structure and presentation modes separated by commas, then one comma-separated tag for each
     * active state flag.
     */
    private static String describeRepresentation(final ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getRepresentationInfo' must not be null";

        final StringBuilder builder = new StringBuilder();
        builder.append("[").append(representation.getClass().getSimpleName()).append("]");

        builder.append(" ").append(representation.getOperationMode()).append(",").append(representation.getStructureMode()).append(",")
                .append(representation.getPresentationMode());

        // The two lifecycle tags are exclusive in the output: if both checks were true, only
        // IN_INITIAL_CREATION would be shown.
        if (representation.inInitialCreation())
        {
            builder.append(",").append("IN_INITIAL_CREATION");
        }
        else if (representation.inModification())
        {
            builder.append(",").append("IN_MODIFICATION");
        }

        // The edit-operation and transfer tags are independent of the lifecycle tags, so a
        // description can end with up to three tags.
        if (representation.isInEditOperation())
        {
            builder.append(",").append("IN_EDIT_OPERATION");
        }

        if (representation.isInTransfer())
        {
            builder.append(",").append("IN_TRANSFER");
        }

        return builder.toString();
    }

    /**
     * Produces "[SimpleName] 'id' MODE" for the owner, with the id quoted so that an empty or
     * space-containing id stays visible.
     */
    private static String describeOwner(final IExplorationViewRepresentationOwner owner)
    {
        assert owner != null : "Parameter 'owner' of method 'getOwnerInfo' must not be null";
        final StringBuilder builder = new StringBuilder();
        builder.append("[").append(owner.getClass().getSimpleName()).append("] '").append(owner.getId()).append("' ")
                .append(owner.getOperationMode());

        return builder.toString();
    }

    /**
     * Returns an empty string for an empty collection, so the log line ends right after the main
     * message instead of showing a "0 elements" header.
     */
    private static String describeElements(final Collection<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getElementsInfo' must not be null";

        if (elements.isEmpty())
        {
            return "";
        }

        final StringBuilder builder = new StringBuilder();
        final int size = elements.size();
        // The header's noun follows the count: a size of 1 gives " - Based on 1 element:", and a
        // size of 3 gives " - Based on 3 elements:". Each item then appears on its own line, in
        // iteration order.
        builder.append(" - Based on ").append(size).append(size == 1 ? " element:" : " elements:");
        for (ArchitecturalViewElement next : elements)
        {
            builder.append("\n - ").append(next.getElementInfo());
        }
        return builder.toString();
    }

    /**
     * Same layout as describeElements, but the strings are appended as they are, and the header
     * counts entries.
     */
    private static String describeEntries(final Collection<String> basedOn)
    {
        assert basedOn != null : "Parameter 'basedOn' of method 'getInfo' must not be null";

        if (basedOn.isEmpty())
        {
            return "";
        }

        final StringBuilder builder = new StringBuilder();
        final int size = basedOn.size();
        builder.append(" - based on ").append(size).append(size == 1 ? " entry:" : " entries:");
        for (String next : basedOn)
        {
            builder.append("\n - ").append(next);
        }
        return builder.toString();
    }

    /**
     * Lists each dependency as "fromPath -> toPath", using the relative paths of both ends; an
     * empty collection yields an empty string.
     */
    private static String describeDependencies(final Collection<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'getDependenciesInfo' must not be null";

        if (dependencies.isEmpty())
        {
            return "";
        }

        final StringBuilder builder = new StringBuilder();
        final int size = dependencies.size();
        builder.append(" - based on ").append(size).append(size == 1 ? " parser dependency:" : " parser dependencies:");
        for (ArchitecturalViewNode.ArchitecturalViewDependency next : dependencies)
        {
            // Both getFrom() and getTo() are dereferenced, so each dependency must have both ends
            // set when debug logging is on.
            builder.append("\n - ").append(next.getFrom().getRelativePath()).append(" -> ").append(next.getTo().getRelativePath());
        }
        return builder.toString();
    }

    /**
     * Uses each ParserDependency's own toString, so the detail shown depends on that class.
     */
    private static String describeParserDependencies(final Collection<? extends ParserDependency> parserDependencies)
    {
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'getParserDependenciesInfo' must not be null";

        if (parserDependencies.isEmpty())
        {
            return "";
        }

        final StringBuilder builder = new StringBuilder();
        final int size = parserDependencies.size();
        builder.append(" - based on ").append(size).append(size == 1 ? " parser dependency:" : " parser dependencies:");
        for (ParserDependency next : parserDependencies)
        {
            // Iteration order comes from the collection passed in, so a List keeps its order and
            // an unordered set does not.
            builder.append("\n - ").append(next);
        }
        return builder.toString();
    }

    /**
     * Shared prefix for all logOp variants: owner, representation, the operation name, then the
     * presentation mode in quotes and brackets. For example, op "add" with an empty info gives
     * "... add '[MODE]'", and info "x" adds " (x)".
     */
    private static String buildMessage(final String op, final PresentationMode presentationMode, final String info,
            final ExplorationViewRepresentation representation)
    {
        assert op != null && op.length() > 0 : "Parameter 'op' of method 'getMessage' must not be empty";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getMessage' must not be null";
        assert info != null : "Parameter 'info' of method 'getMessage' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getMessage' must not be null";
        // The owner is looked up with getParent, so the representation must already be attached
        // under an IExplorationViewRepresentationOwner; describeOwner asserts that the owner is
        // non-null.
        return describeOwner(representation.getParent(IExplorationViewRepresentationOwner.class)) + " "
                + describeRepresentation(representation) + " " + op + " '[" + presentationMode + "]'"
                + (!info.isEmpty() ? " (" + info + ")" : "");
    }

    /**
     * Logs a single operation with no collection detail; info may be empty but not null.
     */
    static void logOp(final String op, final PresentationMode presentationMode, final String info, final ExplorationViewRepresentation representation)
    {
        assert op != null && op.length() > 0 : "Parameter 'op' of method 'logOp' must not be empty";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'logOp' must not be null";
        assert info != null : "Parameter 'info' of method 'logOp' must not be null";
        assert representation != null : "Parameter 'representation' of method 'logOp' must not be null";

        // Checking the level first keeps buildMessage from walking the model when debug output is
        // off.
        if (logger.isDebugEnabled())
        {
            logger.debug(buildMessage(op, presentationMode, info, representation));
        }
    }

    /**
     * Like logOp, but it appends the string entries the operation was based on, each on its own
     * line.
     */
    static void logOpWithEntries(final String op, final PresentationMode presentationMode, final String info, final Collection<String> basedOn,
            final ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'logOp' must not be null";
        assert op != null && op.length() > 0 : "Parameter 'op' of method 'logOp' must not be empty";
        assert info != null : "Parameter 'info' of method 'logOp' must not be null";
        assert basedOn != null : "Parameter 'parserDependencies' of method 'logOp' must not be null";
        assert representation != null : "Parameter 'representation' of method 'logOp' must not be null";

        if (logger.isDebugEnabled())
        {
            logger.debug(buildMessage(op, presentationMode, info, representation) + describeEntries(basedOn));
        }
    }

    /**
     * Appends the elements' getElementInfo output after the main message; an empty list adds
     * nothing.
     */
    static void logElementOp(final String op, final PresentationMode presentationMode, final String info,
            final List<? extends ArchitecturalViewElement> elements, final ExplorationViewRepresentation representation)
    {
        assert op != null && op.length() > 0 : "Parameter 'op' of method 'logOpElementBased' must not be empty";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'logOpElementBased' must not be null";
        assert info != null : "Parameter 'info' of method 'logOpElementBased' must not be null";
        assert elements != null : "Parameter 'elements' of method 'logOpElementBased' must not be null";
        assert representation != null : "Parameter 'representation' of method 'logOpElementBased' must not be null";

        if (logger.isDebugEnabled())
        {
            logger.debug(buildMessage(op, presentationMode, info, representation) + describeElements(elements));
        }
    }

    /**
     * Appends the architectural-view dependencies as from/to path pairs.
     */
    static void logDependencyOp(final String op, final PresentationMode presentationMode, final String info,
            final Collection<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies, final ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'logOpDependencyBased' must not be null";
        assert op != null && op.length() > 0 : "Parameter 'op' of method 'logOpDependencyBased' must not be empty";
        assert info != null : "Parameter 'info' of method 'logOpDependencyBased' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'logOpDependencyBased' must not be null";
        assert representation != null : "Parameter 'representation' of method 'logOpDependencyBased' must not be null";

        if (logger.isDebugEnabled())
        {
            logger.debug(buildMessage(op, presentationMode, info, representation) + describeDependencies(dependencies));
        }
    }

    /**
     * Appends the raw parser dependencies through their toString.
     */
    static void logParserDependencyOp(final String op, final PresentationMode presentationMode, final String info,
            final Collection<? extends ParserDependency> parserDependencies, final ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'logOpParserDependencyBased' must not be null";
        assert op != null && op.length() > 0 : "Parameter 'op' of method 'logOpParserDependencyBased' must not be empty";
        assert info != null : "Parameter 'info' of method 'logOpParserDependencyBased' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'logOpParserDependencyBased' must not be null";
        assert representation != null : "Parameter 'representation' of method 'logOpParserDependencyBased' must not be null";

        if (logger.isDebugEnabled())
        {
            logger.debug(buildMessage(op, presentationMode, info, representation) + describeParserDependencies(parserDependencies));
        }
    }

    /**
     * Marks the start of a modification with the current owner and representation state, so the
     * state flags logged here can be compared with those in the matching finish line.
     */
    static void logStartModification(final ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'logStartModification' must not be null";

        if (logger.isDebugEnabled())
        {
            logger.debug("<<Start modification>> " + describeOwner(representation.getParent(IExplorationViewRepresentationOwner.class)) + " "
                    + describeRepresentation(representation));
        }
    }

    /**
     * Counterpart of logStartModification, logging the same description after the work.
     */
    static void logFinishModification(final ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'logFinishModification' must not be null";

        if (logger.isDebugEnabled())
        {
            logger.debug("<<Finish modification>> " + describeOwner(representation.getParent(IExplorationViewRepresentationOwner.class)) + " "
                    + describeRepresentation(representation));
        }
    }

    /**
     * Unlike the other methods, this one takes the owner directly, because no representation is
     * involved yet.
     */
    public static String logLoad(final IExplorationViewRepresentationOwner owner, final PresentationMode presentationMode)
    {
        assert owner != null : "Parameter 'owner' of method 'logInteraction' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'logInteraction' must not be null";

        if (logger.isDebugEnabled())
        {
            // The presentation mode is joined with a comma and no brackets, which differs from the
            // bracketed form that buildMessage uses.
            final String msg = "<<Load>> " + describeOwner(owner) + "," + presentationMode;
            logger.debug(msg);
            return msg;
        }
        // An empty result tells the caller that nothing was logged; logDone accepts it without
        // tripping its non-empty check.
        return "";
    }

    /**
     * Logs a user interaction wrapped in double angle brackets and returns the same text, so the
     * caller can log its completion later with logDone.
     */
    public static String logInteraction(final String interaction, final String additionalInfo,
            final ExplorationViewRepresentation representation)
    {
        assert interaction != null && interaction.length() > 0 : "Parameter 'interaction' of method 'logInteraction' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'logInteraction' must not be null";

        if (logger.isDebugEnabled())
        {
            // additionalInfo is optional: null and empty are both left out, while any other value
            // goes on a second line after "<Detail> ".
            final String msg = "<<" + interaction + ">> "
                    + describeOwner(representation.getParent(IExplorationViewRepresentationOwner.class)) + " "
                    + describeRepresentation(representation)
                    + (additionalInfo != null && !additionalInfo.isEmpty() ? "\n" + "<Detail> " + additionalInfo : "");
            logger.debug(msg);
            return msg;
        }

        // Returned when debug is off, so the caller can pass the result on without checking the
        // level itself.
        return "";
    }

    /**
     * Closes an entry begun with logLoad or logInteraction by repeating its text and adding " -
     * done".
     */
    public static void logDone(final String msg, final String additionalInfo)
    {
        assert msg != null : "Parameter 'msg' of method 'logDone' must not be null";
        if (logger.isDebugEnabled())
        {
            // This check sits inside the debug branch on purpose, because with debug off the
            // earlier calls return "" and that must not fail here.
            assert msg.length() > 0 : "Parameter 'msg' of method 'logDone' must not be empty";
            // A non-empty additionalInfo is shown in single angle brackets before the suffix, for
            // example "msg <detail> - done".
            logger.debug(msg + (additionalInfo != null && !additionalInfo.isEmpty() ? " <" + additionalInfo + ">" : "") + " - done");
        }
    }
}
