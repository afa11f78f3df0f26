/*
 * Models a TypeScript function or method. It stores the parameter count, kind, semicolon-separated
 * parameter and type-parameter lists and return type, and writes them to and reads them from
 * snapshots. Display names are built from these strings: the short name adds type parameters and
 * parameters, and the full name puts the enclosing element's name in front when the parent is not
 * a source file. The statement, complexity and nesting metrics are not computed here and report
 * -1. Visitors implementing its IVisitor receive visitTypescriptMethod.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TypescriptFunctionOrMethod extends ProgrammingElementWithChildren implements IRoutine
{
    private int m_numberOfParameters;
    private boolean m_isAbstract;
    private TypescriptFunctionOrMethodKind m_kind;
    // ;-separated list of name1: type1;name2: type2;...
    private String m_parameters;
    private String m_typeParameters;
    private String m_returnType;

    public TypescriptFunctionOrMethod(NamedElement parent)
    {
        super(parent);
    }

    public TypescriptFunctionOrMethod(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, int noParameters, boolean isAbstract,
            TypescriptFunctionOrMethodKind kind)
    {
        super(msp, parent, name, lineNumber);
        m_numberOfParameters = noParameters;
        m_isAbstract = isAbstract;
        m_kind = kind;
    }

    @Override
    public String getImageResourceName()
    {
        String image = "Method";

        // Only the FUNCTION kind changes the image; every other kind keeps the Method image.
        switch (m_kind)
        {
            case FUNCTION:
                image = "Function";
                break;
            default:
                break;
        }

        return image;
    }

    @Override
    public boolean isStatic()
    {
        return false;
    }

    /**
     * Builds the signature from the stored strings, turning ';' separators into ', '. Name map
     * with type parameters 'T;U' and parameters 'a: T;b: U' gives map<T, U>(a: T, b: U), and empty
     * type parameters leave out the angle brackets. Both strings are read directly, so
     * setTypeParameters and setParameters must have been called first.
     */
    @Override
    public String getShortName()
    {
        final StringBuilder sb = new StringBuilder(getMethodName());
        if (m_typeParameters.length() > 0)
        {
            sb.append('<').append(getTypeParameters()).append('>');
        }
        sb.append('(').append(getParameters()).append(')');
        return sb.toString();
    }

    protected String getMethodName()
    {
        return super.getShortName();
    }

    @Override
    public String getName()
    {
        final NamedElement parent = getParent();
        if (parent instanceof SourceFile)
        {
            return getShortName();
        }
        // If the function or method is declared in a class: include the name of the class to obtain unique names for
        // methods with the same name in different classes
        else
        {
            return parent.getName() + "." + getShortName();
        }
    }

    /**
     * Unlike getName, this leaves out type parameters and parameters. When the parent is not a
     * file and shortName is false, it puts the parent's full raw presentation name and a dot in
     * front.
     */
    @Override
    public String getRawPresentationName(boolean shortName)
    {
        final NamedElement parent = getParent();
        if (parent instanceof SourceFile)
        {
            return getMethodName();
        }
        return shortName ? getMethodName() : parent.getRawPresentationName(false) + "." + getMethodName();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return getMethodName() + "-" + Integer.toString(getLineNumber());
    }

    public TypescriptFunctionOrMethodKind getKind()
    {
        return m_kind;
    }

    @Override
    @IntProperty
    public final int getNumberOfParameters()
    {
        return m_numberOfParameters;
    }

    /**
     * -1 marks a metric this element does not compute; the complexity and nesting getters below
     * return the same value.
     */
    @Override
    @IntProperty
    public int getNumberOfStatements()
    {
        return -1;
    }

    @Override
    @IntProperty
    public int getCyclomaticComplexity()
    {
        return -1;
    }

    @Override
    @IntProperty
    public int getExtendedCyclomaticComplexity()
    {
        return -1;
    }

    @Override
    @IntProperty
    public int getModifiedExtendedCyclomaticComplexity()
    {
        return -1;
    }

    @Override
    @IntProperty
    public int getModifiedCyclomaticComplexity()
    {
        return -1;
    }

    @Override
    @IntProperty
    public int getMaxNesting()
    {
        return -1;
    }

    @Override
    public List<String> getArgumentTypes()
    {
        // Keeps the text after the last ':' of each ';'-separated entry, so 'a: T;b: string' gives
        // [T, string]; an entry without ':' is kept whole and trimmed.
        final String[] params = m_parameters.split(";");
        return Arrays.stream(params).map(p -> p.substring(p.lastIndexOf(':') + 1).trim()).collect(Collectors.toList());
    }

    @Override
    public String getReturnType()
    {
        return m_returnType;
    }

    @Override
    public int getNumberOfGenericTypeParameters()
    {
        // Counts the ';'-separated entries, so 'T;U' gives 2. The empty string is handled first
        // because splitting it would give one entry.
        if (m_typeParameters.length() == 0)
        {
            return 0;
        }
        return m_typeParameters.split(";").length;
    }

    @Override
    public boolean isMember()
    {
        return true; // consider all functions and methods as members
    }

    public String getParameters()
    {
        return m_parameters.replace(";", ", ");
    }

    public void setParameters(String parameters)
    {
        m_parameters = parameters;
    }

    public String getTypeParameters()
    {
        return m_typeParameters.replace(";", ", ");
    }

    public void setTypeParameters(String typeParameters)
    {
        m_typeParameters = typeParameters;
    }

    public void setReturnType(String returnType)
    {
        assert returnType != null : "Parameter 'returnType' of method 'setReturnType' must not be null";

        // returnType has the form 'name: type'
        final int pos = returnType.lastIndexOf(':');
        // Only a colon after the first character strips the name: 'r: string' becomes string,
        // while text that starts with ':' or has no colon is stored unchanged.
        if (pos > 0)
        {
            returnType = returnType.substring(pos + 1).trim();
        }
        m_returnType = returnType;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        // Fields are read in exactly the order store writes them after the base data, so changing
        // one method without the other breaks reading existing snapshots. The kind is stored as
        // its enum constant name and restored with valueOf.
        super.retrieve(reader);
        m_numberOfParameters = reader.readInt();
        m_isAbstract = reader.readBoolean();

        final String kind = reader.readString();
        m_kind = TypescriptFunctionOrMethodKind.valueOf(kind);
        m_parameters = reader.readString();
        m_typeParameters = reader.readString();
        m_returnType = reader.readString();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_numberOfParameters);
        writer.writeBoolean(m_isAbstract);
        writer.writeString(m_kind.name());
        writer.writeString(m_parameters);
        writer.writeString(m_typeParameters);
        writer.writeString(m_returnType);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors without this class's IVisitor fall back to the base class dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitTypescriptMethod(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        public void visitTypescriptMethod(TypescriptFunctionOrMethod typescriptMethod);
    }
}
