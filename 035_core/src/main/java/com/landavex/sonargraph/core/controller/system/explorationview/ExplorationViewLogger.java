/*
 * Builds and writes debug log lines about exploration view operations, interactions and
 * modifications. Every logging entry point checks whether debug is enabled before assembling any
 * text, so with debug off nothing is built. A message starts with owner info (the owner is found
 * through the representation's parent) and representation state. It then adds the operation with
 * its presentation mode and optional info, and last an optional detail section that lists
 * elements, entries or dependencies one per line. logLoad and logInteraction return the text they
 * logged, or "" when debug is off, so a caller can later pass it to logDone to append the " -
 * done" line.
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

public final class ExplorationViewLogger
{
    /**
     * Shared by all methods, and each one checks it for debug before building a message.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(ExplorationViewLogger.class);

    private ExplorationViewLogger()
    {
    }

    private static String getRepresentationInfo(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getRepresentationInfo' must not be null";
        final var builder = new StringBuilder();
        // Produces, for example, "[ClassName] operationMode,structureMode,presentationMode",
        // followed by state flags.
        builder.append("[").append(representation.getClass().getSimpleName()).append("]");
        builder.append(" ").append(representation.getOperationMode()).append(",").append(representation.getStructureMode()).append(",")
                .append(representation.getPresentationMode());
        // Initial creation and modification are reported exclusively: IN_MODIFICATION appears only
        // when the representation is not in initial creation.
        if (representation.inInitialCreation())
        {
            builder.append(",IN_INITIAL_CREATION");
        }
        else if (representation.inModification())
        {
            builder.append(",IN_MODIFICATION");
        }

        // The edit-operation and transfer flags are added independently of each other and of the
        // flags above.
        if (representation.isInEditOperation())
        {
            builder.append(",IN_EDIT_OPERATION");
        }

        if (representation.isInTransfer())
        {
            builder.append(",IN_TRANSFER");
        }

        return builder.toString();
    }

    private static String getOwnerInfo(IExplorationViewRepresentationOwner owner)
    {
        assert owner != null : "Parameter 'owner' of method 'getOwnerInfo' must not be null";
        // Formats as "[OwnerClass] 'id' operationMode".
        return "[" + owner.getClass().getSimpleName() + "] '" + owner.getId() + "' " + owner.getOperationMode();
    }

    private static String getElementsInfo(Collection<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getElementsInfo' must not be null";
        // An empty collection yields "", so the log line gets no dangling header.
        if (elements.isEmpty())
        {
            return "";
        }
        final var builder = new StringBuilder();
        final var size = elements.size();
        // The header word agrees with the count: 1 gives " - Based on 1 element:", 3 gives " -
        // Based on 3 elements:". Each element then goes on its own line after "\n - ".
        builder.append(" - Based on " + size + (size == 1 ? " element:" : " elements:"));
        for (final var next : elements)
        {
            builder.append("\n - ").append(next.getElementInfo());
        }
        return builder.toString();
    }

    private static String getInfo(Collection<String> basedOn)
    {
        assert basedOn != null : "Parameter 'basedOn' of method 'getInfo' must not be null";
        if (basedOn.isEmpty())
        {
            return "";
        }
        final var builder = new StringBuilder();
        final var size = basedOn.size();
        // Same layout as the element list, with "entry" or "entries" and each string printed as
        // given.
        builder.append(" - based on " + size + (size == 1 ? " entry:" : " entries:"));
        for (final var next : basedOn)
        {
            builder.append("\n - ").append(next);
        }
        return builder.toString();
    }

    private static String getDependenciesInfo(Collection<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'getDependenciesInfo' must not be null";
        if (dependencies.isEmpty())
        {
            return "";
        }
        final var builder = new StringBuilder();
        final var size = dependencies.size();
        builder.append(" - based on " + size + (size == 1 ? " parser dependency:" : " parser dependencies:"));
        for (final ArchitecturalViewNode.ArchitecturalViewDependency next : dependencies)
        {
            // Each dependency is written as its from and to relative paths joined by " -> ".
            builder.append("\n - ").append(next.getFrom().getRelativePath()).append(" -> ").append(next.getTo().getRelativePath());
        }
        return builder.toString();
    }

    private static String getParserDependenciesInfo(Collection<? extends ParserDependency> parserDependencies)
    {
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'getParserDependenciesInfo' must not be null";
        if (parserDependencies.isEmpty())
        {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        final int size = parserDependencies.size();
        builder.append(" - based on " + size + (size == 1 ? " parser dependency:" : " parser dependencies:"));
        for (final ParserDependency next : parserDependencies)
        {
            // Each parser dependency is printed by its own string form.
            builder.append("\n - ").append(next);
        }
        return builder.toString();
    }

    private static String getMessage(String op, PresentationMode presentationMode, String info, ExplorationViewRepresentation representation)
    {
        assert op != null && op.length() > 0 : "Parameter 'op' of method 'getMessage' must not be empty";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getMessage' must not be null";
        assert info != null : "Parameter 'info' of method 'getMessage' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getMessage' must not be null";
        // Result shape: owner info, representation info, op, then " '[MODE]'". The info is added
        // in parentheses only when non-empty, e.g. "... move '[MODE]' (x)".
        return getOwnerInfo(representation.getParent(IExplorationViewRepresentationOwner.class)) + " " + getRepresentationInfo(representation) + " " + op + " '["
                + presentationMode + "]'" + (!info.isEmpty() ? " (" + info + ")" : "");
    }

    static void logOp(String op, PresentationMode presentationMode, String info, ExplorationViewRepresentation representation)
    {
        assert op != null && op.length() > 0 : "Parameter 'op' of method 'logOp' must not be empty";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'logOp' must not be null";
        assert info != null : "Parameter 'info' of method 'logOp' must not be null";
        assert representation != null : "Parameter 'representation' of method 'logOp' must not be null";

        // The check avoids building the message when debug output is off.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(getMessage(op, presentationMode, info, representation));
        }
    }

    static void logOp(String op, PresentationMode presentationMode, String info, Collection<String> basedOn, ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'logOp' must not be null";
        assert op != null && op.length() > 0 : "Parameter 'op' of method 'logOp' must not be empty";
        assert info != null : "Parameter 'info' of method 'logOp' must not be null";
        assert basedOn != null : "Parameter 'parserDependencies' of method 'logOp' must not be null";
        assert representation != null : "Parameter 'representation' of method 'logOp' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            // The based-on list is appended after the base message and starts with " - based on".
            LOGGER.debug(getMessage(op, presentationMode, info, representation) + getInfo(basedOn));
        }
    }

    static void logOpElementBased(String op, PresentationMode presentationMode, String info, List<? extends ArchitecturalViewElement> elements,
            ExplorationViewRepresentation representation)
    {
        assert op != null && op.length() > 0 : "Parameter 'op' of method 'logOpElementBased' must not be empty";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'logOpElementBased' must not be null";
        assert info != null : "Parameter 'info' of method 'logOpElementBased' must not be null";
        assert elements != null : "Parameter 'elements' of method 'logOpElementBased' must not be null";
        assert representation != null : "Parameter 'representation' of method 'logOpElementBased' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            // The element list is appended after the base message, one element per line.
            LOGGER.debug(getMessage(op, presentationMode, info, representation) + getElementsInfo(elements));
        }
    }

    static void logOpDependencyBased(String op, PresentationMode presentationMode, String info, Collection<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies,
            ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'logOpDependencyBased' must not be null";
        assert op != null && op.length() > 0 : "Parameter 'op' of method 'logOpDependencyBased' must not be empty";
        assert info != null : "Parameter 'info' of method 'logOpDependencyBased' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'logOpDependencyBased' must not be null";
        assert representation != null : "Parameter 'representation' of method 'logOpDependencyBased' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            // Dependency paths are appended after the base message.
            LOGGER.debug(getMessage(op, presentationMode, info, representation) + getDependenciesInfo(dependencies));
        }
    }

    static void logOpParserDependencyBased(String op, PresentationMode presentationMode, String info, Collection<? extends ParserDependency> parserDependencies,
            ExplorationViewRepresentation representation)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'logOpParserDependencyBased' must not be null";
        assert op != null && op.length() > 0 : "Parameter 'op' of method 'logOpParserDependencyBased' must not be empty";
        assert info != null : "Parameter 'info' of method 'logOpParserDependencyBased' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'logOpParserDependencyBased' must not be null";
        assert representation != null : "Parameter 'representation' of method 'logOpParserDependencyBased' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            // Parser dependencies are appended after the base message.
            LOGGER.debug(getMessage(op, presentationMode, info, representation) + getParserDependenciesInfo(parserDependencies));
        }
    }

    static void logStartModification(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'logStartModification' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            // Start and finish markers carry only owner and representation state, with no op part,
            // so the two lines can be matched around a modification.
            LOGGER.debug("<<Start modification>> " + getOwnerInfo(representation.getParent(IExplorationViewRepresentationOwner.class)) + " "
                    + getRepresentationInfo(representation));
        }
    }

    static void logFinishModification(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'logFinishModification' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("<<Finish modification>> " + getOwnerInfo(representation.getParent(IExplorationViewRepresentationOwner.class)) + " "
                    + getRepresentationInfo(representation));
        }
    }

    public static String logLoad(IExplorationViewRepresentationOwner owner, PresentationMode presentationMode)
    {
        assert owner != null : "Parameter 'owner' of method 'logInteraction' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'logInteraction' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            // A comma, not a space, separates the owner info from the presentation mode here.
            final var msg = "<<Load>> " + getOwnerInfo(owner) + "," + presentationMode;
            LOGGER.debug(msg);
            return msg;
        }
        // An empty string signals that nothing was logged.
        return "";
    }

    public static String logInteraction(String interaction, String additionalInfo, ExplorationViewRepresentation representation)
    {
        assert interaction != null && interaction.length() > 0 : "Parameter 'interaction' of method 'logInteraction' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'logInteraction' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            // The detail starts on a new line after "<Detail> " and is added only when
            // additionalInfo is non-null and non-empty.
            final var msg = "<<" + interaction + ">> " + getOwnerInfo(representation.getParent(IExplorationViewRepresentationOwner.class)) + " "
                    + getRepresentationInfo(representation)
                    + (additionalInfo != null && !additionalInfo.isEmpty() ? "\n<Detail> " + additionalInfo : "");
            LOGGER.debug(msg);
            return msg;
        }

        return "";
    }

    public static void logDone(String msg, String additionalInfo)
    {
        assert msg != null : "Parameter 'msg' of method 'logDone' must not be null";
        if (LOGGER.isDebugEnabled())
        {
            // The non-empty check applies only under debug, because logLoad and logInteraction
            // return "" when debug is off and that value may be passed here.
            assert msg.length() > 0 : "Parameter 'msg' of method 'logDone' must not be empty";
            // Example: msg "m" with additionalInfo "a" logs "m <a> - done"; without additionalInfo
            // it logs "m - done".
            LOGGER.debug(msg + (additionalInfo != null && !additionalInfo.isEmpty() ? " <" + additionalInfo + ">" : "") + " - done");
        }
    }
}
