/*
 * Keeps one set of SWT colors, fonts, cursors and images per display, creating each on first
 * request and caching it by value key (RGB, FontId, CursorId, resource name or
 * CompositeImageDescriptor) so that delete() can dispose everything at once.
 * createInstance(display) must run before getInstance(), and delete() clears the singleton so it
 * can be created again. The constructor picks a dark palette only on Linux with a dark system
 * theme, fills the fixed nesting, content and cyclic color arrays, and records the system font's
 * identity. Images are resolved from a resource name to a URL through the registered
 * ResourceProviderAdapters, then to a cached ImageDescriptor and finally to an Image. Decorated
 * images layer a background and up to four corner markers over a base image, and any failed image
 * lookup falls back to the "Unknown" resource.
 */
package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.treemap.LeafNodeColor;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry.ResourceType;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor.Corner;

import gnu.trove.map.hash.THashMap;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper class for base resources of the current device, implemented as a singleton. SWT related resources should be
 * created only via this class, to ensure that all resources may be correctly disposed.
 */
public final class UiResourceManager
{
    /**
     * Shared palette. Passing one of these constants to getColor yields the cached Color for that
     * value, because RGB compares by its components. RGB fields are public and mutable, so
     * changing a constant after it has been used as a key in m_rgbToColor would break later
     * lookups.
     */
    public static final RGB VERY_LIGHT_RED = new RGB(255, 150, 114);
    public static final RGB LIGHT_RED = new RGB(250, 128, 114);
    public static final RGB RED = new RGB(237, 41, 57);
    public static final RGB DARK_RED = new RGB(141, 2, 31);
    public static final RGB LIGHT_GREEN = new RGB(80, 210, 0);
    public static final RGB GREEN = new RGB(80, 170, 0);
    public static final RGB DARK_GREEN = new RGB(80, 130, 0);
    public static final RGB VERY_LIGHT_BLUE = new RGB(216, 228, 248);
    public static final RGB LIGHT_BLUE = new RGB(63, 95, 191);
    public static final RGB BLUE = new RGB(0, 0, 128);
    public static final RGB LIGHT_YELLOW = new RGB(255, 255, 153);
    public static final RGB YELLOW = new RGB(254, 220, 86);
    public static final RGB DARK_YELLOW = new RGB(255, 195, 11);
    public static final RGB DARK_ORANGE = new RGB(255, 95, 0);
    public static final RGB ORANGE = new RGB(255, 155, 0);
    public static final RGB LIGHT_ORANGE = new RGB(255, 215, 0);
    public static final RGB VERY_VERY_LIGHT_GREY = new RGB(230, 230, 230);
    public static final RGB VERY_LIGHT_GREY = new RGB(200, 200, 200);
    public static final RGB LIGHT_GREY = new RGB(164, 164, 164);
    public static final RGB GREY = new RGB(128, 128, 128);
    public static final RGB DARK_GREY = new RGB(108, 108, 108);
    public static final RGB VERY_DARK_GREY = new RGB(50, 50, 50);
    public static final RGB LIGHT_BROWN = new RGB(222, 184, 135);
    public static final RGB PURPLE = new RGB(127, 0, 85);

    public static final RGB LIGHTER_PAPAYA_WHIP = new RGB(255, 219, 193);

    public static final RGB PAPAYA_WHIP = new RGB(255, 199, 173);
    public static final RGB WHITE = new RGB(255, 255, 255);
    public static final RGB BLACK = new RGB(0, 0, 0);

    //======================================

    private static final String UNKNOWN = "Unknown";

    /**
     * Monospace font names chosen per platform by getDefaultSourceFont and
     * getDefaultMonospaceFont. Linux is also the fallback branch for any platform that is neither
     * Windows nor Mac.
     */
    private static final String WINDOWS_SOURCE_MONOSPACE_FONT = "Lucida Console";
    private static final String MAC_SOURCE_MONOSPACE_FONT = "Menlo";
    private static final String LINUX_SOURCE_MONOSPACE_FONT = "Andale Mono";

    /**
     * Set only by createInstance and reset to null by delete; hasInstance and getInstance read it.
     */
    private static UiResourceManager s_instance;

    /**
     * Searched in insertion order by getImageResourceUrl, so an adapter added earlier wins when
     * several can supply the same resource name.
     */
    private final List<ResourceProviderAdapter> m_adapters = new ArrayList<>();

    //======================================

    private final Map<CursorId, Cursor> m_idToCursor = new THashMap<>();
    /**
     * Owns every Color made by getColor(RGB); each one is disposed in delete(). Colors taken from
     * the display or from a widget are never stored here.
     */
    private final Map<RGB, Color> m_rgbToColor = new THashMap<>();
    /**
     * Holds only fonts created in getFont; the display's system font is returned directly and
     * never enters this map, so delete() does not dispose it.
     */
    private final Map<FontId, Font> m_idToFont = new THashMap<>();
    /**
     * Images created from plain resource names; only non-null images are stored.
     */
    private final Map<String, Image> m_nameToImage = new THashMap<>();
    /**
     * May hold null for a name no adapter could resolve. Map.get returns null for such an entry
     * just as for a missing key, so that name is resolved again, with a new warning, on each call.
     */
    private final Map<String, ImageDescriptor> m_nameToImageDescriptor = new THashMap<>();
    /**
     * Rendered decorated images, keyed by the descriptor's equals/hashCode; only successful
     * results are stored and disposed in delete().
     */
    private final Map<CompositeImageDescriptor, Image> m_compositeImageDescriptorToImage = new THashMap<>();
    /**
     * Decorating descriptors built for each composite key; a failed build is stored as null.
     * Descriptors hold no OS handles, so delete() only clears this map.
     */
    private final Map<CompositeImageDescriptor, DecoratingImageDescriptor> m_compositeImageDescriptorToImageDescriptor = new THashMap<>();

    /**
     * Created on the manager's display in the constructor and disposed in delete() if it is still
     * alive.
     */
    private final Clipboard m_clipboard;

    /**
     * Ten tree nesting shades, filled by the constructor for the active mode and read cyclically
     * by getTreeNestingColor.
     */
    private final Color[] m_treeNestingColors = new Color[10];
    /**
     * Plain RGB values rather than Colors, so the treemap gets values without allocating display
     * resources; read by getTreeMapNestingRGB.
     */
    private final RGB[] m_treeMapNestingColors = new RGB[10];
    /**
     * Ten content shades indexed directly by getContentColor; getContentSteps reports the count.
     */
    private final Color[] m_contentColors = new Color[10];
    /**
     * Four reds assigned in the constructor and reused round-robin by getCyclicColor.
     */
    private final Color[] m_cyclicColors = new Color[4];

    private final Display m_display;
    private final Color m_backgroundColor;
    private final Color m_foregroundColor;
    private final Color m_comment;
    private final Color m_keyword;
    private final Color m_literal;
    private final Color m_hash;
    private final Color m_at;
    private final Color m_annotation;
    private final Color m_annotationInComment;
    /**
     * Fixed for the manager's lifetime; every mode-dependent getter branches on it.
     */
    private final boolean m_inDarkMode;

    /**
     * Name, height and style of the first FontData of the display's system font. getFont compares
     * each request against it so the display-owned font is handed out instead of a new copy.
     */
    private final FontId m_systemFont;

    /**
     * m_display must be assigned before the first getColor call below, because getColor creates
     * each Color on m_display.
     */
    private UiResourceManager(Display display)
    {
        assert display != null : "Parameter 'display' of method 'UiResourceManager' must not be null";
        m_display = display;
        m_clipboard = new Clipboard(display);

        // Dark mode is only ever enabled on Linux; on other platforms the light palette is used
        // even when the system theme is dark.
        m_inDarkMode = Platform.isLinux() && Display.isSystemDarkTheme();

        if (m_inDarkMode)
        {
            // A throwaway Shell and Tree expose the native theme colors for trees, and both are
            // disposed right away. The Colors read from the tree are not put into m_rgbToColor.
            final Shell shell = new Shell();
            final Tree tree = new Tree(shell, SWT.NONE);
            m_backgroundColor = tree.getBackground();
            m_foregroundColor = tree.getForeground();
            tree.dispose();
            shell.dispose();

            m_keyword = getColor(LIGHT_BROWN);
            m_comment = getColor(GREEN);
            m_literal = getColor(YELLOW);

            m_hash = getColor(GREY);

            m_at = getColor(GREY);
            m_annotation = getColor(GREY);
            m_annotationInComment = getColor(GREY);

            // new RGB(0, 0, blue) with a float argument selects SWT's hue/saturation/brightness
            // constructor, so each entry is a grey whose brightness is the value. Brightness rises
            // from 0.22 in steps of 0.04, about (56,56,56) at depth 0 up to about (148,148,148) at
            // depth 9.
            int i = 0;
            double value = 0.22;

            do
            {
                final float blue = (float) value;
                m_treeNestingColors[i] = getColor(new RGB(0, 0, blue));
                value += 0.04;
                i++;
            }
            while (i < m_treeNestingColors.length);

            // Same grey scheme for the treemap but with steps of 0.06, giving brightness from 0.22
            // up to about 0.76, roughly 56 to 194 per channel.
            i = 0;
            value = 0.22;

            do
            {
                final float blue = (float) value;
                m_treeMapNestingColors[i] = new RGB(0, 0, blue);
                value += 0.06;
                i++;
            }
            while (i < m_treeMapNestingColors.length);

            // The shade is darkened before it is stored, so the first entry is (195,225,255) and
            // the tenth is (15,135,255); blue stays at 255.
            i = 0;
            RGB current = new RGB(215, 235, 255);
            while (i < m_contentColors.length)
            {
                current = new RGB(current.red - 20, current.green - 10, current.blue);
                m_contentColors[i] = getColor(current);
                i++;
            }
        }
        else
        {
            m_backgroundColor = getColor(new RGB(255, 255, 255));
            m_foregroundColor = getColor(new RGB(0, 0, 0));

            m_keyword = getColor(PURPLE);
            m_comment = getColor(DARK_GREEN);
            m_literal = getColor(LIGHT_BLUE);

            m_hash = getColor(GREY);

            m_at = getColor(GREY);
            m_annotation = getColor(GREY);
            m_annotationInComment = getColor(GREY);

            // Each step subtracts 18 from red and 9 from green before storing, giving
            // (232,241,255) at depth 0 down to (70,160,255) at depth 9.
            int i = 0;
            RGB current = new RGB(250, 250, 255);
            //tree
            while (i < m_treeNestingColors.length)
            {
                current = new RGB(current.red - 18, current.green - 9, current.blue);
                m_treeNestingColors[i] = getColor(current);
                i++;
            }

            // Light treemap greys get darker with level: brightness falls from 0.78 in steps of
            // 0.06, about 199 per channel at level 0 and about 61 at level 9.
            i = 0;
            double value = 0.78;
            do
            {
                final float blue = (float) value;
                m_treeMapNestingColors[i] = new RGB(0, 0, blue);
                value -= 0.06;
                i++;
            }
            while (i < m_treeMapNestingColors.length);

            //content
            i = 0;
            // Light content greys use the brightness form as well, falling from 0.92 in steps of
            // 0.05, about 235 per channel at step 0 down to about 120 at step 9.
            value = 0.92;
            while (i < m_contentColors.length)
            {
                final float blue = (float) value;
                m_contentColors[i] = getColor(new RGB(0, 0, blue));
                value -= 0.05;
                i++;
            }
        }

        // The cyclic reds do not depend on the mode and are always set last, after either palette
        // branch.
        m_cyclicColors[0] = getColor(new RGB(255, 42, 0));
        m_cyclicColors[1] = getColor(new RGB(204, 0, 34));
        m_cyclicColors[2] = getColor(new RGB(255, 77, 77));
        m_cyclicColors[3] = getColor(new RGB(255, 25, 102));

        /*
         * Create system font.
         */
        FontId systemFont = null;
        // Only the first FontData entry is used; the break leaves the loop after one pass. An
        // empty array leaves systemFont null, which the assertion reports.
        for (final FontData next : m_display.getSystemFont().getFontData())
        {
            systemFont = new FontId(next.getName(), next.getHeight(), next.getStyle());
            break;
        }
        assert systemFont != null : "System font not detected";
        m_systemFont = systemFont;
    }

    //======================================
    // Singleton methods
    //======================================

    public static boolean hasInstance()
    {
        if (s_instance != null)
        {
            return true;
        }
        return false;
    }

    /**
     * This method must be invoked before {@link #getInstance()} is called.
     *
     * @param display
     */
    public static void createInstance(Display display)
    {
        // Must be called once before getInstance. After delete() has reset s_instance, it may be
        // called again.
        assert !hasInstance() : "Instance already created";
        s_instance = new UiResourceManager(display);

    }

    public static UiResourceManager getInstance()
    {
        // When assertions are disabled, this returns null if createInstance has not run or
        // delete() has already reset the instance.
        assert hasInstance() : "Instance not created";
        return s_instance;
    }

    //======================================

    public boolean inDarkMode()
    {
        return m_inDarkMode;
    }

    public Clipboard getClipboard()
    {
        return m_clipboard;
    }

    /**
     * Returns false when the clipboard is disposed, holds no text, or holds an empty string.
     */
    public boolean clipboardHasText()
    {
        if (!m_clipboard.isDisposed())
        {
            final TextTransfer textTransfer = TextTransfer.getInstance();
            // TextTransfer yields String contents, which is why the cast is made.
            final String textData = (String) m_clipboard.getContents(textTransfer);
            if (textData != null && !textData.isEmpty())
            {
                return true;
            }

        }
        return false;
    }

    /**
     * Dispose the given resource if it is not yet disposed.
     */
    private static void disposeResource(Resource resource)
    {
        // Tolerates null and already-disposed entries, so delete() can pass every cached value
        // through it unchecked.
        if (resource == null || resource.isDisposed())
        {
            return;
        }
        resource.dispose();
    }

    /**
     * Dispose all allocated resources and clear maps
     */
    public static void delete()
    {
        // Disposes every resource the maps own, then clears each map. Descriptor maps are only
        // cleared because descriptors are not SWT Resources. The system font, display system
        // colors and cursors, and the tree colors read in dark mode are not in any map and are
        // left alone.
        if (s_instance != null)
        {
            s_instance.m_idToCursor.values().forEach(r -> disposeResource(r));
            s_instance.m_idToCursor.clear();

            s_instance.m_rgbToColor.values().forEach(r -> disposeResource(r));
            s_instance.m_rgbToColor.clear();

            s_instance.m_idToFont.values().forEach(r -> disposeResource(r));
            s_instance.m_idToFont.clear();

            s_instance.m_nameToImage.values().forEach(r -> disposeResource(r));

            s_instance.m_nameToImage.clear();
            s_instance.m_nameToImageDescriptor.clear();
            s_instance.m_compositeImageDescriptorToImage.values().forEach(r -> disposeResource(r));
            s_instance.m_compositeImageDescriptorToImage.clear();
            s_instance.m_compositeImageDescriptorToImageDescriptor.clear();

            // The clipboard is checked first because it may already have been disposed together
            // with its display.
            if (!s_instance.m_clipboard.isDisposed())
            {
                s_instance.m_clipboard.dispose();
            }

            // Resetting the singleton lets hasInstance report false, so createInstance can build a
            // fresh manager.
            s_instance = null;
        }
    }

    /**
     * The order of addition decides lookup priority in getImageResourceUrl; adding the same
     * adapter twice is rejected by assertion.
     */
    public void addResourceProviderAdapter(ResourceProviderAdapter adapter)
    {
        assert adapter != null : "Parameter 'adapter' of method 'addResourceProviderAdapter' must not be null";
        assert !m_adapters.contains(adapter) : "Already added adapter: " + adapter;
        m_adapters.add(adapter);
    }

    //======================================

    public ColorTable createColorTable()
    {
        // Builds a new ColorTable on this display for each call; the table is not recorded in any
        // map here.
        return new ColorTable(m_display);
    }

    //======================================
    // General methods
    //======================================

    /**
     * Get default background color
     */
    public Color getBackgroundColor()
    {
        return m_backgroundColor;
    }

    /**
     * Get default foreground color.
     */
    public Color getForegroundColor()
    {
        return m_foregroundColor;
    }

    /**
     * Get default dimmed foreground color.
     */
    public Color getDimmedForegroundColor()
    {
        // Like the other palette getters, this goes through getColor, so each Color is created on
        // first use and then reused from m_rgbToColor.
        return m_inDarkMode ? getColor(LIGHT_GREY) : getColor(DARK_GREY);
    }

    /**
     * Get default separator color.
     */
    public Color getSeparatorColor()
    {
        if (m_inDarkMode)
        {
            // On Windows the display's system color is returned; it belongs to the display and is
            // never cached or disposed here.
            return Platform.isWindows() ? m_display.getSystemColor(19) : getColor(VERY_LIGHT_GREY);
        }
        else
        {
            return Platform.isWindows() ? m_display.getSystemColor(19) : getColor(VERY_LIGHT_GREY);
        }
    }

    /**
     * Get the default highlight color for view entries which have filtered elements below.
     */
    public Color getViewHasFilteredElementsColor()
    {
        return m_inDarkMode ? getColor(DARK_GREY) : getColor(LIGHT_YELLOW);

    }

    /**
     * Get default text highlight primary color.
     */
    public Color getTextHighlightPrimaryColor()
    {
        return m_inDarkMode ? getColor(DARK_GREY) : getColor(VERY_VERY_LIGHT_GREY);
    }

    /**
     * Get default text highlight secondary color.
     */
    public Color getTextHighlightSecondaryColor()
    {
        return m_inDarkMode ? getColor(GREY) : getColor(VERY_LIGHT_GREY);
    }

    public Color getGraphNodeTextColor()
    {
        // In dark mode the tree background, a light text color there, serves as node text,
        // presumably because nodes are drawn on light fills; in light mode the normal foreground
        // is used.
        return m_inDarkMode ? getBackgroundColor() : getForegroundColor();
    }

    /**
     * Get the default header color.
     */
    public Color getHeaderColor()
    {
        return m_inDarkMode ? getColor(LIGHT_GREY) : getColor(VERY_LIGHT_BLUE);
    }

    /**
     * Get default disabled color.
     */
    public Color getDisabledColor()
    {
        return getColor(DARK_GREY);
    }

    public Color getNoneViolatingConnectionColor()
    {
        return getColor(GREEN);
    }

    public Color getMixedConnectionColor()
    {
        return getColor(YELLOW);
    }

    public Color getSelectionColor()
    {
        return m_inDarkMode ? getColor(DARK_ORANGE) : getColor(YELLOW);
    }

    public Color getHighlightColor()
    {
        return m_inDarkMode ? getColor(DARK_GREEN) : getColor(GREEN);
    }

    public Color getNodeHighlightPrimaryColor()
    {
        return m_inDarkMode ? getColor(DARK_ORANGE) : getColor(VERY_LIGHT_GREY);
    }

    public Color getNodeHighlightSecondaryColor()
    {
        return m_inDarkMode ? getColor(ORANGE) : getColor(VERY_VERY_LIGHT_GREY);
    }

    public Color getViolatingConnectionColor()
    {
        return getColor(RED);
    }

    public Color getDeprecatedConnectionColor()
    {
        return getColor(LIGHT_BLUE);
    }

    //======================================
    // Syntax highlighting colors
    //======================================

    public Color getCommentColor()
    {
        return m_comment;
    }

    public Color getKeywordColor()
    {
        return m_keyword;
    }

    public Color getAtColor()
    {
        return m_at;
    }

    public Color getHashColor()
    {
        return m_hash;
    }

    public Color getLiteralColor()
    {
        return m_literal;
    }

    public Color getAnnotationColor()
    {
        return m_annotation;
    }

    public Color getAnnotationInCommentColor()
    {
        return m_annotationInComment;
    }

    //======================================
    // Treemap colors
    //======================================

    private Color getColor(int index, Color[] colors)
    {
        // Maps any depth onto the array by bouncing back and forth across it instead of wrapping
        // around. With 10 entries the period is 9: depth 9 gives 9, depth 12 is in section 1 (odd)
        // and gives -(12%9)+9 = 6, depth 17 gives 1, and depth 18 is in section 2 (even) and gives
        // 0.
        assert index >= 0 : "Parameter 'depth' of method 'getColor' must not be negative";
        assert colors != null && colors.length > 0 : "Parameter 'colors' of method 'getColor' must not be empty";

        final int length = colors.length;

        // The initial value is overwritten in both branches; depths below the array length are
        // used directly.
        int colorIndex = index; //default counting up

        if (index < length)
        {
            colorIndex = index;
        }
        else
        {
            final int section = index / (length - 1);
            if (section % 2 == 0)
            {
                //going up
                colorIndex = index % (length - 1);
            }
            else
            {
                //going down:
                colorIndex = -1 * (index % (length - 1)) + (length - 1);
            }
        }
        return colors[colorIndex];
    }

    public Color getTreeNestingColor(int depth)
    {
        assert depth >= 0 : "Parameter 'depth' of method 'getTreeNestingColor' must not be negative";

        // Depths past 9 reuse the shades in the bouncing order computed by getColor(int, Color[]).
        return getColor(depth, m_treeNestingColors);
    }

    public RGB getTreeMapNodeSelectionRGB()
    {
        // Returned as RGB values, not Colors, so callers that need a Color must pass them through
        // getColor.
        return m_inDarkMode ? BLUE : LIGHT_BLUE;
    }

    public RGB getTreeMapNodeGreyedRGB()
    {
        return m_inDarkMode ? DARK_GREY : LIGHT_GREY;
    }

    /**
     * Same bouncing index as getColor(int, Color[]) but over the RGB array. For example level 14
     * is in section 14/9 = 1 (odd) and maps to -(14%9)+9 = 4.
     */
    public RGB getTreeMapNestingRGB(int level)
    {
        assert level >= 0 : "Parameter 'level' of method 'getTreeNestingColor' must not be negative";

        final int length = m_treeMapNestingColors.length;
        int rgbIndex = level; //default counting up

        if (level < length)
        {
            rgbIndex = level;
        }
        else
        {
            final int section = level / (length - 1);
            if (section % 2 == 0)
            {
                //going up
                rgbIndex = level % (length - 1);
            }
            else
            {
                //going down:
                rgbIndex = -1 * (level % (length - 1)) + (length - 1);
            }
        }
        return m_treeMapNestingColors[rgbIndex];
    }

    /**
     * Each LeafNodeColor maps to the palette constant of the same name. With assertions disabled,
     * an unlisted value returns BLACK.
     */
    public RGB getTreeMapLeafRGB(LeafNodeColor color)
    {
        assert color != null : "Parameter 'color' of method 'getTreeMapLeafColor' must not be null";

        switch (color)
        {
            case LIGHT_GREEN:
                return LIGHT_GREEN;

            case GREEN:
                return GREEN;

            case DARK_GREEN:
                return DARK_GREEN;

            case LIGHT_YELLOW:
                return LIGHT_YELLOW;

            case YELLOW:
                return YELLOW;

            case DARK_YELLOW:
                return DARK_YELLOW;

            case LIGHT_RED:
                return LIGHT_RED;

            case RED:
                return RED;

            case DARK_RED:
                return DARK_RED;

            default:
                assert false : "Unhandled leaf color: " + color;
                return BLACK;

        }
    }

    public Color getTreeMapLeafColor(LeafNodeColor color)
    {
        assert color != null : "Parameter 'color' of method 'getTreeMapLeafColor' must not be null";

        // Uses the same RGB mapping as getTreeMapLeafRGB, so the returned Color is the cached
        // instance for that RGB.
        return getColor(getTreeMapLeafRGB(color));
    }

    public Color getForegroundForTreeMapLeafColor(LeafNodeColor color)
    {
        assert color != null : "Parameter 'color' of method 'getForegroundForTreeMapLeafColor' must not be null";
        // The two dark shades get white text and every lighter shade gets black text; an unlisted
        // value falls back to black.
        switch (color)
        {
            case LIGHT_GREEN:
            case GREEN:
            case LIGHT_YELLOW:
            case YELLOW:
            case DARK_YELLOW:
            case LIGHT_RED:
            case RED:
                return getColor(BLACK);
            case DARK_GREEN:
            case DARK_RED:
                return getColor(WHITE);
            default:
                assert false : "Unhandled leaf color: " + color;
                return getColor(BLACK);
        }
    }

    public Color getCyclicColor(int cycleIndex)
    {
        assert cycleIndex >= 0 : "Parameter 'cycleIndex' of method 'getCyclicColor' must not be negative";

        // Wraps modulo 4, so for example cycle 6 uses entry 2. The first branch returns the same
        // entry as the modulo for indexes below 4.
        return cycleIndex < m_cyclicColors.length ? m_cyclicColors[cycleIndex] : m_cyclicColors[cycleIndex % m_cyclicColors.length];
    }

    //======================================
    // Content colors
    //======================================

    public int getContentSteps()
    {
        return m_contentColors.length;
    }

    public Color getContentColor(int step)
    {
        // Valid steps run from 0 to getContentSteps() - 1; there is no cyclic wrap here, unlike
        // the nesting getters.
        assert step >= 0 && step < m_contentColors.length : "Invalid 'step': " + step;
        return m_contentColors[step];
    }

    public Color getLevelSeparatorColor()
    {
        // Chosen per mode like the other separators but built from palette constants through
        // getColor.
        return m_inDarkMode ? getColor(PURPLE) : getColor(DARK_GREY);
    }

    //======================================

    public Color getColor(RGB rgb)
    {
        // Lazily creates one Color per distinct RGB value and keeps it until delete(). Callers
        // must not dispose the returned Color, since the same instance is shared by every caller.
        assert rgb != null : "'rgb' must not be null";

        Color color = m_rgbToColor.get(rgb);
        if (color == null)
        {
            color = new Color(m_display, rgb);
            m_rgbToColor.put(rgb, color);
        }
        return color;
    }

    //======================================
    // Font methods
    //======================================

    public static final class FontId
    {
        private final String m_name;
        private final int m_height;
        private final int m_style;

        /**
         * Keeps the name and height of the given id and replaces only the style; getFont(int) uses
         * this to derive variants of the system font.
         */
        public FontId(FontId fontId, int style)
        {
            assert fontId != null : "Parameter 'fontId' of method 'FontId' must not be null";

            m_name = fontId.m_name;
            m_height = fontId.m_height;
            m_style = style;
        }

        /**
         * Keeps only the name of the given id and replaces both height and style.
         */
        public FontId(FontId fontId, int height, int style)
        {
            assert fontId != null : "Parameter 'fontId' of method 'FontId' must not be null";

            m_name = fontId.m_name;
            m_height = height;
            m_style = style;
        }

        public FontId(String name, int height, int style)
        {
            assert name != null : "'name' must not be null";
            m_name = name;
            m_height = height;
            m_style = style;
        }

        public String getName()
        {
            return m_name;
        }

        public int getHeight()
        {
            return m_height;
        }

        public int getStyle()
        {
            return m_style;
        }

        @Override
        public int hashCode()
        {
            // Must stay consistent with equals: both use exactly name, height and style.
            final int prime = 31;
            int result = 1;
            result = prime * result + m_name.hashCode();
            result = prime * result + m_height;
            result = prime * result + m_style;
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            // Exact class comparison, so only FontId instances can be equal to each other.
            if (getClass() != obj.getClass())
            {
                return false;
            }
            final FontId other = (FontId) obj;
            if (!getName().equals(other.getName()))
            {
                return false;
            }
            if (getHeight() != other.getHeight())
            {
                return false;
            }
            if (getStyle() != other.getStyle())
            {
                return false;
            }
            return true;
        }
    }

    public Font getFont(FontId id)
    {
        assert id != null : "'id' must not be null";

        // The display's system font is returned without being cached, so delete() never disposes a
        // font the display owns.
        if (m_systemFont.equals(id))
        {
            return m_display.getSystemFont();
        }

        // Any other id creates a Font once and reuses it until delete().
        Font font = m_idToFont.get(id);
        if (font == null)
        {
            font = new Font(m_display, id.getName(), id.getHeight(), id.getStyle());
            m_idToFont.put(id, font);
        }
        return font;
    }

    public Font getFont(int style)
    {
        // When the requested style equals the system font's own style, the id equals m_systemFont
        // and the display's font itself is returned.
        final FontId fontId = new FontId(m_systemFont, style);
        return getFont(fontId);
    }

    public Font getFontWithHeightDelta(int delta, int style)
    {
        // The height is the system font height plus the delta, for example 9 + 2 = 11; the result
        // goes through the same cache as getFont(FontId).
        final FontId fontId = new FontId(m_systemFont.getName(), m_systemFont.getHeight() + delta, style);
        return getFont(fontId);
    }

    /**
     * @param fontHeight
     * @return the default monospaced font for source code displays.
     */
    public Font getDefaultSourceFont(int fontHeight)
    {
        // Always plain style; the font name depends on the platform, and any platform other than
        // Windows or Mac takes the Linux name, with an assertion that the platform really is
        // Linux.
        if (Platform.isWindows())
        {
            return getFont(new FontId(WINDOWS_SOURCE_MONOSPACE_FONT, fontHeight, SWT.NORMAL));
        }
        else if (Platform.isMac())
        {
            return getFont(new FontId(MAC_SOURCE_MONOSPACE_FONT, fontHeight, SWT.NORMAL));
        }
        else
        {
            assert Platform.isLinux() : "Unexpected platform: " + Platform.getOperatingSystem();
            return getFont(new FontId(LINUX_SOURCE_MONOSPACE_FONT, fontHeight, SWT.NORMAL));
        }
    }

    /**
     * @param bold
     *            If true, return the monospaced bold font
     * @return the default monospaced font with the system font height.
     */
    public Font getDefaultMonospaceFont(boolean bold)
    {
        // Uses the system font height, so this font matches the surrounding UI size; bold switches
        // only the style.
        final int height = getDefaultSystemFontHeight();
        if (Platform.isWindows())
        {
            return getFont(new FontId(WINDOWS_SOURCE_MONOSPACE_FONT, height, bold ? SWT.BOLD : SWT.NORMAL));
        }
        else if (Platform.isMac())
        {
            return getFont(new FontId(MAC_SOURCE_MONOSPACE_FONT, height, bold ? SWT.BOLD : SWT.NORMAL));
        }
        else
        {
            assert Platform.isLinux() : "Unexpected platform: " + Platform.getOperatingSystem();
            return getFont(new FontId(LINUX_SOURCE_MONOSPACE_FONT, height, bold ? SWT.BOLD : SWT.NORMAL));
        }
    }

    /**
     * Get system font height.
     *
     * @return The height of the default system font.
     */
    public int getDefaultSystemFontHeight()
    {
        // Reads the height from the first FontData of the normal-style system font, going through
        // getFont(SWT.NORMAL).
        final Font systemFont = getFont(SWT.NORMAL);
        assert systemFont.getFontData().length > 0 : " font data expected";
        return systemFont.getFontData()[0].getHeight();
    }

    //======================================
    // Cursor methods
    //======================================

    /**
     * Get system cursor.
     *
     * @param style
     *            System cursor style.
     *
     * @return A Cursor instance.
     */
    public Cursor getCursor(int style)
    {
        // System cursors belong to the display, so they are neither cached nor disposed here.
        return m_display.getSystemCursor(style);
    }

    public Cursor getCursor(CursorId cursorId)
    {
        assert cursorId != null : "Parameter 'cursorId' of method 'getCursor' must not be null";
        // Custom cursors are built once per CursorId from the image of the same name and disposed
        // in delete().
        Cursor cursor = m_idToCursor.get(cursorId);
        if (cursor == null)
        {
            // getImage(String) substitutes the "Unknown" image when the cursor image is missing;
            // if that is missing too, image is null here.
            final Image image = getImage(cursorId.getImageResourceName());
            // The hotspot is the image center, for example (8, 8) for a 16x16 image.
            cursor = new Cursor(m_display, image.getImageData(), image.getBounds().width / 2, image.getBounds().height / 2);
            m_idToCursor.put(cursorId, cursor);
        }
        return cursor;
    }

    //======================================
    // Image methods
    //======================================

    private URL getImageResourceUrl(String resourceName)
    {
        // Each adapter is asked for an IMAGE resource and then a PNG resource before the next
        // adapter is tried. The result is null only when no adapter supplies either type.
        assert resourceName != null : "'resourceName' must not be null";
        assert resourceName.length() > 0 : "'resourceName' must not be empty";

        for (ResourceProviderAdapter nextAdapter : m_adapters)
        {
            URL url = nextAdapter.getResourceUrl(ResourceType.IMAGE, resourceName);
            if (url != null)
            {
                return url;
            }
            url = nextAdapter.getResourceUrl(ResourceType.PNG, resourceName);
            if (url != null)
            {
                return url;
            }
        }
        return null;
    }

    /**
     * Cached variant used for plain images; a warning is logged when no descriptor could be made.
     */
    private ImageDescriptor getImageDescriptor(String resourceName)
    {
        assert resourceName != null : "'resourceName' must not be null";
        assert resourceName.length() > 0 : "'resourceName' must not be empty";

        ImageDescriptor imageDescriptor = m_nameToImageDescriptor.get(resourceName);
        if (imageDescriptor == null)
        {
            URL url = getImageResourceUrl(resourceName);
            if (url != null)
            {
                imageDescriptor = ImageDescriptor.createFromURL(url);
            }
            if (imageDescriptor == null)
            {
                LOGGER.warn("Image resource not found: " + resourceName);
            }
            m_nameToImageDescriptor.put(resourceName, imageDescriptor);
        }
        return imageDescriptor;
    }

    /**
     * Uncached variant used for the background and marker parts of composite images; it returns
     * null after a logged warning when the part cannot be found.
     */
    private ImageDescriptor createImageDescriptor(String resourceName)
    {
        URL url = getImageResourceUrl(resourceName);
        if (url == null)
        {
            LOGGER.warn("Resource not found: " + resourceName);
            return null;
        }

        final ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(url);
        if (imageDescriptor == null)
        {
            LOGGER.warn("Unable to create image descriptor for: " + resourceName);
            return null;
        }
        return imageDescriptor;
    }

    /**
     * Builds a decorating descriptor from the base image, an optional background and up to four
     * corner markers. If any named part cannot be loaded, the whole result becomes null. The
     * result, null included, is stored under the composite key.
     */
    private ImageDescriptor getImageDescriptor(CompositeImageDescriptor compositeImageDescriptor)
    {
        assert compositeImageDescriptor != null : "'compositeImageDescriptor' must not be null";

        DecoratingImageDescriptor markedImageDescriptor = m_compositeImageDescriptorToImageDescriptor.get(compositeImageDescriptor);
        if (markedImageDescriptor == null)
        {
            final URL url = getImageResourceUrl(compositeImageDescriptor.getResourceName());
            if (url != null)
            {
                // The base descriptor comes from the URL directly, while the parts go through
                // createImageDescriptor.
                final ImageDescriptor mainImageDescriptor = ImageDescriptor.createFromURL(url);
                markedImageDescriptor = new DecoratingImageDescriptor(mainImageDescriptor);
                boolean success = true;

                // Parts are tried in the order background, upper left, upper right, lower right,
                // lower left. After the first failure the remaining parts are skipped because
                // success is false.
                String nextResourceName = compositeImageDescriptor.getResourceNameBackground();
                if (nextResourceName != null)
                {
                    final ImageDescriptor nextImageDescriptor = createImageDescriptor(nextResourceName);
                    if (nextImageDescriptor != null)
                    {
                        markedImageDescriptor.setBackground(nextImageDescriptor);
                    }
                    else
                    {
                        success = false;
                    }
                }
                nextResourceName = compositeImageDescriptor.getResourceName(Corner.UPPER_LEFT);
                if (success && nextResourceName != null)
                {
                    final ImageDescriptor nextImageDescriptor = createImageDescriptor(nextResourceName);
                    if (nextImageDescriptor != null)
                    {
                        markedImageDescriptor.addMarker(nextImageDescriptor, Corner.UPPER_LEFT);
                    }
                    else
                    {
                        success = false;
                    }
                }
                nextResourceName = compositeImageDescriptor.getResourceName(Corner.UPPER_RIGHT);
                if (success && nextResourceName != null)
                {
                    final ImageDescriptor nextImageDescriptor = createImageDescriptor(nextResourceName);
                    if (nextImageDescriptor != null)
                    {
                        markedImageDescriptor.addMarker(nextImageDescriptor, Corner.UPPER_RIGHT);
                    }
                    else
                    {
                        success = false;
                    }
                }
                nextResourceName = compositeImageDescriptor.getResourceName(Corner.LOWER_RIGHT);
                if (success && nextResourceName != null)
                {
                    final ImageDescriptor nextImageDescriptor = createImageDescriptor(nextResourceName);
                    if (nextImageDescriptor != null)
                    {
                        markedImageDescriptor.addMarker(nextImageDescriptor, Corner.LOWER_RIGHT);
                    }
                    else
                    {
                        success = false;
                    }
                }
                nextResourceName = compositeImageDescriptor.getResourceName(Corner.LOWER_LEFT);
                if (success && nextResourceName != null)
                {
                    final ImageDescriptor nextImageDescriptor = createImageDescriptor(nextResourceName);
                    if (nextImageDescriptor != null)
                    {
                        markedImageDescriptor.addMarker(nextImageDescriptor, Corner.LOWER_LEFT);
                    }
                    else
                    {
                        success = false;
                    }
                }
                // A partially decorated descriptor is discarded rather than returned, so callers
                // never get an image missing a requested marker.
                if (!success)
                {
                    markedImageDescriptor = null;
                }
            }
            // This also covers the case where the base image itself has no URL.
            if (markedImageDescriptor == null)
            {
                LOGGER.warn("Unable to create marked image resource for: " + compositeImageDescriptor);
            }
            m_compositeImageDescriptorToImageDescriptor.put(compositeImageDescriptor, markedImageDescriptor);
        }
        return markedImageDescriptor;
    }

    /**
     * Get image of given name with given decorator.
     *
     * @param compositeImageDescriptor
     *            Description with marker images.
     * @return Image with marker decorators.
     */
    public Image getImage(CompositeImageDescriptor compositeImageDescriptor)
    {
        assert compositeImageDescriptor != null : "'compositeImageDescriptor' must not be null";

        // Only successfully created images are cached, so a failed composite is rebuilt on each
        // call. Its descriptor lookup, however, returns the stored null.
        Image image = m_compositeImageDescriptorToImage.get(compositeImageDescriptor);
        if (image == null)
        {
            final ImageDescriptor imageDescriptor = getImageDescriptor(compositeImageDescriptor);
            if (imageDescriptor != null)
            {
                image = imageDescriptor.createImage();
            }
            if (image != null)
            {
                m_compositeImageDescriptorToImage.put(compositeImageDescriptor, image);
            }
        }
        return image;
    }

    /**
     * Get image with resource name and decorator info.
     */
    public Image getImage(String resourceName, ImageDecoratorInfo decoratorInfo)
    {
        // With decorator info, this builds a fresh CompositeImageDescriptor on each call, and the
        // caches recognize earlier results only through its equals and hashCode. Without decorator
        // info it uses the plain image path. Either failure falls back to the "Unknown" image.
        assert resourceName != null && resourceName.length() > 0 : "Parameter 'resourceName' of method 'getImage' must not be empty";

        Image image = null;
        if (decoratorInfo != null)
        {
            final CompositeImageDescriptor descriptor = new CompositeImageDescriptor(resourceName);
            // The decorator slots map to corners as follows: one is upper right, two is lower
            // right, three is lower left and four is upper left.
            final String upperRight = decoratorInfo.getOne();
            final String lowerRight = decoratorInfo.getTwo();
            final String lowerLeft = decoratorInfo.getThree();
            final String upperLeft = decoratorInfo.getFour();
            final String resourceNameBackground = decoratorInfo.getResourceNameBackground();

            if (upperRight != null)
            {
                descriptor.addMarker(Corner.UPPER_RIGHT, upperRight);
            }
            if (lowerRight != null)
            {
                descriptor.addMarker(Corner.LOWER_RIGHT, lowerRight);
            }
            if (lowerLeft != null)
            {
                descriptor.addMarker(Corner.LOWER_LEFT, lowerLeft);
            }
            if (upperLeft != null)
            {
                descriptor.addMarker(Corner.UPPER_LEFT, upperLeft);
            }
            if (resourceNameBackground != null)
            {
                descriptor.setResourceNameBackground(resourceNameBackground);
            }
            image = getImage(descriptor);
        }
        else
        {
            image = getImage(resourceName);
        }

        if (image == null)
        {
            if (decoratorInfo != null)
            {
                LOGGER.warn("Unable to create composite image for: " + resourceName + " - " + decoratorInfo);
            }
            else
            {
                LOGGER.warn("Unable to create image for: " + resourceName);
            }
            // This may still be null if the "Unknown" image itself cannot be loaded.
            image = getImage(UNKNOWN);
        }
        return image;
    }

    /**
     * @param addDecorators
     *            if false, the image without decorators will be returned
     * @return the (decorated) image for the element
     */
    public Image getImage(Element element, boolean addDecorators)
    {
        assert element != null : "Parameter 'element' of method 'getImage' must not be null";

        Image image = null;
        // A missing or empty resource name is replaced by "Unknown" before the lookup, because
        // getImage(String, ImageDecoratorInfo) asserts a non-empty name.
        String resourceName = element.getImageResourceName();
        if (resourceName == null || resourceName.isEmpty())
        {
            LOGGER.warn("No image resource name provided for: " + element);
            resourceName = UNKNOWN;
        }
        // Passing null decorator info selects the plain image path in getImage(String,
        // ImageDecoratorInfo).
        image = getImage(resourceName, addDecorators ? element.getImageResourceDecoratorInfo() : null);
        assert image != null : "'image' of method 'getImage' must not be null";
        return image;
    }

    /**
     * @return the (decorated) image for the element
     */
    public Image getImage(Element element)
    {
        return getImage(element, true);
    }

    /**
     * @param resourceName
     * @return the image for the given resource name, falling back to the image for unknown resources.
     */
    public Image getImage(String resourceName)
    {
        // Falls back to the "Unknown" image when the name cannot be resolved. The recursion stops
        // because the fallback is skipped for "Unknown" itself, so if that image is missing the
        // result is null.
        assert resourceName != null : "'resourceName' must not be null";
        assert resourceName.length() > 0 : "'resourceName' must not be empty";

        Image image = m_nameToImage.get(resourceName);
        if (image == null)
        {
            final ImageDescriptor imageDescriptor = getImageDescriptor(resourceName);
            if (imageDescriptor != null)
            {
                // The created image is cached under its name and disposed in delete().
                image = imageDescriptor.createImage();
                if (image != null)
                {
                    m_nameToImage.put(resourceName, image);
                }
                else
                {
                    LOGGER.warn("Unable to create image for image descriptor: " + resourceName);
                }
            }
        }

        if (image == null && !resourceName.equals(UNKNOWN))
        {
            image = getImage(UNKNOWN);
        }
        return image;
    }

    /**
     * Each constant names the image resource that getCursor(CursorId) turns into a cursor with a
     * centered hotspot.
     */
    public enum CursorId
    {
        OPEN_HAND("OpenHand"), ROTATE("Rotate");

        private final String m_imageResourceName;

        private CursorId(String imageResourceName)
        {
            assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'CursorId' must not be empty";

            m_imageResourceName = imageResourceName;
        }

        String getImageResourceName()
        {
            return m_imageResourceName;
        }
    }

    /**
     * The logger is static and initialized when the class loads, before any of its methods can
     * run, so declaring it at the end of the class is harmless.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(UiResourceManager.class);
}
