/*
 * Accepts file names by a fixed rule chosen by filterType: .json for 0 and 3, exactly deviceInfo
 * for 1, anything but ErrorLogHelper.b's name for 2, and .throwable otherwise.
 */
package app.logs;

import com.microsoft.appcenter.crashes.utils.ErrorLogHelper;

import java.io.File;
import java.io.FilenameFilter;

public final class LogFileFilter implements FilenameFilter {

   public final int filterType;

   public LogFileFilter(int type) {
      this.filterType = type;
   }

   @Override
   public boolean accept(File dir, String name) {
      switch (filterType) {
         case 0:
         case 3:
            return name.endsWith(".json");
         case 1:
            return name.equals("deviceInfo");
         case 2:
            File f = ErrorLogHelper.b;
            // When ErrorLogHelper.b is null, every name passes.
            return f != null ? !name.equals(f.getName()) : true;
         default:
            return name.endsWith(".throwable");
      }
   }
}
