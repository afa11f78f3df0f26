/*
 * Lists four search kinds, each holding a non-empty display label; NONE still carries the plain
 * label "Find".
 */
package com.landavex.sonargraph.ui.swt.base.view;

public enum Search
{
    NONE("Find"), FIND_TEXT("Find Text"), FIND_REPLACE_TEXT("Find/Replace Text"), FIND_ELEMENTS("Find Elements");

    private final String m_label;

    private Search(String label)
    {
        assert label != null && label.length() > 0 : "Parameter 'label' of method 'Search' must not be empty";

        m_label = label;
    }

    public String getLabel()
    {
        return m_label;
    }
}
