/*
 * Expands Groovy SimpleTemplateEngine templates against a map of variables: a file is read whole
 * into a string, that text is expanded into one string with carriage returns removed, and the
 * result can be split into a list of lines. Checked IO and class-loading exceptions are rethrown
 * unchanged through a generic cast instead of being declared.
 */
package com.landavex.foundation.utilities;

import de.schlichtherle.truezip.file.TFile;

import groovy.lang.Closure;
import groovy.lang.GroovyRuntimeException;
import groovy.text.SimpleTemplateEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.groovy.runtime.ResourceGroovyMethods;
import org.codehaus.groovy.runtime.StringGroovyMethods;

public class TemplateUtility {

    @SuppressWarnings("unchecked")
    static public String expandTemplate(String fileName, Map<String, Object> binding) throws GroovyRuntimeException
    {
        // A null or empty name throws AssertionError explicitly, so the check holds even when JVM
        // assertions are disabled.
        if (!((fileName != null) && (fileName.length() > 0)))
        {
            throw new AssertionError("Parameter 'fileName' of method 'expandTemplate' must not be empty");
        }

        if (!(binding != null))
        {
            throw new AssertionError("Parameter 'binding' of method 'enclosing_method' must not be null");
        }

        TFile file = new TFile(fileName);
        String templateText;
        try
        {
            // An unreadable file surfaces as the original IOException.
            templateText = ResourceGroovyMethods.getText(file);
        }
        catch (IOException e)
        {
            throw rethrow(e);
        }
        return expandTemplateText(templateText, binding);
    }

    @SuppressWarnings("unchecked")
    static public String expandTemplateText(String templateText, Map<String, ? extends Object> binding )
            throws GroovyRuntimeException
    {
        if (templateText == null)
        {
            return null;
        }
        try
        {
        	final SimpleTemplateEngine engine = new SimpleTemplateEngine();
        	// The fresh HashMap accepts a map with wildcard value type and keeps any variables the
        	// template sets out of the caller's map.
        	final HashMap<String, Object> parameterMap = new HashMap<String, Object>();
	        parameterMap.putAll(binding);
	        final String result = engine.createTemplate(templateText).make(parameterMap).toString();
	        // Stripping every carriage return normalises line endings, so "a\r\nb" becomes "a\nb".
	        return result.replaceAll("\\r", "");
        }
        catch (ClassNotFoundException | IOException e)
        {
        	throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    static public List<String> expandTemplateToLines(String fileName, Map<String, Object> binding)
            throws GroovyRuntimeException
    {
        final String text = expandTemplate(fileName, binding);
        if (text == null)
        {
            return null;
        }
        final List<String> result = new ArrayList<String>();
        try
        {
            // eachLine calls the closure once per line and each line is appended, so "a\nb" gives
            // ["a", "b"].
            StringGroovyMethods.eachLine(text, new Closure<Object>(TemplateUtility.class, TemplateUtility.class)
            {
                public Object doCall(Object it)
                {
                    return result.add((String) it);
                }
            });
        }
        catch (IOException e)
        {
            throw rethrow(e);
        }
        return result;
    }

    // Lets checked exceptions pass through unwrapped
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so the original Throwable is thrown as is; the RuntimeException
        // return type lets callers write "throw rethrow(e)" to end the path for the compiler.
        throw (T) thrown;
    }

}
