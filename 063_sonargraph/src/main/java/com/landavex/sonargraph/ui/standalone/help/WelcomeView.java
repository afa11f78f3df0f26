/*
 * Builds a read-only, scrollable start page made of styled text blocks whose underlined spans act
 * as links. Each add...Info method writes a fixed multi-line text into one StyledText and then
 * styles it by position: a heading range on the first line, bullets or plain indents chosen by
 * line index, and link ranges found with chained indexOf calls. Each link range stores its target
 * in StyleRange.data. The mouse-down listener from createStyledText reads that data back and
 * passes it to handleHRef. handleHRef runs an in-app action for values wrapped in double dashes
 * and hands every other value to the operating system. createViewContent places all sections in a
 * two-column grid inside a ScrolledComposite and appends a license note to the headings of gated
 * features.
 */
package com.landavex.sonargraph.ui.standalone.help;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.standalone.documentation.ui.help.HelpRegistry;
import com.landavex.sonargraph.ui.standalone.commandhandler.SendFeedbackHandler;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.dialog.AboutDialog;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * View that shows the start page; it keeps no per-instance state, and every section is rebuilt
 * from constants when createViewContent runs.
 */
public final class WelcomeView extends WorkbenchView
{
    /**
     * Fonts shared by all instances, fetched once from the resource-manager singleton when the
     * class is initialized; the heading font is the base font two units taller and bold, and
     * setHeaderStyle applies it.
     */
    private static final Font FONT_HEADING = UiResourceManager.getInstance().getFontWithHeightDelta(2, SWT.BOLD);
    /**
     * Plain font for every text block and for link spans; FONT_TEXT_BOLD only marks the key name
     * in the getting-started list.
     */
    private static final Font FONT_TEXT = UiResourceManager.getInstance().getFont(SWT.NORMAL);
    private static final Font FONT_TEXT_BOLD = UiResourceManager.getInstance().getFont(SWT.BOLD);

    /**
     * These display texts are written into the section text and then searched for again to place
     * link and bold ranges, so each one must occur where its indexOf call expects it. This heading
     * and GETTING_STARTED are the same text; only the order of the searches keeps them apart.
     */
    private static final String WELCOME_VIEW_GETTING_STARTED = "Getting Started";
    private static final String APPLICATION_NAME = "Sonargraph";
    /**
     * Link target for the application name in both the getting-started and the support sections.
     */
    private static final String WEB_SITE = "https://www.vendor.example";
    private static final String MOTIVATION = "Motivation";
    private static final String GETTING_STARTED = "Getting Started";
    private static final String F1_KEY = "F1";
    private static final String RELEASE_NOTES = "release notes";
    private static final String SETTING_UP_YOUR_PROJECT = "Setting up your project";
    private static final String GOLDEN_RULES = "Golden rules for Sonargraph newbies";
    private static final String SUPPORT = "Support";
    /**
     * Serves as both the visible text and the link target in the support section.
     */
    private static final String SERVICES = "https://www.vendor.example/services";
    private static final String FEEDBACK = "feedback";
    /**
     * Shown as is and also used, with the mailto scheme in front, as the link target.
     */
    private static final String SUPPORT_EMAIL = "support@vendor.example";
    private static final String VIDEOS = "Videos";
    private static final String FIRST_STEPS = "First Steps";
    private static final String C_PROJECT_SETUP = "C,C++ Project Setup";
    private static final String BREAK_UP_THE_MONOLITH = "Breaking up the Monolith";
    private static final String WEBINARS = "Sonargraph Webinar Series";
    /**
     * Shared by the videos and articles sections as their last list item; each section links it to
     * a different overview page.
     */
    private static final String MORE = "More...";
    private static final String ARTICLES = "Articles";
    private static final String DASHBOARD_CHANGES = "Changes To The Dashboard (System View)";
    private static final String USABILITY_IMPROVEMENTS = "Recently Added Usability Improvements";
    private static final String MOST_RELEVANT_FOR_FIXING = "Identify the Most Relevant Issues to Fix";
    private static final String EFFICIENTLY_TRACK_CODE_BASE_QUALITY = "Efficiently Track the Quality of a Code Base";
    private static final String ARCHITECTURAL_VIEW = "Architectural View";
    private static final String ARCHITECTURE_DSL_NAME = "Architecture DSL";
    private static final String CYCLE_BREAK_UP = "Cycle Breakup View";
    private static final String SIMULATE_REFACTORINGS = "Simulate Refactorings";
    private static final String ECLIPSE = "Eclipse";
    private static final String INTELLI_J = "IntelliJ";
    private static final String SCRIPTS = "Scripts";
    private static final String QUALITY_MODELS = "quality models";
    /**
     * Searched twice in the extensions text: once in the external-analyzers line and once at the
     * end of the microservices sentence.
     */
    private static final String PLUGINS = "plugins";
    private static final String SPOTBUGS = "Spotbugs";
    private static final String PMD = "PMD";
    private static final String SPRING_MICROSERVICES = "Spring Microservices";
    private static final String SWAGGER = "Swagger";
    private static final String SONARGRAPH_BUILD = "Sonargraph-Build";
    private static final String COMMAND_LINE = "command-line";
    private static final String MAVEN = "Maven";
    private static final String GRADLE = "Gradle";
    private static final String ANT = "Ant";
    private static final String SONARQUBE = "SonarQube";
    private static final String JENKINS = "Jenkins";
    private static final String SONARGRAPH_ENTERPRISE = "Sonargraph-Enterprise";
    private static final String SONARGRAPH_INTEGRATION_ACCESS = "Sonargraph Integration Access";

    /**
     * Identifier under which the workbench knows this view.
     */
    @Override
    public IViewId getViewId()
    {
        return ViewId.WELCOME_VIEW;
    }

    /**
     * Returns every EventCategory constant, so no category is left enabled; the page content is
     * built from constants and depends on no model events.
     */
    @Override
    protected EnumSet<EventCategory> getDisabledEventCategories()
    {
        return EnumSet.allOf(EventCategory.class);
    }

    /**
     * Returns false, so the base class is told this view does not support sleeping.
     */
    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    /**
     * Nothing on this page is a model element, so an empty immutable list is returned.
     */
    @Override
    public List<Element> getSelectedElements()
    {
        return Collections.emptyList();
    }

    private void setBulletListStyle(final StyledText styledText, final int startLine, final int lines)
    {
        assert styledText != null : "Parameter 'styledText' of method 'setBulletListStyle' must not be null";

        final StyleRange styleRange = new StyleRange();
        styleRange.metrics = new GlyphMetrics(0, 0, 10);
        styleRange.foreground = UiResourceManager.getInstance().getColor(UiResourceManager.BLACK);
        styledText.setLineBullet(startLine, lines, new Bullet(styleRange));
    }

    /**
     * Reserves the same 10-pixel bullet area as setBulletListStyle but uses ST.BULLET_CUSTOM, for
     * which this class draws no glyph. A line split off by an explicit newline therefore lines up
     * with the text of the bullet above it.
     */
    private void setIndentationStyle(final StyledText styledText, final int startLine, final int lines)
    {
        assert styledText != null : "Parameter 'styledText' of method 'setIndentationStyle' must not be null";

        final StyleRange styleRange = new StyleRange();
        styleRange.metrics = new GlyphMetrics(0, 0, 10);
        styleRange.foreground = UiResourceManager.getInstance().getColor(UiResourceManager.BLACK);
        styledText.setLineBullet(startLine, lines, new Bullet(ST.BULLET_CUSTOM, styleRange));
    }

    /**
     * Styles a character range, not whole lines, as a heading in light blue with FONT_HEADING;
     * callers pass offset 0 and the heading length so only the heading text is affected.
     */
    private void setHeaderStyle(final StyledText styledText, final int offset, final int length)
    {
        assert styledText != null : "Parameter 'styledText' of method 'setHeaderStyle' must not be null";

        final StyleRange styleRange = new StyleRange();
        styleRange.start = offset;
        styleRange.length = length;
        styleRange.foreground = UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_BLUE);
        styleRange.font = FONT_HEADING;
        styledText.setStyleRange(styleRange);
    }

    /**
     * Bold range with no colour and no data, so the click listener ignores it.
     */
    private void setBoldStyle(final StyledText styledText, final int offset, final int length)
    {
        assert styledText != null : "Parameter 'styledText' of method 'setBoldStyle' must not be null";

        final StyleRange styleRange = new StyleRange();
        styleRange.start = offset;
        styleRange.length = length;
        styleRange.font = FONT_TEXT_BOLD;
        styledText.setStyleRange(styleRange);
    }

    /**
     * Turns a character range into a link: light blue, link-style underline, and the target stored
     * in StyleRange.data, which is the only place the mouse listener in createStyledText reads it
     * from. Every label passed in must therefore occur in the text at the offset the caller found.
     */
    private void setHRefStyle(final StyledText styledText, final int offset, final int length, final String href)
    {
        assert styledText != null : "Parameter 'styledText' of method 'setHRefStyle' must not be null";
        assert href != null && href.length() > 0 : "Parameter 'href' of method 'setHRefStyle' must not be empty";

        final StyleRange styleRange = new StyleRange();
        styleRange.start = offset;
        styleRange.length = length;
        styleRange.foreground = UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_BLUE);
        styleRange.font = FONT_TEXT;
        styleRange.underline = true;
        styleRange.underlineStyle = SWT.UNDERLINE_LINK;
        // The listener tests data with instanceof String, so the target has to be stored as a
        // String here.
        styleRange.data = href;
        styledText.setStyleRange(styleRange);
    }

    /**
     * Dispatches a clicked link target. A value wrapped in two dashes on each side is an internal
     * action; for '--feedback--', the substring from index 2 to length - 2 is 'feedback', which
     * runs the feedback handler, and 'releasenotes' opens the about dialog on the main window
     * shell. An unknown wrapped action does nothing. Any other value goes to Program.launch, which
     * asks the operating system to open it with the program associated with it.
     */
    private void handleHRef(final String href)
    {
        assert href != null && href.length() > 0 : "Parameter 'href' of method 'handleHRef' must not be empty";

        if (href.startsWith("--") && href.endsWith("--"))
        {
            final String action = href.substring(2, href.length() - 2);
            if (action.equals("releasenotes"))
            {
                new AboutDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), WelcomeView.class, 1).open();
            }
            else if (action.equals("feedback"))
            {
                new SendFeedbackHandler().execute();
            }
        }
        else
        {
            // Web addresses, local help-file URLs from HelpRegistry and mailto targets all reach
            // this branch.
            Program.launch(href);
        }
    }

    /**
     * Creates one text widget and installs the click handling that makes link ranges work; every
     * text block on the page, including each image title, is created here.
     */
    private StyledText createStyledText(final Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createStyledText' must not be null";

        // READ_ONLY together with setEditable(false) keeps the text fixed; the calls that follow
        // turn off dragging, block and double-click selection, mouse navigation and touch.
        final StyledText styledText = new StyledText(parent, SWT.READ_ONLY);
        styledText.setFont(FONT_TEXT);
        styledText.setLineSpacing(4);
        styledText.setEditable(false);
        styledText.setDragDetect(false);
        styledText.setBlockSelection(false);
        styledText.setDoubleClickEnabled(false);
        styledText.setMouseNavigatorEnabled(false);
        styledText.setTouchEnabled(false);
        // With no caret and selection colours equal to the normal colours, a selection made by
        // dragging stays invisible, so the block reads like a label.
        styledText.setCaret(null);
        styledText.setSelectionBackground(styledText.getBackground());
        styledText.setSelectionForeground(styledText.getForeground());
        // Arrow cursor instead of the text I-beam, to match a page that cannot be edited.
        styledText.setCursor(UiResourceManager.getInstance().getCursor(SWT.CURSOR_ARROW));
        styledText.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                // getOffsetAtPoint gives -1 when the point is not over a character, for example in
                // the empty area to the right of a short line.
                final int offset = styledText.getOffsetAtPoint(new Point(event.x, event.y));
                if (offset != -1)
                {
                    StyleRange styleRangeAtOffset = null;
                    // getStyleRangeAtOffset throws IllegalArgumentException for an offset outside
                    // the text; such a click is dropped here and not propagated.
                    try
                    {
                        styleRangeAtOffset = styledText.getStyleRangeAtOffset(offset);
                    }
                    catch (final IllegalArgumentException e)
                    {
                        // do not process this event
                    }
                    // A null range means plain text, and heading and bold ranges carry no data.
                    // setHRefStyle is the only method that stores a String, so only link ranges
                    // reach handleHRef.
                    if (styleRangeAtOffset != null)
                    {
                        final Object data = styleRangeAtOffset.data;
                        if (data instanceof String)
                        {
                            handleHRef((String) data);
                        }
                    }
                }
            }
        });

        return styledText;
    }

    /**
     * Builds one tile of the visualizations grid: a single-column composite with no margins that
     * holds a link title above an image label, 4 pixels apart. The whole title is one link from
     * offset 0 to its length, so a license suffix appended by the caller is part of the clickable
     * text.
     */
    private Composite addVisualizationImage(final String title, final String href, final String imageResourceName, final Composite parent)
    {
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'addVisualizationImage' must not be empty";
        assert href != null && href.length() > 0 : "Parameter 'href' of method 'addVisualizationImage' must not be empty";
        assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'addVisualizationImage' must not be empty";
        assert parent != null : "Parameter 'parent' of method 'addVisualizationImage' must not be null";

        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        final GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginBottom = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 4;
        composite.setLayout(gridLayout);

        final StyledText styledText = createStyledText(composite);
        styledText.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        styledText.setText(title);
        setHRefStyle(styledText, 0, title.length(), href);

        final Label image = new Label(composite, SWT.NONE);
        // The image is looked up by resource name in the resource manager; the caller chooses the
        // dark-mode or the light name.
        image.setImage(UiResourceManager.getInstance().getImage(imageResourceName));
        image.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        return composite;
    }

    private void addGettingStartedInfo(final StyledText styledText)
    {
        assert styledText != null : "Parameter 'styledText' of method 'addGettingStartedInfo' must not be null";

        final StringBuilder text = new StringBuilder();
        text.append(WELCOME_VIEW_GETTING_STARTED).append("\n");
        text.append("Welcome to ").append(APPLICATION_NAME).append("! The following resources are helpful to get you started:\n");
        text.append("Chapter ").append(MOTIVATION).append(" in the user manual.\n");
        text.append("Chapter ").append(GETTING_STARTED).append(" in the user manual.\n");
        text.append("Open the context help for views via ").append(F1_KEY).append(".\n");
        text.append("Check the ").append(RELEASE_NOTES).append(" for updates and bug fixes.\n");
        text.append("Blog article ").append(SETTING_UP_YOUR_PROJECT).append(".\n");
        text.append("Blog article ").append(GOLDEN_RULES).append(".");

        // The text is set before any style call because style ranges and line bullets refer to
        // offsets and line indices of the current text; every section follows this order.
        styledText.setText(text.toString());
        setHeaderStyle(styledText, 0, WELCOME_VIEW_GETTING_STARTED.length());
        setBulletListStyle(styledText, 2, 6);

        // This first search has no start index; the heading line does not contain the application
        // name, so it lands in the welcome line.
        int pos = text.indexOf(APPLICATION_NAME);
        setHRefStyle(styledText, pos, APPLICATION_NAME.length(), WEB_SITE);
        pos = text.indexOf(MOTIVATION, pos);
        setHRefStyle(styledText, pos, MOTIVATION.length(), HelpRegistry.getInstance()       .getUrlForLocalHtmlFile("motivation.html"));
        // Starting at the Motivation match skips the heading at offset 0, which has the same text
        // as GETTING_STARTED; without the start index the link would land on the heading.
        pos = text.indexOf(GETTING_STARTED, pos);
        setHRefStyle(styledText, pos, GETTING_STARTED.length(), HelpRegistry.getInstance().getUrlForLocalHtmlFile("getting_started.html"));
        // The key name is only shown in bold; its range has no data, so clicking it does nothing.
        pos = text.indexOf(F1_KEY, pos);
        setBoldStyle(styledText, pos, F1_KEY.length());
        pos = text.indexOf(RELEASE_NOTES, pos); // '--releasenotes--' is handled in handleHRef()
        setHRefStyle(styledText, pos, RELEASE_NOTES.length(), "--releasenotes--");
        pos = text.indexOf(SETTING_UP_YOUR_PROJECT, pos);
        setHRefStyle(styledText, pos, SETTING_UP_YOUR_PROJECT.length(), "https://blog.vendor.example/2023/02/setting-up-sonargraph-on-your-project");
        pos = text.indexOf(GOLDEN_RULES, pos);
        setHRefStyle(styledText, pos, GOLDEN_RULES.length(), "https://blog.vendor.example/2020/01/golden-rules");
    }

    private void addSupportInfo(final StyledText styledText)
    {
        assert styledText != null : "Parameter 'styledText' of method 'addSupportInfo' must not be null";

        final StringBuilder text = new StringBuilder();
        text.append(SUPPORT).append("\n");
        text.append(APPLICATION_NAME).append(" is a powerful tool with a lot of functionality!\n");
        text.append("In case you get stuck, we are here to help:\n");
        text.append("We offer trainings and consulting.\n");
        text.append("More info at ").append(SERVICES).append(".\n");
        text.append("Use the integrated ").append(FEEDBACK).append(" functionality.\n");
        text.append("Send an email to ").append(SUPPORT_EMAIL).append(".");

        styledText.setText(text.toString());
        setHeaderStyle(styledText, 0, SUPPORT.length());
        setBulletListStyle(styledText, 3, 1);
        setIndentationStyle(styledText, 4, 1);
        setBulletListStyle(styledText, 5, 2);

        int pos = text.indexOf(APPLICATION_NAME);
        setHRefStyle(styledText, pos, APPLICATION_NAME.length(), WEB_SITE);
        pos = text.indexOf(SERVICES, pos);
        // The services address is both the visible text and the link target.
        setHRefStyle(styledText, pos, SERVICES.length(), SERVICES);
        pos = text.indexOf(FEEDBACK, pos); // '--feedback--' is handled in handleHRef()
        setHRefStyle(styledText, pos, FEEDBACK.length(), "--feedback--");
        pos = text.indexOf(SUPPORT_EMAIL, pos);
        // The mailto prefix makes Program.launch open a new message instead of a web page.
        setHRefStyle(styledText, pos, SUPPORT_EMAIL.length(), "mailto:" + SUPPORT_EMAIL);
    }

    private void addVideosInfo(final StyledText styledText)
    {
        assert styledText != null : "Parameter 'styledText' of method 'addVideosInfo' must not be null";

        final StringBuilder text = new StringBuilder();
        text.append(VIDEOS).append("\n");
        text.append("If you like to learn by watching videos:\n");
        text.append(FIRST_STEPS).append("\n");
        text.append(C_PROJECT_SETUP).append("\n");
        text.append(BREAK_UP_THE_MONOLITH).append("\n");
        text.append(WEBINARS).append("\n");
        // Appended without a newline so the text ends on the last bullet line; a trailing newline
        // would add an empty line after the bullet range.
        text.append(MORE);

        styledText.setText(text.toString());
        setHeaderStyle(styledText, 0, VIDEOS.length());
        setBulletListStyle(styledText, 2, 5);

        int pos = text.indexOf(FIRST_STEPS);
        setHRefStyle(styledText, pos, FIRST_STEPS.length(), "https://www.vendor.example/videos/intro");
        pos = text.indexOf(C_PROJECT_SETUP, pos);
        setHRefStyle(styledText, pos, C_PROJECT_SETUP.length(), "https://www.vendor.example/videos/cppsetup");
        pos = text.indexOf(BREAK_UP_THE_MONOLITH, pos);
        setHRefStyle(styledText, pos, BREAK_UP_THE_MONOLITH.length(), "https://www.vendor.example/videos/breakup");
        pos = text.indexOf(WEBINARS, pos);
        setHRefStyle(styledText, pos, WEBINARS.length(),
        "https://www.youtube.com/playlist?list=PLUEg3Nsx-ADNkkln8JIoH3DVdrUxRIKVz");
        // Searching from the webinar match finds the closing More... entry, which occurs only once
        // in this text.
        pos = text.indexOf(MORE, pos);
        setHRefStyle(styledText, pos, MORE.length(), "https://www.vendor.example/videos");
    }

    private void addArticlesInfo(final StyledText styledText)
    {
        assert styledText != null : "Parameter 'styledText' of method 'addArticlesInfo' must not be null";

        final StringBuilder text = new StringBuilder();
        text.append(ARTICLES).append("\n");
        text.append("We regularly post articles on our blog about new features and interesting use cases:\n");
        text.append(DASHBOARD_CHANGES).append("\n");
        text.append(USABILITY_IMPROVEMENTS).append("\n");
        text.append(MOST_RELEVANT_FOR_FIXING).append("\n");
        text.append(EFFICIENTLY_TRACK_CODE_BASE_QUALITY).append("\n");
        text.append(MORE);

        styledText.setText(text.toString());
        setHeaderStyle(styledText, 0, ARTICLES.length());
        setBulletListStyle(styledText, 2, 5);

        int pos = text.indexOf(DASHBOARD_CHANGES);
        setHRefStyle(styledText, pos, DASHBOARD_CHANGES.length(),
        "https://blog.vendor.example/2025/06/changes-to-the-sonargraph-dashboard");
        pos = text.indexOf(USABILITY_IMPROVEMENTS, pos);
        setHRefStyle(styledText, pos, USABILITY_IMPROVEMENTS.length(),
        "https://blog.vendor.example/2021/10/recently-added-usability-improvements");
        pos = text.indexOf(MOST_RELEVANT_FOR_FIXING, pos);
        setHRefStyle(styledText, pos, MOST_RELEVANT_FOR_FIXING.length(),
        "https://blog.vendor.example/2021/07/identify-the-most-relevant-issues-to-fix");
        pos = text.indexOf(EFFICIENTLY_TRACK_CODE_BASE_QUALITY, pos);
        setHRefStyle(styledText, pos, EFFICIENTLY_TRACK_CODE_BASE_QUALITY.length(),
        "https://blog.vendor.example/2021/07/efficiently-track-a-code-bases-qualit");
        pos = text.indexOf(MORE, pos);
        setHRefStyle(styledText, pos, MORE.length(), "https://blog.vendor.example");
    }

    private void addArchitectureInfo(final StyledText styledText, final String licenseRestrictionAddition)
    {
        assert styledText != null : "Parameter 'styledText' of method 'addArchitectureInfo' must not be null";

        final String ARCHITECTURE_DEFINITION = "Architecture Definition" + licenseRestrictionAddition;
        final StringBuilder text = new StringBuilder();
        text.append(ARCHITECTURE_DEFINITION).append("\n");
        text.append("Validate the dependency structure against target architecture aspects.\n");
        text.append("Define architecture aspects:\n");
        text.append("Interactively using the ").append(ARCHITECTURAL_VIEW).append(".\n");
        text.append("Textual via the ").append(ARCHITECTURE_DSL_NAME).append(".");

        styledText.setText(text.toString());
        setHeaderStyle(styledText, 0, ARCHITECTURE_DEFINITION.length());
        setBulletListStyle(styledText, 3, 2);

        int pos = text.indexOf(ARCHITECTURAL_VIEW);
        setHRefStyle(styledText, pos, ARCHITECTURAL_VIEW.length(),
        HelpRegistry.getInstance().getUrlForLocalHtmlFile("architectural_view_interactive_restructuring_and_organizing.html"));
        pos = text.indexOf(ARCHITECTURE_DSL_NAME, pos);
        setHRefStyle(styledText, pos, ARCHITECTURE_DSL_NAME.length(), HelpRegistry.getInstance().getUrlForLocalHtmlFile("architecture_definition.html"));
    }

    private void addRestructuringInfo(final StyledText styledText, final String licenseRestrictionAddition)
    {
        assert styledText != null : "Parameter 'styledText' of method 'addRestructuringInfo' must not be null";

        final String SIMULATE = "Simulate Improvements" + licenseRestrictionAddition;
        final StringBuilder text = new StringBuilder();
        text.append(SIMULATE).append("\n");
        text.append("Simulate structural improvements which can be executed via IDE integrations:\n");
        text.append("Breaking up cycle groups using the ").append(CYCLE_BREAK_UP).append(".\n");
        text.append("Defining move, rename and delete refactorings as described in ").append(SIMULATE_REFACTORINGS).append(".\n");
        // The last bullet is built from two appends but forms one line; both IDE links sit in it.
        text.append("Executing refactorings via ").append(ECLIPSE);
        text.append(" or ").append(INTELLI_J).append(" plugins.");

        styledText.setText(text.toString());
        setHeaderStyle(styledText, 0, SIMULATE.length());
        setBulletListStyle(styledText, 2, 3);

        int pos = text.indexOf(CYCLE_BREAK_UP);
        setHRefStyle(styledText, pos, CYCLE_BREAK_UP.length(), HelpRegistry.getInstance().getUrlForLocalHtmlFile("cycle_break_up.html"));
        pos = text.indexOf(SIMULATE_REFACTORINGS, pos);
        setHRefStyle(styledText, pos, SIMULATE_REFACTORINGS.length(), HelpRegistry.getInstance().getUrlForLocalHtmlFile("simulate_refactorings.html"));
        pos = text.indexOf(ECLIPSE, pos);
        setHRefStyle(styledText, pos, ECLIPSE.length(),
        HelpRegistry.getInstance().getUrlForLocalHtmlFile("ide_integrations_eclipse_execute_refactorings.html"));
        pos = text.indexOf(INTELLI_J, pos);
        setHRefStyle(styledText, pos, INTELLI_J.length(),
        HelpRegistry.getInstance().getUrlForLocalHtmlFile("ide_integrations_intellij_execute_refactorings.html"));
    }

    private void addExtensionsInfo(final StyledText styledText, final String licenseRestrictionAddition)
    {
        assert styledText != null : "Parameter 'styledText' of method 'addExtensionsInfo' must not be null";

        final String EXTENSIONS = "Extensions" + licenseRestrictionAddition;
        final StringBuilder text = new StringBuilder();
        text.append(EXTENSIONS).append("\n");
        text.append("You can extend the analysis to fit your needs:\n");
        text.append("Create custom issues, metrics and queries via ").append(SCRIPTS).append(". We included some scripts\n");
        text.append("in the standard ").append(QUALITY_MODELS).append(" that can be easily imported and used as templates.\n");
        text.append("Use external analyzers via ").append(PLUGINS).append(", currently available are ").append(SPOTBUGS).append(" and ")
                .append(PMD)
                .append(".\n");
        text.append("Analyze dependencies between microservices using the ").append(SPRING_MICROSERVICES).append(" and\n");
        text.append(SWAGGER).append(" ").append(PLUGINS).append(" .");

        styledText.setText(text.toString());
        setHeaderStyle(styledText, 0, EXTENSIONS.length());
        setBulletListStyle(styledText, 2, 1);
        setIndentationStyle(styledText, 3, 1);
        setBulletListStyle(styledText, 4, 2);
        setIndentationStyle(styledText, 6, 1);

        int pos = text.indexOf(SCRIPTS);
        setHRefStyle(styledText, pos, SCRIPTS.length(), HelpRegistry.getInstance().getUrlForLocalHtmlFile("extending_static_analysis.html"));
        pos = text.indexOf(QUALITY_MODELS, pos);
        setHRefStyle(styledText, pos, QUALITY_MODELS.length(), HelpRegistry.getInstance().getUrlForLocalHtmlFile("import_quality_model.html"));
        // First occurrence of PLUGINS, in the external-analyzers line; it comes before the two
        // analyzer names searched next.
        pos = text.indexOf(PLUGINS, pos);
        setHRefStyle(styledText, pos, PLUGINS.length(), HelpRegistry.getInstance().getUrlForLocalHtmlFile("plugin_infrastructure.html"));
        pos = text.indexOf(SPOTBUGS, pos);
        setHRefStyle(styledText, pos, SPOTBUGS.length(), HelpRegistry.getInstance().getUrlForLocalHtmlFile("spotbugs_plugin.html"));
        pos = text.indexOf(PMD, pos);
        setHRefStyle(styledText, pos, PMD.length(), HelpRegistry.getInstance().getUrlForLocalHtmlFile("pmd_plugin.html"));
        pos = text.indexOf(SPRING_MICROSERVICES, pos);
        setHRefStyle(styledText, pos, SPRING_MICROSERVICES.length(), HelpRegistry.getInstance().getUrlForLocalHtmlFile("spring_microservices_plugin.html"));
        pos = text.indexOf(SWAGGER, pos);
        setHRefStyle(styledText, pos, SWAGGER.length(), HelpRegistry.getInstance().getUrlForLocalHtmlFile("swagger_plugin.html"));
        pos = text.indexOf(PLUGINS, pos);
        setHRefStyle(styledText, pos, PLUGINS.length(), HelpRegistry.getInstance().getUrlForLocalHtmlFile("plugin_infrastructure.html"));
    }

    private void addBuildIntegrationsInfo(final StyledText styledText)
    {
        assert styledText != null : "Parameter 'styledText' of method 'addBuildIntegrationsInfo' must not be null";

        final StringBuilder text = new StringBuilder();
        text.append("Build Integrations").append("\n");
        text.append("Use the ").append(SONARGRAPH_BUILD).append(" integrations to continuously monitor the quality:\n");
        text.append("Execute ").append(SONARGRAPH_BUILD).append(" via ").append(COMMAND_LINE).append(", ").append(MAVEN).append(", ").append(GRADLE)
                .append(" and ")
                .append(ANT)
                .append(".\n");
        text.append("Upload the results to ").append(SONARQUBE).append(".\n");
        text.append("Execute the checks in ").append(JENKINS).append(".\n");
        text.append("Use ").append(SONARGRAPH_ENTERPRISE).append(" to monitor trends.\n");
        text.append("Build your own integration using the ").append(SONARGRAPH_INTEGRATION_ACCESS).append(" library.");

        styledText.setText(text.toString());
        setHeaderStyle(styledText, 0, "Build Integrations".length());
        setBulletListStyle(styledText, 2, 5);

        int pos = text.indexOf(SONARGRAPH_BUILD);
        setHRefStyle(styledText, pos, SONARGRAPH_BUILD.length(), "https://docs.vendor.example/doc/build/content/index.html");
        pos = text.indexOf(COMMAND_LINE, pos);
        setHRefStyle(styledText, pos, COMMAND_LINE.length(), "https://docs.vendor.example/doc/build/content/integrating_with_shell.html");
        pos = text.indexOf(MAVEN, pos);
        setHRefStyle(styledText, pos, MAVEN.length(), "https://docs.vendor.example/doc/build/content/integrating_with_maven.html");
        pos = text.indexOf(GRADLE, pos);
        setHRefStyle(styledText, pos, GRADLE.length(), "https://docs.vendor.example/doc/build/content/integrating_with_gradle.html");
        pos = text.indexOf(ANT);
        setHRefStyle(styledText, pos, ANT.length(), "https://docs.vendor.example/doc/build/content/integrating_with_ant.html");
        pos = text.indexOf(SONARQUBE, pos);
        setHRefStyle(styledText, pos, SONARQUBE.length(), "https://docs.vendor.example/doc/build/content/sonarqube_integration.html");
        pos = text.indexOf(JENKINS, pos);
        setHRefStyle(styledText, pos, JENKINS.length(), "https://docs.vendor.example/doc/build/content/jenkins_integration.html");
        pos = text.indexOf(SONARGRAPH_ENTERPRISE, pos);
        setHRefStyle(styledText, pos, SONARGRAPH_ENTERPRISE.length(), "https://www.vendor.example/products/sonargraph/enterprise");
        pos = text.indexOf(SONARGRAPH_INTEGRATION_ACCESS, pos);
        setHRefStyle(styledText, pos, SONARGRAPH_INTEGRATION_ACCESS.length(), "https://github.com/sonargraph/sonargraph-integration-access");
    }

    /**
     * Builds the visualizations area: a four-column grid with no margins and 40 pixels between
     * columns. Its first cell is a text spanning all four columns, followed by four image tiles in
     * one row. Only the last two tile titles get the license suffix.
     */
    private Composite createVisualizationsInfoSection(final Composite parent, final String licenseRestrictionAddition)
    {
        assert parent != null : "Parameter 'parent' of method 'createVisualizationsInfoSection' must not be null";
        assert licenseRestrictionAddition != null : "Parameter 'licenseRestrictionAddition' of method 'createVisualizationsInfoSection' must not be null";

        final Composite content = new Composite(parent, SWT.NONE);
        content.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        final GridLayout gridLayout = new GridLayout(4, false);
        gridLayout.marginBottom = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 4;
        gridLayout.horizontalSpacing = 40;
        content.setLayout(gridLayout);

        final StyledText visualizations = createStyledText(content);
        final StringBuilder text = new StringBuilder();
        text.append("Visualizations").append("\n");
        // The linked phrase is written as a literal here and again in the indexOf and length
        // calls, so all three copies must match.
        text.append("Sonargraph offers advanced visualizations to ").append("explore dependency structures and highlight hotspots").append(":");
        visualizations.setText(text.toString());
        setHeaderStyle(visualizations, 0, "Visualizations".length());
        int pos = text.indexOf("explore dependency structures and highlight hotspots");
        setHRefStyle(visualizations, pos, "explore dependency structures and highlight hotspots".length(),
        HelpRegistry.getInstance().getUrlForLocalHtmlFile("exploring_the_system.html"));
        // Spanning all four columns keeps the heading on its own row above the tiles.
        visualizations.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 4, 1));

        // Each tile chooses a dark-mode image name when the resource manager reports dark mode;
        // the treemap tile uses the same image in both modes.
        Composite image = addVisualizationImage("Exploration View",
        HelpRegistry.getInstance().getUrlForLocalHtmlFile("exploration_view.html"), UiResourceManager.getInstance().inDarkMode() ? "Welcome_Expo_DarkMode"
                : "Welcome_Expo", content);
        image.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        image = addVisualizationImage("Graph View", HelpRegistry.getInstance().getUrlForLocalHtmlFile("graph_based_system_exploration.html"),
        UiResourceManager.getInstance().inDarkMode() ? "Welcome_Graph_DarkMode" : "Welcome_Graph", content);
        image.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        image = addVisualizationImage("UML Component View" + licenseRestrictionAddition,
        HelpRegistry.getInstance().getUrlForLocalHtmlFile("visualizing_architecture_definition.html"), UiResourceManager.getInstance().inDarkMode()
                ? "Welcome_Uml_DarkMode"
                        : "Welcome_Uml", content);
        image.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        image = addVisualizationImage("Treemaps" + licenseRestrictionAddition,
        HelpRegistry.getInstance().getUrlForLocalHtmlFile("treemap_based_system_exploration.html"), "Welcome_Treemap", content);
        image.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        return content;
    }

    /**
     * Builds the whole page once. Sections are added in this order: getting started and support,
     * videos and articles, the visualizations area, architecture and restructuring, then
     * extensions and build integrations. The content is packed to its preferred size, which then
     * becomes the scroll minimum.
     */
    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        // Both scroll bars are enabled so the whole page can be reached when the view is smaller
        // than the content's minimum size.
        final ScrolledComposite scrolledComposite = new ScrolledComposite(viewContentArea, SWT.V_SCROLL | SWT.H_SCROLL);
        scrolledComposite.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        final Composite content = new Composite(scrolledComposite, SWT.NONE);
        content.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        // Two columns of equal width, so the paired sections share the width evenly.
        final GridLayout gridLayout = new GridLayout(2, true);

        gridLayout.verticalSpacing = 4;
        gridLayout.horizontalSpacing = 16;

        content.setLayout(gridLayout);

        final StyledText gettingStarted = createStyledText(content);
        addGettingStartedInfo(gettingStarted);
        gettingStarted.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

        final StyledText support = createStyledText(content);
        addSupportInfo(support);
        support.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

        final StyledText videos = createStyledText(content);
        addVideosInfo(videos);
        videos.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

        final StyledText articles = createStyledText(content);
        addArticlesInfo(articles);
        articles.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

        // The suffix is empty when the architecture feature is licensed, leaving headings
        // unchanged. Otherwise it is appended to the architecture, restructuring and extensions
        // headings and to two visualization titles.
        final String licenseRestrictionAddition = CommandRegistry.getInstance().getLicenseHandler().isFeatureAvailable(SonargraphFeature.ARCHITECTURE)
                ? ""
                        : " (Commercial License Required)";

        final Composite visualizations = createVisualizationsInfoSection(content, licenseRestrictionAddition);
        visualizations.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 4, 1));

        final StyledText architecture = createStyledText(content);
        addArchitectureInfo(architecture, licenseRestrictionAddition);
        architecture.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

        final StyledText restructuring = createStyledText(content);
        addRestructuringInfo(restructuring, licenseRestrictionAddition);
        restructuring.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

        final StyledText extensions = createStyledText(content);
        addExtensionsInfo(extensions, licenseRestrictionAddition);
        extensions.pack(true);
        extensions.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

        final StyledText buildIntegrations = createStyledText(content);
        addBuildIntegrationsInfo(buildIntegrations);
        buildIntegrations.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

        // Packing lays the content out at its preferred size before it is handed to the scrolled
        // composite.
        content.pack();

        scrolledComposite.setContent(content);
        // The preferred size becomes the minimum. With expansion on both axes, the content grows
        // to fill a larger viewport, and scroll bars appear only when the viewport is smaller than
        // this minimum.
        scrolledComposite.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        scrolledComposite.setExpandVertical(true);
        scrolledComposite.setExpandHorizontal(true);
    }
}
