/*
 * Builds the start screen in code as a ListView whose rows are the resolved gallery titles.
 * Position i of the list, TITLES[i] and GALLERIES[i] all refer to the same gallery, so a tap at
 * position i starts GALLERIES[i]. The tests read GALLERIES to find the five gallery classes and
 * their order.
 */
package com.ixlerel.dev15211.app122276;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start: lists the galleries by title and opens the one tapped. It is the galleries' parent
 * screen (R.array.activity_000_classes).
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Package-visible so the tests can go through the same classes in the same order; it must stay
     * aligned with TITLES.
     */
    static final Class<?>[] GALLERIES = {
            Photogallery_1579325308_08ebcca279_Content.class,
            Photogallery_1579325466_69414b9504_Content.class,
            Photogallery_1579325587_157e9e6cdc_Content.class,
            Photogallery_1579325753_d825f25048_Content.class,
            Photogallery_1579325911_3c71b10c8f_Content.class,
    };
    /**
     * TITLES[i] is the label of GALLERIES[i], so both arrays must have the same length and order.
     */
    private static final int[] TITLES = {
            R.string.Photogallery_1579325308_08ebcca279_activity_title,
            R.string.Photogallery_1579325466_69414b9504_activity_title,
            R.string.Photogallery_1579325587_157e9e6cdc_activity_title,
            R.string.Photogallery_1579325753_d825f25048_activity_title,
            R.string.Photogallery_1579325911_3c71b10c8f_activity_title,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles are resolved once, at creation, in the current locale.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        // No layout is inflated, so the list is the content view's only child, which
        // StartScreenTest relies on.
        ListView list = new ListView(this);
        // simple_list_item_1 shows each string in a single TextView, and getItemAtPosition returns
        // the String itself.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds exactly one row per title, in order, so position indexes
                // GALLERIES directly.
                startActivity(new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
        setContentView(list);
    }
}
