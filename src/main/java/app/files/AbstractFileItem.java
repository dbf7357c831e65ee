/*
 * An abstract subclass that only forwards its file to ProvisionKeysListener.
 */
package app.files;

import java.io.File;

public abstract class AbstractFileItem extends ProvisionKeysListener {

    public AbstractFileItem(File file) {
        super(file);
    }
}
