/*
 * Shows the items a subclass supplies as a filterable multiple-choice list and returns the ticked
 * ones. Subclasses answer five hooks: where the items come from, each item's label, how a tick is
 * read from and written onto the item itself, and how the result intent is built. onCreate wires
 * the list, the search box and the Done button, then draws the full list. Each search change
 * rebuilds shownList and the adapter together, so one row position indexes both. Done collects
 * from itemList, not shownList, so ticked items filtered out of view are still returned.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;

/**
 * A searchable list with a tick box on each item the caller sends; the items it had ticked start
 * ticked. A tick survives a change of the search text. Done sends the ticked items back to the
 * caller with RESULT_OK; back sends nothing.
 */
public abstract class MultiSearchAndSelectActivity<T> extends AppCompatActivity {

    /**
     * Every item the subclass supplied, in its order; not null once onCreate has run.
     */
    List<T> itemList;
    List<T> shownList = new ArrayList<>();
    ListView lvItems;
    ArrayAdapter<String> adapter;

    protected abstract List<T> getItems();

    protected abstract String getLabel(T item);

    protected abstract boolean isSelected(T item);

    protected abstract void setSelected(T item, boolean selected);

    /** The result for the caller: its own command from the extras, holding the selected items. */
    protected abstract Intent getResult(List<T> selectedList);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_search_and_select);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        itemList = getItems();
        if (itemList == null) {
            itemList = new ArrayList<>();
        }

        lvItems = findViewById(R.id.lvItems);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        lvItems.setAdapter(adapter);
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view has already toggled the row. Copying its state onto the item at
                // the same shownList position is what lets showItems restore it under a later
                // filter.
                setSelected(shownList.get(position), lvItems.isItemChecked(position));
            }
        });

        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showItems(s.toString());
            }
        });

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<T> selectedList = new ArrayList<>();
                for (T item : itemList) {
                    if (isSelected(item)) {
                        selectedList.add(item);
                    }
                }
                setResult(RESULT_OK, getResult(selectedList));
                finish();
            }
        });

        // Empty search text matches every label, so the first draw shows all items with their
        // incoming ticks.
        showItems("");
    }

    void showItems(String search) {
        // Example: with items labelled "Asha" and "Ravi", the search " AS " becomes "as" and only
        // "Asha" stays shown. A null label is compared as the text "null".
        String text = search.trim().toLowerCase();
        shownList.clear();
        adapter.clear();
        for (T item : itemList) {
            String label = String.valueOf(getLabel(item));
            if (label.toLowerCase().contains(text)) {
                shownList.add(item);
                adapter.add(label);
            }
        }
        // Each shown row's tick is set from its item, overwriting whatever the list view held for
        // that position under the previous filter.
        for (int i = 0; i < shownList.size(); i++) {
            lvItems.setItemChecked(i, isSelected(shownList.get(i)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
