package com.valdarix.clockin.ui.activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valdarix.clockin.R;

import java.util.ArrayList;
import java.util.Collections;

import app.common.util.support.Helpers;
import app.links.ItemOrderComparator;
import app.links.LinkItem;
import app.touch.ItemTouchCallback;
import app.ui.items.CheckListAdapter;

/** The list editor: every item with its checkbox, dragged into order; saved when it closes. */
public class ModifyList extends AppCompatActivity {
    public final ArrayList<LinkItem> items = new ArrayList<>();
    public CheckListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        Helpers.loadItems(items);
        Collections.sort(items, new ItemOrderComparator<LinkItem>());
        adapter = new CheckListAdapter(items, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchCallback(items, adapter)).attachToRecyclerView(recyclerView);
    }

    @Override
    public void finish() {
        Helpers.saveItems(items);
        setResult(RESULT_OK);
        super.finish();
    }
}
