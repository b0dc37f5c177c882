/*
 * Opens QuoteDetailActivity through its full lifecycle and checks its action bar title, that its
 * content view is a LinearLayout, and that the content lies wholly below the action bar.
 */
package com.jalledex.hamster.quoteDetail;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class QuoteDetailActivityTest {

    @Test
    public void opensQuoteDetailsBelowTheActionBar() {
        QuoteDetailActivity activity = Robolectric.buildActivity(QuoteDetailActivity.class).setup().get();
        View bar = activity.findViewById(androidx.appcompat.R.id.action_bar_container);
        ViewGroup content = activity.findViewById(android.R.id.content);

        assertEquals("Quote details", activity.getSupportActionBar().getTitle());
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
        // A height above 0 shows that the bar was laid out.
        assertTrue(bar.getHeight() > 0 && content.getTop() >= bar.getBottom());
    }
}
