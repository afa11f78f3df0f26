/*
 * Assigns an integer category to objects. Dynamic adapters are asked first, in list order, and the
 * first answer other than NO_CATEGORY wins. Failing that, an adapter registered for the object's
 * exact runtime class decides. A missing adapter or a NO_CATEGORY answer yields DEFAULT_CATEGORY.
 * Providers can be merged, which copies their adapter references into this one.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryProvider
{
    /**
     * Adapters that may decide for any object, consulted before the class map.
     */
    private final List<ICategoryAdapter> m_dynamicCategoryProviders = new ArrayList<>(2);
    /**
     * Keyed by exact runtime class, with no lookup of superclasses or interfaces.
     */
    private final Map<Class<?>, ICategoryAdapter> m_classToCategoryAdapter = new HashMap<>();

    public interface ICategoryAdapter
    {
        /**
         * Sentinel an adapter returns to pass the decision on.
         */
        int NO_CATEGORY = Integer.MIN_VALUE;
        int DEFAULT_CATEGORY = 0;

        int getCategory(Object object);
    }

    /**
     * Returns its fixed category whatever the object is.
     */
    private final class ClassBasedCategoryAdapter implements ICategoryAdapter
    {
        private final int m_category;

        ClassBasedCategoryAdapter(int category)
        {
            m_category = category;
        }

        @Override
        public int getCategory(Object object)
        {
            return m_category;
        }

        @Override
        public String toString()
        {
            return "[" + getClass().getName() + "] Category: " + m_category;
        }
    }

    public CategoryProvider()
    {
    }

    public CategoryProvider(List<CategoryProvider> providers)
    {
        addCategoryProviders(providers);
    }

    public void addCategoryProviders(List<CategoryProvider> providers)
    {
        assert providers != null : "Parameter 'providers' of method 'addCategoryProviders' must not be null";

        // Iterates in reverse so that for the same class, earlier providers in the list overwrite
        // later ones. Dynamic adapters are inserted at the same position each time, so those of the
        // first provider end up first in lookup order.
        final int insertAt = m_dynamicCategoryProviders.size();
        // For example, with existing dynamic list [X] and providers [A, B], B's adapters go in at
        // position 1 and then A's at position 1, giving [X, A's, B's]. Because putAll overwrites,
        // an entry from a merged provider also replaces this provider's own entry for the same
        // class.
        for (int i = providers.size() - 1; i >= 0; i--)
        {
            final CategoryProvider nextProvider = providers.get(i);
            m_classToCategoryAdapter.putAll(nextProvider.m_classToCategoryAdapter);
            m_dynamicCategoryProviders.addAll(insertAt, nextProvider.m_dynamicCategoryProviders);
        }
    }

    public void addDynamicCategoryAdapter(ICategoryAdapter adapter)
    {
        assert adapter != null : "Parameter 'adapter' of method 'addCategoryAdapter' must not be null";
        // The duplicate check uses equals and runs only with assertions enabled.
        assert !m_dynamicCategoryProviders.contains(adapter) : "Already added: " + adapter;
        m_dynamicCategoryProviders.add(adapter);

    }

    public void addCategoryAdapter(Class<?> clazz, ICategoryAdapter adapter)
    {
        assert clazz != null : "Parameter 'clazz' of method 'addCategoryAdapter' must not be null";
        assert adapter != null : "Parameter 'adapter' of method 'addCategoryAdapter' must not be null";

        // Only one adapter is allowed per class. With assertions disabled, a second registration
        // silently replaces the first.
        final ICategoryAdapter previous = m_classToCategoryAdapter.put(clazz, adapter);
        assert previous == null : "Parameter 'previous' of method 'addCategoryAdapter' must be null";
    }

    public void setCategory(Class<?> clazz, int category)
    {
        addCategoryAdapter(clazz, new ClassBasedCategoryAdapter(category));
    }

    /**
     * For example, if no dynamic adapter answers and the object's class was set to 3, the result
     * is 3. An unregistered class gives 0.
     */
    public int getCategory(Object object)
    {
        assert object != null : "Parameter 'object' of method 'getCategory' must not be null";

        int category = ICategoryAdapter.NO_CATEGORY;
        for (ICategoryAdapter nextDynamicCategoryAdapter : m_dynamicCategoryProviders)
        {
            category = nextDynamicCategoryAdapter.getCategory(object);
            if (category != ICategoryAdapter.NO_CATEGORY)
            {
                return category;
            }
        }
        // Uses getClass(), so an instance of a subclass does not match an entry for its
        // superclass.
        final ICategoryAdapter categoryAdapter = m_classToCategoryAdapter.get(object.getClass());
        category = categoryAdapter == null ? ICategoryAdapter.DEFAULT_CATEGORY : categoryAdapter.getCategory(object);
        // A class adapter answering NO_CATEGORY is mapped to the default, so this method never
        // returns NO_CATEGORY.
        return category == ICategoryAdapter.NO_CATEGORY ? ICategoryAdapter.DEFAULT_CATEGORY : category;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(getClass().getName());
        for (ICategoryAdapter next : m_dynamicCategoryProviders)
        {
            builder.append("\n");
            builder.append("Dynamic category provider: ").append(next.getClass().getName());
        }

        // The order of class entries follows HashMap iteration and is unspecified.
        for (Map.Entry<Class<?>, ICategoryAdapter> nextEntry : m_classToCategoryAdapter.entrySet())
        {
            builder.append("\n");
            builder.append(nextEntry.getKey().getName()).append(": " + String.valueOf(nextEntry.getValue()));
        }
        return builder.toString();
    }
}
