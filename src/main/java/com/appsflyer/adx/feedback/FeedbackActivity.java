/*
 * onCreate wires the send button. Each tap trims the typed text and shows a toast when it is
 * empty. Otherwise it builds a mailto intent whose subject is the app name plus the feedback
 * title, offers it through a chooser and closes the screen.
 */
package com.appsflyer.adx.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torritix.galaxy.filter.R;

/**
 * A text field and a send button; send hands the text to a mail app, and an empty text is refused.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.feedback);
        final EditText text = findViewById(R.id.etFeedback);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means text made only of spaces or newlines counts as empty.
                String feedback = text.getText().toString().trim();
                if (feedback.isEmpty()) {
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bare mailto: URI lets only mail apps answer ACTION_SENDTO, with no recipient
                // filled in.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.feedback));
                mail.putExtra(Intent.EXTRA_TEXT, feedback);
                startActivity(Intent.createChooser(mail, getString(R.string.send)));
                // The screen finishes right after the chooser starts, whether or not a message is
                // sent.
                finish();
            }
        });
    }
}
