/*
 * Static helpers for web paths: one turns each {name} placeholder not preceded by '$' into {}, the
 * other checks a web resource element's properties against a path and a list of HTTP methods.
 */
package com.landavex.sonargraph.api;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class WebUtilities
{
    private WebUtilities()
    {
        //Nothing to do
    }

    /**
     * @param path a path with variables that should be replaced
     * @return path where each variable is replaced with {}
     */
    public static String removeVariablesFromPath(String path)
    {
        assert path != null : "Parameter 'path' of method 'removeVariablesFromPath' must not be null";
        if (path.isEmpty())
        {
            return path;
        }

        final List<String> variables = new ArrayList<>();
        final StringBuilder currentVar = new StringBuilder();
        boolean startDetected = false;
        // Starting from '\0' lets a '{' at index 0 open a variable; a '{' right after '$' never
        // opens one, so "${x}" is skipped and its '}' is ignored.
        char previous = '\0';
        for (final char c : path.toCharArray())
        {
            if (c == '{' && previous != '$')
            {
                startDetected = true;
            }
            else if (c == '}')
            {
                if (startDetected)
                {
                    variables.add(currentVar.toString());
                    currentVar.delete(0, currentVar.length());
                    startDetected = false;
                }
            }
            else if (startDetected)
            {
                currentVar.append(c);
            }
            previous = c;
        }

        String result = path;
        for (String next : variables)
        {
            // Each collected name replaces its next occurrence in order, so duplicates like
            // "{id}/{id}" both become {}; the lookbehind repeats the '$' rule and Pattern.quote
            // matches names literally. Example: "/u/{id}/o/{oid}" gives "/u/{}/o/{}".
            result = result.replaceFirst("(?<!\\$)\\{" + Pattern.quote(next) + "\\}", "{}");
        }
        return result;
    }

    public static boolean match(IPluginProgrammingElementAccess webResource, String pathToMatch, String path, List<String> httpMethodTypes)
    {
        assert webResource != null : "Parameter 'webResource' of method 'match' must not be null";
        assert pathToMatch != null : "Parameter 'pathToMatch' of method 'match' must not be null";
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'match' must not be empty";
        assert httpMethodTypes != null && httpMethodTypes.size() > 0 : "Parameter 'method' of method 'match' must not be empty";

        final Any otherPathToMatch = webResource.getProperty(WebProperty.PATH_TO_MATCH.getStandardName());
        // A resource matches by its stored match path, or failing that by its short name equalling
        // the raw path.
        if ((otherPathToMatch != null && otherPathToMatch.asString().equals(pathToMatch)) || path.equals(webResource.getShortName()))
        {
            final List<Any> methods = webResource.getProperty(WebProperty.HTTP_METHOD.getStandardName()).asList();
            for (final String next : httpMethodTypes)
            {
                // Returns true on the first requested method present in the resource's method
                // list.
                if (methods.contains(AnyFactory.createFrom(next)))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
