/*
 * Binds a list of Lagu objects to ListView rows built from custom_list_lagu, putting the getLagu
 * and getBand values in two text views. Recycled row views are reused, and their text views are
 * cached in a holder kept in each view's tag.
 */
package com.zaldario.karaoke.king;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class AdapterLagu extends ArrayAdapter<Lagu> {
    private List<Lagu> songs;
private Context context;
    // Holder for the list items.
    private class LaguViewHolder{
        TextView lagu;
        TextView band;
    }
    public AdapterLagu(Context context, int textViewResourceId, List<Lagu> songs) {
        super(context, textViewResourceId, songs);
        this.songs = songs;
        this.context = context;
    }
    /**
     * A row is inflated only when the ListView passes no recycled view, and its holder is stored
     * with setTag. A recycled row already carries its holder, so findViewById runs once per row
     * view rather than on every bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        LaguViewHolder holder = null;

        Log.v("ConvertView", String.valueOf(position));

        if (mView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = vi.inflate(R.layout.custom_list_lagu, null);

            holder = new LaguViewHolder();
            holder.lagu = (TextView) mView.findViewById(R.id.lagu);
            holder.band = (TextView) mView.findViewById(R.id.band);

            mView.setTag(holder);
        } else {
            holder = (LaguViewHolder) mView.getTag();
        }
        holder.lagu.setText(songs.get(position).getLagu());
        holder.band.setText(songs.get(position).getBand());

        return mView;
    }
}
