package app.files;

import java.io.File;

public final class OneShotFileItem extends ProvisionKeysListener {
	
	public boolean consumed;
	
	// Hands out the file only on the first call.
	@Override
	public File takeFile() {
		// Every call after the first returns null, including calls where the file was never used.
		if (consumed) {
			return null;
		}
		consumed = true;
		return file;
	}

	public OneShotFileItem(File file) {
		super(file);
	}
}
