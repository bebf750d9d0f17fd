/*
 * Spinner adapter that shows each year string in the spinner_item layout for both the closed
 * spinner and its dropdown, with text sized from the system font scale. Views are recycled through
 * a ViewHolder stored as the view's tag.
 */
package com.pririria.cybagerun.searchuser;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.framework.common.LOGGER;

public class SpinnerDropDownAdapter extends ArrayAdapter<String> {
    private static final String TAG = "SpinnerDropDownAdapter";
    private Context context;
    private LayoutInflater inflater;
    private String[] years;
    private ViewHolder holder=null;

    public SpinnerDropDownAdapter(Context context, int resourceId,
                                 String[] years)  {
        super(context, resourceId, years);
        this.context=context;
        // The cast means the context must be an Activity; any other Context throws here.
        this.inflater=((Activity) context).getLayoutInflater();
        this.years=years;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.ArrayAdapter#getDropDownView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows are built by getCustomView too, so they look the same as the selected
        // item.
        return getCustomView(position, convertView, parent);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView,
                               ViewGroup parent)  {
        String year = years[position];

        // New views are inflated and tagged with a holder; recycled views take the holder back
        // from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);
            holder.year = convertView.findViewById(R.id.tv_spinner_item);
            convertView.setTag(holder);
        } else {
            holder =  (ViewHolder) convertView.getTag();
        }

        holder.year.setText(year);
        // setTextSize with a single value uses sp units.
        holder.year.setTextSize(getFontSizePerUserFontSystemFontSelection());
        return convertView;
    }

    /**
     * Returns 22 normally and 18 when the system scale is strictly between 1.0 and 1.4, e.g. 1.15
     * gives 18 and 1.4 gives 22; a missing setting gives 22.
     */
    private int getFontSizePerUserFontSystemFontSelection() {
        int ownFontSize=22;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            final float fontScale = android.provider.Settings.System.getFloat(contentResolver, android.provider.Settings.System.FONT_SCALE);
            LOGGER.v(TAG, "Font size:->"+fontScale);
            if(fontScale>1.0f&&fontScale<1.4){
                ownFontSize=18;
            }
            return ownFontSize;
        } catch (android.provider.Settings.SettingNotFoundException e) {
            return ownFontSize;
        }
    }

    static class ViewHolder {
            TextView year;

    }
}
