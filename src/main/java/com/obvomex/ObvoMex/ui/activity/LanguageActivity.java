package com.obvomex.ObvoMex.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvomex.ObvoMex.R;

import java.util.Locale;

/**
 * The languages the app speaks; choosing one switches the app to it.
 */
public class LanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(R.string.title_language);
        String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.language_names)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Locale locale = new Locale(codes[position]);
            Locale.setDefault(locale);
            Configuration configuration = getResources().getConfiguration();
            configuration.setLocale(locale);
            getApplicationContext().getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
            finish();
        });
    }
}
