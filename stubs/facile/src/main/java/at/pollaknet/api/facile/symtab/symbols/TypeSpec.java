/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.TypeSpec of the Facile .NET metadata
 * library, which no registry serves: a constructed type of a signature (ECMA-335 II.23.2.12):
 * array, generic instance, generic parameter reference, pointer, by-reference, function pointer or
 * pinned type. It is named after the type it encloses.
 */
package at.pollaknet.api.facile.symtab.symbols;

import at.pollaknet.api.facile.symtab.symbols.aggregation.ResolutionScope;

public class TypeSpec extends TypeRef
{
    public enum Kind
    {
        SZARRAY,
        ARRAY,
        GENERIC_INSTANCE,
        TYPE_PARAMETER,
        METHOD_PARAMETER,
        POINTER,
        BY_REF,
        FUNCTION_POINTER,
        PINNED
    }

    public static final class ArrayShape
    {
        private final int m_rank;

        public ArrayShape(final int rank)
        {
            m_rank = rank;
        }

        public int getRank()
        {
            return m_rank;
        }
    }

    private final Kind m_kind;
    private final TypeRef m_enclosed;
    private final TypeRef[] m_genericArguments;
    private final ArrayShape m_arrayShape;
    private final int m_genericParameterNumber;

    private TypeSpec(final Kind kind, final TypeRef enclosed, final TypeRef[] genericArguments, final ArrayShape arrayShape, final int number)
    {
        super(enclosed != null ? enclosed.getNamespace() : "", enclosed != null ? enclosed.getName() : placeholderName(kind, number), null, null);
        m_kind = kind;
        m_enclosed = enclosed;
        m_genericArguments = genericArguments;
        m_arrayShape = arrayShape;
        m_genericParameterNumber = number;
    }

    private static String placeholderName(final Kind kind, final int number)
    {
        switch (kind)
        {
        case METHOD_PARAMETER:
            return "!!" + number;
        case TYPE_PARAMETER:
            return "!" + number;
        default:
            return kind.name();
        }
    }

    public static TypeSpec wrap(final Kind kind, final TypeRef enclosed)
    {
        assert kind != Kind.ARRAY && kind != Kind.GENERIC_INSTANCE : "Arrays and generic instances carry more than the enclosed type";
        return new TypeSpec(kind, enclosed, new TypeRef[0], null, -1);
    }

    public static TypeSpec array(final TypeRef element, final int rank)
    {
        return new TypeSpec(Kind.ARRAY, element, new TypeRef[0], new ArrayShape(rank), -1);
    }

    public static TypeSpec genericInstance(final TypeRef genericType, final TypeRef[] arguments)
    {
        return new TypeSpec(Kind.GENERIC_INSTANCE, genericType, arguments.clone(), null, -1);
    }

    public static TypeSpec genericParameter(final boolean ofMethod, final int number)
    {
        return new TypeSpec(ofMethod ? Kind.METHOD_PARAMETER : Kind.TYPE_PARAMETER, null, new TypeRef[0], null, number);
    }

    @Override
    public String getFullQualifiedName()
    {
        return m_enclosed != null ? m_enclosed.getFullQualifiedName() : getName();
    }

    @Override
    public ResolutionScope getResolutionScope()
    {
        return m_enclosed != null ? m_enclosed.getResolutionScope() : null;
    }

    public TypeRef getEnclosedTypeRef()
    {
        return m_enclosed;
    }

    public boolean isSingleDimensionalZeroBasedArray()
    {
        return m_kind == Kind.SZARRAY;
    }

    public boolean isArray()
    {
        return m_kind == Kind.ARRAY;
    }

    public ArrayShape getArrayShape()
    {
        return m_arrayShape;
    }

    public boolean isGeneric()
    {
        return m_kind == Kind.GENERIC_INSTANCE;
    }

    public TypeRef[] getGenericArguments()
    {
        return m_genericArguments.clone();
    }

    /**
     * True for a reference to a generic parameter by its number (ECMA-335 VAR or MVAR).
     */
    public boolean isGenericInstance()
    {
        return m_kind == Kind.TYPE_PARAMETER || m_kind == Kind.METHOD_PARAMETER;
    }

    public boolean isGenericMethodParameter()
    {
        return m_kind == Kind.METHOD_PARAMETER;
    }

    public int getGenericParameterNumber()
    {
        return m_genericParameterNumber;
    }

    public boolean isPointer()
    {
        return m_kind == Kind.POINTER;
    }

    public boolean isTypeByRef()
    {
        return m_kind == Kind.BY_REF;
    }

    public boolean isFunctionPointer()
    {
        return m_kind == Kind.FUNCTION_POINTER;
    }

    public boolean isPinned()
    {
        return m_kind == Kind.PINNED;
    }
}
