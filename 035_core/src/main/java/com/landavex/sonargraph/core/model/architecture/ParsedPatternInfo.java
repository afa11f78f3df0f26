/*
 * Turns one pattern text of the form "name: param: ...: pattern" into a retriever, its parameters
 * and a compiled wildcard pattern. The static parsePattern factory builds the instance and fills
 * it through the setters, stopping at the first problem. Problems are stored as an error message
 * rather than thrown, so callers check isValid and getErrorMessage. A text with no name part falls
 * back to the provider's default retriever.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.foundation.utilities.CustomPattern;

import java.util.regex.PatternSyntaxException;

public final class ParsedPatternInfo
{
    private final String m_originalPattern;
    private final boolean m_isStrong;
    private final boolean m_isOptional;
    private String m_pattern;
    private IAssignableAttributeRetriever m_retriever;
    private String[] m_params;
    private String m_errorMessage;
    private CustomPattern m_compiledPattern;

    private ParsedPatternInfo(String originalPattern, boolean isStrong, boolean isOptional)
    {
        assert originalPattern != null : "Parameter 'originalPattern' of method 'ParsedPatternInfo' must not be null";
        m_originalPattern = originalPattern;
        m_isStrong = isStrong;
        m_isOptional = isOptional;
    }

    public boolean isValid()
    {
        // Valid means no error message has been set; setErrorMessage accepts only non-empty text
        // and nothing clears it, so an instance never becomes valid again once it is invalid.
        if (m_errorMessage == null)
        {
            return true;
        }
        return false;
    }

    public String getOriginalPattern()
    {
        return m_originalPattern;
    }

    public boolean isStrong()
    {
        return m_isStrong;
    }

    public boolean isOptional()
    {
        return m_isOptional;
    }

    public void setErrorMessage(String msg)
    {
        assert msg != null && msg.length() > 0 : "Parameter 'msg' of method 'setErrorMessage' must not be empty";
        m_errorMessage = msg;
    }

    public String getErrorMessage()
    {
        return m_errorMessage;
    }

    public void setRetriever(IAssignableAttributeRetriever retriever)
    {
        assert retriever != null : "Parameter 'retriever' of method 'setRetriever' must not be null";
        m_retriever = retriever;
    }

    public IAssignableAttributeRetriever getRetriever()
    {
        return m_retriever;
    }

    public void setPattern(String pattern)
    {
        m_pattern = pattern;
    }

    public String getPattern()
    {
        return m_pattern;
    }

    public void setParams(String[] params)
    {
        m_params = params;
    }

    public String[] getParams()
    {
        return m_params;
    }

    public CustomPattern getCompiledPattern()
    {
        return m_compiledPattern;
    }

    public void setCompiledPattern(CustomPattern compiledPattern)
    {
        m_compiledPattern = compiledPattern;
    }

    public static ParsedPatternInfo parsePattern(String originalPattern, boolean isStrong, boolean isOptional, IAssignableAttributeRetrieverProvider provider)
    {
        assert originalPattern != null : "Parameter 'originalPattern' of method 'parsePattern' must not be null";
        assert provider != null : "Parameter 'provider' of method 'parsePattern' must not be null";

        final ParsedPatternInfo info = new ParsedPatternInfo(originalPattern, isStrong, isOptional);

        // The separator is colon plus space, so "a:b" stays a single part. Limit -1 keeps trailing
        // empty parts, so "name: " yields an empty last part and reports an empty pattern instead
        // of treating "name" as the pattern.
        final String[] parts = originalPattern.split(": ", -1);

        final String pattern = parts[parts.length - 1].trim(); // value after last ':'
        // This check runs before the retriever lookup, so an empty pattern is reported even when
        // the name is also bad.
        if (pattern.length() == 0)
        {
            info.setErrorMessage("Empty patterns are not allowed");
            return info;
        }
        info.setPattern(pattern);

        IAssignableAttributeRetriever retriever = null;
        if (parts.length > 1)
        {
            final String name = parts[0].trim();
            if (name.length() == 0)
            {
                info.setErrorMessage("Retriever name before ':' cannot be empty");
                return info;
            }
            retriever = provider.getAttributeRetriever(name);
            if (retriever == null)
            {
                info.setErrorMessage("Unknown retriever name: " + name);
                return info;
            }
            info.setRetriever(retriever);

            // Example: "attr: p1: *Foo*" splits into ["attr", "p1", "*Foo*"], so paramCount is 3 -
            // 2 = 1, and the retriever must declare exactly one parameter.
            final int paramCount = parts.length - 2; // values between the name and the pattern are parameters of the retriever
            if (paramCount != retriever.getNumberOfParameters())
            {
                info.setErrorMessage(String.format("Retriever '%s' expects %d parameters", name, retriever.getNumberOfParameters()));
                return info;
            }
            // With zero parameters, params stays null rather than becoming an empty array.
            if (paramCount > 0)
            {
                final String[] params = new String[paramCount];
                for (int i = 1; i <= paramCount; i++)
                {
                    params[i - 1] = parts[i].trim(); // first value before ':' must be the name
                }
                info.setParams(params);
            }
        }
        // This is reached only when no name was given, because every failed named lookup has
        // already returned. The default lookup is checked only by the assert below.
        if (retriever == null)
        {
            retriever = provider.getAttributeRetriever(provider.getDefaultRetrieverName());
            info.setRetriever(retriever);
        }

        assert retriever != null : "'retriever' of method 'parsePattern' must not be null";
        try
        {
            // The retriever's break characters shape how the wildcard pattern compiles, so a valid
            // instance always carries a compiled pattern. On a syntax error the pattern, retriever
            // and params stay set alongside the message.
            final CustomPattern compiledPattern = CustomPattern.compileWildcardPattern(pattern, retriever.getBreakCharacters(), false, true);
            info.setCompiledPattern(compiledPattern);
        }
        catch (final PatternSyntaxException ex)
        {
            info.setErrorMessage("Syntax error in pattern '" + pattern + "'");
        }
        return info;
    }
}
