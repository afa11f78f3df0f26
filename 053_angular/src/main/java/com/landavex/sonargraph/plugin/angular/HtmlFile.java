/*
 * Parses an HTML template with jsoup and walks the body element tree recursively. The walk
 * collects one ElementUsage per element, holding the tag name and the attribute names with binding
 * brackets stripped, plus a PipeUsage for each pipe name found in expressions. Values of bound
 * attributes such as "[x]" or "(y)" are scanned directly as expression code. Other attribute
 * values and an element's own text are scanned only inside "{{ }}" interpolations. If the file
 * cannot be read, the File entry point logs a warning and returns an empty list.
 */
package com.landavex.sonargraph.plugin.angular;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class HtmlFile
{
    private static final Logger LOGGER = LoggerFactory.getLogger(HtmlFile.class);

    /**
     * Matches only keys wholly wrapped in square brackets or parentheses, so "[value]" and
     * "(click)" match but "value" does not.
     */
    private static final Pattern ATTRIBUTE_WITH_BINDING = Pattern.compile("^(\\[.*]|\\(.*\\))$");
    /**
     * The captured group is the expression between the braces, which is then handed to the pipe
     * scan.
     */
    private static final Pattern DYNAMIC_TEXT = Pattern.compile("\\{\\{(.*)}}");
    /**
     * Group 1 is the pipe name after "|". The optional ":arg" parts are consumed, so arguments are
     * not mistaken for names: "d | format:'short' | upper" yields "format" and "upper".
     */
    private static final Pattern PIPE = Pattern.compile("\\|\\s*([a-zA-Z0-9\\-_$]+)(\\s*:[^|]+)*");

    private static List<Usage> findUsages(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'findUsages' must not be null";

        final List<Usage> usages = new ArrayList<>();
        // Attribute names without the binding brackets, e.g. "[value]" and "(click)" become "value" and "click"
        final List<String> attributes = element.attributes().asList().stream()
                .map(Attribute::getKey)
                .map(it -> it.replaceAll("[(\\[\\])]", ""))
                .collect(Collectors.toList());

        usages.add(new ElementUsage(element.tagName(), attributes));

        element.attributes()
                .asList()
                .stream()
                .filter(a -> ATTRIBUTE_WITH_BINDING.matcher(a.getKey()).matches())
                .map(Attribute::getValue)
                .flatMap(HtmlFile::findPipeUsagesInTypescriptCode)
                .forEach(usages::add);
    
        element.attributes()
                .asList()
                .stream()
                .filter(a -> !ATTRIBUTE_WITH_BINDING.matcher(a.getKey()).matches())
                .map(Attribute::getValue)
                .flatMap(HtmlFile::findPipeUsagesInTemplateText)
                .forEach(usages::add);
    
        // Only the element's own text is scanned here; text inside children is reached by their
        // own recursive calls, so it is not counted twice.
        if (element.hasText())
        {
            findPipeUsagesInTemplateText(element.ownText()).forEach(usages::add);
        }

        for (final Element child : element.children())
        {
            usages.addAll(findUsages(child));
        }

        return usages;
    }

    private static Stream<PipeUsage> findPipeUsagesInTemplateText(final String text)
    {
        return DYNAMIC_TEXT.matcher(text)
                .results()
                .map(r -> r.group(1))
                .flatMap(HtmlFile::findPipeUsagesInTypescriptCode);
    }

    private static Stream<PipeUsage> findPipeUsagesInTypescriptCode(final String text)
    {
        return PIPE.matcher(text)
                .results()
                .map(r -> r.group(1))
                .map(String::trim)
                .map(PipeUsage::new);
    }

    static List<Usage> findUsages(final File input)
    {
        assert input != null : "Parameter 'input' of method 'findUsages' must not be null";

        try
        {
            // Only the body subtree is walked, so elements that jsoup places in head are not
            // examined.
            final Element parsed = Jsoup.parse(input, "UTF-8").body();
            return findUsages(parsed);
        }
        catch (final IOException e)
        {
            // The failure is logged rather than thrown, so one unreadable file does not stop the
            // processing of others.
            LOGGER.warn("Error while parsing " + input.getPath() + ":\n" + e.getMessage());
            return Collections.emptyList();
        }
    }

    static List<Usage> findUsages(final String html)
    {
        assert html != null : "Parameter 'html' of method 'findUsages' must not be null";

        final Element parsed = Jsoup.parse(html, "UTF-8").body();
        return findUsages(parsed);
    }
}
