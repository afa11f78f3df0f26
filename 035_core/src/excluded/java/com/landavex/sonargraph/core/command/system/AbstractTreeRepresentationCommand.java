/*
 * Base for commands that build a tree representation from a set of main nodes, with no prior
 * representation as input. It stores the main nodes, focus and presentation modes, property flags
 * and parser dependency types, and adds an empty-node-set check to the inherited validation. It
 * supplies diagnostic text through getDependencyNames, while subclasses provide the descriptor and
 * internalRun. The forceExecution flag changes equals so that each instance compares equal only to
 * itself.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Creates a tree representation from scratch.
 */
public abstract class AbstractTreeRepresentationCommand<T extends NodeAndEdgeRepresentation> extends AbstractRepresentationCommand<T>
{
    private final Set<NamedElement> mainNodes;
    private final FocusMode focusMode;
    private final PresentationMode presentationMode;
    /**
     * When true, equals uses identity instead of the inherited comparison.
     */
    private final boolean forceExecution;
    private final EnumSet<RepresentationProperty> representationProperties;
    private final Set<CoreParserDependencyType> parserDependencyTypes;

    /**
     * With assertions enabled, every reference argument must be non-null; mainNodes may still be
     * empty here, and that is reported only later by createResult.
     */
    public AbstractTreeRepresentationCommand(ISoftwareSystemProvider controller, Set<NamedElement> mainNodes, FocusMode focusMode,
            PresentationMode presentationMode, EnumSet<RepresentationProperty> representationProperties,
            Set<CoreParserDependencyType> parserDependencyTypes, boolean forceExecution)
    {
        super(controller);
        assert mainNodes != null : "Parameter 'mainNodes' of method 'CreateTreeRepresentationFromScratchCommand' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'CreateTreeRepresentationFromScratchCommand' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'CreateTreeRepresentationFromScratchCommand' must not be null";
        assert representationProperties != null : "Parameter 'properties' of method 'CreateRepresentationFromScratchCommand' must not be null";
        assert parserDependencyTypes != null : "Parameter 'parserDependencyTypes' of method 'CreateRepresentationFromScratchCommand' must not be null";
        this.mainNodes = mainNodes;
        this.focusMode = focusMode;
        this.presentationMode = presentationMode;
        this.representationProperties = representationProperties;
        this.parserDependencyTypes = parserDependencyTypes;
        this.forceExecution = forceExecution;
    }

    /**
     * Replaces the inherited BLOCKING mode with MODAL and is final, so tree commands cannot choose
     * another mode.
     */
    @Override
    public final ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    public final boolean isSilent()
    {
        return false;
    }

    @Override
    public final Result createResult()
    {
        final Result result = super.createResult();
        // The empty check runs only when the inherited checks passed, so a missing system or an
        // existing representation hides this message.
        if (result.isSuccess() && mainNodes.isEmpty())
        {
            result.addErrorMessage("No named elements specified");
        }
        return result;
    }

    /**
     * Produces three entries; the element classes come from getClassesForElements, so several
     * nodes make the first entry span several lines. Parser dependency types, properties and
     * forceExecution are not included.
     */
    @Override
    public List<String> getDependencyNames()
    {
        final List<String> additionalExecutionInfo = new ArrayList<String>();
        additionalExecutionInfo.add("Elements for representation: " + getClassesForElements(mainNodes));
        additionalExecutionInfo.add("Focus mode: " + focusMode);
        additionalExecutionInfo.add("Presentation mode: " + presentationMode);
        return additionalExecutionInfo;
    }

    /**
     * Builds a new HashSet of every CoreParserDependencyType constant on each call, so a caller
     * may modify it without affecting any other caller.
     */
    public static Set<CoreParserDependencyType> getAllParserDependencyTypes()
    {
        return new HashSet<>(Arrays.asList(CoreParserDependencyType.values()));
    }

    protected final Set<NamedElement> getMainNodes()
    {
        return mainNodes;
    }

    protected final FocusMode getFocusMode()
    {
        return focusMode;
    }

    protected final PresentationMode getPresentationMode()
    {
        return presentationMode;
    }

    /**
     * Unlike the other getters, this one and the next are not final, so subclasses may return
     * different properties or dependency types.
     */
    protected EnumSet<RepresentationProperty> getRepresentationProperties()
    {
        return representationProperties;
    }

    protected Set<CoreParserDependencyType> getParserDependencyTypes()
    {
        return parserDependencyTypes;
    }

    /**
     * With forceExecution set, any object other than this very instance is unequal, including
     * another command with identical inputs; without it, the comparison is left to the superclass.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (forceExecution)
        {
            if (this == obj)
            {
                return true;
            }
            return false;
        }
        else
        {
            return super.equals(obj);
        }
    }

    @Override
    abstract public CommandId getDescriptor();

    @Override
    abstract protected void internalRun(IWorkerContext context);
}
