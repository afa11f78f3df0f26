/*
 * Tells whether a class is the same as, or a subtype of, any of the given stop classes.
 */
package com.landavex.sonargraph.core.model.element;

final class NamedElementHelper
{
    private NamedElementHelper()
    {
    }

    static boolean isStopElement(Class<?> clazz, Class<?>... stopClasses)
    {
        boolean stop = false;
        // A null or empty stop list yields false. The loop ends at the first match.
        if (stopClasses != null)
        {
            for (Class<?> stopper : stopClasses)
            {
                if (stopper.isAssignableFrom(clazz))
                {
                    stop = true;
                    break;
                }
            }
        }
        return stop;
    }
}
