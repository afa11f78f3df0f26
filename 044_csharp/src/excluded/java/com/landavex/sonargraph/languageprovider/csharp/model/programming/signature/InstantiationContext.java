/*
 * Pairs a signature type that contains unbound generic parameters with the instantiations that
 * bind them. Encoding, member lookup, function type, generic arguments and member signatures then
 * all see those bindings. getContext wraps only when there is something to bind; otherwise it
 * returns the type unchanged. The encoding is produced by rewriting each "!name;" occurrence with
 * the bound type's encoding. Values derived from the wrapped type are wrapped again with the same
 * parameters, so the bindings carry through chained queries.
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
    /**
     * Captures the parameter name between '!' and ';' in an encoding.
     */
    private static final Pattern s_patt = Pattern.compile("!([^;]+);");

    private final ISignatureType m_type;
    private final GenericParameterInstantiation[] m_parameters;

    private InstantiationContext(ISignatureType type, ISignatureType[] parameters)
    {
        // An array that already has the instantiation element type is shared, not copied. Any
        // other array is copied, and System.arraycopy throws ArrayStoreException if an element is
        // not an instantiation.
        if (parameters instanceof GenericParameterInstantiation[])
        {
            this.m_parameters = (GenericParameterInstantiation[]) parameters;
        }
        else
        {
            this.m_parameters = new GenericParameterInstantiation[parameters.length];
            System.arraycopy(parameters, 0, this.m_parameters, 0, parameters.length);
        }
        this.m_type = type;
    }

    public static ISignatureType getContext(ISignatureType type, ISignatureType[] parameters)
    {
        // Wraps only when bindings exist and the type's encoding contains '!'. For example
        // "(!T;)R" with one binding is wrapped, while "(A)R" is returned unchanged.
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
        final String originalEncoding = this.m_type.getEncoding();
        final Matcher matcher = s_patt.matcher(originalEncoding);
        final StringBuffer sb = new StringBuffer();
        while (matcher.find())
        {
            final String paramName = matcher.group(1);
            String rep = null;
            for (GenericParameterInstantiation param : this.m_parameters)
            {
                if (param.getParameter().getEncodingName().equals(paramName))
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
    public TypedElement lookup(IRegistry registry, String name, ISignatureType[] argTypes)
    {
        final TypedElement te = this.m_type.lookup(registry, name, argTypes);
        if (te != null)
        {
            // The found element is tied to this context so its signature can later be read with
            // these bindings.
            te.setContext(this);
        }
        return te;
    }

    @Override
    public ISignatureType getFunctionType(IRegistry registry, ISignatureType defaultType)
    {
        ISignatureType result = this.m_type.getFunctionType(registry, defaultType);
        if (result != null)
        {
            // The function type is passed through getContext, so it is wrapped only if it still
            // contains unbound parameters.
            result = getContext(result, this.m_parameters);
        }
        return result;
    }

    @Override
    public ISignatureType[] getGenericParameters()
    {
        final ISignatureType[] source = this.m_type.getGenericParameters();
        final ISignatureType[] result = new ISignatureType[source.length];
        for (int i = 0; i < source.length; i++)
        {
            assert source[i] instanceof GenericParameterInstantiation;
            final GenericParameterInstantiation inst = (GenericParameterInstantiation) source[i];
            // Every generic argument of the wrapped type must be an instantiation. Its bound type
            // is wrapped directly in a new context without getContext's check, so it is wrapped
            // even when it contains no '!'.
            result[i] = new GenericParameterInstantiation(inst.getParameter(), new InstantiationContext(inst.getType(), this.m_parameters));
        }
        return result;
    }

    @Override
    public ISignatureType getSignatureOf(ProgrammingElement pe)
    {
        // Member signatures also pass through getContext and are wrapped only when they still
        // contain unbound parameters.
        return getContext(this.m_type.getSignatureOf(pe), this.m_parameters);
    }

    public final ISignatureType getType()
    {
        return this.m_type;
    }

    public final GenericParameterInstantiation[] getParameters()
    {
        return this.m_parameters;
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitInstantiationContext(this);
        }
    }

    public interface IVisitor
    {
        void visitInstantiationContext(InstantiationContext instantiationContext);
    }
}
