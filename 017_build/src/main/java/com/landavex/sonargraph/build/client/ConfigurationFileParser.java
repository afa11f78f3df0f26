/*
 * Parses the shell client's XML configuration with a default DOM parser and walks only the direct
 * children of the root element. Each element becomes either an entry in the parameter map or the
 * fail set. Callers run process first and then read getRootParams and getFailSet. State builds up
 * across calls on one instance: a later file overwrites repeated parameters, and replaces the fail
 * set only if it contains one. Read errors, unknown element names and invalid fail set content all
 * end in SonargraphBuildException. Parameters stored before the failing element stay in the map.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.IssueFilter;
import com.landavex.sonargraph.build.api.SonargraphBuildException;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the XML run configuration of the shell client. Each child element of the root element holds one parameter,
 * named as in {@link Params}; the optional element 'failSet' holds 'include' and 'exclude' issue filters.
 */
public final class ConfigurationFileParser
{
    private static final String FAIL_SET = "failSet";
    private static final String INCLUDE = "include";
    private static final String EXCLUDE = "exclude";
    private static final String FAIL_ON_EMPTY_WORKSPACE = "failOnEmptyWorkspace";
    private static final String FAIL_ON_ISSUES = "failOnIssues";
    private static final String ISSUE_TYPE = "issueType";
    private static final String SEVERITY = "severity";
    private static final String RESOLUTION = "resolution";

    /**
     * The EnumMap iterates in the declaration order of Params, and an element that appears more
     * than once keeps its last non-empty value.
     */
    private final Map<Params, String> m_rootParams = new EnumMap<>(Params.class);
    /**
     * Stays null until a failSet element is processed.
     */
    private FailSet m_failSet;

    public void process(final File configurationFile) throws SonargraphBuildException
    {
        assert configurationFile != null : "Parameter 'configurationFile' of method 'process' must not be null";

        final Document document;
        try
        {
            // Missing files, I/O errors and XML that is not well formed are all reported together
            // with the file path.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configurationFile);
        }
        catch (final ParserConfigurationException | SAXException | IOException ex)
        {
            throw new SonargraphBuildException("Failed to read configuration file '" + configurationFile.getPath() + "': " + ex.getMessage(), ex);
        }

        final NodeList children = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            final Node next = children.item(i);
            // Whitespace text, comments and other non-element nodes between parameters are
            // skipped.
            if (next.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }

            final Element element = (Element) next;
            if (FAIL_SET.equals(element.getTagName()))
            {
                // A second failSet element replaces the first. The field is set only after the
                // whole fail set has parsed, so a failure leaves the previous value in place.
                m_failSet = createFailSet(element);
                continue;
            }

            final Params param;
            try
            {
                param = Params.fromParameterName(element.getTagName());
            }
            catch (final IllegalArgumentException ex)
            {
                // An element name that matches no parameter aborts the run instead of being
                // ignored.
                throw new SonargraphBuildException(ex.getMessage() + " in configuration file '" + configurationFile.getPath() + "'");
            }

            // getTextContent joins all text below the element. An empty or whitespace-only element
            // is skipped, so it neither stores an empty value nor clears an earlier one.
            final String value = element.getTextContent().trim();
            if (value.length() > 0)
            {
                m_rootParams.put(param, value);
            }
        }
    }

    private FailSet createFailSet(final Element failSetElement) throws SonargraphBuildException
    {
        assert failSetElement != null : "Parameter 'failSetElement' of method 'createFailSet' must not be null";

        final FailSet failSet = new FailSet();
        if (failSetElement.hasAttribute(FAIL_ON_EMPTY_WORKSPACE))
        {
            // Without the attribute the FailSet default stays in place. parseBoolean accepts
            // "true" in any case and reads any other text, such as "yes", as false.
            failSet.setFailOnEmptyWorkspace(Boolean.parseBoolean(failSetElement.getAttribute(FAIL_ON_EMPTY_WORKSPACE).trim()));
        }
        if (failSetElement.hasAttribute(FAIL_ON_ISSUES))
        {
            failSet.setFailOnIssues(Boolean.parseBoolean(failSetElement.getAttribute(FAIL_ON_ISSUES).trim()));
        }

        final NodeList children = failSetElement.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            final Node next = children.item(i);
            if (next.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }

            final Element element = (Element) next;
            if (INCLUDE.equals(element.getTagName()))
            {
                failSet.addIncludeIssueFilter(createIssueFilter(element));
            }
            else if (EXCLUDE.equals(element.getTagName()))
            {
                failSet.addExcludeIssueFilter(createIssueFilter(element));
            }
            else
            {
                // Any child other than include or exclude rejects the whole fail set.
                throw new SonargraphBuildException("Unsupported element '" + element.getTagName() + "' in '" + FAIL_SET + "'");
            }
        }
        return failSet;
    }

    private IssueFilter createIssueFilter(final Element filterElement) throws SonargraphBuildException
    {
        assert filterElement != null : "Parameter 'filterElement' of method 'createIssueFilter' must not be null";

        final IssueFilter.Builder builder = new IssueFilter.Builder();
        try
        {
            // Only the issue type is optional here. Severity and resolution are passed whether or
            // not the attributes exist, and the builder decides whether an absent value is
            // acceptable.
            if (filterElement.hasAttribute(ISSUE_TYPE))
            {
                builder.issueType(filterElement.getAttribute(ISSUE_TYPE));
            }
            builder.severity(filterElement.getAttribute(SEVERITY));
            builder.resolution(filterElement.getAttribute(RESOLUTION));
        }
        catch (final IllegalArgumentException ex)
        {
            // The builder's IllegalArgumentException becomes the checked exception, naming the
            // element and the fail set.
            throw new SonargraphBuildException("Invalid '" + filterElement.getTagName() + "' in '" + FAIL_SET + "': " + ex.getMessage());
        }
        return builder.create();
    }

    /**
     * @return the non-empty parameters of the configuration file; the map can be changed by the caller.
     */
    public Map<Params, String> getRootParams()
    {
        return m_rootParams;
    }

    /**
     * @return the fail set or null if the configuration file has none.
     */
    public FailSet getFailSet()
    {
        return m_failSet;
    }
}
