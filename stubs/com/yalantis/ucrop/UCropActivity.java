/*
 * onCreate builds the screen from the launch Intent's extras and decodes the source, finishing at
 * once with RESULT_ERROR when the source cannot be read or is not a picture. The frame field is
 * kept in source pixels and links the touch handler to cropAndFinish.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Part of the uCrop stand-in: shows the source picture; with free-style crop on, a drag over it
 * marks the crop frame (the whole picture until then); Crop writes that part to the output Uri in
 * the chosen format and quality and returns it, a failure returns RESULT_ERROR.
 */
public class UCropActivity extends Activity {

    private Bitmap source;
    private ImageView image;
    private final Rect frame = new Rect();
    private float downX;
    private float downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, Color.BLACK));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setBackgroundColor(intent.getIntExtra(UCrop.Options.EXTRA_TOOLBAR_COLOR, Color.WHITE));
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra(UCrop.Options.EXTRA_TITLE));
        title.setTextColor(intent.getIntExtra(UCrop.Options.EXTRA_TOOLBAR_WIDGET_COLOR, Color.BLACK));
        toolbar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button crop = new Button(this);
        crop.setText(intent.getStringExtra(UCrop.Options.EXTRA_TITLE));
        crop.setTextColor(intent.getIntExtra(UCrop.Options.EXTRA_ACTIVE_WIDGET_COLOR, Color.BLACK));
        toolbar.addView(crop);
        root.addView(toolbar);
        image = new ImageView(this);
        root.addView(image, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        if (source == null) {
            finishWithError(new IllegalArgumentException("Not a picture"));
            return;
        }
        image.setImageBitmap(source);
        frame.set(0, 0, source.getWidth(), source.getHeight());
        // Without free-style crop the whole picture is kept. The library's activity still lets the
        // user move and zoom the picture under its frame.
        if (intent.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, false)) {
            image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return markFrame(event);
                }
            });
        }
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndFinish();
            }
        });
    }

    private boolean markFrame(MotionEvent event) {
        // The picture fills the view's width or height (fitCenter); map the finger into it.
        float scale = Math.min((float) image.getWidth() / source.getWidth(), (float) image.getHeight() / source.getHeight());
        float left = (image.getWidth() - source.getWidth() * scale) / 2;
        float top = (image.getHeight() - source.getHeight() * scale) / 2;
        float x = (event.getX() - left) / scale;
        float y = (event.getY() - top) / scale;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect marked = new Rect((int) Math.min(downX, x), (int) Math.min(downY, y), (int) Math.max(downX, x), (int) Math.max(downY, y));
            if (marked.intersect(0, 0, source.getWidth(), source.getHeight()) && !marked.isEmpty()) {
                frame.set(marked);
            }
        }
        return true;
    }

    private void cropAndFinish() {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT) == null ? "JPEG"
                        : intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT));
        Bitmap cropped = Bitmap.createBitmap(source, frame.left, frame.top, frame.width(), frame.height());
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            cropped.compress(format, intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out);
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        // Only the output Uri is returned; the library's activity also puts the crop's aspect
        // ratio, size and offset in the result.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }

    private void finishWithError(Throwable error) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
        finish();
    }
}
