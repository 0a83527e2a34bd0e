/*
 * Supplies the pages of an onboarding pager and inflates a different layout for each position.
 * Positions 0, 1 and anything past 3 are plain pages of image and text, position 2 is a
 * public-profile form and position 3 is a first-contact form. Each form page starts a one-time
 * read of the signed-in user's remote record to fill in its fields, and saves input both to the
 * shared PrefManager and to the remote store. The contact page chains three steps: it saves the
 * contact, looks that email up among public profiles, and offers an invitation when no profile is
 * found. Each page's root view is also the key object the pager tracks, so instantiateItem adds it
 * and destroyItem removes it.
 */
package ar.com.lanvivel.noestassolaapp.intro;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;

import ar.com.lanvivel.noestassolaapp.R;
import ar.com.lanvivel.noestassolaapp.model.Contacts;
import ar.com.lanvivel.noestassolaapp.model.PublicProfile;
import ar.com.lanvivel.noestassolaapp.repositories.ContactsRepo;
import ar.com.lanvivel.noestassolaapp.repositories.PublicProfileRepo;
import ar.com.lanvivel.noestassolaapp.utils.FUtilsKt;
import ar.com.lanvivel.noestassolaapp.utils.PrefManager;
import ar.com.lanvivel.noestassolaapp.utils.UIUtilsKt;
import ar.com.lanvivel.noestassolaapp.utils.ValueEventListener;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;

import java.util.List;

/**
 * The pager calls instantiateItem and destroyItem as pages come into and leave range, so the form
 * pages can be rebuilt and their remote reads can run again.
 */
public class IntroViewPagerAdapter extends PagerAdapter {

    Context mContext;
    /**
     * Gives the text, HTML and image for each position, and its size sets the page count, so it
     * needs at least as many entries as the highest position shown.
     */
    List<ScreenItem> mListScreen;
    /**
     * Shared by both form pages as the local copy of the name, the province and the first contact.
     */
    PrefManager pref;

    public IntroViewPagerAdapter(Context mContext, List<ScreenItem> mListScreen) {
        this.mContext = mContext;
        this.mListScreen = mListScreen;
        pref = new PrefManager(mContext);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // One inflater from the adapter's context serves every layout chosen below.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutScreen;


        // Position 0 uses the plain description, while every other page uses the HTML text of its
        // ScreenItem.
        if (position == 0) {
            // Inflated without a parent and then added by hand, because the same view object must
            // be returned for isViewFromObject to match it.
            layoutScreen = inflater.inflate(R.layout.layout_screen, null);

            ImageView imgIntro = layoutScreen.findViewById(R.id.intro_img);
            TextView descriptionIntro = layoutScreen.findViewById(R.id.intro_description);

            descriptionIntro.setText(mListScreen.get(position).getDescription());
            imgIntro.setImageResource(mListScreen.get(position).getScreenImg());

            container.addView(layoutScreen);

            return layoutScreen;
        } else if (position == 1) {
            layoutScreen = inflater.inflate(R.layout.layout_screen1, null);

            ImageView imgIntro = layoutScreen.findViewById(R.id.intro_img);
            TextView descriptionIntro = layoutScreen.findViewById(R.id.intro_description);

            descriptionIntro.setText(mListScreen.get(position).getHtml());
            imgIntro.setImageResource(mListScreen.get(position).getScreenImg());

            container.addView(layoutScreen);

            return layoutScreen;
        } else if (position == 2) {
            return loadProfileInfoScreen(container, position, inflater);

        } else if (position == 3) {
            return loadFirstContactScreen(container, position, inflater);
        } else {
            layoutScreen = inflater.inflate(R.layout.layout_screen4, null);

            ImageView imgIntro = layoutScreen.findViewById(R.id.intro_img);
            TextView descriptionIntro = layoutScreen.findViewById(R.id.intro_description);

            descriptionIntro.setText(mListScreen.get(position).getHtml());
            imgIntro.setImageResource(mListScreen.get(position).getScreenImg());

            container.addView(layoutScreen);

            return layoutScreen;
        }
    }

    /**
     * Expects a signed-in Firebase user, because the uid is taken straight from the current user
     * both here and in the save handler.
     */
    private View loadProfileInfoScreen(@NonNull ViewGroup container, int position, LayoutInflater inflater) {
        View layoutScreen;
        layoutScreen = inflater.inflate(R.layout.layout_screen3, null);

        ImageView imgIntro = layoutScreen.findViewById(R.id.intro_img);
        TextView descriptionIntro = layoutScreen.findViewById(R.id.intro_description);
        Button btnSaveProfile = layoutScreen.findViewById(R.id.btnSavePersonalIntro);
        TextInputEditText etPublicProfileName = layoutScreen.findViewById(R.id.etPublicProfileName);
        Spinner spProvince = layoutScreen.findViewById(R.id.spProvince);
        descriptionIntro.setText(mListScreen.get(position).getHtml());
        imgIntro.setImageResource(mListScreen.get(position).getScreenImg());
        ProgressBar pbLoading = layoutScreen.findViewById(R.id.pbLoading);

        // Reads the profile once to fill in the form and the preferences. The loading bar is
        // hidden even when no profile exists, so a first-time user simply sees empty fields.
        PublicProfileRepo.Companion.ref(FUtilsKt.firebaseGetAuth().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                PublicProfile publicProfile = dataSnapshot.getValue(PublicProfile.class);
                if (publicProfile != null) {
                    if (publicProfile.getName() != null) {
                        pref.setName(publicProfile.getName());
                        etPublicProfileName.setText(publicProfile.getName());
                    }
                    if (publicProfile.getProvince() != null) {
                        pref.setProvince(publicProfile.getProvince());
                        // The spinner's entries must already be set, and the saved province string
                        // is matched against them to find the row to select.
                        ArrayAdapter spinnerAdapter = (ArrayAdapter) spProvince.getAdapter();
                        spProvince.setSelection(spinnerAdapter.getPosition(publicProfile.getProvince()));
                    }
                }
                pbLoading.setVisibility(View.GONE);
            }
        });

        btnSaveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names longer than 11 characters are refused and nothing is saved. A 12-character
                // name shows the error toast, while an 11-character name goes on to save.
                if (etPublicProfileName.getText().toString().length() > 11) {
                    Toast.makeText(mContext, mContext.getText(R.string.con_long_name_error),
                            Toast.LENGTH_SHORT).show();
                } else {
                    pbLoading.setVisibility(View.VISIBLE);
                    // Preferences are written before the remote save starts, so the local values
                    // hold the new input even while the write is pending.
                    pref.setName(etPublicProfileName.getText().toString());
                    pref.setProvince(spProvince.getSelectedItem().toString());
                    // The loading bar shown above is hidden only when this write completes,
                    // whether it succeeded or failed.
                    PublicProfileRepo.Companion.saveNameAndProvince(FUtilsKt.firebaseGetAuth().getCurrentUser().getUid(), etPublicProfileName.getText().toString(), spProvince.getSelectedItem().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            pbLoading.setVisibility(View.GONE);
                        }
                    });
                    // The confirmation toast appears as soon as the save is started, not after it
                    // completes.
                    Toast.makeText(mContext, mContext.getText(R.string.intro_saved_toast),
                            Toast.LENGTH_SHORT).show();
                    UIUtilsKt.hideKeyboard(mContext);
                }
            }
        });

        container.addView(layoutScreen);

        return layoutScreen;
    }

    /**
     * Builds the page that sets contact slot 0, the first alert contact, from a single email
     * field.
     */
    private View loadFirstContactScreen(@NonNull ViewGroup container, int position, LayoutInflater inflater) {
        View layoutScreen;
        layoutScreen = inflater.inflate(R.layout.layout_screen2, null);

        ImageView imgIntro = layoutScreen.findViewById(R.id.intro_img);
        TextView descriptionIntro = layoutScreen.findViewById(R.id.intro_description);
        Button btnSaveContactFirstStart = layoutScreen.findViewById(R.id.btnSaveIntro);
        TextInputEditText emailContacto = layoutScreen.findViewById(R.id.etContactIntro);
        descriptionIntro.setText(mListScreen.get(position).getHtml());
        ProgressBar pbLoading = layoutScreen.findViewById(R.id.pbLoading);
        // Fills the email field from the stored contacts, using only slot 0, and always hides the
        // loading bar after the read.
        ContactsRepo.Companion.ref(FUtilsKt.firebaseGetAuth().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Contacts contacts = dataSnapshot.getValue(Contacts.class);
                if (contacts != null) {
                    if (contacts.getContact0() != null) {
                        pref.setContact(0, contacts.getContact0());
                        emailContacto.setText(contacts.getContact0());
                    }
                }
                pbLoading.setVisibility(View.GONE);
            }
        });

        // Unlike the other pages, the image is set after the remote read is started. The read's
        // callback does not touch the image.
        imgIntro.setImageResource(mListScreen.get(position).getScreenImg());


        btnSaveContactFirstStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input that fails the email check shows an error and leaves both the preferences
                // and the remote store unchanged.
                if (!FUtilsKt.isValidEmail(emailContacto.getText().toString())) {
                    Toast.makeText(mContext, mContext.getText(R.string.incorrect_email),
                            Toast.LENGTH_SHORT).show();
                } else {
                    pbLoading.setVisibility(View.VISIBLE);
                    pref.setContact(0, emailContacto.getText().toString());
                    // The lookup below starts only after the save completes, whatever the outcome,
                    // and it reads the email from the field again at that moment.
                    ContactsRepo.Companion.saveContact(FUtilsKt.firebaseGetAuth().getCurrentUser().getUid(), 0, emailContacto.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            PublicProfileRepo.Companion.queryByEmail(emailContacto.getText().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    PublicProfile pp = dataSnapshot.getValue(PublicProfile.class);
                                    // A null result means no public profile matched the email, so
                                    // the user is asked whether to send an invitation.
                                    if (pp == null) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                        // The dialog cannot be cancelled, so the loading bar is
                                        // hidden only through one of its two buttons.
                                        builder.setTitle(emailContacto.getText().toString() + " no tiene cuenta en NoEstasSola")
                                                .setMessage("Envíale un mensaje para que instale la app y pueda recibir tus alertas")
                                                .setPositiveButton("Invitar", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        pbLoading.setVisibility(View.GONE);
                                                        // Hides the loading bar first and then hands the
                                                        // email to the invitation sharer.
                                                        UIUtilsKt.shareInvitation(emailContacto.getText().toString(), mContext);
                                                    }
                                                })
                                                .setNegativeButton("En otro momento", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        pbLoading.setVisibility(View.GONE);
                                                    }
                                                }).setCancelable(false)
                                                .show();
                                    } else {
                                        // The email belongs to an existing account, so the flow
                                        // ends with the saved confirmation.
                                        pbLoading.setVisibility(View.GONE);
                                        Toast.makeText(mContext, mContext.getText(R.string.intro_saved_toast),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                    // The keyboard is closed right away, while the save and lookup go on in the
                    // background.
                    UIUtilsKt.hideKeyboard(mContext);
                }
            }

        });

        container.addView(layoutScreen);

        return layoutScreen;
    }

    @Override
    public int getCount() {
        // The pager shows exactly as many pages as the list holds.
        return mListScreen.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page's key object is its own root view, so an identity check is enough.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem added. Remote reads started for that page are not
        // cancelled here.
        container.removeView((View) object);
    }
}
