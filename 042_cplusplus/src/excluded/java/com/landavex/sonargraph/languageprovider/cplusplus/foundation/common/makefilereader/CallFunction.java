/*
 * Implements make's call function. The first argument names either a built-in function, which
 * receives the remaining expanded arguments, or a variable. A variable's value is expanded with
 * the positional variables 0, 1, 2 and so on bound to the expanded arguments. Positional variables
 * already set by an enclosing call are saved, cleared and restored afterwards, so nested calls do
 * not leak bindings into each other.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

final class CallFunction extends MakeFunction
{
    public CallFunction()
    {
        // Takes any number of arguments; the first is the name to call.
        super(-1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        // A call with no arguments has no name to look up, so it expands to nothing.
        if (arguments.size() == 0)
        {
            return "";
        }

        // Every argument is expanded before the lookup, including the name, so the name itself may
        // come from a variable reference.
        final List<String> expandedArguments = new ArrayList<>();
        for (String arg : arguments)
        {
            expandedArguments.add(context.expandText(arg));
        }
        final String name = expandedArguments.get(0);

        final MakeFunction function = context.lookupFunction(name);
        if (function != null)
        {
            int requiredArgs = function.getArgumentCount();
            // The name is not counted against the arity: with three arguments, a function needing
            // two arguments is run, and a function needing three yields empty text.
            if (requiredArgs == -1 || requiredArgs == arguments.size() - 1)
            {
                return function.expand(context, expandedArguments.subList(1, expandedArguments.size()));
            }
            return "";
        }

        final Variable variable = context.lookupVariable(name);
        // An unknown name expands to empty text rather than causing an error.
        if (variable == null)
        {
            return "";
        }

        // Run over all current positional arguments and save them. Then set all possible argument
        // names bases on arguments.size() and recursively expand the variable specified by the
        // first argument. Afterwards, restore the old arguments.
        
        final List<Variable> oldValues = new ArrayList<>();
        {
            // Collects bindings 0, 1, 2 and so on while they exist and stops at the first missing
            // index, clearing each one so that outer arguments beyond this call's count are not
            // visible inside it.
            int i = 0;
            for (;;)
            {
                final String indexName = Integer.toString(i);
                final Variable existing = context.lookupVariable(indexName);
                if (existing != null)
                {
                    oldValues.add(existing);
                    context.setVariable(indexName, null);
                    i++;
                }
                else
                {
                    break;
                }
            }
        }

        // Binding 0 is the called name itself; for example, calling f with a and b binds 0=f, 1=a
        // and 2=b.
        for (int j = 0; j < arguments.size(); j++)
        {
            final String indexName = Integer.toString(j);
            context.setVariable(indexName, new Variable(indexName, expandedArguments.get(j), false, false, false));
        }

        // The stored value is expanded now, with the new bindings in place, which is how
        // references such as $(1) inside it pick up this call's arguments.
        final String result = context.expandText(variable.getValue());

        // This call's bindings are removed before the saved ones are restored, so indexes beyond
        // the outer call's count end up unset.
        for (int j = 0; j < arguments.size(); j++)
        {
            final String indexName = Integer.toString(j);
            context.setVariable(indexName, null);
        }

        for (Variable oldVar : oldValues)
        {
            context.setVariable(oldVar.getName(), oldVar);
        }
        return result;
    }
}
