/*
 * Builds one list row per language entry string, showing the whole entry as the row's name and a
 * checkbox for whether that language is selected. onBindViewHolder reads the row's two-letter code
 * from the entry text and uses it to look up and update the static map and counter on
 * LanguageSelectionActivity. Those two statics are the only state the rows and the activity share,
 * so the activity must fill the map before the adapter is attached.
 */
package com.bramerel.keyboard.template.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bramerel.keyboard.template.R;
import com.bramerel.keyboard.template.activities.LanguageSelectionActivity;

/**
 * One row per language entry: its name and a checkbox. The checked state lives in
 * LanguageSelectionActivity.checkedLanguagesMap, keyed by the entry's code.
 */
public class LanguageListRecyclerAdapter extends RecyclerView.Adapter<LanguageListRecyclerAdapter.ViewHolder> {
    /**
     * Used only to get the inflater for new rows.
     */
    private final Context context;
    /**
     * Indexed directly by row position, so the row order is the array order.
     */
    private final String[] languages;

    public LanguageListRecyclerAdapter(Context context, String[] languages) {
        this.context = context;
        this.languages = languages;
    }

    /**
     * Looks up the name and checkbox views once, when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.language_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.language_checkbox);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent but not attaching lets the row use the parent's layout params, while
        // the list adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.language_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The entry must be at least three characters long, or substring throws.
        String entry = languages[position];
        // Same code extraction as LanguageSelectionActivity, so the map lookups match.
        final String lang = entry.substring(entry.length() - 3, entry.length() - 1);
        holder.name.setText(entry);
        // The old listener is dropped before restoring the state, so setChecked does not fire it
        // and change the count.
        holder.checkBox.setOnCheckedChangeListener(null);
        // map.get returns a Boolean that is unboxed here, so a code missing from the map throws
        // NullPointerException.
        holder.checkBox.setChecked(LanguageSelectionActivity.checkedLanguagesMap.get(lang));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LanguageSelectionActivity.checkedLanguagesMap.put(lang, isChecked);
                // Each real toggle moves the count by one, which keeps it equal to the number of
                // true values in the map.
                LanguageSelectionActivity.numberOfSelectedLanguages += isChecked ? 1 : -1;
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }
}
