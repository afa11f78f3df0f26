package com.landavex.foundation.utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A universal way to assign categories to objects by adapter classes.
 */
public final class CategoryProvider
{
   /**
    * A category adapter that is supposed to return a category for an object.
    */
   public interface ICategoryAdapter
   {
      /**
       * This is the category id which is used to indicate that an object has no category assigned.
       */
      static final int NO_CATEGORY = Integer.MIN_VALUE;
      
      /**
       * Category id to be used as default.
       */
      static final int DEFAULT_CATEGORY = 0;
      
      /** 
       * This is the method to return the appropriate category id.
       * 
       * @param object to be categorized.
       * @return the category id or {@link #NO_CATEGORY} in case the adapter cannot categorize the object.
       */
      int getCategory(final Object object);
   }
   
   /** a category adapter useful when a class completely corresponds to a category.
    */
   private final class ClassBasedCategoryAdapter implements ICategoryAdapter
   {
      /** the category this adapter stands for */
      private final int m_category;
      
      /** creates the adapter 
       * @param category the category id this adapter returns for any object */
      ClassBasedCategoryAdapter(final int category)
      {
         // The object is ignored; every object of the registered class gets this id.
         m_category = category;
      }

      /** @see CategoryProvider.ICategoryAdapter#getCategory(java.lang.Object) */
      @Override
      public int getCategory(final Object object)
      {
         return m_category;
      }
   }
   
   /**
    * Asked in list order; the first result other than NO_CATEGORY wins.
    */
   private final List<ICategoryAdapter> m_dynamicCategoryProviders = new ArrayList<>(2);
   /**
    * Keyed by exact class; getCategory does not look at superclasses or interfaces.
    */
   private final Map<Class<?>, ICategoryAdapter> m_classToCategoryAdapter = new HashMap<>();
   
   /** default constructor.
    */
   public CategoryProvider()
   {
   }
   
   /**
    * @param providers the category providers to be filled into the new instance.
    */
   public CategoryProvider(final List<CategoryProvider> providers)
   {
      addCategoryProviders(providers);
   }
   
   /** Adds a list of category providers
    * @param providers the category providers to be added by decreasing priority.
    */
   public void addCategoryProviders(final List<CategoryProvider> providers)
   {
      assert providers != null : "Parameter 'providers' of method 'addCategoryProviders' must not be null";
      // Walking from the lowest priority to the highest lets putAll overwrite class adapters with
      // those of higher priority. Dynamic adapters are inserted at the same position each time, so
      // they end up by decreasing priority, without the duplicate check of addDynamicCategoryAdapter.
      final int insertAt = m_dynamicCategoryProviders.size();
      for (int i = providers.size() - 1; i >= 0; --i)
      {
         final CategoryProvider nextProvider = providers.get(i);
         m_classToCategoryAdapter.putAll(nextProvider.m_classToCategoryAdapter);
         m_dynamicCategoryProviders.addAll(insertAt, nextProvider.m_dynamicCategoryProviders);
      }
   }
   
   /**
    * Adds a category adapter that is supposed to return a category id for an object or {@link ICategoryAdapter#NO_CATEGORY}
    * which leads to ask the category adapter registered for the object's class. 
    * Dynamic category adapters are asked in the order or their registration.
    * @param adapter to be added.
    */
   public void addDynamicCategoryAdapter(final ICategoryAdapter adapter)
   {
      assert adapter != null : "Parameter 'adapter' of method 'addCategoryAdapter' must not be null";
      assert !m_dynamicCategoryProviders.contains(adapter) : "Already added: " + adapter;
      m_dynamicCategoryProviders.add(adapter);
   }
   
   /**
    * Category adapters registered for specific classes are asked only if no dynamic category adapter returned a category for an object.
    * 
    * @param clazz the object's class for which the category adapter is supposed to asked in case NO_CATEGORY is returned.
    * @param adapter the category adapter to be added.
    */
   public void addCategoryAdapter(final Class<?> clazz, final ICategoryAdapter adapter)
   {
      assert clazz != null : "Parameter 'clazz' of method 'addCategoryAdapter' must not be null";
      assert adapter != null : "Parameter 'adapter' of method 'addCategoryAdapter' must not be null";
      // Only one adapter per class; a second registration trips the assertion, and without
      // assertions it replaces the first.
      final ICategoryAdapter previous = m_classToCategoryAdapter.put(clazz, adapter);
      assert previous == null : "Parameter 'previous' of method 'addCategoryAdapter' must be null";
   }
   
   /**
    * Adds a category that will be returned for any object of the given class.
    * 
    * @param clazz the object's class for which the category adapter is supposed to asked in case NO_CATEGORY is returned.
    * @param category is the category id.
    */
   public void setCategory(final Class<?> clazz, final int category)
   {
      addCategoryAdapter(clazz, new ClassBasedCategoryAdapter(category));
   }
   
   /**
    * The core functionality is provided by this method.
    * 
    * @param object which needs to be categorized.
    * 
    * @return a category id for the given object.
    */
   public int getCategory(final Object object)
   {
      assert object != null : "Parameter 'object' of method 'getCategory' must not be null";
      // Dynamic adapters take precedence over class adapters.
      for (final ICategoryAdapter nextDynamicCategoryAdapter : m_dynamicCategoryProviders)
      {
         final int category = nextDynamicCategoryAdapter.getCategory(object);
         if (category != ICategoryAdapter.NO_CATEGORY)
         {
            return category;
         }
      }
      // Uses the runtime class only, so a subclass of a registered class gets no class adapter.
      final ICategoryAdapter categoryAdapter = m_classToCategoryAdapter.get(object.getClass());
      final int category = categoryAdapter == null ? ICategoryAdapter.DEFAULT_CATEGORY : categoryAdapter.getCategory(object);
      // NO_CATEGORY is never returned: no class adapter, or one that answers NO_CATEGORY, yields
      // DEFAULT_CATEGORY (0).
      return category == ICategoryAdapter.NO_CATEGORY ? ICategoryAdapter.DEFAULT_CATEGORY : category;
   }
}
