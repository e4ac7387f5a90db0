/*
 * Binds Rekaman records to ListView rows built from custom_list_rekaman, showing the song, the
 * band and the getTanggal timestamp rewritten by getTimeAgo as relative time. Rows are inflated
 * once and their three text views are cached in the view's tag. Each getView call then rebinds
 * those text views to the item at that position.
 */
package com.zaldario.karaoke.king;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdapterRekaman extends ArrayAdapter<Rekaman> {
    private List<Rekaman> rekamanList;
private Context context;
    // Holder for the list items.
    private class RekamanViewHolder{
        TextView lagu;
        TextView band;
        TextView tanggal;
    }
    public AdapterRekaman(Context context, int textViewResourceId, List<Rekaman> rekamanList) {
        super(context, textViewResourceId, rekamanList);
        this.rekamanList = rekamanList;
        this.context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        RekamanViewHolder holder = null;

        Log.v("ConvertView", String.valueOf(position));

        if (mView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = vi.inflate(R.layout.custom_list_rekaman, null);

            holder = new RekamanViewHolder();
            holder.lagu = (TextView) mView.findViewById(R.id.lagu);
            holder.band = (TextView) mView.findViewById(R.id.band);
            holder.tanggal = (TextView) mView.findViewById(R.id.tanggal);

            mView.setTag(holder);
        } else {
            holder = (RekamanViewHolder) mView.getTag();
        }
        holder.lagu.setText(rekamanList.get(position).getLagu());
        holder.band.setText(rekamanList.get(position).getBand());
        holder.tanggal.setText(getTimeAgo(rekamanList.get(position).getTanggal()));

        return mView;
    }
    /**
     * Expects text in year-month-day hour:minute:second form, read in the device's default time
     * zone. If parsing fails, the exception is only logged and the time stays 0, the epoch, so the
     * returned text measures from that instant.
     */
    public String getTimeAgo(String fecha){
        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long tiempoFecha = 0;
        try {
            Date dateFecha1 = formatoFecha.parse(fecha);
            Calendar calFecha1 = Calendar.getInstance();
            calFecha1.setTime(dateFecha1);
            tiempoFecha = calFecha1.getTime().getTime();
        } catch (ParseException e) {
            Log.i("ExceptionDate", e.toString());
        }

        Calendar calFechaActual = Calendar.getInstance();
        long tiempoFechaActual = calFechaActual.getTimeInMillis();

        // MINUTE_IN_MILLIS is the smallest unit used, so differences are never given in seconds. A
        // stamp five minutes before now gives text such as "5 minutes ago" in English.
        String tiempoTranscurrido = (String) DateUtils.getRelativeTimeSpanString(tiempoFecha, tiempoFechaActual, DateUtils.MINUTE_IN_MILLIS);

        return tiempoTranscurrido;
    }
}
