/*
 * Lets the user browse the entry names of a fixed folder under external storage. The current
 * folder is held in file and its entry names in myList. A click descends into an entry that is not
 * a file, and back climbs to the parent folder. Each move refills myList from listFiles and sets a
 * new ArrayAdapter on it.
 */
package com.lansano.primetimemagnet.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lansano.primetimemagnet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileList extends ListActivity {
    private File file;
    private List<String> myList;


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        myList = new ArrayList<String>();
        // The start folder is the app's PrimeTimeMagnet folder under the external storage root.
        String path = Environment.getExternalStorageDirectory().getPath()+"/Android/data/com.lansano.primetimemagnet/files/PrimeTimeMagnet/";

        file = new File(path);



        File[] files = file.listFiles();
        // listFiles() is null when the folder is missing or unreadable
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                myList.add(files[i].getName());
            }
        }

        setListAdapter(new ArrayAdapter<String>(this, R.layout.activity_watch_leter_list, myList));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // isFile is false for folders and for paths that no longer exist. Both descend, while
        // clicks on regular files do nothing.
        File newfile = new File(file, myList.get(position));
        if (!newfile.isFile()) {
            file = new File(file, myList.get(position));
            File[] files = file.listFiles();
            myList.clear();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    myList.add(files[i].getName());
                    // A toast appears for each entry, and another one after the loop shows the new
                    // folder's path.
                    Toast.makeText(getApplicationContext(), files[i].getName(), Toast.LENGTH_LONG).show();
                }
            }
            Toast.makeText(getApplicationContext(), file.toString(), Toast.LENGTH_LONG).show();

            // A new adapter is set after each refill, so the list shows the contents of the folder
            // just entered.
            setListAdapter(new ArrayAdapter<String>(this, R.layout.activity_watch_leter_list, myList));
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves to the parent folder, even above the starting folder. Only at the
        // filesystem root, which has no parent, does it close the activity.
        String path = file.getParent();
        if (path == null) {
            super.onBackPressed();
            return;
        }
        file = new File(path);
        File[] files = file.listFiles();
        myList.clear();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                myList.add(files[i].getName());
            }
        }
        Toast.makeText(getApplicationContext(), path, Toast.LENGTH_LONG).show();
        setListAdapter(new ArrayAdapter<String>(this, R.layout.activity_watch_leter_list, myList));
    }

}
