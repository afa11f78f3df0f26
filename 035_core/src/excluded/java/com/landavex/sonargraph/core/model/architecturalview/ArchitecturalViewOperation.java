/*
 * Abstract base for an operation in an architectural view. It holds a fixed presentation mode, an
 * optional element the operation was inherited from, and an index that becomes part of its fully
 * qualified name. Subclasses implement apply, which receives an executor, and copy, which
 * re-creates the operation under a new parent. The copy constructor carries over only the
 * presentation mode, so the index (0) and inherited-from (null) must be set again on the copy.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;

public abstract class ArchitecturalViewOperation extends NamedElement implements IArchitecturalViewOperation
{
    /**
     * An image name made available to other code; nothing in this class uses it.
     */
    public static final String INHERITED_OPERATION_IMAGE_RESOURCE_NAME = "OperationInherited";

    private final PresentationMode m_presentationMode;
    /**
     * Null unless setInheritedFrom was called. toString adds an "inherited from" part only when it
     * is set.
     */
    private NamedElement m_inheritedFrom;
    /**
     * Starts at 0. The name part and toString read it, so setIndex should run before the operation
     * is named or printed.
     */
    private int m_index;

    public ArchitecturalViewOperation(NamedElement parent, PresentationMode presentationMode)
    {
        super(parent);
        assert presentationMode != null : "Parameter 'presentationMode' of method 'ArchitecturalViewOperation' must not be null";

        m_presentationMode = presentationMode;
    }

    /**
     * Copies the presentation mode only. Index and inherited-from are left at their defaults.
     */
    protected ArchitecturalViewOperation(NamedElement parent, ArchitecturalViewOperation copyOf)
    {
        super(parent);

        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewOperation' must not be null";
        assert copyOf != null : "Parameter 'copyOf' of method 'ArchitecturalViewOperation' must not be null";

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
        return super.getFullyQualifiedNamePart() + Element.INNER_NAME_PARTS_SEPARATOR + m_index;
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    /**
     * The defining file is the nearest FilePath ancestor found through getParent.
     */
    @Override
    public final FilePath getDefiningFile()
    {
        return getParent(FilePath.class);
    }

    /**
     * A flagged "operation not applicable" issue overrides the default decoration with a warning
     * marker.
     */
    @Override
    public ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        if (hasIssues(CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE))
        {
            return new ImageDecoratorInfo("WarningMarker", null, null, null);
        }

        return super.getImageResourceDecoratorInfo();
    }

    public abstract void apply(IArchitecturalViewOperationExecutor operationExecutor);

    /**
     * Default no-op; subclasses may override it.
     */
    public void reset()
    {
    }

    /**
     * Default for subclasses that perform no refactoring.
     */
    public boolean containsRefactoring()
    {
        return false;
    }

    /**
     * The presentation mode's name wrapped in brackets. toString appends this after
     * "Information:".
     */
    @Override
    public String getInformation()
    {
        return "[" + m_presentationMode.getPresentationName() + "]";
    }

    public abstract ArchitecturalViewOperation copy(NamedElement parent);

    @Override
    public String toString()
    {
        // Produces the index in brackets, the quoted mode followed by "mode", an optional
        // inherited-from clause, then a new line and the information text.
        return "[" + m_index + "]" + " '" + m_presentationMode + "' mode" + (m_inheritedFrom != null ? ", inherited from '" + m_inheritedFrom + "'"
                : "") + "\nInformation:" + getInformation();
    }
}
