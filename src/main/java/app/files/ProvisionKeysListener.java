package app.files;

import java.io.File;

/**
 * Holds one file and hands it out; subclasses decide how often.
 */
public abstract class ProvisionKeysListener {

    public final File file;

    public ProvisionKeysListener(File file) {
        this.file = file;
    }

    public File takeFile() {
        return file;
    }
}
