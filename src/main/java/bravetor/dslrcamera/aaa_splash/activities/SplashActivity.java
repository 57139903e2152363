/*
 * Starts the editing flow. The single button launches a gallery pick, and the matching result is
 * decoded on the main thread into the shared bitmap before the crop screen is started. A cancelled
 * pick or any failure while reading leaves the user on this screen.
 */
package bravetor.dslrcamera.aaa_splash.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import bravetor.dslrcamera.R;

import java.io.InputStream;

/**
 * Start screen: a "Pick photo" button asks the gallery for a picture, which is decoded into bmp,
 * the static field the crop, blur and editor screens read, before the crop screen opens.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that ties the gallery's answer back to this pick.
     */
    private static final int RE_GALLERY = 1;
    public static Bitmap bmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The whole screen is one button built in code, so no layout file is inflated.
        Button pickButton = new Button(this);
        pickButton.setText(R.string.pick_photo);
        pickButton.setOnClickListener(this);
        setContentView(pickButton);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, RE_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancel, or a missing Intent are ignored.
        if (requestCode == RE_GALLERY && resultCode == RESULT_OK && data != null) {
            try {
                // The stream is closed only on this success path.
                InputStream in = getContentResolver().openInputStream(data.getData());
                bmp = BitmapFactory.decodeStream(in);
                in.close();
                startActivity(new Intent(this, CropActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
