/*
 * Turns JDT parameter type signatures into readable type names, qualified from the point of view
 * of a given type. getResolvedParameterList resolves each parameter of a method and joins the
 * results with commas. resolveMethodParametersSignature converts a signature to its simple-name
 * form and splits it into tokens on generic, array and wildcard punctuation. Punctuation and the
 * words extends and super are copied as they are, and every other token is qualified through
 * resolve.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import java.util.StringTokenizer;

import org.eclipse.jdt.core.ILocalVariable;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;

public final class EclipseMethodSignatureResolver
{
    private static final String SUPER = "super";
    private static final String EXTENDS = "extends";
    /**
     * These characters are returned as tokens of their own; space is included so that "? extends
     * T" splits into separate words.
     */
    private static final String DELIMITERS = "<>[],?& ";

    private EclipseMethodSignatureResolver()
    {

    }

    public static String getResolvedParameterList(IType type, IMethod method) throws JavaModelException
    {
        assert type != null : "Parameter 'type' of method 'getResolvedParameterList' must not be null";
        assert method != null : "Parameter 'method' of method 'getResolvedParameterList' must not be null";

        StringBuffer result = new StringBuffer();

        ILocalVariable[] parameters = method.getParameters();
        if (parameters.length == 0)
        {
            return "";
        }

        // The parameter signatures are resolved and joined in declaration order.
        for (ILocalVariable parameter : parameters)
        {
            String name = parameter.getTypeSignature();
            String fqnParameterName = resolveMethodParametersSignature(type, name);
            result.append(",").append(fqnParameterName);
        }
        // Each parameter is appended with a leading comma, so the first character is dropped. For
        // example, parameters String and int give ",java.lang.String,int", which becomes
        // "java.lang.String,int".
        return result.toString().substring(1);
    }

    public static String resolveMethodParametersSignature(IType type, String methodParametersSignature) throws JavaModelException
    {
        assert type != null : "Parameter 'type' of method 'resolveMethodParametersSignature' must not be null";
        assert methodParametersSignature != null : "Parameter 'methodParametersSignature' of method 'resolveMethodParametersSignature' must not be null";

        if (methodParametersSignature.isEmpty())
        {
            return methodParametersSignature;
        }

        StringBuffer result = new StringBuffer();
        // For example, a signature for List<String> becomes "List<String>", which splits into
        // "List", "<", "String" and ">".
        String rawToSimple = Signature.getSignatureSimpleName(methodParametersSignature);

        StringTokenizer tokenizer = new StringTokenizer(rawToSimple, DELIMITERS, true);

        while (tokenizer.hasMoreTokens())
        {
            String next = tokenizer.nextToken();
            if (isDelimiter(next))
            {
                result.append(next);
            }
            else if (isKeyword(next))
            {
                result.append(next);
            }
            else
            {

                try
                {
                    String resolved = resolve(type, next);
                    result.append(resolved);

                }
                catch (JavaModelException e)
                {
                    // If resolving a token fails, the simple name is kept, so one unresolvable
                    // type does not abort the whole signature.
                    result.append(next);
                }
            }
        }

        return result.toString();
    }

    /**
     * Only the first candidate from resolveType is used. For "String", the candidate gives
     * "java.lang.String"; since this differs from the token, the result is built as the qualifier
     * "java.lang" plus "." plus "String". When nothing resolves, the token is returned unchanged.
     */
    private static String resolve(IType type, String name) throws JavaModelException
    {
        String[][] allResults = type.resolveType(name);
        if (allResults != null && allResults[0] != null)
        {
            String qualifiedName = Signature.toQualifiedName(allResults[0]);
            if (!name.equals(qualifiedName))
            {
                qualifiedName = Signature.getQualifier(qualifiedName) + "." + name;
            }
            return qualifiedName;
        }
        else
        {
            return name;
        }

    }

    /**
     * Tokens come from a tokenizer that returns each delimiter as one character, and word tokens
     * contain none of these characters, so a substring test tells the two kinds apart.
     */
    private static boolean isDelimiter(String next)
    {
        if (DELIMITERS.contains(next))
        {
            return true;
        }

        return false;
    }

    private static boolean isKeyword(String next)
    {
        if (EXTENDS.equals(next) || SUPER.equals(next))
        {
            return true;
        }

        return false;
    }
}
