/*
 * Holds one call argument, made of an optional parameter name and an inferred type that may be
 * null, and maps a mix of positional and named arguments onto a function's parameter slots.
 * orderArguments returns the input array itself when no argument is named. Otherwise it builds a
 * new array sized to the parameter list, and returns null when an argument cannot be placed.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;

public final class Argument2
{
    /**
     * Shared zero-length array for calls without arguments.
     */
    public static final Argument2[] EMPTY = new Argument2[0];

    private final String name; // Non null if named argument
    private final ISignatureType type; // Might be null

    public Argument2(String name, ISignatureType type)
    {
        this.name = name;
        this.type = type;
    }

    public final String getName()
    {
        return name;
    }

    public final ISignatureType getType()
    {
        return type;
    }

    /**
     * Positional arguments take slots from 0 upward and named arguments take the slot of their
     * parameter name. Unnamed input is returned as is, so its length may differ from the parameter
     * count.
     */
    public static Argument2[] orderArguments(FunctionReturning function, Argument2[] args)
    {
        boolean argsNeedOrdering = false;

        for (Argument2 argument : args)
        {
            if (argument.getName() != null)
            {
                argsNeedOrdering = true;
                break;
            }
        }

        if (!argsNeedOrdering)
        {
            return args;
        }

        Argument2[] orderedArgs = new Argument2[function.getParameters().length];
        int index = 0;

        for (Argument2 argument : args)
        {
            if (argument.getName() == null)
            {
                // Fails when there are more positional arguments than parameters, or when a named
                // argument already took the next slot; for f(a, b) called as f(a: 1, 2), slot 0 is
                // taken, so the result is null.
                if (index >= orderedArgs.length || orderedArgs[index] != null)
                {
                    return null;
                }
                orderedArgs[index++] = argument;
            }
            else
            {
                final int pos = function.getParameterIndexByName(argument.getName());

                // Unknown names and names already bound by an earlier argument make the whole
                // ordering fail.
                if (pos == -1 || pos >= orderedArgs.length || orderedArgs[pos] != null)
                {
                    return null;
                }

                orderedArgs[pos] = argument;
            }
        }

        // Fill up unassigned positions with untyped arguments
        for (int i = 0; i < orderedArgs.length; ++i)
        {
            if (orderedArgs[i] == null)
            {
                orderedArgs[i] = new Argument2(null, null);
            }
        }

        return orderedArgs;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();

        // Renders "name: encoding", or "NO TYPE" in place of the encoding when the type is
        // unknown.
        if (name != null)
        {
            sb.append(name).append(": ");
        }
        if (type != null)
        {
            sb.append(type.getEncoding());
        }
        else
        {
            sb.append("NO TYPE");
        }
        return sb.toString();
    }
}
