/*
 * Normalizes request paths by blanking "{...}" path variables, and decides whether a web resource
 * matches a call by path and HTTP method. removeVariablesFromPath first scans characters to
 * collect variable names, then blanks each occurrence in order. match accepts the resource by its
 * path-to-match property or its short name, then checks its HTTP method list.
 */
package com.landavex.sonargraph.api;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class CallToResourceMatcher
{
    private CallToResourceMatcher()
    {
    }

    /**
     * Removes the parameters e.g. {id212} from a path string
     * @param path The path as a string
     * @return The path without parameters i.e. {...} removed, returns empty string if path is empty, can't be null
     */
    public static String removeVariablesFromPath(String path)
    {
        assert path != null : "Parameter 'path' of method 'removeVariablesFromPath' must not be null";
        if (path.isEmpty())
        {
            return path;
        }
        boolean startDetected = false;
        final List<String> variables = new ArrayList<>();
        StringBuilder currentVar = new StringBuilder();
        // prev holds the preceding character so that a "{" right after "$" is not treated as a
        // variable start; e.g. "/a/{id}/${x}" collects only "id" and yields "/a/{}/${x}".
        char c, prev = '\0';
        for (final char ch : path.toCharArray())
        {
            c = ch;
            // "${" does not start a path variable
            if (c == '{' && prev != '$')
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
            prev = c;
        }
        String result = path;
        for (String v : variables)
        {
            // Each replaceFirst blanks the earliest remaining occurrence, so a name collected
            // twice, as in "/{id}/{id}", blanks both in turn; Pattern.quote keeps regex characters
            // in names literal.
            result = result.replaceFirst("(?<!\\$)\\{" + Pattern.quote(v) + "\\}", "{}");
        }
        return result;
    }

    public static boolean match(IGenericProgrammingElementAccess webResource, String pathToMatch, final String path, List<String> httpMethodTypes)
    {
        assert webResource != null : "Parameter 'webResource' of method 'match' must not be null";
        assert pathToMatch != null : "Parameter 'pathToMatch' of method 'match' must not be null";
        assert (path != null && path.length() > 0) : "Parameter 'path' of method 'match' must not be empty";
        assert (httpMethodTypes != null && httpMethodTypes.size() > 0) : "Parameter 'method' of method 'match' must not be empty";

        final Any otherPathToMatch = webResource.getProperty(WebProperty.PATH_TO_MATCH.getStandardName());
        // Either test is enough: the stored path-to-match equals pathToMatch, or path equals the
        // resource's short name.
        if ((otherPathToMatch != null && otherPathToMatch.asString().equals(pathToMatch)) || path.equals(webResource.getShortName()))
        {
            final List<Any> methods = webResource.getProperty(WebProperty.HTTP_METHOD.getStandardName()).asList();
            for (String httpMethod : httpMethodTypes)
            {
                // Each method string is wrapped as an Any so that contains compares it against the
                // resource's stored values; the first hit returns true.
                final Any method = AnyFactory.createFrom(httpMethod);
                if (methods.contains(method))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
