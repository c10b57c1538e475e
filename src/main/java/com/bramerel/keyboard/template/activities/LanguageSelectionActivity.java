/*
 * Lets the user tick which keyboard languages are active and saves the choice to the default
 * shared preferences under "selected_languages". onCreate reads the saved string and builds a
 * static map from each two-letter code in the languages array to whether that code appears in it.
 * It then wires up the list, back and save views. Saving walks the array again, joins the ticked
 * codes with commas and writes them back before closing. The screen closes itself on resume
 * whenever this package is not the default input method, and a back press may first pass through
 * an interstitial ad.
 */
package com.bramerel.keyboard.template.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerel.keyboard.template.R;
import com.bramerel.keyboard.template.SharedPreferencesCompat;
import com.bramerel.keyboard.template.adapters.LanguageListRecyclerAdapter;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

import java.util.HashMap;
import java.util.List;

public class LanguageSelectionActivity extends WAMSActivity {

	Typeface tf;
	ImageView backButton;
	RelativeLayout  BannerLayout,saveButton;

    TextView saveLanguagesText;
	View header;
	
	RecyclerView languageListRecycler;
	LanguageListRecyclerAdapter languageAdapter;
    boolean cmsShouldExit = false;

	/**
	 * Keyed by the code cut from each array entry. It is static and public, so it outlives the
	 * instance, and the save handler reads whatever values it holds at click time.
	 */
	public static HashMap<String,Boolean> checkedLanguagesMap;

	String[] languageList;
	
	public static String checkedLanguages,selectedLanguagePref;
	

	/**
	 * Counts the codes found in the saved string when the screen is created; it is reset to 0
	 * first so reopening does not add to an old count.
	 */
	public static int numberOfSelectedLanguages = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);

        // Empty string when nothing is saved yet, so every code starts unchecked.
        selectedLanguagePref = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("selected_languages", "");
		
		languageList = getResources().getStringArray(R.array.languages_list_array);
		
		checkedLanguagesMap = new HashMap<String,Boolean>();
		
		numberOfSelectedLanguages = 0;
		for(int i = 0; i < languageList.length; i++){
			// Takes the two characters before the last one, so an entry ending in "(en)" yields
			// "en". The check below is a plain substring test against the comma-joined saved
			// value.
			String lang = languageList[i].substring(languageList[i].length()-3,languageList[i].length()-1);
			boolean isChecked = selectedLanguagePref.contains(lang);
			checkedLanguagesMap.put(lang, isChecked);
			
			if(isChecked) numberOfSelectedLanguages++;
		}
        initializeViews();
    }
    
    private void initializeViews(){
       tf = Typeface.createFromAsset(getAssets(), "arial.ttf");

        saveLanguagesText = (TextView) findViewById(R.id.save_languages_text);
        saveLanguagesText.setTypeface(tf);

        BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);

		header = findViewById(R.id.header);
		backButton = (ImageView) header.findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
                // If the ad is shown, the activity stays open until onInterstitialClose reports
                // the OtherBack space; otherwise it finishes at once.
                if (!WAMS.getInstance().showInterstitial(LanguageSelectionActivity.this ,LanguageSelectionActivity.this.getString(R.string.OtherBack),LanguageSelectionActivity.this)){
                    finish();
                }
			}
		});
		
		
		languageListRecycler = (RecyclerView)findViewById(R.id.languages_recycler_view);
		languageAdapter = new LanguageListRecyclerAdapter(this,getResources().getStringArray(R.array.languages_list_array));
		
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		languageListRecycler.setAdapter(languageAdapter);
		languageListRecycler.setHasFixedSize(true);
		languageListRecycler.setLayoutManager(llm);
		languageListRecycler.setItemAnimator(new DefaultItemAnimator());
		
		checkedLanguages = "";
		
		saveButton = (RelativeLayout)findViewById(R.id.save_languages);	
        saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkedLanguages = "";
				// Walks the array by position up to the map size and rebuilds the same code for
				// each entry. With "en" and "fr" both ticked, the result is "en,fr,", trailing
				// comma included.
				for(int i = 0; i < checkedLanguagesMap.size(); i++){
					String lang = languageList[i].substring(languageList[i].length()-3,languageList[i].length()-1);
					if(checkedLanguagesMap.get(lang)) checkedLanguages += lang + ",";
				}
				
				// When nothing is ticked, null is stored instead of an empty string.
				if(checkedLanguages.length() < 1) checkedLanguages = null;
				
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LanguageSelectionActivity.this);
		    	SharedPreferences.Editor editor = sp.edit();
		        editor.putString("selected_languages", checkedLanguages);
		        SharedPreferencesCompat.apply(editor);

                finish();			
			}
		});
		
		
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (!WAMS.getInstance().showInterstitial(this,getString(R.string.OtherBack),this)){
            finish();
        }
    }
    @Override
    public void onResume(){
        super.onResume();

        // Leaves as soon as this keyboard is not the system default, which is checked again on
        // each return from another screen.
        if(!isDefaultKeyboard()) finish();

        if (cmsShouldExit){
            finish();
        }
    }

    /**
     * Finds the enabled input method whose id equals the secure default setting and reports
     * whether it belongs to this package; returns false when no enabled method matches.
     */
    public boolean isDefaultKeyboard() {
        boolean isDefault = false;
        InputMethodManager imm =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        List <InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();
        final int N = mInputMethodProperties.size();
        for (int i = 0; i < N; i++) {
            InputMethodInfo imi = mInputMethodProperties.get(i);
            if (imi.getId().equals(Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD))) {
                if (imi.getPackageName().equals(getPackageName())) {
                    isDefault = true;
                }else {
                    isDefault = false;
                }
            }
        }
        return isDefault;
    }

    @Override
    public void onAppStartReady(boolean b) {
    }

    /**
     * Only the back-button ad space closes the screen; other spaces are ignored.
     */
    @Override
    public void onInterstitialClose(String adsSpace) {
        if (adsSpace.equalsIgnoreCase(getString(R.string.OtherBack))) {
            finish();
        }
    }
    @Override
    public void onWAMSBannerReady(String adsSpace) {
        // Replaces any banner already in the holder; a null banner leaves the holder as it is.
        View mAdsdkBanner = WAMS.getInstance().addBanner(LanguageSelectionActivity.this, getString(R.string.Banner));
        if (mAdsdkBanner != null) {
            BannerLayout.removeAllViews();
            BannerLayout.addView(mAdsdkBanner);
        }
    }

}
