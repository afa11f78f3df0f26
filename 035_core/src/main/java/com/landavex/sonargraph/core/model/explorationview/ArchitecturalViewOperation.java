/*
 * Base for an operation in an exploration view. It holds a presentation mode, an index and the
 * element it was inherited from, and subclasses define what it does against the executor passed to
 * apply. The index feeds both the fully qualified name part and toString, so it should be set
 * before either is used to tell operations apart. Subclasses also provide copy, and the protected
 * copy constructor carries only the presentation mode over to the new parent.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;

public abstract class ArchitecturalViewOperation extends NamedElement implements IArchitecturalViewOperation
{
    public static final String INHERITED_OPERATION_IMAGE_RESOURCE_NAME = "OperationInherited";

    private final PresentationMode m_presentationMode;
    /**
     * Null until setInheritedFrom is called; toString mentions it only when set.
     */
    private NamedElement m_inheritedFrom;
    /**
     * Defaults to 0 until setIndex is called.
     */
    private int m_index;

    public ArchitecturalViewOperation(NamedElement parent, PresentationMode presentationMode)
    {
        super(parent);
        assert presentationMode != null : "Parameter 'presentationMode' of method 'ArchitecturalViewOperation' must not be null";
        m_presentationMode = presentationMode;
    }

    protected ArchitecturalViewOperation(NamedElement parent, ArchitecturalViewOperation copyOf)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewOperation' must not be null";
        assert copyOf != null : "Parameter 'copyOf' of method 'ArchitecturalViewOperation' must not be null";

        // Only the presentation mode is taken over; the copy's index and inherited-from element
        // start unset.
        m_presentationMode = copyOf.m_presentationMode;
    }

    @Override
    public final PresentationMode getPresentationMode()
    {
        return m_presentationMode;
    }

    public final NamedElement getInheritedFrom()
    {
        return m_inheritedFrom;
    }

    public final void setInheritedFrom(NamedElement inheritedFrom)
    {
        m_inheritedFrom = inheritedFrom;
    }

    @Override
    public final int getIndex()
    {
        return m_index;
    }

    public final void setIndex(int index)
    {
        m_index = index;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Example: index 2 appends the separator and "2" to the base part, so operations that
        // share a base part differ by index.
        return super.getFullyQualifiedNamePart() + Element.INNER_NAME_PARTS_SEPARATOR + m_index;
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public final FilePath getDefiningFile()
    {
        // Finds the FilePath ancestor through getParent.
        return getParent(FilePath.class);
    }

    @Override
    public ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // Uses the same warning-marker decoration as findings, here triggered by the
        // not-applicable issue.
        if (hasIssues(CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE))
        {
            return new ImageDecoratorInfo("WarningMarker", null, null, null);
        }
        return super.getImageResourceDecoratorInfo();
    }

    public abstract void apply(IArchitecturalViewOperationExecutor executor);

    /**
     * Does nothing by default; subclasses may override it.
     */
    public void reset()
    {
    }

    /**
     * Returns false by default; subclasses override it to report that they contain a refactoring.
     */
    public boolean containsRefactoring()
    {
        return false;
    }

    @Override
    public String getInformation()
    {
        // For example, a mode with presentation name "Hide" gives "[Hide]".
        return "[" + m_presentationMode.getPresentationName() + "]";
    }

    public abstract ArchitecturalViewOperation copy(NamedElement parent);

    @Override
    public String toString()
    {
        // Example: index 1, a mode whose toString is "M" and no inherited element give "[1] 'M'
        // mode", then a newline, "Information:" and the information text.
        return "[" + m_index + "] '" + m_presentationMode + "' mode" + (m_inheritedFrom != null ? ", inherited from '" + m_inheritedFrom + "'" : "") + "\nInformation:"
                + getInformation();
    }
}
