/*
 * Matches files whose names begin with the UUID's string form and end with the given suffix; an
 * empty suffix accepts any name with that prefix.
 */
package app.logs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.UUID;

public final class UuidSuffixFilter implements FilenameFilter {

   public final UUID uuid;
   public final String suffix;

   public UuidSuffixFilter(UUID uuid, String suffix) {
      super();
      this.uuid = uuid;
      this.suffix = suffix;
   }

   @Override
   public boolean accept(File dir, String name) {
      return name.startsWith(uuid.toString()) && name.endsWith(suffix);
   }
}
