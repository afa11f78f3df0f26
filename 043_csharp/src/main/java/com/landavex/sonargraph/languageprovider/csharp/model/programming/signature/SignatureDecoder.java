/*
 * Parses a compact string encoding of a type signature into a tree of signature types by recursive
 * descent with one character of lookahead. The static decode method creates a single-use decoder,
 * whose constructor primes the lookahead. decodeType then switches on the current character,
 * consumes it, and decodes any nested types recursively. Names end with a semicolon and are
 * resolved through the registry, while the resolver supplies generic parameters referenced by
 * name; unresolved names are logged and kept as raw strings.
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
     * Holds the lookahead character, or -1 once the reader is exhausted; each decode step starts
     * with it on the first unconsumed character.
     */
    private int m_current;
    private final IRegistry m_registry;
    private final IGenericParameterResolver m_resolver;

    private SignatureDecoder(String signature, IRegistry registry, IGenericParameterResolver resolver)
        {
        m_reader = new StringReader(signature);
        m_resolver = resolver;
        m_registry = registry;
        // Primes the lookahead so that decodeType can switch on the first character immediately.
        next();
        }

    public static ISignatureType decode(IRegistry registry, IGenericParameterResolver resolver, String signature)
        {
        assert signature != null;
        final SignatureDecoder decoder = new SignatureDecoder(signature, registry, resolver);
        return decoder.decodeType(null);
        }

    private void next()
        {
        try
            {
            m_current = m_reader.read();
            }
        catch (final IOException ex)
            {
            // ignore
            }
        }

    /**
     * Collects characters up to the next semicolon and then consumes the semicolon itself; because
     * it is a do-while, at least one character is always taken, so Foo; yields Foo.
     */
    private String scanName()
        {
        final StringBuilder nameBuilder = new StringBuilder();
        do
            {
            nameBuilder.append((char)m_current);
            next();
            }
        while (m_current != ';');
        next();
        return nameBuilder.toString();
        }

    /**
     * current is the generic type whose arguments are being decoded; it is used only to bind '$'
     * named arguments, and every nested call passes null.
     */
    private ISignatureType decodeType(ILogicalType current)
        {
        ISignatureType result;
        switch (m_current)
            {
            case '!':
                {
                next();
                final String name = scanName();
                // A '!' name is resolved through the resolver, not the registry.
                result = new GenericParameter(m_resolver.getGenericParameterByName(name));
                }
                break;
            case '#':
                {
                next();
                result = UnsafeType.INSTANCE;
                }
                break;
            case '$':
                {
                next();
                final String name = scanName();
                // Inside a generic type this binds the named parameter to the type that follows;
                // with no enclosing type the name is dropped and only the type is kept.
                if (current != null)
                    {
                    final IGenericParameter param = current.getGenericParameterByName(name);
                    assert param != null;
                    result = new GenericParameterInstantiation(param, decodeType(null));
                    }
                else
                    {
                    result = decodeType(null);
                    }
                }
                break;
            case '&':
                {
                next();
                // The operand must decode to a complex type, as the cast requires.
                result = new TypeOf((ComplexType)decodeType(null));
                }
                break;
            case '(':
                {
                next();
                List<ISignatureType> parameters = new ArrayList<ISignatureType>();
                // Each parameter is a kind character, a semicolon-terminated name and a type,
                // repeated until ')'; the return type follows the closing parenthesis.
                while (m_current != ')')
                    {
                    final char encodedKind = (char)m_current;
                    next();
                    final String name = scanName();
                    parameters.add(new MethodParameter(name, decodeType(null), MethodParameter.getKindFromEncoding(encodedKind)));
                    }
                next();
                result = new FunctionReturning(parameters.toArray(new MethodParameter[parameters.size()]), decodeType(null));
                }
                break;
            case '*':
                {
                next();
                result = new PointerTo(decodeType(null));
                }
                break;
            case '-':
                {
                next();
                result = new ImplicitType();
                }
                break;
            case '<':
                {
                final List<ISignatureType> typeParameters = new ArrayList<ISignatureType>();

                next();
                String name = scanName();
                ILogicalType type;
                // A leading '?' marks a name that is left unresolved on purpose, so neither the
                // registry lookup nor the warning happens.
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

                // Arguments are decoded with this type as context until '>', so '$' named
                // arguments can bind to it; at least one argument is always read.
                do {
                    typeParameters.add(decodeType(type));
                    }
                while (m_current != '>');

                next();

                if (type != null)
                    {
                    result = new ComplexType(type, typeParameters.toArray(new ISignatureType[typeParameters.size()]));
                    }
                else
                    {
                    result = new ComplexType(name, typeParameters.toArray(new ISignatureType[typeParameters.size()]));
                    }
                }
                break;
            // Wraps the following type as nullable; the NullableType constructor asserts that it
            // is not null.
            case 63:
                {
                next();
                result = new NullableType(decodeType(null));
                }
                break;
            case 64:
                {
                    next();
                    String name = scanName();
                    // This uses the same convention as generic types: the marker is stripped and
                    // the raw name is kept without a lookup.
                    if (name.startsWith("?"))
                        {
                        name = name.substring(1);
                        final ILogicalType type = null;
                        result = new ComplexType(name);
                        }
                    else
                        {
                            final ILogicalType type = m_registry.getTypeByName(name);
                        if (type != null)
                            {
                            result = new ComplexType(type);
                            }
                        else
                            {
                            LOGGER.warn("Cannot resolve type: " + name);
                            result = new ComplexType(name);
                            }
                        }
                    }
                break;
            case '[':
                {
                int rank = 1;

                next();
                // Each comma raises the rank, so '[' followed by two commas and a type gives a
                // rank-3 array.
                while (m_current == ',')
                    {
                    next();
                    ++rank;
                    }
                result = new ArrayOf(rank, decodeType(null));
                }
                break;
            case '{':
            {
                next();
                final AnonymousObject obj = new AnonymousObject();
                result = obj;
                // Properties are name;type pairs, read until the closing '}'.
                while (m_current != '}')
                    {
                    final String name = scanName();
                    obj.addProperty(name, decodeType(null));
                    }
                next();
                }
                break;
            default:
                // Any other character must be a single-character basic type code; it is consumed
                // only after the lookup.
                result = BasicType.encodedBy((char)m_current);
                assert result != null : "Invalid signature character " + (char)m_current;
                next();
            }
        return result;
        }
    }
