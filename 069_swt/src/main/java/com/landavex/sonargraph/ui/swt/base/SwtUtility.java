/*
 * Static helpers for building and sizing SWT widgets and for measuring text, gathered in a class
 * that cannot be instantiated. Most helpers create a widget under a given parent, attach GridData
 * so it sits correctly in a GridLayout and return it; the layout factories supply matching
 * GridLayouts with or without margins. Colors come from the shared UiResourceManager instance, so
 * text fields, tab folders and sash forms follow its theme. The remaining methods pump the event
 * queue, compute dialog sizes and screen positions, keep rectangles on a monitor, stretch table
 * columns on resize and read lines and line breaks of a StyledText.
 */
package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public final class SwtUtility
{
    /**
     * Plain bordered style; createTabFolder reuses it, and createTextField and both
     * createTextFieldForGridLayout overloads OR their extra flags onto it.
     */
    public static final int DEFAULT_TEXT_FIELD_STYLE = SWT.BORDER;
    /**
     * These Points are shared mutable instances, so callers must not change their x or y.
     */
    public static final Point DEFAULT_MINIMUM_DIALOG_SIZE = new Point(300, 100);
    public static final Point DEFAULT_MAXIMUM_DIALOG_SIZE = new Point(900, 800);

    /**
     * Fixed size in pixels given as width and height hints to every button from
     * createButtonForGridLayoutStandardSize.
     */
    private static final int BUTTON_WIDTH = 90;
    private static final int BUTTON_HEIGHT = 25;
    /**
     * Passed as the line width to StringUtility.wrap by wrapTextForTooltip.
     */
    private static final int TOOLTIP_MAX_CHAR_PER_LINE = 60;

    private SwtUtility()
    {
    }

    /**
     * Dispatches queued events until readAndDispatch reports nothing left. Disposal is checked
     * before each call because a dispatched event may itself dispose the display.
     */
    public static void consumeUiEvents(Display display)
    {
        while (!display.isDisposed() && display.readAndDispatch())
        {
            // do nothing
        }
    }

    public static void consumeUiEvents(Control control)
    {
        // Null or disposed controls are ignored, since getDisplay would fail on a disposed widget.
        if (control != null && !control.isDisposed())
        {
            consumeUiEvents(control.getDisplay());
        }
    }

    /**
     * A non-null preferredSize is returned as is, without clamping. Otherwise the shell is packed
     * and its size is clamped, minimum first and maximum second, so the maximum wins when the two
     * conflict. Example with the default limits: a packed shell of 1000x50 gives
     * max(300,1000)=1000 then min(1000,900)=900, and max(100,50)=100, giving (900,100).
     */
    public static Point calculateSize(Shell shell, Point minSize, Point maxSize, Point preferredSize)
    {
        assert shell != null : "Parameter 'shell' of method 'calculateSize' must not be null";
        assert minSize != null : "Parameter 'minSize' of method 'calculateSize' must not be null";
        assert maxSize != null : "Parameter 'maxSize' of method 'calculateSize' must not be null";

        if (preferredSize != null)
        {
            return preferredSize;
        }
        // Packing sets the shell to its computed preferred size, and getBounds then reads that
        // size back.
        shell.pack(true);
        int width = Math.max(minSize.x, shell.getBounds().width);
        int height = Math.max(minSize.y, shell.getBounds().height);

        width = Math.min(width, maxSize.x);
        height = Math.min(height, maxSize.y);

        return new Point(width, height);
    }

    /**
     * Find and select element in Combo.
     * @param combo must not be <code>null</code>.
     * @param elementToSelect
     * @return true, if element is contained in the combo.
     */
    public static boolean selectElementOfCombo(Combo combo, String elementToSelect)
    {
        assert combo != null : "Parameter 'combo' of method 'selectElementOfCombo' must not be null";

        // Linear search for an exact, case-sensitive match; only the first match is selected, and
        // a null elementToSelect never matches, so the result is false.
        for (int i = 0; i < combo.getItemCount(); i++)
        {
            if (combo.getItem(i).equals(elementToSelect))
            {
                combo.select(i);
                // Also sets the text, so an editable combo shows the selected item as well.
                combo.setText(elementToSelect);
                return true;
            }
        }

        return false;
    }

    /**
     * One column, no outer margin and no spacing, so the single child fills the parent completely.
     */
    public static GridLayout createSingleRootWidgetGridLayoutWithoutMargin()
    {
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginHeight = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginWidth = 0;
        return gridLayout;
    }

    public static GridLayout createMultipleRootWidgetGridLayoutWithoutMargin(int columns)
    {
        GridLayout gridLayout = new GridLayout(columns, false);
        gridLayout.marginHeight = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginWidth = 0;
        return gridLayout;
    }

    /**
     * Same as the other multi-column factories, but with a 4 pixel margin all round, 6 pixels
     * between columns and 4 between rows.
     */
    public static GridLayout createMultipleRootWidgetGridLayoutWithMargin(int columns, boolean equalWidth)
    {
        GridLayout gridLayout = new GridLayout(columns, equalWidth);
        gridLayout.marginHeight = 4;
        gridLayout.horizontalSpacing = 6;
        gridLayout.verticalSpacing = 4;
        gridLayout.marginWidth = 4;
        return gridLayout;
    }

    /**
     * No outer margin, with 4 pixels between cells in both directions.
     */
    public static GridLayout createMultipleRootWidgetGridLayout(int columns, boolean equalWidth)
    {
        GridLayout gridLayout = new GridLayout(columns, equalWidth);
        gridLayout.marginHeight = 0;
        gridLayout.horizontalSpacing = 4;
        gridLayout.verticalSpacing = 4;
        gridLayout.marginWidth = 0;
        return gridLayout;
    }

    public static GridLayout createSingleRootWidgetGridLayoutWithMargin()
    {
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginHeight = 4;
        gridLayout.horizontalSpacing = 4;
        gridLayout.verticalSpacing = 4;
        gridLayout.marginWidth = 4;
        return gridLayout;
    }

    public static GridLayout createMultipleRootWidgetGridLayoutWithMargin(int columns)
    {
        return createMultipleRootWidgetGridLayoutWithMargin(columns, false);
    }

    public static GridLayout createMultipleRootWidgetGridLayout(int columns)
    {
        return createMultipleRootWidgetGridLayout(columns, false);
    }

    public static CTabFolder createTabFolder(Composite parent)
    {
        assert parent != null : "'parent' must not be null";

        // DEFAULT_TEXT_FIELD_STYLE is SWT.BORDER here, so the folder is created with a border.
        final CTabFolder tabFolder = new CTabFolder(parent, SwtUtility.DEFAULT_TEXT_FIELD_STYLE);
        // Simple mode gives the tabs plain rectangular shapes instead of curved ones.
        tabFolder.setSimple(true);
        tabFolder.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        return tabFolder;
    }

    public static Button createButtonForGridLayoutStandardSize(Composite composite, String text)
    {
        assert composite != null : "Parameter 'composite' of method 'createButton' must not be null";
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'createButton' must not be empty";

        return createButtonForGridLayoutStandardSize(composite, text, SWT.BEGINNING);
    }

    public static Button createButtonForGridLayoutStandardSize(Composite composite, String text, int horizontalAlignment)
    {
        assert composite != null : "Parameter 'composite' of method 'createButton' must not be null";
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'createButton' must not be empty";

        final Button button = new Button(composite, SWT.PUSH);
        button.setText(text);
        // This GridData constructor takes width and height hints, giving every such button the
        // same 90x25 size whatever its label.
        final GridData gridData = new GridData(BUTTON_WIDTH, BUTTON_HEIGHT);
        gridData.horizontalAlignment = horizontalAlignment;
        gridData.verticalAlignment = SWT.BEGINNING;
        button.setLayoutData(gridData);

        return button;
    }

    public static Label createFillerForGridLayoutCell(Composite container)
    {
        return createFillerForGridLayoutCell(container, 1, 1);
    }

    /**
     * An invisible label that keeps a grid cell, or a block of spanned cells, occupied, so the
     * next widget moves to the following cell. GridLayout still lays out invisible controls unless
     * their GridData excludes them, which is not done here.
     */
    public static Label createFillerForGridLayoutCell(Composite container, int horizontalSpan, int verticalSpan)
    {
        assert horizontalSpan > 0 : "Parameter 'horizontalSpan' of method 'placeFiller' must be > 0";
        assert verticalSpan > 0 : "Parameter 'verticalSpan' of method 'placeFiller' must be > 0";

        final Label filler = new Label(container, SWT.NONE);

        filler.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, horizontalSpan, verticalSpan));
        filler.setText("");
        filler.setVisible(false);
        return filler;
    }

    public static Control placeHorizontalSeparator(Composite container, int columns)
    {
        // The separator spans the given number of columns and grabs horizontal space, so it runs
        // across the whole row.
        final Label separator = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
        separator.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, columns, 1));
        return separator;
    }

    public static Label createOneCellLabel(Composite container, String text, int hAlignment)
    {
        return createOneCellLabelAligned(container, text, hAlignment, SWT.CENTER);
    }

    public static Label createOneCellLabelAligned(Composite container, String text, int hAlignment, int vAlignment)
    {
        // hAlignment serves both as the Label style and as the GridData horizontal alignment, so
        // callers pass values such as SWT.LEFT, SWT.CENTER or SWT.RIGHT, which are valid in both
        // places.
        final Label label = new Label(container, hAlignment);
        label.setLayoutData(new GridData(hAlignment, vAlignment, false, false, 1, 1));
        label.setText(text);
        return label;
    }

    public static Label createLabelWrapping(Composite container, String text, int colSpan, int widthHint)
    {
        final Label label = new Label(container, SWT.WRAP);
        final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = SWT.FILL;
        // A width hint of zero or less leaves the width to the layout. A positive hint gives a
        // wrapping label a fixed width to wrap against.
        if (widthHint > 0)
        {
            gridData.widthHint = widthHint;
        }
        gridData.horizontalSpan = colSpan;
        label.setLayoutData(gridData);
        label.setText(text);
        // The container is packed after the text is set so that its size takes in the height of
        // the wrapped label.
        container.pack(true);
        return label;
    }

    public static Text createTextFieldInGroup(Composite container, String groupLabel, int widthHint, int heightHint, int verticalSpan)
    {
        return createTextFieldInGroup(container, groupLabel, widthHint, heightHint, 1, verticalSpan);
    }

    /**
     * Builds a titled Group that fills its cell over the given spans and puts a multi-line text
     * field in it that fills the group; the returned Text is the inner field, not the group.
     */
    public static Text createTextFieldInGroup(Composite container, String groupLabel, int widthHint, int heightHint, int horizontalSpan, int verticalSpan)
    {
        final Group group = new Group(container, SWT.NONE);
        group.setText(groupLabel);
        group.setLayout(createSingleRootWidgetGridLayoutWithoutMargin());
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.verticalSpan = verticalSpan;
        gridData.horizontalSpan = horizontalSpan;
        group.setLayoutData(gridData);
        return createTextFieldForGridLayout(group, widthHint, heightHint, 1, 1, true);
    }

    public static Text createTextFieldForGridLayout(Composite container, int widthHint, int heightHint, int horizontalSpan, int verticalSpan,
            boolean isMultiLine)
    {
        int style = DEFAULT_TEXT_FIELD_STYLE;
        if (isMultiLine)
        {
            // Multi-line fields get both scroll bars; single-line fields keep the plain border
            // style.
            style = style | SWT.V_SCROLL | SWT.MULTI | SWT.H_SCROLL;
        }
        final Text text = new Text(container, style);
        GridData gridData = null;
        if (isMultiLine)
        {
            // Multi-line fields fill their cell both ways and grab extra space in both directions.
            // Single-line fields only fill horizontally, keeping their natural height.
            gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        }
        else
        {
            gridData = new GridData(GridData.FILL_HORIZONTAL);
        }
        // Hints of zero or less are not applied, so the size comes from the content and the
        // layout.
        if (widthHint > 0)
        {
            gridData.widthHint = widthHint;
        }
        if (heightHint > 0)
        {
            gridData.heightHint = heightHint;
        }
        gridData.verticalSpan = verticalSpan;
        gridData.horizontalSpan = horizontalSpan;
        text.setLayoutData(gridData);
        return text;
    }

    /**
     * Unlike the overload above, this one goes through createTextField, so the field also gets the
     * shared background color, and swtFlags are added to the style.
     */
    public static Text createTextFieldForGridLayout(Composite container, boolean isMultiLine, int swtFlags)
    {
        int style = DEFAULT_TEXT_FIELD_STYLE | swtFlags;
        if (isMultiLine)
        {
            style = style | SWT.V_SCROLL | SWT.MULTI | SWT.H_SCROLL;
        }

        final Text text = createTextField(container, style);

        if (isMultiLine)
        {
            text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        }
        else
        {
            text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }
        return text;
    }

    public static Text createTextField(Composite parent, int... style)
    {
        assert parent != null : "Parameter 'parent' of method 'createTextField' must not be null";

        int swtStyle = DEFAULT_TEXT_FIELD_STYLE;

        // Calling with an explicit null array is allowed; with no styles the field is just
        // bordered.
        if (style != null)
        {
            for (int styleValue : style)
            {
                swtStyle = swtStyle | styleValue;
            }
        }

        final Text textField = new Text(parent, swtStyle);
        textField.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        return textField;
    }

    /**
     * Make sure that all columns use the width required by the content and that the last-but-one column
     * fills up the remaining space.
     * @param tableViewer must not be <code>null</code>.
     */
    public static void packAllColumnsAndRightAlignLast(final TableViewer tableViewer)
    {
        assert tableViewer != null : "Parameter 'tableViewer' of method 'packAndFillLastColumn' must not be null";

        final Table table = tableViewer.getTable();

        // The work is done on every later resize of the table, once its real client area is known,
        // rather than at once.
        table.addControlListener(new ControlAdapter()
        {
            @Override
            public void controlResized(ControlEvent event)
            {
                // The listener is removed while columns are adjusted and added back at the end, so
                // resize events raised during the adjustment do not re-enter it.
                table.removeControlListener(this);
                final TableColumn[] tableColumns = table.getColumns();
                // Tables with zero or one column are left untouched, since there is no
                // last-but-one column.
                if (tableColumns.length > 1)
                {
                    int columnsWidth = 0;
                    for (TableColumn nextTableColumn : tableColumns)
                    {
                        nextTableColumn.pack();
                        columnsWidth += nextTableColumn.getWidth();
                    }

                    final Rectangle clientArea = table.getClientArea();
                    final Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                    int netWidth = clientArea.width - 2 * table.getBorderWidth();
                    // When the content is taller than the visible area plus the header, a vertical
                    // scroll bar is shown and its width is subtracted from the space available.
                    if (preferredSize.y > clientArea.height + table.getHeaderHeight())
                    {
                        final ScrollBar vScrollBar = table.getVerticalBar();
                        if (vScrollBar != null)
                        {
                            netWidth -= vScrollBar.getSize().x;
                        }
                    }

                    final TableColumn lastButOneTableColumn = tableColumns[tableColumns.length - 2];

                    // Gives the last-but-one column whatever space the packed columns leave over.
                    // Example: client width 500 and border 1 give 498; a 17 pixel scroll bar
                    // leaves 481; packed widths 100+150+80=330, so that column becomes
                    // 150+481-330=301.
                    final int widthToBeSet = lastButOneTableColumn.getWidth() + netWidth - columnsWidth;
                    // The column is only ever widened; when the packed columns are already too
                    // wide it keeps its packed width.
                    if (widthToBeSet > lastButOneTableColumn.getWidth())
                    {
                        lastButOneTableColumn.setWidth(widthToBeSet);
                    }
                }
                table.addControlListener(this);
            }
        });
    }

    public static String wrapTextForTooltip(String text)
    {
        // Null, empty or whitespace-only text yields null rather than an empty string.
        if (text == null || text.trim().length() == 0)
        {
            return null;
        }
        return StringUtility.wrap(text, TOOLTIP_MAX_CHAR_PER_LINE, " ");
    }

    public static void applySashSeparatorStyle(SashForm sashForm)
    {
        assert sashForm != null : "Parameter 'sashForm' of method 'applySashSeparatorStyle' must not be null";
        assert !sashForm.isDisposed() : "Parameter 'sashForm' of method 'applySashSeparatorStyle' must not be disposed!";
        // The separator color shows through the sashes, which are set to 2 pixels wide.
        sashForm.setBackground(UiResourceManager.getInstance().getSeparatorColor());
        sashForm.setSashWidth(2);
    }

    /**
     * Builds numberOfLines copies of a fixed filler string joined by line separators, with no
     * trailing separator; for 3 this gives three filler lines and two separators.
     */
    private static String createLines(int numberOfLines)
    {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numberOfLines; i++)
        {
            sb.append("ADDLF");
            if (i < (numberOfLines - 1))
            {
                sb.append(StringUtility.LINE_SEPARATOR);
            }
        }
        return sb.toString();
    }

    public static int calculatePreferredHeight(Text text, int numberOfLines)
    {
        assert text != null : "Parameter 'text' of method 'calculatePreferredHeight' must not be null";
        assert numberOfLines > 0 : "Must be greater than 0";

        // The field's text is swapped for filler lines, measured and then restored, so its content
        // is unchanged afterwards, although Modify listeners on the field see both changes.
        final String originalText = text.getText();
        text.setText(createLines(numberOfLines));
        final Point preferredSize = text.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        text.setText(originalText);

        return preferredSize.y;
    }

    public static int getLastOffset(StyledText text, int line)
    {
        assert text != null : "Parameter 'text' of method 'getLastOffset' must not be null";
        assert line >= 0 : "Parameter 'line' of method 'getLastOffset' must be positive";
        final int lastLine = text.getLineCount() - 1;
        assert line <= lastLine : "Parameter 'line' of method 'getLastOffset' must be lower line count";

        final int length = text.getLine(line).length();
        final int firstOffset = text.getOffsetAtLine(line);
        final int lastOffset = firstOffset + length;
        assert text.getLineAtOffset(lastOffset) == line : "Last offset of line must be part of that line";
        return lastOffset;
    }

    public static String getLineWithLineBreak(StyledText text, int line)
    {
        assert text != null : "Parameter 'text' of method 'getLineWithLineBreak' must not be null";
        assert line >= 0 : "Parameter 'line' of method 'getLineWithLineBreak' must be positive";
        assert line <= text.getLineCount() - 1 : "Parameter 'line' of method 'getLineWithLineBreak' must be lower line count";
        // The last line has no line break, so for it this is just the line's own text.
        return text.getLine(line) + getLineBreak(text, line);
    }

    public static String getLineBreak(StyledText text, int line)
    {
        assert text != null : "Parameter 'text' of method 'getLineBreak' must not be null";
        assert line >= 0 : "Parameter 'line' of method 'getLineBreak' must be positive";
        final int lastLine = text.getLineCount() - 1;
        assert line <= lastLine : "Parameter 'line' of method 'getLineBreak' must be lower line count";
        // Only lines before the last one have a break. It runs from the end of the line's content
        // to one before the start of the next line, both ends inclusive. Example: "ab\r\ncd" gives
        // start 2 and end 4-1=3, i.e. "\r\n".
        if (line < lastLine)
        {
            final int length = text.getLine(line).length();
            final int firstOffset = text.getOffsetAtLine(line) + length;
            final int lastOffset = text.getOffsetAtLine(line + 1) - 1;
            final String lineBreak = text.getText(firstOffset, lastOffset);

            // Only the three usual line endings are expected; any other text trips the assertion
            // and then falls through to the empty result.
            switch (lineBreak)
            {
            case "\n":
            case "\r\n":
            case "\r":
                return lineBreak;
            default:
                assert false : "Unexpected line break: '" + lineBreak + "'";
            }
        }
        return "";
    }

    public static void disableEscape(Shell shell)
    {
        assert shell != null : "Parameter 'shell' of method 'disableEscape' must not be null";
        assert !shell.isDisposed() : "'shell' already disposed";

        // Traverse events with TRAVERSE_ESCAPE are cancelled by setting doit to false, so pressing
        // Escape no longer closes the shell through traversal. Other traversals are not affected.
        shell.addListener(SWT.Traverse, new Listener()
        {
            @Override
            public void handleEvent(Event e)
            {
                if (e.detail == SWT.TRAVERSE_ESCAPE)
                {
                    e.doit = false;
                }
            }
        });
    }

    public static Point calculateScreenCenteredLocation(Shell shell, Point initialSize)
    {
        assert shell != null : "Parameter 'shell' of method 'calculateScreenCenteredLocation' must not be null";
        assert !shell.isDisposed() : "'shell' already disposed";
        assert initialSize != null : "Parameter 'initialSize' of method 'calculateScreenCenteredLocation' must not be null";

        // Center relative to the monitor the shell is on
        final Monitor monitor = shell.getMonitor();
        // With no monitor, null is returned and callers have to handle that.
        if (monitor != null)
        {
            final Rectangle bounds = monitor.getBounds();
            // Centers the given size inside the monitor bounds. Example: monitor (0,0,1920,1080)
            // and size (900,800) give (510,140); a size larger than the monitor gives a position
            // left of or above its origin.
            final int x = bounds.x + (bounds.width - initialSize.x) / 2;
            final int y = bounds.y + (bounds.height - initialSize.y) / 2;
            return new Point(x, y);
        }
        return null;
    }

    /**
     * Changes the rectangle in place so that it ends within the shell's monitor, handling each
     * axis separately. It only moves the rectangle left or up and shrinks it when it is still too
     * big; a rectangle starting before the monitor's origin is not moved.
     */
    public static void adjustToMonitorBounds(Rectangle rectangle, Shell shell)
    {
        assert rectangle != null : "Parameter 'rectangle' of method 'adjustToMonitorBounds' must not be null";
        assert shell != null : "Parameter 'shell' of method 'adjustToMonitorBounds' must not be null";

        final Monitor monitor = shell.getMonitor();
        assert monitor != null : "'monitor' of method 'openTooltip' must not be null";
        final Rectangle monitorBounds = monitor.getBounds();
        final int monitorX = monitorBounds.x;
        final int monitorWidth = monitorBounds.width;
        // A negative value is the number of pixels that stick out past the monitor's right edge.
        final int notVisibleInX = (monitorX + monitorWidth) - rectangle.x - rectangle.width;
        if (notVisibleInX < 0)
        {
            // Example: monitor x 0 and width 1920, rectangle x 1800 and width 300 sticks out by
            // 180, so x becomes 1620 and the width stays 300. A width of 2500 would give x =
            // max(-580, 0) = 0 and width 1920.
            rectangle.x = Math.max(rectangle.x + notVisibleInX, monitorX);
            rectangle.width = Math.min((monitorX + monitorWidth) - rectangle.x, rectangle.width);
        }

        final int monitorY = monitorBounds.y;
        final int monitorHeight = monitorBounds.height;
        final int notVisibleInY = (monitorY + monitorHeight) - rectangle.y - rectangle.height;
        if (notVisibleInY < 0)
        {
            // Vertical counterpart of the horizontal adjustment: shift up by the overhang but not
            // above the monitor top, then cut the height to what fits.
            rectangle.y = Math.max(rectangle.y + notVisibleInY, monitorY);
            rectangle.height = Math.min((monitorY + monitorHeight) - rectangle.y, rectangle.height);
        }
    }
}
