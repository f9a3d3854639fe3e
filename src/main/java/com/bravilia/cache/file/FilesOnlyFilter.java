/*
 * File filter accepting every path that isn't a directory; FILES_ONLY is one shared instance.
 */
package com.bravilia.cache.file;

import java.io.File;
import java.io.FileFilter;

public final class FilesOnlyFilter implements FileFilter
{
   public static final FileFilter FILES_ONLY    = new FilesOnlyFilter();

   @Override
   public final boolean accept( final File pathName )
   {
      return !pathName.isDirectory();
   }
}
