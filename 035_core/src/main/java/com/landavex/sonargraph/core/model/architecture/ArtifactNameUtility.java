package com.landavex.sonargraph.core.model.architecture;

import com.landavex.javapg.runtime.lexer.Keyword;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureLexer;

/**
 * Artifact names must be identifiers of the architecture DSL: a letter or '_' followed by letters,
 * digits, '_' or '-', and no keyword of the language.
 */
public final class ArtifactNameUtility
{
    private ArtifactNameUtility()
    {
        super();
    }

    private static boolean isStart(final char c)
    {
        return c == '_' || (c < 0x80 && Character.isLetter(c));
    }

    private static boolean isPart(final char c)
    {
        return isStart(c) || c == '-' || (c >= '0' && c <= '9');
    }

    private static boolean isKeyword(final String name)
    {
        for (final Keyword next : ArchitectureLexer.kw_IDENT)
        {
            if (next.getKeyword().equals(name))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return null if the name is a valid artifact name, otherwise the reason why it is not
     */
    public static String isNameValid(final String name)
    {
        if (name == null || name.isEmpty())
        {
            return "Name must not be empty";
        }
        if (!isStart(name.charAt(0)))
        {
            return "Name must start with a letter or '_'";
        }
        for (int i = 1; i < name.length(); i++)
        {
            if (!isPart(name.charAt(i)))
            {
                return "Invalid character '" + name.charAt(i) + "' - only letters, digits, '_' and '-' are allowed";
            }
        }
        if (isKeyword(name))
        {
            return "'" + name + "' is a keyword";
        }
        return null;
    }

    /**
     * Turns a proposal into a valid artifact name: each invalid character becomes '_', a leading
     * digit or '-' gets a '_' in front and a keyword gets a trailing '_'. Example: "2 core.api" gives
     * "_2_core_api".
     */
    public static String createValidName(final String proposal)
    {
        assert proposal != null : "Parameter 'proposal' of method 'createValidName' must not be null";

        final StringBuilder name = new StringBuilder(proposal.length() + 1);
        for (int i = 0; i < proposal.length(); i++)
        {
            final char next = proposal.charAt(i);
            name.append(isPart(next) ? next : '_');
        }
        if (name.length() == 0 || !isStart(name.charAt(0)))
        {
            name.insert(0, '_');
        }
        if (isKeyword(name.toString()))
        {
            name.append('_');
        }
        return name.toString();
    }
}
