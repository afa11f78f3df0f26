/*
 * Records an operation that creates a new element of a given type and name, under an optional
 * target parent and position, and counts as a refactoring. apply asks the executor to create the
 * element and keeps the descriptor it returns. When that descriptor is present, getInformation
 * uses it to name the language and element kind; otherwise it falls back to the type's
 * presentation name. reset clears the descriptor before the base reset, so the description returns
 * to the type-based form until apply runs again.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;

public final class CreateElementOperation extends TargetParentOperation
{
    private final RecursiveElementRefactoringDescriptor.ElementType m_type;
    private final String m_elementName;
    /**
     * This field is not final: the second constructor or apply sets it, and reset clears it. The
     * copy constructor does not carry it over, so a copy starts with none.
     */
    private RecursiveElementRefactoringDescriptor m_descriptor;

    public CreateElementOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int targetPos,
            RecursiveElementRefactoringDescriptor.ElementType type, String name)
    {
        super(parent, presentationMode, targetParent, targetPos);

        assert type != null : "Parameter 'type' of method 'CreateElementOperation' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'CreateElementOperation' must not be empty";

        m_type = type;
        m_elementName = name;
    }

    public CreateElementOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int targetPos,
            RecursiveElementRefactoringDescriptor.ElementType type, String name, RecursiveElementRefactoringDescriptor descriptor)
    {
        // Delegates to the main constructor for the type and name checks, then attaches a
        // descriptor that is already known.
        this(parent, presentationMode, targetParent, targetPos, type, name);
        assert descriptor != null : "Parameter 'descriptor' of method 'CreateElementOperation' must not be null";
        m_descriptor = descriptor;
    }

    private CreateElementOperation(NamedElement parent, CreateElementOperation copyOf)
    {
        super(parent, copyOf);

        assert copyOf != null : "Parameter 'copyOf' of method 'CreateElementOperation' must not be null";

        m_type = copyOf.m_type;
        m_elementName = copyOf.m_elementName;
    }

    @Override
    public boolean containsRefactoring()
    {
        return true;
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";

        return new CreateElementOperation(parent, this);
    }

    @Override
    public String getImageResourceName()
    {
        return "CreateElement";
    }

    @Override
    public String getShortName()
    {
        return "Create element";
    }

    public RecursiveElementRefactoringDescriptor.ElementType getType()
    {
        return m_type;
    }

    public String getElementName()
    {
        return m_elementName;
    }

    @Override
    public String getInformation()
    {
        final String targetParent = getTargetParentPresentationName();
        final int targetPos = getTargetPos();

        // Without a descriptor, the text names the element type; with one, it names the language
        // and the descriptor's presentation name instead. A position of -1 leaves out the ' at
        // pos:' suffix, and an empty parent name leaves out the 'underneath' clause.
        if (m_descriptor == null)
        {
            return super.getInformation() + " Create " + m_type.getPresentationName() + " element '" + m_elementName + "'"
                    + ((targetParent.isEmpty()) ? "" : " underneath '" + getTargetParentPresentationName() + "'")
                    + (targetPos != -1 ? " at pos: " + targetPos : "");
        }

        return super.getInformation() + " Create " + m_descriptor.getLanguage().getPresentationName() + " " + m_descriptor.getPresentationName()
                + " '" + m_elementName + "'" + ((targetParent.isEmpty()) ? "" : " underneath '" + getTargetParentPresentationName() + "'")
                + (targetPos != -1 ? " at pos: " + targetPos : "");
    }

    @Override
    public void reset()
    {
        // Once the descriptor is dropped, getInformation falls back to the type-based text.
        m_descriptor = null;
        super.reset();
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        // The executor's return value replaces any earlier descriptor, so applying twice keeps
        // only the latest one.
        m_descriptor = executor.createElement(this, getTargetParent(), getTargetPos(), m_type, m_elementName);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        // Appends the type in brackets, then the element name, on a new line after the base text.
        builder.append("[").append(m_type).append("] ").append(m_elementName);
        return builder.toString();
    }
}
