/*
 * Adds Ctrl-click (Command-click on Mac) navigation to a source view. While the modifier is held,
 * each mouse move asks the language provider for the target under the pointer and underlines it in
 * blue. A left click with the modifier then jumps to that target's line in the same file, or opens
 * the element in the source view. The file's language is recorded when a file is shown and cleared
 * by clear(), and both handlers do nothing without it or without a valid software system. A static
 * helper gathers changed-on-disk messages from several widgets into one information dialog.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.TargetInSource;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.ShowInViewSelectionAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public abstract class LanguageBasedSourceViewWidget extends SourceViewWidget
{
    /**
     * Runs only for systems in SYSTEM mode. Widgets without source or without a language provider
     * are skipped. For example, if one of two widgets reports a changed file, the dialog lists one
     * indented line for it between the header and the refresh hint.
     */
    public static void performOutOfDateCheck(SoftwareSystem system, LanguageBasedSourceViewWidget... sourceWidgets)
    {
        assert system != null : "Parameter 'system' of method 'checkSourceFilesOutOfDate' must not be null";
        assert sourceWidgets != null && sourceWidgets.length > 0 : "Parameter 'sourceWidgets' of method 'checkSourceFilesOutOfDate' must not be empty";

        if (system.getMode() == SoftwareSystemMode.SYSTEM)
        {
            // Capacity is the widget count, since each widget adds at most one message.
            final List<String> outOfDateInfo = new ArrayList<>(sourceWidgets.length);

            for (final LanguageBasedSourceViewWidget nextWidget : sourceWidgets)
            {
                if (nextWidget.isSourceAvailable())
                {
                    final FilePath nextSource = nextWidget.getSourceFile();
                    final ILanguageProvider nextLanguageProvider = nextWidget.getLanguageProvider();
                    if (nextLanguageProvider != null)
                    {
                        // A non-null string describes a changed file and null means unchanged, so
                        // only non-null results are collected.
                        final String hasTimestampChangedOnDisk = nextLanguageProvider.hasTimestampChangedOnDisk(nextSource);
                        if (hasTimestampChangedOnDisk != null)
                        {
                            outOfDateInfo.add(hasTimestampChangedOnDisk);
                        }
                    }
                }
            }

            // No dialog appears when nothing has changed.
            if (!outOfDateInfo.isEmpty())
            {
                final StringBuilder builder = new StringBuilder("The time stamp of an involved source file has changed on disk.");
                builder.append("\n");
                builder.append("This might alter the analysis results.");
                builder.append("\n");
                builder.append("\n");
                builder.append("File(s):");
                builder.append("\n");
                for (String next : outOfDateInfo)
                {
                    builder.append("  ").append(next).append("\n");
                }
                builder.append("\n");
                builder.append("Consider performing a 'refresh'!");

                UserInterfaceAdapter.getInstance().information("Source file changed on disk.", builder.toString());
            }
        }
    }

    private final IWorkbenchView m_workbenchView;
    /**
     * Start offset and length of the underlined region in the whole text; resetHyperlinking sets
     * both to -1 when no region is marked.
     */
    private int m_startHyperlink;
    private int m_extentHyperlink;
    /**
     * Target found by the last qualifying mouse move and consumed by mouseUp; null means a click
     * has nothing to follow.
     */
    private TargetInSource m_targetInSource;
    /**
     * Language of the shown file; while null, provider lookup and both mouse handlers are
     * disabled.
     */
    private Language m_language;

    public LanguageBasedSourceViewWidget(Composite parent, IWorkbenchView workbenchView)
    {
        super(parent, true);
        assert workbenchView != null : "Parameter 'workbenchView' of method 'LanguageBasedSourceViewWidget' must not be null";

        m_workbenchView = workbenchView;
        // Registering this widget as the text's mouse listener is what routes events to mouseMove
        // and mouseUp.
        getSourceWidget().addMouseListener(this);
    }

    /**
     * Returns null when no file language is known or the system is missing or invalid, so callers
     * must handle null.
     */
    public final ILanguageProvider getLanguageProvider()
    {
        if (m_language != null)
        {
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            if (softwareSystem != null && softwareSystem.isValid())
            {
                return softwareSystem.getExtension(ISoftwareSystemProvider.class).getLanguageProvider(m_language);
            }
        }

        return null;
    }

    @Override
    protected final void sourceFileShown(FilePath sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'aboutToShowFile' must not be null";

        // Recording the language here is what enables provider lookup and hyperlinking for the
        // newly shown file.
        m_language = sourceFile.getLanguage();
        super.sourceFileShown(sourceFile);
    }

    /**
     * Restores the default cursor and, when asked and a region is marked, repaints that region in
     * the normal foreground without underline. It then forgets the target and region. clear()
     * passes false, so the old region is not restyled before the superclass clears the content.
     */
    private void resetHyperlinking(boolean resetRegion)
    {
        getSourceWidget().setCursor(null);
        if (resetRegion && m_startHyperlink != -1 && m_extentHyperlink != -1)
        {
            setHyperlinkStyle(m_startHyperlink, m_extentHyperlink, UiResourceManager.getInstance().getForegroundColor(), false);
        }
        m_targetInSource = null;
        m_startHyperlink = -1;
        m_extentHyperlink = -1;
    }

    @Override
    public void clear()
    {
        m_language = null;
        resetHyperlinking(false);
        super.clear();
    }

    private void setHyperlinkStyle(int startOffset, int extent, Color hyperlinkColor, boolean underline)
    {
        // The underline is set only on request, so reset calls draw plain text in the given
        // colour; only the affected range is redrawn.
        final StyleRange styleRange = new StyleRange();

        styleRange.start = startOffset;
        styleRange.length = extent;
        styleRange.foreground = hyperlinkColor;

        if (underline)
        {
            styleRange.underline = true;
            styleRange.underlineColor = hyperlinkColor;
        }

        setHyperLinkStyleRange(styleRange);
        setSyntaxHighlightMode(SyntaxHighlightMode.ON_HYPERLINKING);
        getSourceWidget().redrawRange(startOffset, extent, false);
    }

    @Override
    public final void mouseMove(MouseEvent event)
    {
        assert event != null : "Parameter 'event' of method 'mouseMove' must not be null";

        if (event.getSource() == getSourceWidget())
        {
            if (isSourceAvailable() && m_language != null)
            {
                final SoftwareSystem softwareSystem = getSoftwareSystem();
                if (softwareSystem != null && softwareSystem.isValid())
                {
                    final FilePath sourceFile = getSourceFile();
                    if (sourceFile != null && sourceFile.isValid())
                    {
                        try
                        {
                            // Every move first removes the previous link, so at most one
                            // identifier is underlined at a time.
                            resetHyperlinking(true);

                            // Any IllegalArgumentException thrown in this block, such as from the
                            // offset lookup, is caught below and leaves no link.
                            final int wordOffset = getSourceWidget().getOffsetAtPoint(new Point(event.x, event.y));
                            final LineInformation lineInfo = getLineAtOffset(wordOffset);
                            // The modifier is Command on Mac and Ctrl elsewhere; without it the
                            // link stays cleared.
                            final int mask = Platform.isMac() ? SWT.COMMAND : SWT.CTRL;
                            if (lineInfo != null && (event.stateMask & mask) != 0)
                            {
                                final String lineContent = lineInfo.getContent();
                                if (!lineContent.isEmpty())
                                {
                                    final int lineOffset = lineInfo.getStartOffset();
                                    final int wordRelativeOffset = wordOffset - lineOffset;
                                    // The provider receives the widget's line number plus one.
                                    final int lineNumber = getLineAtOffset(lineOffset).getLineNumber() + 1;

                                    m_targetInSource = getLanguageProvider().getTargetInSource(softwareSystem.getCurrentModel(), sourceFile,
                                            lineContent, lineNumber, wordRelativeOffset);

                                    if (m_targetInSource != null)
                                    {
                                        // Elements without a line number cannot be jumped to, so
                                        // the target is dropped and the method returns before
                                        // reaching super.mouseMove.
                                        if (m_targetInSource.getElement().getLineNumber() == -1)
                                        {
                                            m_targetInSource = null;
                                            return;
                                        }

                                        final int wordStartOffset = m_targetInSource.getStartOffset();
                                        // Example: line starts at 100, identifier starts at 4 with
                                        // length 5, pointer at 106; 104 ≤ 106 ≤ 109 holds, so the
                                        // region starts at 104 with extent 5. The inclusive upper
                                        // bound also accepts the position just after the last
                                        // character.
                                        if (wordOffset >= lineOffset + wordStartOffset
                                                && wordOffset <= (lineOffset + wordStartOffset + m_targetInSource.getIdentifier().length()))
                                        {
                                            m_startHyperlink = lineOffset + wordStartOffset;
                                            // Works out to the identifier's length.
                                            m_extentHyperlink = lineOffset + wordStartOffset + m_targetInSource.getIdentifier().length()
                                                    - m_startHyperlink;

                                            setHyperlinkStyle(m_startHyperlink, m_extentHyperlink,
                                                    UiResourceManager.getInstance().getColor(UiResourceManager.BLUE), true);

                                            getSourceWidget().setCursor(UiResourceManager.getInstance().getCursor(SWT.CURSOR_ARROW));
                                        }
                                        else
                                        {
                                            // The pointer is outside the reported identifier, so
                                            // no link is shown and a click does nothing.
                                            m_targetInSource = null;
                                        }
                                    }
                                }
                            }
                        }
                        catch (IllegalArgumentException e)
                        {
                            //Ignore
                        }
                    }
                }
            }
        }

        // Reached on every path except the early return for targets without a line number.
        super.mouseMove(event);
    }

    @Override
    public final void mouseUp(MouseEvent event)
    {
        assert event != null : "Parameter 'event' of method 'mouseDown' must not be null";
        // Requires the left button with SWT.MOD1, which is Command on Mac and Ctrl elsewhere, and
        // a target left by a preceding mouseMove.
        if (event.button == 1 && (event.stateMask & SWT.MOD1) != 0)
        {
            if (isSourceAvailable() && m_language != null && m_targetInSource != null)
            {
                final SoftwareSystem softwareSystem = getSoftwareSystem();
                if (softwareSystem != null && softwareSystem.isValid())
                {
                    final FilePath sourceFile = getSourceFile();
                    if (sourceFile != null && sourceFile.isValid())
                    {
                        // A target in the shown file moves the caret to its line; otherwise the
                        // element is shown in the source view by its short name.
                        if (FileUtility.areEqual(m_targetInSource.getSourceFile().getFile(), sourceFile.getFile()))
                        {
                            gotoLine(m_targetInSource.getElement().getLineNumber(), true);
                        }
                        else
                        {
                            ShowInViewSelectionAdapter.showInView(m_workbenchView, ViewId.SOURCE_VIEW, m_targetInSource.getElement()
                                    .getShortName(), Collections.singletonList(m_targetInSource.getElement()), false);
                        }
                        // Clearing the underline and target afterwards means a second click does
                        // nothing until the pointer moves again.
                        resetHyperlinking(true);
                    }
                }
            }
        }
    }
}
