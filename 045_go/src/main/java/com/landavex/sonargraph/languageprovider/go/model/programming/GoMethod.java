/*
 * Models a Go method: a function with body metrics plus a receiver type string that appears in its
 * presentation name. The receiver is set by the full constructor or read by retrieve, is stored
 * after all inherited function and metric data, and is shown in parentheses between the name and
 * the type parameters. The rest of its signature text follows the same pattern as GoFunction.
 */
package com.landavex.sonargraph.languageprovider.go.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.Joiner;

import java.io.IOException;

public final class GoMethod extends GoFunctionWithBody
{
    private String m_receiverType;

    public GoMethod(final NamedElement parent)
    {
        super(parent);
    }

    public GoMethod(final IModelServiceProvider msp, final NamedElement parent, final String name, final int lineNumber,
            final int numberOfParameters, final String receiverType)
    {
        super(msp, parent, name, lineNumber, numberOfParameters);
        // May be null or empty; getPresentationName then leaves the receiver out.
        m_receiverType = receiverType;
    }

    @Override
    public String getImageResourceName()
    {
        // Overrides the "Function" image that GoFunctionWithBody uses.
        return "GoMethod";
    }

    public String getReceiverType()
    {
        return m_receiverType;
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Read last, matching store, after the inherited function data and metrics.
        m_receiverType = reader.readString();
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_receiverType);
    }

    @Override
    public String getPresentationName(final boolean shortName)
    {
        final StringBuilder sb = new StringBuilder();

        if (!shortName && getParent() instanceof ProgrammingElement)
        {
            sb.append(getParent().getPresentationName(shortName)).append('.');
        }
        sb.append(getShortName());

        // Example: name "Close", receiver "*File", parameters ["string"] and results ["error"]
        // give "Close(*File)(string) error".
        if (m_receiverType != null && !m_receiverType.isEmpty())
        {
            //Receiver type
            sb.append('(').append(m_receiverType).append(')');
        }

        if (getTypeParameters().size() > 0)
        {
            //Type parameters: name[T any]
            sb.append('[').append(Joiner.join(getTypeParameters())).append(']');
        }

        //Parameters
        sb.append('(').append(Joiner.join(getArgumentTypes())).append(')');

        //Results: a single one plain, several in parentheses
        if (getReturnTypes().size() > 0)
        {
            if (getReturnTypes().size() > 1)
            {
                sb.append('(').append(Joiner.join(getReturnTypes())).append(')');
            }
            else
            {
                sb.append(' ').append(getReturnTypes().get(0));
            }
        }

        return sb.toString();
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // A GoMethod.IVisitor gets only visitGoMethod, not visitGoFunctionWithBody, because
        // super.accept is skipped.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGoMethod(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitGoMethod(GoMethod method);
    }
}
