/*
 * Holds one intro page's text and its drawable resource id, both fixed at construction. getHtml
 * parses the text as HTML on each call, so the strings may carry markup, while getDescription
 * returns the text raw.
 */
package ar.com.lanvivel.noestassolaapp.intro;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/**
 * One intro page: its text and its image.
 */
public class ScreenItem {

    private final String description;
    private final int screenImg;

    public ScreenItem(String description, int screenImg) {
        this.description = description;
        this.screenImg = screenImg;
    }

    public String getDescription() {
        return description;
    }

    public int getScreenImg() {
        return screenImg;
    }

    /**
     * The description rendered from HTML.
     */
    public Spanned getHtml() {
        return HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
