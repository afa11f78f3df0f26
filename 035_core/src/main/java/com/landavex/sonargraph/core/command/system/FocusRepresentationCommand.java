/*
 * Abstract base that holds the inputs of a focus operation on a node-and-edge representation: the
 * representation to focus, the nodes to keep, the dependency types, the focus mode and the
 * representation properties. The constructor asserts that all five are non-null. Subclasses read
 * them through the getters in internalRun and produce their result through the
 * CreateRepresentationCommand base. isEnabled is final, so subclasses cannot drop its checks. It
 * appends them to the superclass's Result.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public abstract class FocusRepresentationCommand<T extends NodeAndEdgeRepresentation> extends CreateRepresentationCommand<T>
{
    private final T m_representationToFocus;
    private final Collection<RepresentationNode> m_elementsToFocus;
    private final Set<CoreParserDependencyType> m_dependencyTypes;
    /**
     * Stored as given, and getRepresentationProperties returns this same EnumSet rather than a
     * read-only view.
     */
    private final EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> m_properties;
    private final FocusMode m_focusMode;

    public FocusRepresentationCommand(ISoftwareSystemProvider controller, T representationToFocus, Collection<RepresentationNode> elementsToFocus,
            Set<CoreParserDependencyType> dependencyTypes, FocusMode focusMode, EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties)
    {
        super(controller);
        assert representationToFocus != null : "Parameter 'representationToFocus' of method 'FocusRepresentationCommand' must not be null";
        assert elementsToFocus != null : "Parameter 'elementsToFocus' of method 'FocusRepresentationCommand' must not be null";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'FocusRepresentationCommand' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'FocusRepresentationCommand' must not be null";
        assert properties != null : "Parameter 'properties' of method 'FocusRepresentationCommand' must not be null";
        m_representationToFocus = representationToFocus;
        m_elementsToFocus = elementsToFocus;
        m_dependencyTypes = dependencyTypes;
        m_focusMode = focusMode;
        m_properties = properties;
    }

    @Override
    public final Result isEnabled()
    {
        // The superclass result comes first, so its messages precede these. Each missing input
        // adds its own message instead of stopping at the first.
        final Result result = super.isEnabled();

        if (m_representationToFocus == null)
        {
            result.addErrorMessage("No representation to focus");
        }

        if (m_elementsToFocus == null)
        {
            result.addErrorMessage("No elements to focus");
        }

        if (m_focusMode == null)
        {
            result.addErrorMessage("No focus mode suppiled");
        }

        return result;
    }

    protected final T getRepresentationToFocus()
    {
        return m_representationToFocus;
    }

    protected final Collection<RepresentationNode> getElementsToFocus()
    {
        // Read-only view of the collection passed to the constructor, so subclasses cannot change
        // which nodes are focused.
        return Collections.unmodifiableCollection(m_elementsToFocus);
    }

    public Set<CoreParserDependencyType> getDependencyTypes()
    {
        // Read-only view over the set given at construction, so callers can inspect the dependency
        // types but not change them.
        return Collections.unmodifiableSet(m_dependencyTypes);
    }

    protected final FocusMode getFocusMode()
    {
        return m_focusMode;
    }

    public EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> getRepresentationProperties()
    {
        return m_properties;
    }
}
