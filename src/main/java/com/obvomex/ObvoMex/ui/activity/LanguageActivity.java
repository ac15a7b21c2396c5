/*
 * Lets the user pick the app language from a single-choice list whose rows come from
 * language_names; the chosen position picks the matching entry of language_codes. A pick is saved,
 * applied through apply, and closes the screen. apply also serves any caller that needs to switch
 * locale from a code.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.SharedPref;

import java.util.Arrays;
import java.util.Locale;

/**
 * The languages the app speaks; choosing one switches the app to it, and the app starts in it from then on.
 */
public class LanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(R.string.title_language);
        // The two arrays are parallel: row i of the names is code i.
        String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.language_names)));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The current default locale's language marks its row; indexOf gives -1 when that language
        // isn't listed.
        list.setItemChecked(Arrays.asList(codes).indexOf(Locale.getDefault().getLanguage()), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            SharedPref.getInstance(this).setLanguage(codes[position]);
            apply(this, codes[position]);
            finish();
        });
    }

    /** Switches the app to the language of the code. */
    public static void apply(Context context, String code) {
        Locale locale = new Locale(code);
        // Sets the process default locale too, so Locale.getDefault, as used above, reports the
        // new language.
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // The updated configuration goes to the application context's resources, so later lookups
        // through that context use the new locale.
        context.getApplicationContext().getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
