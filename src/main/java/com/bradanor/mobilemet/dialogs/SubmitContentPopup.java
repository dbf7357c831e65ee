/*
 * Collects a picked image and three text fields, then hands them, with the station's bucket id, to
 * ImageUploadService as a foreground service and closes. The picker result fills pictureUri and
 * the preview. submit needs a picture and opens the picker again when there is none.
 */
package com.bradanor.mobilemet.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.services.ImageUploadService;

/**
 * The user content page (STD_UGC): the user picks a photo, gives name, e-mail and a comment, and
 * ImageUploadService sends it to the station's bucket with the device location.
 */
public class SubmitContentPopup extends AppCompatActivity {

    public Uri pictureUri;
    public ActivityResultLauncher<String> picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_content);
        ImageView preview = findViewById(R.id.ugc_image);
        // Registered in onCreate, before the activity starts, as the result API requires. A
        // cancelled pick returns null and leaves any earlier picture in place.
        picker = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri != null) {
                pictureUri = uri;
                preview.setImageURI(uri);
            }
        });
        findViewById(R.id.ugc_pick).setOnClickListener(v -> picker.launch("image/*"));
        findViewById(R.id.ugc_submit).setOnClickListener(v -> submit());
    }

    public void submit() {
        // Without a picture nothing is sent. The picker opens instead, and the user must tap
        // submit again after choosing one.
        if (pictureUri == null) {
            picker.launch("image/*");
            return;
        }
        Intent intent = new Intent(this, ImageUploadService.class);
        intent.putExtra("uri", pictureUri);
        intent.putExtra("name", text(R.id.ugc_name));
        intent.putExtra("email", text(R.id.ugc_email));
        intent.putExtra("desc", text(R.id.ugc_desc));
        intent.putExtra("bucket", getString(R.string.ForecastSDKBackgroundBucketID));
        // From Android 8 on, a service started this way must call startForeground within a few
        // seconds or the system stops it.
        ContextCompat.startForegroundService(this, intent);
        finish();
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }
}
