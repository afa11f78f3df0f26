/*
 * Models a field, always a member, whose static flag is set at construction or restored from a
 * snapshot. That flag picks the icon and prefixes the fully qualified name part. The flag is
 * stored after the superclass data and read back unconditionally in the same order. Visitors that
 * implement its IVisitor get visitGenericField, and others fall back to the superclass.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public class GenericField extends ProgrammingElementWithChildren implements IField
{
    /**
     * Stays false with the parent-only constructor until retrieve runs.
     */
    private boolean m_isStatic = false;

    public GenericField(final NamedElement parent)
    {
        super(parent);
    }

    public GenericField(final IModelServiceProvider msp, final NamedElement parent, final String shortName, final boolean isStatic,
            final int lineNumber)
    {
        super(msp, parent, shortName, lineNumber);
        m_isStatic = isStatic;
    }

    public boolean isPrivate()
    {
        // Since this returns false, the icon is either "FieldStatic" or "FieldPublic" unless a
        // subclass overrides it.
        return false;
    }

    public boolean isStatic()
    {
        return m_isStatic;
    }

    @Override
    public boolean isMember()
    {
        return true;
    }

    @Override
    public String getImageResourceName()
    {
        // The static check comes first, so a static field never gets a visibility icon.
        if (m_isStatic)
        {
            return "FieldStatic";
        }
        return isPrivate() ? "FieldPrivate" : "FieldPublic";
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Written after the superclass data, matching the read order in retrieve.
        writer.writeBoolean(m_isStatic);
    }

    @SuppressWarnings("nls")
    @Override
    public String getFullyQualifiedNamePart()
    {
        String namePart = super.getFullyQualifiedNamePart();
        if (m_isStatic)
        {
            // E.g. a static field with base part "count" becomes "<static>count", so it differs
            // from an instance field with the same base part.
            namePart = "<static>" + namePart;
        }
        return namePart;
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Read with no version check, in the position store wrote it.
        m_isStatic = reader.readBoolean();
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGenericField(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        void visitGenericField(GenericField fieldRepresentation);
    }
}
