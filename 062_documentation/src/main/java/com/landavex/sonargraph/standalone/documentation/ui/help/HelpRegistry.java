/*
 * Keeps one process-wide registry of help contexts and renders selected contexts as clickable help
 * text. createInstance must run before getInstance; it parses each context XML resource with
 * HelpContextFileReader into m_contextMap, and delete clears the instance. UI objects are bound to
 * context ids with register, and getContext(Object) resolves them, building a context on the fly
 * for a few issue types with a manual section. setContextHelpText merges the topics of the chosen
 * contexts and turns each topic link into a local file URL, looked up first in the installation
 * and then in a development folder. It shows the result in a StyledText whose link ranges are
 * opened by a shared mouse listener.
 */
package com.landavex.sonargraph.standalone.documentation.ui.help;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.standalone.documentation.foundation.common.DocumentationResourceProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("restriction")
public final class HelpRegistry
{
    /**
     * Mouse-down handler shared by every StyledText that setContextHelpText fills. It maps the
     * click point to a character offset and, if that offset lies in a link-styled range, passes
     * the range's data string (a file URL) to the platform's default program.
     */
    final static class HyperLinkListener implements Listener
    {
        @Override
        public void handleEvent(Event event)
        {
            assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

            final Widget widget = event.widget;
            assert widget instanceof StyledText : "Unexpected class in method 'handleEvent': " + widget;
            final StyledText styledText = (StyledText) widget;
            // getOffsetAtPoint returns -1 when the point is not over a character, for example past
            // the end of a line.
            final int offset = styledText.getOffsetAtPoint(new Point(event.x, event.y));
            if (offset != -1)
            {
                StyleRange style = null;
                try
                {
                    // An out-of-range offset makes getStyleRangeAtOffset throw
                    // IllegalArgumentException; the click is then treated as not being on a link.
                    style = styledText.getStyleRangeAtOffset(offset);
                }
                catch (IllegalArgumentException e)
                {
                    //just ignore
                    return;
                }
                // Only the ranges built in setContextHelpText use UNDERLINE_LINK, so ordinary or
                // differently underlined text is never launched.
                if (style != null && style.underline && style.underlineStyle == SWT.UNDERLINE_LINK)
                {
                    final Object data = style.data;
                    assert data instanceof String : "Unexpected class in method 'handleEvent': " + data;
                    Program.launch((String) data);
                }
            }
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(HelpRegistry.class);

    /**
     * Put in front of every path that getUrlForLocalHtmlFile resolves, and removed from a relative
     * URL before the development fallback lookup.
     */
    private static final String FILE_PREFIX = "file:///";
    private static final String HTML_CONTENT_PART = "html/content/";
    /**
     * Base names of the context resources read by the constructor; each is requested as
     * "context/<name>" with the CONTEXT resource type.
     */
    private static final String[] CONTEXT_FILENAMES = new String[]
    { "core", "java", "cplusplus", "csharp" };
    /**
     * Provider standard names passed to createIssueKey for m_issueIdsWithHelp; apart from case
     * they must match what Issue.getProvider().getStandardName() returns at lookup.
     */
    private static final String CORE_ISSUE_PROVIDER_ID = "Core";
    private static final String JAVA_ISSUE_PROVIDER_ID = "JavaLanguageProvider";
    private static final String CPLUSPLUS_ISSUE_PROVIDER_ID = "CPlusPlusLanguageProvider";
    private static final String CSHARP_ISSUE_PROVIDER_ID = "CSharpLanguageProvider";

    private static final String DEFAULT_TEXT = "Select a view to get context info and links to related topics in the documentation.";

    /**
     * A single instance for all StyledTexts lets setContextHelpText remove it by identity before
     * adding it again.
     */
    private static final HyperLinkListener HYPER_LINK_LISTENER = new HyperLinkListener();

    /**
     * Set by createInstance and cleared by delete.
     */
    private static HelpRegistry s_instance;

    /**
     * Builds a case-insensitive key from provider and issue id, e.g. ("Core",
     * "DUPLICATE_CODE_BLOCK") gives "core_duplicate_code_block". The constructor and
     * getContext(Object) must both build keys here so that they match.
     */
    private static String createIssueKey(String issueProviderIdStandardName, String issueIdEnumConstant)
    {
        assert issueProviderIdStandardName != null && issueProviderIdStandardName.length() > 0 : "Parameter 'issueProviderIdStandardName' of method 'createIssueKey' must not be empty";
        assert issueIdEnumConstant != null && issueIdEnumConstant.length() > 0 : "Parameter 'issueIdEnumConstant' of method 'createIssueKey' must not be empty";
        return issueProviderIdStandardName.toLowerCase() + "_" + issueIdEnumConstant.toLowerCase();
    }

    /**
     * Keys from createIssueKey for issues that have a section in the user manual;
     * getContext(Object) builds an issue context only for these.
     */
    private final Set<String> m_issueIdsWithHelp;
    /**
     * Explicit bindings made by register, checked before the issue fallback in getContext(Object).
     */
    private final Map<Object, String> m_objectToContextIdMap;
    /**
     * Contexts from all parsed files, keyed by id; because putAll overwrites, a later file's
     * context replaces an earlier one with the same id.
     */
    private final Map<String, HelpContext> m_contextMap;
    /**
     * Returned by getDefaultHelpContext. It is not put into m_contextMap, so
     * getContext(dynamicHelpContextId) finds something only if a context file also defines that
     * id.
     */
    private final HelpContext m_defaultContext;

    private HelpRegistry(String dynamicHelpContextId)
    {
        assert dynamicHelpContextId != null && dynamicHelpContextId.length() > 0 : "Parameter 'dynamicHelpContextId' of method 'HelpRegistry' must not be empty";
        m_objectToContextIdMap = new THashMap<>();
        m_contextMap = new THashMap<>();

        final HelpContext.HelpContextBuilder builder = new HelpContext.HelpContextBuilder();
        builder.setDescription(HelpRegistry.DEFAULT_TEXT);
        builder.setTitle("Dynamic Context Help");
        builder.setId(dynamicHelpContextId);
        builder.addTopic(new HelpTopic("motivation.html", "Sonargraph Help"));

        m_defaultContext = builder.build();

        m_issueIdsWithHelp = new THashSet<>();
        m_issueIdsWithHelp.add(HelpRegistry.createIssueKey(CORE_ISSUE_PROVIDER_ID, "DUPLICATE_CODE_BLOCK"));
        m_issueIdsWithHelp.add(HelpRegistry.createIssueKey(JAVA_ISSUE_PROVIDER_ID, "CLASS_FILE_OUT_OF_DATE"));
        m_issueIdsWithHelp.add(HelpRegistry.createIssueKey(CPLUSPLUS_ISSUE_PROVIDER_ID, "PARSING_ERROR"));
        m_issueIdsWithHelp.add(HelpRegistry.createIssueKey(CSHARP_ISSUE_PROVIDER_ID, "CSHARP_PARSING_ERROR"));
        m_issueIdsWithHelp.add(HelpRegistry.createIssueKey(CSHARP_ISSUE_PROVIDER_ID, "PROJECT_FILE_PROCESSING_FAILED"));

        for (String context : HelpRegistry.CONTEXT_FILENAMES)
        {
            final URL url = DocumentationResourceProviderAdapter.getInstance().getResourceUrl(HelpResourceType.CONTEXT, "context/" + context);
            try (InputStream is = url.openStream())
            {
                final SAXParserFactory factory = SAXParserFactory.newInstance();
                //do not resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                final SAXParser saxParser = factory.newSAXParser();
                final HelpContextFileReader processor = new HelpContextFileReader();
                saxParser.parse(is, processor);

                m_contextMap.putAll(processor.getContexts());
            }
            catch (Exception ex)
            {
                // A failing file is logged and skipped, so the registry still starts with the
                // contexts of the other files.
                LOGGER.error("Failed to process help context '" + context + "'", ex);
            }
        }
    }

    public static boolean hasInstance()
    {
        if (s_instance != null)
        {
            return true;
        }
        return false;
    }

    /**
     * The assert catches a second call only when assertions are enabled; otherwise the previous
     * instance is silently replaced.
     */
    public static void createInstance(String dynamicHelpContextId)
    {
        assert !HelpRegistry.hasInstance() : "HelpRegistry instance already created";
        s_instance = new HelpRegistry(dynamicHelpContextId);
    }

    public static HelpRegistry getInstance()
    {
        assert HelpRegistry.hasInstance() : "HelpRegistry instance not created";
        return s_instance;
    }

    /**
     * Afterwards hasInstance returns false and createInstance may be called again.
     */
    public static void delete()
    {
        s_instance = null;
    }

    /**
     * A later call for the same object replaces its context id.
     */
    public void register(Object object, String contextId)
    {
        assert object != null : "Parameter 'object' of method 'register' must not be null";
        assert contextId != null && contextId.length() > 0 : "Parameter 'contextId' of method 'register' must not be empty";

        m_objectToContextIdMap.put(object, contextId);
    }

    /**
     * Until this is called the map holds a strong reference to the object.
     */
    public void unregister(Object object)
    {
        assert object != null : "Parameter 'object' of method 'unregister' must not be null";

        m_objectToContextIdMap.remove(object);
    }

    public HelpContext getDefaultHelpContext()
    {
        return m_defaultContext;
    }

    /**
     * Returns null when no loaded context has this id.
     */
    public HelpContext getContext(String contextId)
    {
        assert contextId != null && contextId.length() > 0 : "Parameter 'contextId' of method 'getContext' must not be empty";
        return m_contextMap.get(contextId);
    }

    /**
     * An explicit registration wins, even if its id has no loaded context, in which case null is
     * returned without trying the issue fallback. Next, an Issue with a manual section gets a new
     * context built on each call. Anything else yields null.
     */
    public HelpContext getContext(Object object)
    {
        assert object != null : "Parameter 'object' of method 'isHelpAvailable' must not be null";

        final String contextId = m_objectToContextIdMap.get(object);
        if (contextId != null)
        {
            return m_contextMap.get(contextId);
        }
        if ((object instanceof Issue))
        {
            final Issue issue = (Issue) object;
            final IIssueId issueId = issue.getId();
            // Example: provider standard name "JavaLanguageProvider" and an id whose toString is
            // "CLASS_FILE_OUT_OF_DATE" give "javalanguageprovider_class_file_out_of_date", which
            // the constructor added.
            if (!m_issueIdsWithHelp.contains(HelpRegistry.createIssueKey(issue.getProvider().getStandardName(), issueId.toString())))
            {
                return null;
            }
            final HelpContext.HelpContextBuilder builder = new HelpContext.HelpContextBuilder();
            builder.setTitle("Info about '" + issueId.getPresentationName() + "'");
            builder.setDescription("Explanation about the info and how it can be resolved is available in the user manual.");
            builder.setId(issueId.getStandardName());
            // The link points to an anchor in the provider's issue page, e.g.
            // "javalanguageprovider_issues.html#CLASS_FILE_OUT_OF_DATE"; getUrlForLocalHtmlFile
            // later removes and then reattaches the anchor.
            builder.addTopic(new HelpTopic(issue.getProvider().getStandardName().toLowerCase() + "_issues.html#" + issueId.toString(), issueId
                    .getPresentationName()));
            return builder.build();
        }
        return null;
    }

    /**
     * Resolves relUrl under the installation's doc/html/content folder, adding the
     * Contents/Eclipse segment on macOS. An absent or unreadable file raises IOException, which
     * getHelpHtmlFile takes as the cue to try the development location.
     */
    private TFile getDefaultHelpHtmlFile(String relUrl) throws IOException
    {
        assert relUrl != null && relUrl.length() > 0 : "Parameter 'relUrl' of method 'getDefaultHelpIndexFile' must not be empty";

        final String indexFilePath;
        if (Platform.isMac())
        {
            indexFilePath = RcpUtility.getInstallationDirectoryPath() + "/Contents/Eclipse/doc/html/content/" + relUrl;
        }
        else
        {
            indexFilePath = RcpUtility.getInstallationDirectoryPath() + "doc/html/content/" + relUrl;
        }
        final TFile indexFile = new TFile(indexFilePath);
        if (!indexFile.exists())
        {
            throw new IOException("'" + indexFilePath + "' does not exist.");
        }
        if (!indexFile.canRead())
        {
            throw new IOException("'" + indexFilePath + "' is not readable.");
        }
        return indexFile;
    }

    /**
     * Returns the file for relUrl without its anchor, or null when neither location has a readable
     * file.
     */
    private TFile getHelpHtmlFile(String relUrl)
    {
        assert relUrl != null && relUrl.length() > 0 : "Parameter 'relUrl' of method 'getHelpHtmlFile' must not be empty";

        //strip trailing '#...' anchor
        final int anchorPosition = relUrl.indexOf('#');
        String relUrlWithoutAnchor;
        // For example, "core_issues.html#X" becomes "core_issues.html", because a file path that
        // kept the anchor would not exist.
        if (anchorPosition > -1)
        {
            relUrlWithoutAnchor = relUrl.substring(0, anchorPosition);
        }
        else
        {
            relUrlWithoutAnchor = relUrl;
        }

        TFile helpHtmlFile = null;
        try
        {
            helpHtmlFile = getDefaultHelpHtmlFile(relUrlWithoutAnchor);
        }
        catch (IOException e)
        {
            //not found in the installation, fall back to the development location
            final String helpHtmlFilePath = System.getProperty("user.dir")
                    + "/../com.landavex.sonargraph.standalone.documentation/dist/html/content/" + relUrlWithoutAnchor.replace(FILE_PREFIX, "");
            helpHtmlFile = new TFile(helpHtmlFilePath);
            if (!helpHtmlFile.exists())
            {
                LOGGER.error("[Development mode] Help html file not found: " + helpHtmlFilePath);
                return null;
            }
            if (!helpHtmlFile.canRead())
            {
                LOGGER.error("[Development mode] Help html file not readable: " + helpHtmlFilePath);
                return null;
            }
        }
        return helpHtmlFile;
    }

    public String getUrlForLocalHtmlFile(String relPath)
    {
        assert relPath != null && relPath.length() > 0 : "Parameter 'relPath' of method 'getUrlForLocalHelpFile' must not be empty";
        final TFile helpHtmlFile = getHelpHtmlFile(relPath);
        if (helpHtmlFile != null)
        {
            String result = helpHtmlFile.getNormalizedAbsolutePath();
            if (result.startsWith("/"))
            {
                //strip leading /
                result = result.substring(1);
            }

            //reappend stripped file anchor
            final int anchorPosition = relPath.indexOf('#');
            final String url = HelpRegistry.FILE_PREFIX + (anchorPosition > 0 ? result + relPath.substring(anchorPosition) : result);
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(relPath + " -> " + url);
            }
            return url;
        }

        LOGGER.error("Failed to find HTML file {}", relPath);
        return "html-file-not-found";
    }

    /**
     * Normalizes a description written in XML. Newlines and tabs are dropped, each run of blanks
     * shrinks to one, and "<br/>" becomes a real line break; for example "Line one\n
     * next<br/>end" becomes "Line one next\nend".
     */
    private String processDescription(String description)
    {
        assert description != null : "Parameter 'description' of method 'processDescription' must not be null";

        if (!description.isEmpty())
        {
            final StringBuilder builder = new StringBuilder();
            // True when a blank may be appended. Any kept character resets it, but dropped
            // newlines and tabs do not, so "a \n b" yields "a b".
            boolean firstBlank = true;
            for (int i = 0; i < description.length(); i++)
            {
                final char nextChar = description.charAt(i);

                if (nextChar == ' ')
                {
                    if (firstBlank)
                    {
                        builder.append(nextChar);
                        firstBlank = false;
                    }
                }
                else if (nextChar == '\n' || nextChar == '\t')
                {
                    //ignore
                }
                else
                {
                    firstBlank = true;
                    builder.append(nextChar);
                }
            }
            // The replacement runs after whitespace is collapsed so the line breaks it inserts are
            // kept.
            return builder.toString().replaceAll("<br/>", "\n");
        }
        return description;
    }

    /**
     * Fills styledText with the first context's description, then a "See also:" list of the topics
     * from all given contexts. Each entry is a link whose range data holds the topic's file URL.
     */
    public void setContextHelpText(List<HelpContext> contexts, StyledText styledText)
    {
        assert contexts != null && !contexts.isEmpty() : "Parameter 'contexts' of method 'setContextHelpText' must not be empty";
        assert styledText != null : "Parameter 'styledText' of method 'setContextHelpText' must not be null";

        //eliminate duplicates
        final Map<String, HelpTopic> topics = new LinkedHashMap<>();
        // Topics are deduplicated by description, not by link, and the first one seen wins;
        // LinkedHashMap keeps the order in which contexts and topics were given.
        for (HelpContext context : contexts)
        {
            for (HelpTopic nextTopic : context.getTopics())
            {
                if (!topics.containsKey(nextTopic.getDescription()))
                {
                    topics.put(nextTopic.getDescription(), nextTopic);
                }
            }
        }

        //remove previous hyperlink listener to avoid registering it twice
        styledText.removeListener(SWT.MouseDown, HelpRegistry.HYPER_LINK_LISTENER);

        final List<StyleRange> styleRanges = new ArrayList<>();

        final StringBuilder builder = new StringBuilder();
        builder.append(processDescription(contexts.get(0).getDescription()));
        if (topics.size() > 0)
        {
            builder.append("\n\n");
            builder.append("See also:");
            builder.append("\n\n");
            for (HelpTopic nextTopic : topics.values())
            {
                final String nextHRef = getUrlForLocalHtmlFile(nextTopic.getLink());
                if (nextHRef != null)
                {
                    builder.append("    ");
                    final String nextDescription = nextTopic.getDescription();
                    // The range starts at the current builder length, just after the four-space
                    // indent, and spans exactly the description. So only the title is clickable,
                    // e.g. with 40 characters before the indent the link starts at offset 44.
                    final StyleRange linkStyleRange = new StyleRange(builder.length(), nextDescription.length(), null, null);
                    linkStyleRange.underline = true;
                    linkStyleRange.underlineStyle = SWT.UNDERLINE_LINK;
                    linkStyleRange.data = nextHRef;
                    builder.append(nextDescription).append("\n");
                    styleRanges.add(linkStyleRange);
                }
            }
        }
        styledText.setText(builder.toString());
        // The listener is added back only when at least one link exists, so text without links has
        // no mouse handler after the earlier removal.
        if (!styleRanges.isEmpty())
        {
            styledText.setStyleRanges(styleRanges.toArray(new StyleRange[styleRanges.size()]));
            styledText.addListener(SWT.MouseDown, HelpRegistry.HYPER_LINK_LISTENER);
        }
    }
}
