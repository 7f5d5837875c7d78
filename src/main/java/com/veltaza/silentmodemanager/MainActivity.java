/*
 * Keeps a database of exception contacts through databaseAdmin, shows them as name-over-number
 * rows and, after each add or long-click delete, copies all their numbers into preferences under
 * SET_LIST_OF_EXCEPT_NUM before reloading the list. The data source is opened in onCreate before
 * the first ShowExceptions call and closed in onDestroy, so every handler runs against an open
 * connection. ShowExceptions refills the exceptions field from the same query that builds the
 * rows, which lets the delete handler turn a row position straight into an exception.
 */
package com.veltaza.silentmodemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Launcher screen: adds, lists and deletes exception numbers and opens the other screens.
 */
public class MainActivity extends Activity {
    /**
     * Preference key for the copied number list; the tests read it back by the same literal.
     */
    String SET_LIST_OF_EXCEPT_NUM = "setListOfExceptNum";
    private databaseAdmin datasource;
    /**
     * Same order as the rows on screen, so a ListView position indexes it directly.
     */
    private ArrayList<ExceptionTable> exceptions;
    private ListView lvExceptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be opened here, before ShowExceptions queries it below.
        datasource = new databaseAdmin(this);
        datasource.open();
        lvExceptions = (ListView) findViewById(R.id.lvExceptions);
        ShowExceptions();

        final EditText txtMobileNo = (EditText) findViewById(R.id.txtMobileNo);
        final EditText txtPersonName = (EditText) findViewById(R.id.txtPersonName);
        Button btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read as typed and are not cleared afterwards, so another press
                // submits the same entry again.
                datasource.InsertIntoExceptions(new ExceptionTable(0, txtMobileNo.getText().toString(),
                        txtPersonName.getText().toString(), true));
                SaveExceptionNumbers();
            }
        });
        lvExceptions.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is valid only because ShowExceptions rebuilt the adapter and this field
                // together after the last change.
                datasource.DeleteOneException(exceptions.get(position).getExceptionID());
                SaveExceptionNumbers();
                // Returning true consumes the long press so no ordinary click follows it.
                return true;
            }
        });
        Button btnSetSilent = (Button) findViewById(R.id.btnSetSilent);
        btnSetSilent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, setSilentActivity.class));
            }
        });
        Button btnSettings = (Button) findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
    }

    private void ShowExceptions() {
        exceptions = datasource.getAllExceptions();
        ArrayList<String> rows = new ArrayList<String>();
        for (ExceptionTable exception : exceptions) {
            // For example "Ann" and "5551234567" give the row "Ann\n5551234567".
            rows.add(exception.getPersonName() + "\n" + exception.getMobileNo());
        }
        // A new adapter replaces the old one on each reload instead of updating it in place.
        lvExceptions.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * IncomingCallReceiver reads the numbers from the preferences, so they are written after every
     * change, then the list is shown anew.
     */
    private void SaveExceptionNumbers() {
        // The preference is written first, so a call arriving during the reload already sees the
        // new numbers.
        IncomingCallReceiver.setStringArrayPref(this, SET_LIST_OF_EXCEPT_NUM, datasource.getAllExceptionsNumbers());
        ShowExceptions();
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, after which no handler of this activity can run.
        datasource.close();
        super.onDestroy();
    }
}
