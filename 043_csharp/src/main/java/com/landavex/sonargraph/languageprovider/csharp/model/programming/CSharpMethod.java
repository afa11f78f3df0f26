/*
 * Models a C# method with its kind, parameter counts, generic parameter count and a parameter
 * signature string, all written to and read back from snapshots. The private getName helper builds
 * names by joining a prefix, the generic parameter list and the parameter signature. Constructors
 * and static constructors use the fixed short names <init> and <clinit> for identity, but their
 * stored names for presentation. Generic parameters are child elements, looked up on the method
 * first and then in the enclosing element. Statement and complexity metrics report -1, their
 * undefined value.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CSharpMethod extends CSharpMember implements IMethod
{

    /**
     * getShortName swaps these in for constructors, so all constructors of a type share one short
     * name and differ only in their parameter signature.
     */
    public static final String CONSTRUCTOR_NAME = "<init>";
    public static final String STATIC_CONSTRUCTOR_NAME = "<clinit>";

    /**
     * Holds the ordinal of a CSharpMethodType in one byte; see getKind and setKind.
     */
    private byte m_kind;
    /**
     * Counter raised by incrementNumberOfGenericParameters. It must match the number of
     * CSharpGenericParameter children, because getName lists those children only when it is above
     * zero and getGenericParameterAt asserts against it.
     */
    private byte m_numberOfGenericParameters;
    /**
     * Short counts; the setters cast from int, so a value above 32767 wraps to a negative number.
     */
    private short m_numberOfParameters;
    private short m_numberOfRequiredParameters;
    /**
     * Parenthesized parameter list, for example (int,string), appended as is to every name built
     * by getName.
     */
    private String m_parameterSignature;

    public CSharpMethod(NamedElement parent)
    {
        super(parent);
    }

    public CSharpMethod(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Fields are read in exactly the order store writes them, after the member data; both
        // methods must change together.
        m_kind = reader.readByte();
        m_numberOfGenericParameters = reader.readByte();
        m_numberOfParameters = reader.readShort();
        m_numberOfRequiredParameters = reader.readShort();
        m_parameterSignature = reader.readString();
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeByte(m_kind);
        writer.writeByte(m_numberOfGenericParameters);
        writer.writeShort(m_numberOfParameters);
        writer.writeShort(m_numberOfRequiredParameters);
        writer.writeString(m_parameterSignature);
    }

    @Override
    public boolean isInitializer()
    {
        // Instance constructors and static constructors both count as initializers.
        if (getKind() == CSharpMethodType.CONSTRUCTOR || getKind() == CSharpMethodType.STATIC_CONSTRUCTOR)
        {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean isDestructor()
    {
        if (getKind() == CSharpMethodType.DESTRUCTOR)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isOverriding()
    {
        return false;
    }

    /**
     * The return type is not recorded by this method model, so this is always null.
     */
    @Override
    public String getReturnType()
    {
        return null;
    }

    /**
     * The parameter types as printed in the parameter signature, e.g. "(int,List<string>)" gives
     * "int" and "List<string>". Commas inside generic arguments do not split.
     */
    @Override
    public List<String> getArgumentTypes()
    {
        final List<String> result = new ArrayList<>();
        if (m_parameterSignature == null)
        {
            return result;
        }
        // lastIndexOf finds the final parenthesis, so parentheses nested inside parameter types
        // cannot end the list early.
        final int start = m_parameterSignature.indexOf('(');
        final int end = m_parameterSignature.lastIndexOf(')');
        // A missing '(' or an empty list such as () yields an empty result.
        if (start < 0 || end <= start + 1)
        {
            return result;
        }
        // depth counts open <, [ and (, so only top-level commas split. For
        // (Dictionary<int,string>,int[]) the comma inside the angle brackets is skipped, and the
        // result is Dictionary<int,string> and int[].
        int depth = 0;
        int from = start + 1;
        for (int i = start + 1; i < end; i++)
        {
            final char c = m_parameterSignature.charAt(i);
            if (c == '<' || c == '[' || c == '(')
            {
                depth++;
            }
            else if (c == '>' || c == ']' || c == ')')
            {
                depth--;
            }
            else if (c == ',' && depth == 0)
            {
                result.add(m_parameterSignature.substring(from, i).trim());
                from = i + 1;
            }
        }
        // The last argument has no comma after it, so it is added after the loop.
        result.add(m_parameterSignature.substring(from, end).trim());
        return result;
    }

    public String getParameterSignature()
    {
        return m_parameterSignature;
    }

    /**
     * Statement count and the complexity metrics below are not computed for C# methods; they
     * return -1, the undefined value declared on the property.
     */
    @Override
    public @IntProperty(undefinedValue = -1)
    int getNumberOfStatements()
    {
        //FIXME retrieve this information
        return -1;
    }

    @Override
    public @IntProperty(undefinedValue = -1)
    int getCyclomaticComplexity()
    {
        //FIXME retrieve this information
        return -1;
    }

    @Override
    public @IntProperty(undefinedValue = -1)
    int getExtendedCyclomaticComplexity()
    {
        //FIXME retrieve this information
        return -1;
    }
    
    @Override
    public @IntProperty(undefinedValue = -1)
    int getModifiedExtendedCyclomaticComplexity()
    {
        //FIXME retrieve this information
        return -1;
    }
    
    @Override
    public @IntProperty(undefinedValue = -1)
    int getModifiedCyclomaticComplexity()
    {
        //FIXME retrieve this information
        return -1;
    }
    
    @Override
    public @IntProperty(undefinedValue = -1)
    int getMaxNesting()
    {
        return -1;
    }

    public void setParameterSignature(final String parameterSignature)
    {
        m_parameterSignature = parameterSignature;
    }

    /**
     * Tests bit 0x4000 of the inherited flags. setVariableParameters writes the same bit, since
     * 16384 equals 0x4000.
     */
    public boolean hasVariableParameters()
    {
        // 0x4000: variable parameters flag
        if ((m_flags & 0x4000) != 0)
        {
            return true;
        }
        return false;
    }

    public void setVariableParameters(final boolean set)
    {
        setFlag(16384, set);
    }

    public CSharpMethodType getKind()
    {
        // Indexes values() with the stored ordinal, so the order of CSharpMethodType constants
        // must stay fixed for saved kinds to decode. A method whose kind was never set reads as
        // METHOD, ordinal 0.
        return CSharpMethodType.values()[m_kind];
    }

    public void setKind(final CSharpMethodType kind)
    {
        m_kind = (byte)kind.ordinal();
    }

    @Override
    public IGenericParameter getGenericParameterAt(final int index)
    {
        // Relies on the CSharpGenericParameter children being in index order. The assert runs only
        // when assertions are enabled.
        assert index < m_numberOfGenericParameters;
        final List<CSharpGenericParameter> parameters = getChildren(CSharpGenericParameter.class);
        CSharpGenericParameter result = parameters.get(index);
        return result;
    }

    @Override
    public IGenericParameter getGenericParameterByName(final String name)
    {
        assert name != null : "'name' must not be null";
        assert name.length() > 0 : "'name' must not be empty";
        // A name not declared on the method itself is searched in the nearest enclosing
        // CSharpProgrammingElement, so a type parameter of the enclosing type can be found from
        // its methods.
        IGenericParameter param = (IGenericParameter)getFirstChild(new ShortNameFilter(name), CSharpGenericParameter.class);
        if (param == null)
        {
            param = getParent(CSharpProgrammingElement.class).getGenericParameterByName(name);
        }

        return param;
    }

    @Override
    public @IntProperty
    int getNumberOfParameters()
    {
        return m_numberOfParameters;
    }

    public int getNumberOfRequiredParameters()
    {
        return m_numberOfRequiredParameters;
    }

    public void setNumberOfParameters(final int numberOfParameters)
    {
        this.m_numberOfParameters = (short)numberOfParameters;
    }

    public void setNumberOfRequiredParameters(final int numberOfRequiredParameters)
    {
        this.m_numberOfRequiredParameters = (short)numberOfRequiredParameters;
    }

    public int getNumberOfGenericParameters()
    {
        return m_numberOfGenericParameters;
    }

    public void incrementNumberOfGenericParameters()
    {
        // Called once for each generic parameter added; as a byte, the count wraps past 127.
        ++m_numberOfGenericParameters;
    }

    @Override
    public String getShortName()
    {
        // Both constructor kinds ignore the stored short name; every other kind uses it.
        switch (getKind())
        {
            case CONSTRUCTOR:
                return CONSTRUCTOR_NAME;
            case STATIC_CONSTRUCTOR:
                return STATIC_CONSTRUCTOR_NAME;
            default:
                break;
        }

        return super.getShortName();
    }

    /**
     * Example: prefix N.C.Map, generic children named K and V, and signature (K,V) give
     * N.C.Map<K,V>(K,V).
     */
    private String getName(final String prefix)
    {
        StringBuilder result = new StringBuilder(prefix);

        if (m_numberOfGenericParameters > 0)
        {
            boolean commaNeeded = false;
            result.append('<');

            for (CSharpGenericParameter param : getChildren(CSharpGenericParameter.class))
            {
                if (commaNeeded)
                {
                    result.append(',');
                }
                else
                {
                    commaNeeded = true;
                }
                result.append(param.getName());
            }

            result.append('>');
        }

        result.append(m_parameterSignature);

        return result.toString();
    }

    @Override
    public String getName()
    {
        // super.getName joins the parent name to getShortName, so a constructor's name contains
        // <init> rather than its stored name.
        return getName(super.getName());
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return getName(getShortName());
    }

    @Override
    public String getPresentationName(final boolean parentIsPresented)
    {
        if (parentIsPresented)
        {
            // super.getShortName bypasses the <init> and <clinit> swap, so constructors are shown
            // under their stored short name.
            return getName(super.getShortName());
        }

        return getName(getParent().getPresentationName(false) + '.' + super.getShortName());
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCSharpMethod(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor
    {
        public void visitCSharpMethod(CSharpMethod csharpMethod);
    }
}
