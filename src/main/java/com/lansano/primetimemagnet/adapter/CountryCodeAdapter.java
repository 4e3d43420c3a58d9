/*
 * Lists countries with their dialing codes for a picker and filters them by name in place.
 * arrayContact is both the caller's list and what is displayed, while listFilter keeps a full copy
 * taken at construction. filter rebuilds arrayContact from that copy and notifies the view.
 */
package com.lansano.primetimemagnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansano.primetimemagnet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CountryCodeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, String>> arrayContact;
    private List<HashMap<String, String>> listFilter;

    public CountryCodeAdapter(Context context, ArrayList<HashMap<String, String>> arrayContact) {
        this.context = context;
        this.arrayContact = arrayContact;
        listFilter = new ArrayList<>();
        listFilter.addAll(arrayContact);
    }

    @Override
    public int getCount() {
        return arrayContact.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return arrayContact.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_row, parent, false);
            holder = new ViewHolder();

            holder.txtName = convertView.findViewById(R.id.spinnertext);
            holder.txtNumber = convertView.findViewById(R.id.spinnertext1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The label joins the "name" and "phonecode" entries, so name N and code 44 give "N (+44
        // )".
        holder.txtName.setText(getItem(position).get("name") + " (+" + getItem(position).get("phonecode") + " )");

        return convertView;
    }

    public void filter(String searchText) {
        // Both sides are lowercased with the default locale, making the match a case-insensitive
        // substring test: "ind" matches any name containing "Ind".
        searchText = searchText.toLowerCase(Locale.getDefault());

        // Clears the list passed to the constructor, so the caller sees the filtered contents too;
        // an empty search restores every entry from listFilter.
        arrayContact.clear();
        if (searchText.length() == 0) {
            arrayContact.addAll(listFilter);
        } else {
            for (HashMap<String, String> item : listFilter) {
                if (item.get("name").toLowerCase(Locale.getDefault()).contains(searchText)) {
                    arrayContact.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }


    private class ViewHolder {
        TextView txtName;
        TextView txtNumber;
    }

}
