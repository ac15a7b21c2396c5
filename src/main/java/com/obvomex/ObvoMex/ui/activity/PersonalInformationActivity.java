package com.obvomex.ObvoMex.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The donor's personal details as a screen of its own; the donation flow now asks for them in its
 * own fragment and starts this only from code it no longer calls, so the screen holds nothing.
 */
public class PersonalInformationActivity extends AppCompatActivity {
}
