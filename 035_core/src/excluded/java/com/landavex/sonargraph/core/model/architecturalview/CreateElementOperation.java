/*
 * Records a request to create an element of a given type and name under a target parent and
 * position, and hands that request to an executor when applied. The executor's createElement
 * returns a refactoring descriptor, which is stored in this operation and then decides how
 * getInformation words the description. The descriptor can also be supplied up front by the
 * seven-argument constructor. reset clears the descriptor, so the text falls back to the element
 * type's presentation name. The private copy constructor carries the type and name into an
 * operation bound to another parent.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor.ElementType;

public final class CreateElementOperation extends TargetParentOperation
{
    private final ElementType m_type;
    private final String m_elementName;
    /**
     * Not final: null until apply stores the executor's result or the seven-argument constructor
     * supplies one; reset sets it back to null.
     */
    private RecursiveElementRefactoringDescriptor m_descriptor;

    public CreateElementOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int targetPos, ElementType type, String name)
    {
        super(parent, presentationMode, targetParent, targetPos);

        assert type != null : "Parameter 'type' of method 'CreateElementOperation' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'CreateElementOperation' must not be empty";

        m_type = type;
        m_elementName = name;
    }

    public CreateElementOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int targetPos, ElementType type,
            String name, RecursiveElementRefactoringDescriptor descriptor)
    {
        // Chaining runs the type and name checks first, so the descriptor is only assigned once
        // those hold.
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

    public ElementType getType()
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
        // An empty presentation name means no "underneath" clause is added to the text below.
        final String targetParent = getTargetParentPresentationName();
        final int targetPos = getTargetPos();

        StringBuilder builder;

        // Without a descriptor the text uses the element type's presentation name; with one it
        // uses the descriptor's language and presentation name. For example, with no target parent
        // and targetPos -1, both suffixes are empty, giving "<super info> Create <type> element
        // 'Foo'".
        if (m_descriptor == null)
        {
            // String.valueOf turns a null super text into "null" instead of throwing; a targetPos
            // of -1 adds no position.
            builder = new StringBuilder(String.valueOf(super.getInformation())).append(" Create ").append(m_type.getPresentationName()).append(" element '")
                    .append(m_elementName).append("'").append(targetParent.isEmpty() ? "" : " underneath '" + getTargetParentPresentationName() + "'")
                    .append(targetPos != -1 ? " at pos: " + targetPos : "");
        }
        else
        {
            builder = new StringBuilder(String.valueOf(super.getInformation())).append(" Create ").append(m_descriptor.getLanguage().getPresentationName()).append(" ")
                    .append(m_descriptor.getPresentationName()).append(" '").append(m_elementName).append("'")
                    .append(targetParent.isEmpty() ? "" : " underneath '" + getTargetParentPresentationName() + "'")
                    .append(targetPos != -1 ? " at pos: " + targetPos : "");
        }

        return builder.toString();
    }

    @Override
    public void reset()
    {
        // The descriptor is cleared before super.reset, so later getInformation calls use the
        // type-based wording again.
        m_descriptor = null;
        super.reset();
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        // The returned descriptor replaces any earlier one, so after repeated applies only the
        // latest result is kept.
        m_descriptor = executor.createElement(this, getTargetParent(), getTargetPos(), m_type, m_elementName);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("[").append(m_type).append("] ").append(m_elementName);
        return builder.toString();
    }

}
