/*
 * Lists the image formats that can be saved, each with a file-dialog filter label, a bare
 * extension and the matching SWT image type constant.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import org.eclipse.swt.SWT;

public enum ImageExtension
{
    //@formatter:off
    PNG("PNG (*.png)", "png", SWT.IMAGE_PNG),
    JPG("JPG (*.jpg)", "jpg", SWT.IMAGE_JPEG),
    BITMAP("Bitmap (*.bmp)", "bmp", SWT.IMAGE_BMP);
    //@formatter:on

    private String m_filterName;
    private String m_simpleExtension;
    private int m_swtImageType;

    private ImageExtension(String filterName, String simpleExtension, int swtImageType)
    {
        assert filterName != null && filterName.length() > 0 : "Parameter 'filterName' of method 'ImageExtension' must not be empty";
        assert simpleExtension != null && simpleExtension.length() > 0 : "Parameter 'simpleExtension' of method 'ImageExtension' must not be empty";

        m_filterName = filterName;
        m_simpleExtension = simpleExtension;
        m_swtImageType = swtImageType;
    }

    public String getFilterName()
    {
        return m_filterName;
    }

    public String getExtension()
    {
        // Adds the leading dot, so PNG yields ".png".
        return "." + m_simpleExtension;
    }

    public String getSimpleExtension()
    {
        return m_simpleExtension;
    }

    public int getSwtImageType()
    {
        return m_swtImageType;
    }

    /**
     * Maps a dotted file extension to an SWT image type by exact, case-sensitive match against
     * getExtension.
     */
    public static int getSwtImageType(String extension)
    {
        assert extension != null : "Parameter 'extension' of method 'getSwtImageType' must not be null";

        for (ImageExtension imageExtension : ImageExtension.values())
        {
            // Only the dotted lower-case form matches: ".jpg" gives the JPEG type, while "jpg" or
            // ".JPG" fall through.
            if (extension.equals(imageExtension.getExtension()))
            {
                return imageExtension.getSwtImageType();
            }
        }
        // Any extension that matches no entry falls back to the bitmap type.
        return SWT.IMAGE_BMP;
    }
}
