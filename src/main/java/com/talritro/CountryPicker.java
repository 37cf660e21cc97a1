/*
 * Builds one row per region that the phone number library supports, holding its calling code, ISO
 * code and localized name. The rows are sorted by name and shown as "name  +code". A tap returns
 * the row's three values and closes the screen. The sorted list is also what the taps read, so row
 * positions and list indexes agree.
 */
package com.talritro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.web.core.locale.LocaleResources;
import app.web.util.CountryUtils;

/**
 * Lists the countries with their calling codes; the picked one is returned as "cc", "iso" and
 * "country_name".
 */
public class CountryPicker extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.country_picker_title);
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        List<String[]> countries = new ArrayList<>();
        for (String iso : util.getSupportedRegions()) {
            String name = CountryUtils.getInstance().getCountryName(LocaleResources.getInstance(), iso);
            // Each entry is {calling code, ISO code, name}, for example {"33", "FR", "France"} in
            // an English locale.
            countries.add(new String[]{Integer.toString(util.getCountryCodeForRegion(iso)), iso, name});
        }
        // Sorting the entries themselves keeps each row position matched to its entry.
        countries.sort(Comparator.comparing(country -> country[2]));
        List<String> rows = new ArrayList<>();
        for (String[] country : countries) {
            // Two spaces part the name from the code, as in "France  +33".
            rows.add(country[2] + "  +" + country[0]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String[] country = countries.get(position);
            // The calling code is returned as a string without the plus sign.
            setResult(RESULT_OK, new Intent().putExtra("cc", country[0]).putExtra("iso", country[1]).putExtra("country_name", country[2]));
            finish();
        });
        setContentView(list);
    }
}
