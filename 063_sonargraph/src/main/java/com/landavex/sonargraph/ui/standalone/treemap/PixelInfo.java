/*
 * Per-pixel record naming the TreeMapNodeView that covers a pixel, plus shared background colour
 * constants.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

class PixelInfo
{
    static final org.eclipse.swt.graphics.RGB BACKGROUND_RGB = UiResourceManager.getInstance().getBackgroundColor().getRGB();
    /**
     * Direct SWT palette with red in the low byte and blue in the high byte, so RGB(1,2,3) packs
     * to 0x030201.
     */
    static final PaletteData PALETTE_DATA = new PaletteData(0xFF, 0xFF00, 0xFF0000);
    /**
     * Background colour packed through that palette once, at class load.
     */
    static final int BACKGROUND_PIXEL_VALUE = PALETTE_DATA.getPixel(BACKGROUND_RGB);

    private TreeMapNodeView m_view;

    void reset()
    {
        m_view = null;
    }

    final void setView(TreeMapNodeView view)
    {
        m_view = view;
    }

    final TreeMapNodeView getView()
    {
        return m_view;
    }
}
