/*
 * Screen that only shows the quote_details layout and adds no behavior beyond the
 * AppCompatActivity defaults.
 */
package com.jalledex.hamster.quoteDetail;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalledex.hamster.R;

public class QuoteDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quote_details);

    }


}
