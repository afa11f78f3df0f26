/*
 * Base rule that matches by name. A null rule name leaves the check NOT_CHECKED, a rule name equal
 * to EMPTY matches every name, and any other value matches only an equal name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

public abstract class Ignore
{
    public static final String EMPTY = "";

    enum Result
    {
        IGNORED, NOT_IGNORED, NOT_CHECKED
    }

    private final String name;

    public Ignore(String name)
    {
        this.name = name;
    }

    protected final Result ignore(String name)
    {
        // Callers must pass a non-empty name; only the rule's own name may be null or EMPTY.
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ignore' must not be empty";

        if (this.name == null)
        {
            return Result.NOT_CHECKED;
        }

        if (EMPTY.equals(this.name) || this.name.equals(name))
        {
            return Result.IGNORED;
        }

        return Result.NOT_IGNORED;
    }
}
