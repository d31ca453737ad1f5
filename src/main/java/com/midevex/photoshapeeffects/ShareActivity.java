/*
 * Displays the file at AppRegistry.savedImagePath and, when the share button is pressed, offers it
 * to other apps through a send chooser.
 */
package com.midevex.photoshapeeffects;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.midevex.photoshapeeffects.data.AppRegistry;

import java.io.File;

/**
 * Shows the image saved last and hands it to other apps.
 */
public class ShareActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		ImageView sharedImage = (ImageView) findViewById(R.id.sharedImage);
		// The path is read once when the screen is created, so the preview shows the file that was
		// saved just before this screen opened.
		sharedImage.setImageBitmap(BitmapFactory.decodeFile(AppRegistry.savedImagePath));
		Button btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				// The path is read again at click time and sent as a file URI, not as a content
				// URI.
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppRegistry.savedImagePath)));
				// The chooser wraps the send intent, and the send intent travels inside it under
				// EXTRA_INTENT.
				startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
			}
		});
	}
}
