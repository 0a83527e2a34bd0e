/*
 * Builds a five-page intro pager with one button that walks through it. The screens list feeds
 * IntroViewPagerAdapter and also bounds the button's page index, so the pager and the button agree
 * on the page count. Going past the last page clears the show-intro preference, starts
 * MainActivity and finishes this activity.
 */
package ar.com.lanvivel.noestassolaapp.intro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import ar.com.lanvivel.noestassolaapp.AuthActivity;
import ar.com.lanvivel.noestassolaapp.MainActivity;
import ar.com.lanvivel.noestassolaapp.R;

import java.util.Arrays;
import java.util.List;

/**
 * First-run pages: welcome, information, profile, first contact and closing. The button moves to
 * the next page; on the last one it ends the intro for good and opens MainActivity.
 */
public class IntroActivity extends AuthActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        List<ScreenItem> screens = Arrays.asList(
                new ScreenItem(getString(R.string.intro_welcome), R.drawable.logo200x200),
                new ScreenItem(getString(R.string.intro_information), R.drawable.logo200x200),
                new ScreenItem(getString(R.string.intro_profile), R.drawable.logo200x200),
                new ScreenItem(getString(R.string.intro_first_contact), R.drawable.logo200x200),
                new ScreenItem(getString(R.string.intro_closing), R.drawable.logo200x200));

        ViewPager viewPager = findViewById(R.id.screen_viewpager);
        viewPager.setAdapter(new IntroViewPagerAdapter(this, screens));

        Button btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(v -> {
            // The index of the page after the current one. On the last page, index 4 of 5, this
            // gives 5, which fails the size check and ends the intro.
            int next = viewPager.getCurrentItem() + 1;
            if (next < screens.size()) {
                viewPager.setCurrentItem(next);
            } else {
                // The preference is cleared before leaving so that later launches skip the intro.
                // finish() then drops this screen, so Back cannot return to it.
                getPref().setShowIntro(false);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        });
    }
}
