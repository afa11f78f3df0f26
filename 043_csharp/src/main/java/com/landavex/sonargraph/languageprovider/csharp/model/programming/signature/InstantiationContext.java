/*
 * Applies a set of generic parameter bindings to a type that still contains unbound generic
 * parameters, without rewriting that type. getContext creates such a wrapper only when one is
 * needed. Results obtained through the wrapper (looked-up elements, function types, member
 * signatures and generic parameters) are wrapped again with the same bindings, so substitution
 * keeps applying further down. getEncoding performs the substitution textually.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InstantiationContext extends SignatureType
{
    private final ISignatureType m_type;
    private final GenericParameterInstantiation[] m_parameters;

    private InstantiationContext(final ISignatureType type, final ISignatureType[] parameters)
    {
        // An array whose runtime type is already GenericParameterInstantiation[] is shared as is;
        // any other array is copied, and the copy throws ArrayStoreException if an element is not
        // a GenericParameterInstantiation.
        if (parameters instanceof GenericParameterInstantiation[])
        {
            m_parameters = (GenericParameterInstantiation[]) parameters;
        }
        else
        {
            m_parameters = new GenericParameterInstantiation[parameters.length];
            System.arraycopy(parameters, 0, m_parameters, 0, parameters.length);
        }
        m_type = type;
    }

    public static ISignatureType getContext(final ISignatureType type, final ISignatureType[] parameters)
    {
        // Wraps only when there are bindings and the type's encoding contains '!', the marker
        // GenericParameter writes; otherwise the type is returned unchanged.
        if (parameters.length > 0 && type.getEncoding().indexOf('!') >= 0)
        {
            assert parameters[0] instanceof GenericParameterInstantiation;
            return new InstantiationContext(type, parameters);
        }
        return type;
    }

    @Override
    public String getEncoding()
    {
        final String originalEncoding = m_type.getEncoding();
        // Replaces each "!name;" with the encoding of the binding of that name and keeps unmatched
        // markers; for example, "!T;!U;" with T bound to a type encoded "X" gives "X!U;".
        // quoteReplacement is needed because encodings can contain '$', as
        // GenericParameterInstantiation's do, and appendReplacement would read that as a group
        // reference.
        final Pattern patt = Pattern.compile("!([^;]+);");
        final Matcher matcher = patt.matcher(originalEncoding);
        final StringBuffer sb = new StringBuffer();
        while (matcher.find())
        {
            final String paramName = matcher.group(1);
            String rep = null;
            for (final GenericParameterInstantiation param : m_parameters)
            {
                if (param.getParameter().getName().equals(paramName))
                {
                    rep = param.getType().getEncoding();
                    break;
                }
            }
            if (rep == null)
            {
                matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group()));
            }
            else
            {
                matcher.appendReplacement(sb, Matcher.quoteReplacement(rep));
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    @Override
    public TypedElement lookup(final IRegistry registry, final String name, final ISignatureType[] genArgs)
    {
        final TypedElement te = m_type.lookup(registry, name, genArgs);
        if (te != null)
        {
            // Attaches this context to the found element so that its later resolution sees these
            // bindings.
            te.setContext(this);
        }
        return te;
    }

    @Override
    public ISignatureType getFunctionType(final IRegistry registry, final ISignatureType anonType)
    {
        ISignatureType result = m_type.getFunctionType(registry, anonType);
        if (result != null)
        {
            result = getContext(result, m_parameters);
        }
        return result;
    }

    @Override
    public ISignatureType[] getGenericParameters()
    {
        final ISignatureType[] source = m_type.getGenericParameters();
        final ISignatureType[] result = new ISignatureType[source.length];
        for (int i = 0; i < source.length; i++)
        {
            assert source[i] instanceof GenericParameterInstantiation;
            final GenericParameterInstantiation inst = (GenericParameterInstantiation) source[i];
            // Each source entry must be a binding; its bound type is wrapped directly in a new
            // context with the same bindings, skipping getContext's '!' check.
            result[i] = new GenericParameterInstantiation(inst.getParameter(), new InstantiationContext(inst.getType(), m_parameters));
        }
        return result;
    }

    @Override
    public ISignatureType getSignatureOf(final ProgrammingElement pe)
    {
        return getContext(m_type.getSignatureOf(pe), m_parameters);
    }

    public final ISignatureType getType()
    {
        return m_type;
    }

    /**
     * Returns the stored array itself rather than a copy.
     */
    public final GenericParameterInstantiation[] getParameters()
    {
        return m_parameters;
    }

    public interface IVisitor
    {
        public void visitInstantiationContext(InstantiationContext type);
    }

    @Override
    public void accept(final TypeVisitor v)
    {
        ((IVisitor) v).visitInstantiationContext(this);
    }
}
