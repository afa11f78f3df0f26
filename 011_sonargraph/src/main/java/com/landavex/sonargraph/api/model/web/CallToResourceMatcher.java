package com.landavex.sonargraph.api.model.web;

import com.landavex.sonargraph.api.model.IGenericProgrammingElementAccess;
import com.landavex.sonargraph.api.model.any.AnyFactory;
import com.landavex.sonargraph.plugin.api.any.Any;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This class provides methods for connecting web calls with web resources.
 */
public final class CallToResourceMatcher
{
    private CallToResourceMatcher()
    {
        // Utility class, no need to instantiate
    }

    /**
     * Removes all variables from the given path.
     *
     * @param path the path object containing the path. must not be null
     * @return the path without the variables.
     */
    public static String removeVariablesFromPath(final String path)
    {
        // Replaces each {name} with {}, but leaves ${name} as it is. For example,
        // "/users/{id}/x/${y}" becomes "/users/{}/x/${y}".
        assert path != null : "Parameter 'path' of method 'removeVariablesFromPath' must not be null";

        if (path.isEmpty())
        {
            return path;
        }

        final List<String> variables = new ArrayList<>();
        final StringBuilder currentVar = new StringBuilder();

        boolean startDetected = false;
        char previous = 0;

        for (final char c : path.toCharArray())
        {
            // A '{' directly after '$' does not open a variable, so ${...} placeholders are kept
            // out of the list.
            if (c == '{' && previous != '$')
            {
                startDetected = true;
            }
            else if (c == '}')
            {
                // A '}' with no open variable is treated as plain text.
                if (startDetected)
                {
                    variables.add(currentVar.toString());
                    currentVar.delete(0, currentVar.length());
                    startDetected = false;
                }
            }
            else
            {
                if (startDetected)
                {
                    currentVar.append(c);
                }
            }
            previous = c;
        }

        String result = path;
        for (final String next : variables)
        {
            // Each pass replaces one occurrence per collected name, in order, so "{id}/{id}"
            // becomes "{}/{}". A literal "{}" collects an empty name and stays unchanged.
            result = result.replaceFirst("(?<!\\$)\\{" + Pattern.quote(next) + "\\}", "{}");
        }

        return result;
    }

    /**
     * Checks whether the web resource matches the given path and one of the given HTTP method types.
     *
     * @param webResource the web resource. must not be null
     * @param pathToMatch the path to match. must not be null
     * @param path the path to compare. must not be empty
     * @param httpMethodTypes the method types of the web call. must not be empty
     * @return true, if the resource matches
     */
    public static boolean match(final IGenericProgrammingElementAccess webResource, final String pathToMatch, final String path,
            final List<String> httpMethodTypes)
    {
        assert webResource != null : "Parameter 'webResource' of method 'match' must not be null";
        assert pathToMatch != null : "Parameter 'pathToMatch' of method 'match' must not be null";
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'match' must not be empty";
        assert httpMethodTypes != null && httpMethodTypes.size() > 0 : "Parameter 'method' of method 'match' must not be empty";

        final Any otherPathToMatch = webResource.getProperty(WebProperty.PATH_TO_MATCH.getStandardName());

        // && binds tighter than ||, so this matches either on the PATH_TO_MATCH property or on
        // path equal to the short name. Methods are compared only after that.
        if (otherPathToMatch != null && otherPathToMatch.asString().equals(pathToMatch) || path.equals(webResource.getShortName()))
        {
            // Each requested method is wrapped like the stored entries, so contains compares
            // string values. One shared method is enough to match.
            final List<Any> methods = webResource.getProperty(WebProperty.HTTP_METHOD.getStandardName()).asList();
            for (final String next : httpMethodTypes)
            {
                if (methods.contains(AnyFactory.createFrom(next)))
                {
                    return true;
                }
            }
        }

        return false;
    }

}
