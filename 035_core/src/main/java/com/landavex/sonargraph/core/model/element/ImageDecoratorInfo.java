/*
 * Immutable holder for up to four decorator resource names and an optional background resource
 * name. Each value is either null or non-empty, and at least one must be set. Both rules are
 * checked by asserts, so they hold only when assertions are enabled. The getters return the stored
 * values as they are, including null.
 */
package com.landavex.sonargraph.core.model.element;

public final class ImageDecoratorInfo
{
    private final String m_resourceNameBackground;
    private final String m_one;
    private final String m_two;
    private final String m_three;
    private final String m_four;

    public ImageDecoratorInfo(final String one, final String two, final String three, final String four, final String resourceNameBackground)
    {
        assert one == null || !one.isEmpty() : "Parameter 'one' of method 'ImageDecoratorInfo' must not be empty if not null"; //$NON-NLS-1$
        assert two == null || !two.isEmpty() : "Parameter 'two' of method 'ImageDecoratorInfo' must not be empty if not null"; //$NON-NLS-1$
        assert three == null || !three.isEmpty() : "Parameter 'three' of method 'ImageDecoratorInfo' must not be empty if not null"; //$NON-NLS-1$
        assert four == null || !four.isEmpty() : "Parameter 'four' of method 'ImageDecoratorInfo' must not be empty if not null"; //$NON-NLS-1$
        assert resourceNameBackground == null || !resourceNameBackground.isEmpty() : "Parameter 'resourceNameBackground' of method 'ImageDecoratorInfo' must not be empty if not null"; //$NON-NLS-1$

        m_one = one;
        m_two = two;
        m_three = three;
        m_four = four;
        m_resourceNameBackground = resourceNameBackground;
        // Checked after assignment, this rejects an instance with neither decorators nor a
        // background, for example when all five arguments are null.
        assert m_one != null || m_two != null || m_three != null || m_four != null || m_resourceNameBackground != null : "At least one decorator or a background needed"; //$NON-NLS-1$
    }

    public ImageDecoratorInfo(final String one, final String two, final String three, final String four)
    {
        // Convenience form with no background, so at least one of the four decorators must be
        // non-null.
        this(one, two, three, four, null);
    }

    public String getOne()
    {
        return m_one;
    }

    public String getTwo()
    {
        return m_two;
    }

    public String getThree()
    {
        return m_three;
    }

    public String getFour()
    {
        return m_four;
    }

    public String getResourceNameBackground()
    {
        return m_resourceNameBackground;
    }

    @Override
    public String toString()
    {
        // Null values print as "none"; for example ("a", null, null, null, "bg") gives "a | none |
        // none | none [bg]".
        return (m_one != null ? m_one : "none") + " | " + (m_two != null ? m_two : "none") + " | " + (m_three != null ? m_three : "none") + " | "
                + (m_four != null ? m_four : "none") + " [" + (m_resourceNameBackground != null ? m_resourceNameBackground : "none") + "]";
    }
}
