/*
 * Decodes a compact string encoding of a C# type into an ISignatureType tree by recursive descent
 * with a one-character lookahead. decode creates a decoder whose constructor reads the first
 * character, then decodeType switches on that character, consumes it and recurses for nested
 * types, while scanName reads names ended by ';'. Named types are looked up in the registry and
 * generic parameters through the resolver or a declaring type. A named type that cannot be found
 * becomes a name-only ComplexType and a warning is logged.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameterResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SignatureDecoder
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SignatureDecoder.class);
    private final Reader m_reader;
    /**
     * Lookahead character that decodeType switches on; StringReader.read yields -1 once the input
     * is exhausted.
     */
    private int m_current;
    private final IRegistry m_registry;
    private final IGenericParameterResolver m_resolver;

    private SignatureDecoder(String signature, IRegistry registry, IGenericParameterResolver resolver)
    {
        m_reader = new StringReader(signature);
        m_resolver = resolver;
        m_registry = registry;
        // Reads the first character so that decodeType can switch on it immediately.
        next();
    }

    public static ISignatureType decode(IRegistry registry, IGenericParameterResolver resolver, String signature)
    {
        assert signature != null;
        final SignatureDecoder decoder = new SignatureDecoder(signature, registry, resolver);
        // Only one type is decoded, and any characters after it are ignored; null means no
        // enclosing generic type for '$' arguments.
        return decoder.decodeType(null);
    }

    private void next()
    {
        try
        {
            m_current = m_reader.read();
        }
        catch (IOException e)
        {
        }
    }

    private String scanName()
    {
        final StringBuilder nameBuilder = new StringBuilder();
        do
        {
            nameBuilder.append((char) m_current);
            next();
        }
        while (m_current != ';');
        next();
        return nameBuilder.toString();
    }

    /**
     * A name without a dot goes to the resolver. Otherwise the part before the last dot names a
     * registry type and the rest names its parameter, so "A.B.T" looks up parameter "T" on type
     * "A.B".
     */
    private IGenericParameter resolveGenericParameterByName(String name)
    {
        IGenericParameter param;
        final int dotPos = name.lastIndexOf('.');
        if (dotPos == -1)
        {
            // The parameter might belong to the type itself or a surrounding method.
            param = m_resolver.getGenericParameterByName(name);
        }
        else
        {
            final String typeName = name.substring(0, dotPos);
            final ILogicalType lt = m_registry.getTypeByName(typeName);
            param = lt.getGenericParameterByName(name.substring(dotPos + 1));
        }

        assert param != null;
        return param;
    }

    private ISignatureType handleTuples()
    {
        final boolean isTuple = m_current == '1';
        if (isTuple)
        {
            next();
        }

        final AnonymousObject obj = new AnonymousObject(isTuple);
        final ISignatureType result = obj;
        while (m_current != '}')
        {
            final String name = scanName();
            obj.addProperty(name, decodeType(null));
        }
        next();
        return result;
    }

    /**
     * current is the generic type whose arguments are being decoded. Only the '<' branch passes a
     * non-null value, and only the '$' branch reads it.
     */
    private ISignatureType decodeType(ILogicalType current)
    {
        final ISignatureType result;

        switch (m_current)
        {
        // Unbound generic type reference
        case '!':
            next();
            String name = scanName();
            result = new GenericParameter(resolveGenericParameterByName(name));
            break;

        // Unsafe type
        case '#':
            next();
            result = UnsafeType.INSTANCE;
            break;

        // UnboundTypeArgument
        case '$':
            next();
            name = scanName();
            // With an enclosing type, the argument is bound to one of its generic parameters;
            // without one, the marker and name are dropped and only the argument's type is kept.
            if (current != null)
            {
                // A plain name is looked up on the enclosing type, while a dotted name is resolved
                // through its own declaring type.
                IGenericParameter param = name.indexOf('.') == -1 ? current.getGenericParameterByName(name)
                        : resolveGenericParameterByName(name);
                assert param != null;
                result = new GenericParameterInstantiation(param, decodeType(current));
            }
            else
            {
                result = decodeType(null);
            }
            break;

        // Type of expression
        case '&':
            next();
            // The cast requires the encoding that follows to decode to a ComplexType.
            result = new TypeOf((ComplexType) decodeType(null));
            break;

        // Function type
        case '(':
        {
            next();
            final List<ISignatureType> parameters = new ArrayList<>();
            while (m_current != ')')
            {
                // Each parameter is a one-character kind, a name ended by ';', then its type.
                final char encodedKind = (char) m_current;
                next();
                final String parName = scanName();
                parameters.add(new MethodParameter(parName, decodeType(null), MethodParameter.getKindFromEncoding(encodedKind)));
            }
            next();

            // The return type comes straight after the closing ')'.
            result = new FunctionReturning(parameters.toArray(new MethodParameter[parameters.size()]), decodeType(null));
            break;
        }

        // Pointer
        case '*':
            next();
            result = new PointerTo(decodeType(null));
            break;

        // Implicitly typed parameter or variable
        case '-':
            next();
            result = new ImplicitType();
            break;

        // Generic type
        case '<':
        {
            final List<ISignatureType> typeParameters = new ArrayList<>();
            next();
            name = scanName();
            final ILogicalType type;

            // A '?' prefix skips the registry lookup. With type null, the '$' arguments below keep
            // their types without a parameter binding.
            if (name.startsWith("?"))
            {
                name = name.substring(1);
                type = null;
            }
            else
            {
                type = m_registry.getTypeByName(name);
                if (type == null)
                {
                    LOGGER.warn("Cannot resolve generic type: " + name);
                }
            }

            // Because this is a do-while, at least one argument is decoded before '>' is checked.
            do
            {
                typeParameters.add(decodeType(type));
            }
            while (m_current != '>');
            next();

            // A resolved type keeps the registry reference; otherwise only the name is kept.
            if (type != null)
            {
                result = new ComplexType(type, typeParameters.toArray(new ISignatureType[typeParameters.size()]));
            }
            else
            {
                result = new ComplexType(name, typeParameters.toArray(new ISignatureType[typeParameters.size()]));
            }
            break;
        }

        // Nullable Type
        case '?':
            next();
            result = new NullableType(decodeType(null));
            break;

        // Complex type
        case '@':
        {
            next();
            name = scanName();
            if (name.startsWith("?"))
            {
                name = name.substring(1);
                result = new ComplexType(name);
            }
            else
            {
                final ILogicalType type = m_registry.getTypeByName(name);
                if (type == null)
                {
                    LOGGER.warn("Cannot resolve type: " + name);
                    result = new ComplexType(name);
                }
                else
                {
                    result = new ComplexType(type);
                }
            }
            break;
        }

        // Array type
        case '[':
        {
            // Each ',' adds one dimension, so "[,,@Foo;" gives a rank-3 array of Foo.
            int rank = 1;
            next();
            while (m_current == ',')
            {
                next();
                ++rank;
            }

            result = new ArrayOf(rank, decodeType(null));
            break;
        }

        // Anonymous object or tuple
        case '{':
            next();
            result = handleTuples();
            break;

        // Basic type
        default:
            // Any other character is treated as a one-character basic type code.
            result = BasicType.encodedBy((char) m_current);
            assert result != null : "Invalid signature character " + (char) m_current;
            next();
            break;
        }
        return result;
    }
}
