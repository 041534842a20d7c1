/*
 * Builds its whole content as a single TextView holding the top title read from DailyApplication
 * at creation; a title not yet set shows no text.
 */
package com.daily;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen that the splash opens: it shows the top title that the splash configured.
 */
public class QuoteActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(DailyApplication.getInstance().getTop_title());
        setContentView(title);
    }
}
