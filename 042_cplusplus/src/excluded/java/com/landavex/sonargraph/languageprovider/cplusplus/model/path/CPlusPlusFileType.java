/*
 * Describes the C, C++ and Visual Studio file kinds the provider recognizes, with each constant
 * pairing a display name with one or more filename suffixes. The first suffix listed is the
 * default extension, and name matching tests the name against every suffix of the constant in the
 * order given.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.StringUtility;

public enum CPlusPlusFileType implements IFileType
   {
       /**
        * Matching uses String.endsWith, which is case sensitive, so spellings such as ".cpp" and
        * ".CPP" must each be listed.
        */
       CPP_SOURCE("C++ Source File", ".cpp", ".C", ".cc", ".CPP", ".c++", ".cp", ".cxx"),
       C_SOURCE("C Source File", ".c"),
       VISUAL_STUDIO_SOLUTION_FILE("Visual Studio Solution File", ".sln"),
       VISUAL_STUDIO_PROJECT_FILE("Visual Studio Project File", ".vcxproj");
   
       private final String m_presentationName;
       private final String [] m_extensions;
   
       private CPlusPlusFileType(String presentationName, String ... extensions)
       {
           assert presentationName != null: "Parameter 'presentationName' of method 'CPlusPlusFileType' must not be null";
           // At least one suffix is required because getDefaultExtension reads index zero.
           assert extensions != null && extensions.length > 0: "Parameter 'extensions' of method 'CPlusPlusFileType' must not be empty";
           m_presentationName = presentationName;
           m_extensions = extensions;
       }
   
       @Override
       public String getStandardName()
       {
           // Derived from the constant name, such as CPP_SOURCE, by the string utility rather than
           // from the presentation name.
           return StringUtility.convertConstantNameToStandardName(name());
       }
   
       @Override
       public String getPresentationName()
       {
           return m_presentationName;
       }
   
       @Override
       public String[] getExtensions()
       {
           return m_extensions;
       }
   
       @Override
       public String getDefaultExtension()
       {
           return m_extensions[0];
       }
   
       @Override
       public boolean hasExtension(String extension)
       {
           return FileUtility.hasExtension(this, extension);
       }
   
       @Override
       public boolean endsWith(String name)
       {
           assert name != null: "'name' must not be null";
           // Returns at the first matching suffix. For example, "main.c" matches ".c" for C_SOURCE
           // but not ".C" for CPP_SOURCE, since the comparison keeps case.
           for (final String nextExtension : m_extensions)
           {
               if (name.endsWith(nextExtension))
               {
                   return true;
               }
           }
   
           return false;
       }
   }
